/*
 * Binds each MyActModel to a list_row_my_act row: two thumbnails loaded by URL through one
 * ThumbnailLoader, the title, the place name, and join or purchase wording chosen by join type 1
 * versus any other type. Row taps and the cancel button call back into the host activity with the
 * row position, so the adapter only works when its context is a MyActActivity. Recycled rows are
 * bound again in full on every call.
 */
package ralleno.mobile.a.scientech.myact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class MyActArrayAdapter<M> extends ArrayAdapter<MyActModel> {
    /**
     * One loader per adapter, shared by every row it binds.
     */
    private ThumbnailLoader thumbnail_loader = new ThumbnailLoader();

    public MyActArrayAdapter(Context context, int resource, List<MyActModel> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        // A recycled row is reused when the list offers one. Its child views are looked up again
        // on every call, because no holder is kept.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_my_act, parent, false);
        }
        TextView tv_already_join = (TextView) convertView.findViewById(R.id.tv_already_join);
        ImageView iv_place = (ImageView) convertView.findViewById(R.id.iv_place);
        TextView tv_place = (TextView) convertView.findViewById(R.id.tv_place);
        ImageView iv_subject_image = (ImageView) convertView.findViewById(R.id.iv_subject_image);
        TextView tv_subject_title = (TextView) convertView.findViewById(R.id.tv_subject_title);
        Button btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);

        // The listeners are set again on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyActActivity)getContext()).go_detail_activity(pos);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyActActivity)getContext()).cancel_my_activity(pos);
            }
        });
        MyActModel model = getItem(position);
        thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(model.getStrPlaceImage()), iv_place);
        thumbnail_loader.setImageToView(ST_Global.getHttpPhotoUrl(model.getStrImage()), iv_subject_image);
        tv_subject_title.setText(model.getStrTitle());
        tv_place.setText(model.getStrPlaceName());
        // The else branch covers every join type other than 1, the same split that
        // CancelMyActDialog uses for its wording.
        if(model.getnJoinType()==1)
        {
            tv_already_join.setText(getContext().getString(R.string.str_my_act_already_join_title));
            btn_cancel.setText(getContext().getString(R.string.str_my_act_cancel_join));
        }
        else
        {
            tv_already_join.setText(getContext().getString(R.string.str_my_act_already_purchase_title));
            btn_cancel.setText(getContext().getString(R.string.str_my_act_cancel_purchase));
        }
        return convertView;
    }
}
