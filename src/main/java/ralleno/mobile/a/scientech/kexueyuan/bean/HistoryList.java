/*
 * Keeps a list of strings in a named private SharedPreferences file. The file stores a count under
 * listSize and one entry per key string0, string1 and so on. Writing replaces everything in the
 * file, reading rebuilds the list from the count, and clearing empties the file. The nested
 * ButtomDialogView is a bottom-anchored dialog with delete and cancel buttons that forwards its
 * clicks to a ClickListener.
 */
package ralleno.mobile.a.scientech.kexueyuan.bean;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ralleno.mobile.a.scientech.R;

/**
 * Description sharedPreference的操作类
 */
public class HistoryList {
    private android.content.SharedPreferences mSharePreferences;
    /**
     * A single editor is created once and reused by every write and clear.
     */
    private SharedPreferences.Editor mEditor;

    public HistoryList(Context mContext, String spName) {
        this.mSharePreferences = mContext.getSharedPreferences(spName, android.content.Context.MODE_PRIVATE);
        this.mEditor = mSharePreferences.edit();

    }

    /**
     * 设置历史记录列表
     */
    public void setHistoryList(List<String> dataList) {
        //去除list中的重复项。
        Set<String> set = new LinkedHashSet<String>();
        // Removes duplicates in the caller's own list, keeping each first occurrence in order. For
        // example, [a, b, a] becomes [a, b].
        set.addAll(dataList);
        dataList.clear();
        dataList.addAll(set);

        // Clears every key in this preferences file before writing, so no stale stringN keys are
        // left from a longer earlier list. With the example, it writes listSize=2, string0=a and
        // string1=b.
        mEditor.clear();
        mEditor.putInt("listSize", dataList.size());
        for (int i = 0; i < dataList.size(); i++) {
            mEditor.putString("string" + i, dataList.get(i));
        }
        // commit writes synchronously before returning.
        mEditor.commit();
    }

    /**
     * 获取历史记录列表
     */
    public ArrayList<String> getHisToryList() {
        ArrayList<String> dataList = new ArrayList<>();
        // A missing count reads as 0, so a new or cleared file gives an empty list.
        int listSize = mSharePreferences.getInt("listSize", 0);
        for (int i = 0; i < listSize; i++) {
            String string = mSharePreferences.getString("string" + i, null);
            dataList.add(string);
        }
        return dataList;
    }

    /**
     * 清除历史记录列表
     */
    public void clearHistoryList() {
        // Removes all keys, so the next read finds no listSize and returns an empty list.
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * Dialog whose content view must contain views with ids delete and cancle.
     */
    public static class ButtomDialogView extends Dialog {
        Context context;
        private boolean iscancelable;
        private View view;
        private boolean isBackCanCelable;
        ClickListener clickListener;

        public ButtomDialogView(Context context, View view, boolean iscancelable, boolean isBackCanCelable, ClickListener clickListener) {
            super(context, R.style.MyDialog);
            this.context = context;
            this.view = view;
            this.iscancelable = iscancelable;
            this.isBackCanCelable = isBackCanCelable;
            this.clickListener = clickListener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(view);
            // iscancelable controls cancelling with the back key, and isBackCanCelable controls
            // cancelling by a touch outside the dialog.
            this.setCancelable(iscancelable);
            this.setCanceledOnTouchOutside(isBackCanCelable);
            Window window = getWindow();
            //显示在底部
            window.setGravity(Gravity.BOTTOM);
            //获取布局的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            //宽度铺满，高度自适应
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.delete();
                }
            });
            view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.cancle();
                }
            });
        }

        public interface ClickListener {
            void cancle();

            void delete();
        }
    }

}
