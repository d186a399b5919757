/*
 * Lists the user's own activities, showing each one's title, status name and image. Row events go
 * to a host-supplied ClickListener. Praise taps and deletions are reported by position, and
 * deletion also removes the item from the adapter's data and refreshes the list. When the layout
 * has a delete button, tapping the front panel opens ActScheduleActivity with the item's state.
 */
package ralleno.mobile.a.scientech.kexueyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerAdapter;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerHolder;
import ralleno.mobile.a.scientech.kexueyuan.activity.ActScheduleActivity;
import ralleno.mobile.a.scientech.kexueyuan.bean.ActivityInfo;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class KxyMyselfActAdapter extends BaseRecyclerAdapter<ActivityInfo> {
    ArrayList<ActivityInfo> listModels;
    Context mContext;
    ClickListener clickListener;

    /**
     * The caller picks the row layout. It must contain act_img, act_title, vstate, linear_count
     * and linear_praise, while delete_button and its companion views are optional.
     */
    public KxyMyselfActAdapter(ArrayList<ActivityInfo> listModels, Context context, ClickListener clickListener,int layoutID) {
        super(context, layoutID, listModels);
        this.listModels = listModels;
        mContext = context;
        this.clickListener = clickListener;

    }

    @Override
    public void convert(BaseRecyclerHolder holder, ActivityInfo item, int position) {
        ImageView iv = (ImageView) holder.getView(R.id.act_img);
        TextView title = (TextView) holder.getView(R.id.act_title);
        final TextView vstateName = (TextView) holder.getView(R.id.vstate);
        // Each bind shows the status label and hides the counts block, so this list never shows
        // read or praise counts.
        vstateName.setVisibility(View.VISIBLE);
        holder.getView(R.id.linear_count).setVisibility(View.GONE);
        // The row is read by position from the constructor's list, so that list must be the same
        // one held by the base adapter.
        ActivityInfo item1 = listModels.get(position);
        title.setText(item1.getActivityname());
        vstateName.setText(item1.getVstatename());
        ThumbnailLoader thumb = new ThumbnailLoader(mContext.getResources().getDrawable(R.drawable.ico_img_loading), mContext.getResources().getDrawable(R.drawable.ico_img_loading));
        thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(item1.getActivityimg()), iv);

        // The click only forwards the bound position. Changing praise state is left to the host.
        holder.getView(R.id.linear_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.praise(position);
            }
        });


        // If the layout has no delete button, neither the delete handler nor the front-panel
        // handler is set.
        RelativeLayout del_rel = (RelativeLayout) holder.getView(R.id.delete_button);
        if(del_rel!=null){
            final SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.listview_swipe);
            final ActivityInfo finalItem = item1;
            del_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.delete(position);
                    // The item is removed from the base adapter's data by identity after the
                    // listener has been told the position, and the whole list is redrawn.
                    getDatas().remove(finalItem);
                    notifyDataSetChanged();
                    swipeLayout.close();
                }
            });

            final ActivityInfo finalItem1 = item1;
            // The schedule screen receives only the activity's vstate, under the key "vastate".
            holder.getView(R.id.font).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ActScheduleActivity.class);
                    intent.putExtra("vastate",finalItem1.getVstate());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public interface ClickListener{
        void delete(int position);
        void praise(int position);
    }


}
