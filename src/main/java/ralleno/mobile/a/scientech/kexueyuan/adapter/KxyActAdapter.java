/*
 * Binds one item from the shared list into each kxy_act_item row, showing its title and, when the
 * item has photos, a thumbnail of its first photo. BaseRecyclerAdapter does the inflating and
 * calls convert for each row.
 */
package ralleno.mobile.a.scientech.kexueyuan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerAdapter;
import ralleno.mobile.a.scientech.kexueyuan.BaseRecyclerHolder;
import ralleno.mobile.a.scientech.subject.SubjectListModel;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class KxyActAdapter extends BaseRecyclerAdapter<SubjectListModel> {
    ArrayList<SubjectListModel> listModels;
    Context mContext;
    public KxyActAdapter(ArrayList<SubjectListModel> listModels, Context context) {
        super(context, R.layout.kxy_act_item, listModels);
        this.listModels = listModels;
        mContext = context;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, SubjectListModel item, int position) {
        ImageView iv = (ImageView) holder.getView(R.id.act_img);
        TextView title = (TextView) holder.getView(R.id.act_title);
        TextView praise = (TextView) holder.getView(R.id.act_praise);
        TextView date = (TextView) holder.getView(R.id.act_date);
        TextView read = (TextView) holder.getView(R.id.act_read);

        // The row is read from the adapter's own reference to the list by position rather than
        // from the item argument, so both must point at the same list for titles and images to
        // match.
        SubjectListModel item1 = listModels.get(position);

        title.setText(item1.getSubjectListPhotoTitle());
        // Only the first photo is shown. With an empty photo list the image is cleared, so a
        // reused row does not keep the previous item's thumbnail.
        if (item1.getArrSubjectPhoto().size() > 0) {
            // The same loading drawable is passed twice, so one placeholder image is used for both
            // of the loader's drawable arguments.
            ThumbnailLoader thumb = new ThumbnailLoader(mContext.getResources().getDrawable(R.drawable.ico_img_loading), mContext.getResources().getDrawable(R.drawable.ico_img_loading));
            thumb.setImageToView(ST_Global.getHttpPhotoUrl(item1.getArrSubjectPhoto().get(0)), iv);
        } else {
            iv.setImageDrawable(null);
        }
    }

}
