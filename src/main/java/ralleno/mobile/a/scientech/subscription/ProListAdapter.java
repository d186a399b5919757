/*
 * Renders each CollectModel as a row with title, date and thumbnail, and sends a row tap to one of
 * the hosting SubscriptionListActivity's detail screens, chosen by the item's detail type. getView
 * and the click listener share the list given to the constructor. The row's tag carries its
 * position as a string, so the listener looks the item up when the tap happens. The delete area is
 * hidden on every row, and the checkbox only mirrors the item's isDel flag.
 */
package ralleno.mobile.a.scientech.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.collect.CollectModel;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class ProListAdapter extends ArrayAdapter<CollectModel> {

    // 参数
    ThumbnailLoader loader = new ThumbnailLoader();
    private SubscriptionListActivity subscription_activity;
    /**
     * getView and the click listener both index into this list by position.
     */
    List<CollectModel> collect_list;

    public ProListAdapter(Context context, int textViewResourceId, List<CollectModel> objects) {
        super(context, textViewResourceId, objects);
        // The context must be a SubscriptionListActivity; any other Context makes this cast throw
        // ClassCastException.
        subscription_activity = (SubscriptionListActivity) context;
        collect_list = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ----初始化view--------实例化row_layout的样式
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_row_collect, parent, false);
        }

        // ----表格里加的内容-----
        // 行绑定事件
        RelativeLayout rlRow = (RelativeLayout) convertView.findViewById(R.id.rl_row_collect);
        // Rows are recycled, so the position is stored on the view and read back at click time. A
        // reused row then opens the item it currently shows, not the one it was first bound to.
        rlRow.setTag("" + position);
        rlRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rl_row_collect) {
                    int idx = Integer.parseInt((String) (v.getTag()));
                    CollectModel cm = collect_list.get(idx);
                    // Types 3, 4, 5 and 6 map to the info, subject, hotspot and rumor screens; any
                    // other type is ignored. For example, type 4 with detail id "7" calls
                    // cmd_go_detail_subject("7").
                    switch (cm.getDetailType()) {
                        case 3:
                            subscription_activity.cmd_go_detail_info(cm.getDetailId());
                            break;
                        case 4:
                            subscription_activity.cmd_go_detail_subject(cm.getDetailId());
                            break;
                        case 5:
                            subscription_activity.cmd_go_detail_hotspot(cm.getDetailId());
                            break;
                        case 6:
                            subscription_activity.cmd_go_detail_rumor(cm.getDetailId());
                            break;
                    }
                }
            }
        });

        // view
        final int pos = position;
        CollectModel cm = collect_list.get(pos);
        RelativeLayout rlDel = (RelativeLayout) convertView.findViewById(R.id.rl_collect_del);
        CheckBox cbDel = (CheckBox) convertView.findViewById(R.id.cb_collect_del);

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_collect_title);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_collect_date);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_collect_image);
        View sepearator = convertView.findViewById(R.id.vw_collect_separator);

        // Only the last row hides its separator. The else branch restores it on a recycled row
        // that used to be last.
        if (position == collect_list.size() - 1) {
            sepearator.setVisibility(View.GONE);
        }
        else {
            sepearator.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(cm.getCollectTitle());
        tvDate.setText(cm.getCollectDate());
        loader.setImageToView(ST_Global.getHttpPhotoUrl(cm.getCollectImage()), image);

        // Both states are set explicitly, because a recycled row keeps the check state of the item
        // it showed before.
        if (!getItem(pos).isDel()) {
            cbDel.setChecked(false);
        }
        else {
            cbDel.setChecked(true);
        }
        // The delete area stays hidden whatever the item's isDel value is.
        rlDel.setVisibility(View.GONE);

        return convertView;
    }
}
