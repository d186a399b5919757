/*
 * Saves a list of strings to a named private SharedPreferences file as a "listSize" count plus
 * keys "string0", "string1" and so on, and reads them back in the same order. Saving removes
 * duplicates first and wipes the whole file, so the count and entries always match. A nested
 * dialog shows a caller-supplied view at the bottom of the screen and forwards its delete and
 * cancel buttons to a listener.
 */
package ralleno.mobile.a.scientech.search;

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

class HistoryList {
	private SharedPreferences mSharePreferences;
	/**
	 * A single editor is reused by every write method; each one clears it and then commits it
	 * synchronously.
	 */
	private SharedPreferences.Editor mEditor;

	public HistoryList(Context mContext, String spName) {
		mSharePreferences = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
		mEditor = mSharePreferences.edit();
	}

	public void setHistoryList(List<String> dataList) {
		// LinkedHashSet keeps the first occurrence in order: ["a","b","a"] becomes ["a","b"],
		// stored as listSize 2, string0 "a" and string1 "b".
		Set<String> set = new LinkedHashSet<String>();
		set.addAll(dataList);
		// The caller's list is changed in place, so it holds the deduplicated entries after this
		// returns.
		dataList.clear();
		dataList.addAll(set);
		// Clearing first drops leftover "stringN" keys when the new list is shorter, and also
		// drops any other keys in the same file.
		mEditor.clear();
		mEditor.putInt("listSize", dataList.size());
		for (int i = 0; i < dataList.size(); i++) {
			mEditor.putString("string" + i, dataList.get(i));
		}
		mEditor.commit();
	}

	public ArrayList<String> getHisToryList() {
		ArrayList<String> dataList = new ArrayList<String>();
		int listSize = mSharePreferences.getInt("listSize", 0);
		for (int i = 0; i < listSize; i++) {
			// An entry missing below listSize is read as null and still added, so the list length
			// always equals the stored count.
			String string = mSharePreferences.getString("string" + i, null);
			dataList.add(string);
		}
		return dataList;
	}

	public void clearHistoryList() {
		mEditor.clear();
		mEditor.commit();
	}

	public static class ButtomDialogView extends Dialog {
		ClickListener clickListener;

		private View view;

		private Context context;

		private boolean iscancelable;

		private boolean isBackCanCelable;

		public ButtomDialogView(Context context, View view, boolean isCancelable, boolean isBackCancelable,ClickListener clickListener) {
			super(context, R.style.MyDialog);
			this.context = context;
			this.view = view;
			this.iscancelable = isCancelable;
			this.isBackCanCelable = isBackCancelable;
			this.clickListener = clickListener;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(view);
			setCancelable(iscancelable);
			// The second constructor flag, not the first, controls whether touching outside the
			// dialog dismisses it.
			setCanceledOnTouchOutside(isBackCanCelable);
			Window window = getWindow();
			// set pop-up bottom
			window.setGravity(Gravity.BOTTOM);

			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = WindowManager.LayoutParams.FILL_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wl);
			// The supplied view must contain views with ids delete and cancle; otherwise
			// findViewById returns null and this call throws.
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

		interface ClickListener {

			void delete();

			void cancle();
		}
	}
}
