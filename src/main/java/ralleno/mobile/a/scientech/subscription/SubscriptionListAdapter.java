/*
 * Binds each SubscriptionModel to a grid cell with a thumbnail and a name, and shows a delete
 * checkbox only while SubscriptionActivity is in edit mode. In edit mode, tapping the cell's
 * delete area toggles both the checkbox and the model's isDel flag, which
 * SubscriptionActivity.on_delete reads to build the delete ids. Each item drawn outside edit mode
 * has isDel reset to false, so marks don't carry past leaving edit mode.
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
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class SubscriptionListAdapter extends ArrayAdapter<SubscriptionModel> {

    // 参数
    private SubscriptionActivity subscription_activity;
    // server photo
    private ThumbnailLoader loader;

    private List<SubscriptionModel> subscription_list;

    public SubscriptionListAdapter(Context context, int textViewResourceId, List<SubscriptionModel> objects) {
        super(context, textViewResourceId, objects);
        // The context must be a SubscriptionActivity, or the cast throws ClassCastException.
        subscription_activity = (SubscriptionActivity) context;
        loader = new ThumbnailLoader();

        subscription_list = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ----初始化view--------实例化row_layout的样式
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_row_subscription, parent, false);
        }

        // ----表格里加的内容-----
        final int pos = position;

        // view
        final CheckBox cbDel = (CheckBox) convertView.findViewById(R.id.cb_item_del);
        // The checkbox itself ignores taps, so only the delete area's listener changes it. That
        // keeps the checkbox and isDel changing together.
        cbDel.setClickable(false);
        final RelativeLayout rlDel = (RelativeLayout) convertView.findViewById(R.id.rl_item_del);
        if (subscription_activity.is_editing()) {
            rlDel.setClickable(true);
            cbDel.setVisibility(View.VISIBLE);
            // Set explicitly, because a recycled cell keeps the check state of its previous item.
            if (getItem(position).isDel()) {
                cbDel.setChecked(true);
            }
            else {
                cbDel.setChecked(false);
            }
            rlDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbDel.isChecked()) {
                        cbDel.setChecked(false);
                        // pos is the position from this binding. Rebinding the cell installs a new
                        // listener with the new position.
                        getItem(pos).setDel(false);
                    }
                    else {
                        cbDel.setChecked(true);
                        getItem(pos).setDel(true);
                    }
                }
            });
        }
        else {
            rlDel.setClickable(false);
            cbDel.setVisibility(View.GONE);
            // Drawing a cell outside edit mode clears that item's mark.
            getItem(position).setDel(false);
        }

        ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_item_image);
        SubscriptionModel sm = subscription_list.get(pos);
        // The stored photo value is turned into a full URL by ST_Global before the thumbnail
        // loader fetches it.
        String url = ST_Global.getHttpPhotoUrl(sm.getInfoPhoto());
        loader.setImageToView(url, ivImage);

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
        tvName.setText(sm.getInfoName());

        return convertView;
    }
}
