/*
 * Shows activity-plan groups as rows with only each group's type name, using kxy_actplan_item. The
 * inner PlanChildAdapter renders a group's TypeValue entries as kxy_act_item rows with a name and
 * a thumbnail. Each adapter relies on BaseRecyclerAdapter to inflate rows and call convert.
 */
package ralleno.mobile.a.scientech.kexueyuan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerAdapter;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerHolder;
import ralleno.mobile.a.scientech.kexueyuan.bean.ActPlanItem;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class KxyPlanAdapter extends BaseRecyclerAdapter<ActPlanItem> {
    Context mContent;
    ArrayList<ActPlanItem> list;

    public KxyPlanAdapter(Context context, ArrayList<ActPlanItem> datas) {
        super(context, R.layout.kxy_actplan_item, datas);
        mContent = context;
        list = datas;
    }

    /**
     * The group row binds only the type name, and the group's values are not bound here.
     */
    @Override
    public void convert(BaseRecyclerHolder holder, ActPlanItem item, int position) {
        TextView typename = (TextView) holder.getView(R.id.title);
        typename.setText(item.getTypeName());
    }
    /**
     * A non-static inner class, so each instance needs an enclosing KxyPlanAdapter to be created.
     */
    public class PlanChildAdapter extends BaseRecyclerAdapter<ActPlanItem.TypeValue> {

        public PlanChildAdapter(Context context, List<ActPlanItem.TypeValue> datas) {
            super(context, R.layout.kxy_act_item, datas);
        }

        @Override
        public void convert(BaseRecyclerHolder holder, ActPlanItem.TypeValue item, int position) {
            ImageView iv = (ImageView) holder.getView(R.id.act_img);
            TextView title = (TextView) holder.getView(R.id.act_title);
            title.setText(item.getName());
            // mContext here is the field inherited from BaseRecyclerAdapter, not the outer
            // mContent. The image URL is built by ST_Global from the value's filepath.
            ThumbnailLoader thumb = new ThumbnailLoader(mContext.getResources().getDrawable(R.drawable.ico_img_loading), mContext.getResources().getDrawable(R.drawable.ico_img_loading));
            thumb.setImageToView(ST_Global.getKxyHttpPhotoUrl(item.getFilepath()), iv);
        }

    }
}
