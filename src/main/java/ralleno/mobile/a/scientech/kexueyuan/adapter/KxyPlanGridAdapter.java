/*
 * Binds one activity-plan row per ActPlanItem: a title, a two-column GridView of that item's
 * TypeValue entries, and a toggle that switches between the first four entries and the full list.
 * convert builds a PlanGridChildAdapter for the grid and keeps both the four-entry list and the
 * full list in the click listener. expand and collapse swap the child adapter's list and restyle
 * the toggle. After every swap, setListViewHeightBasedOnChildren sets the grid's height explicitly
 * from its row count. Each bind builds a new short list, so a rebound row always starts collapsed.
 */
package ralleno.mobile.a.scientech.kexueyuan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerAdapter;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerHolder;
import ralleno.mobile.a.scientech.kexueyuan.bean.ActPlanItem;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * 科学苑活动计划
 */
public class KxyPlanGridAdapter extends BaseRecyclerAdapter<ActPlanItem> {
    /**
     * Context used for resources and passed to each child grid adapter; list is the same ArrayList
     * handed to the base adapter.
     */
    Context mContent;
    ArrayList<ActPlanItem> list;
    public KxyPlanGridAdapter(Context context, ArrayList<ActPlanItem> datas) {
        super(context, R.layout.kxy_actplan_item, datas);
        this.mContent = context;
        this.list = datas;
    }

    /**
     * Runs once per bound row. Collapsed or expanded state lives only in the identity of the list
     * the child adapter currently holds.
     */
    @Override
    public void convert(final BaseRecyclerHolder holder, final ActPlanItem levelItem, int position) {
        TextView typename = (TextView) holder.getView(R.id.title);
        typename.setText(levelItem.getTypeName());

        final GridView mGridView = (GridView) holder.getView(R.id.gv);
        final TextView mToggle = (TextView) holder.getView(R.id.btn_loadmore);
        // Holds at most the first four entries of the full list, in order; with fewer entries it
        // holds all of them.
        final List<ActPlanItem.TypeValue> shownList = new ArrayList<>();
        final List<ActPlanItem.TypeValue> mList = levelItem.getList();
        //初始只显示前4项
        for(int i = 0; i < 4 && i < mList.size(); i++){
            shownList.add(mList.get(i));
        }

        final PlanGridChildAdapter gridChildAdapter = new PlanGridChildAdapter(mContent, shownList);
        mGridView.setAdapter(gridChildAdapter);
        // Puts the toggle into its collapsed look and text before the first click.
        collapse(gridChildAdapter, mToggle, shownList);
        mToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid's current list tells whether this row is collapsed. The grid is resized
                // after each swap because the number of rows changes.
                if (gridChildAdapter.list == shownList) {
                    expand(gridChildAdapter, mToggle, mList);
                } else {
                    collapse(gridChildAdapter, mToggle, shownList);
                }
                setListViewHeightBasedOnChildren(mGridView);
            }
        });
        // Sizes the grid for the collapsed list right after binding: four entries give two rows.
        setListViewHeightBasedOnChildren(mGridView);
    }

    /**
     * 展开更多
     */
    private void expand(PlanGridChildAdapter listAdapter, TextView mToggle, List<ActPlanItem.TypeValue> mList) {
        listAdapter.updateList(mList);

        Drawable drawableLeft = mContent.getResources().getDrawable(R.drawable.shouqi);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the bounds
        // are set to its minimum size first; without them the icon would not appear at a usable
        // size.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        mToggle.setCompoundDrawables(drawableLeft, null, null, null);
        mToggle.setCompoundDrawablePadding(6);
        mToggle.setText("收起");
    }

    /**
     * 收起
     */
    private void collapse(PlanGridChildAdapter listAdapter, TextView mToggle, List<ActPlanItem.TypeValue> mlist) {
        listAdapter.updateList(mlist);

        Drawable drawableLeft = mContent.getResources().getDrawable(R.drawable.zhankai);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        mToggle.setCompoundDrawables(drawableLeft, null, null, null);
        mToggle.setCompoundDrawablePadding(6);
        mToggle.setText("展开全部");
    }

    //根据子项的数目动态设置高度
    protected void setListViewHeightBasedOnChildren(GridView gridview) {


        if (gridview == null) {
            return;
        }

        ListAdapter listAdapter = gridview.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }

        //设置列数为2
        int length = (int) Math.ceil(listAdapter.getCount() / 2.0);  //相除结果进行上取整

        // Only item 0 is built and measured. Its height is used for every row, which assumes all
        // cells are the same height.
        View listItem = listAdapter.getView(0, null, gridview);
        listItem.measure(0, 0);
        int mItemHeigth = listItem.getMeasuredHeight();  //获取子项的高度
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        // Continuing the example: with an item height of 120 px, the height is 3 × 120 = 360 px.
        params.height = mItemHeigth * length;  //得到总高度=每行高度*总行数
        gridview.setLayoutParams(params);
    }

    /**
     * Grid adapter for one row's entries. Its list field is read directly by the toggle listener
     * to tell which list is shown.
     */
    private class PlanGridChildAdapter extends BaseAdapter {
        Context mContext;
        List<ActPlanItem.TypeValue> list;

        /**
         * Replaces the list by reference rather than copying it, which keeps the identity check in
         * the listener working, then redraws the grid.
         */
        public void updateList(List<ActPlanItem.TypeValue> dataList) {
            this.list = dataList;
            this.notifyDataSetChanged();
        }

        public PlanGridChildAdapter(Context context, List<ActPlanItem.TypeValue> list) {
            this.mContext = context;
            this.list = list;
        }

        /**
         * A null list is treated as empty so the grid shows nothing instead of failing.
         */
        @Override
        public int getCount() {
            if (list != null) {
                return list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (list != null) {
                return list.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            if (list != null) {
                return i;
            } else {
                return 0;
            }
        }

        /**
         * Inflates a new cell on every call, sets the entry's name, and loads its image from the
         * URL built from the entry's filepath. The loading drawable is passed for both placeholder
         * arguments.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View v = LayoutInflater.from(mContent).inflate(R.layout.item_gv, null);
            TextView tv = (TextView) v.findViewById(R.id.item_txt_gv);
            tv.setText(list.get(i).getName());
            ImageView iv = (ImageView) v.findViewById(R.id.item_img_gv);
            ThumbnailLoader thumb = new ThumbnailLoader(mContext.getResources().getDrawable(R.drawable.ico_img_loading),
                    mContext.getResources().getDrawable(R.drawable.ico_img_loading));
            thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(list.get(i).getFilepath()), iv);
            return v;
        }
    }
}
