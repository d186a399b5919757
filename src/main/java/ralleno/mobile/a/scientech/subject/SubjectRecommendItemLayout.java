/*
 * Builds one recommended row for a SubjectListModel and appends it to the given parent
 * LinearLayout as soon as it is constructed. The binding matches SubjectListInfoAdapter. The
 * object then serves as the row's click listener and opens the detail screen for the item's id.
 */
package ralleno.mobile.a.scientech.subject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gif.GifView;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class SubjectRecommendItemLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout ll_parent;
    private SubjectListModel model;

    /**
     * All fields are assigned before initView runs, because initView reads the model and adds the
     * row to the parent.
     */
    public SubjectRecommendItemLayout(Context _context, LinearLayout _llParent, SubjectListModel _model) {
        model = _model;
        context = _context;
        ll_parent = _llParent;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching so that layout params can be set first; the row is added to
        // the parent at the end of initView.
        View convertView = inflater.inflate(R.layout.list_row_subject_list, ll_parent, false);

        LinearLayout llPhoto = (LinearLayout) convertView.findViewById(R.id.ll_subject_photo);
        ST_Global.setListImages(llPhoto, model.getArrSubjectPhoto());

        TextView tvRecom = (TextView)convertView.findViewById(R.id.tv_subject_item_recommend);

        TextView title = (TextView)convertView.findViewById(R.id.tv_subject_item_photo_title);
        TextView place = (TextView)convertView.findViewById(R.id.tv_subject_item_place);
        GifView placeImage = (GifView) convertView.findViewById(R.id.iv_place_image);
        TextView makedate  = (TextView)convertView.findViewById(R.id.tv_make_date);
        TextView content = (TextView)convertView.findViewById(R.id.tv_subject_item_content);

        RelativeLayout rlRecom = (RelativeLayout)convertView.findViewById(R.id.rl_subject_item_recommend);

        title.setText(model.getSubjectListPhotoTitle());
        makedate.setText(model.getSubjectListMakeDate());

        TextView title_three = (TextView)convertView.findViewById(R.id.tv_subject_item_photo_title_three);
        ImageView iv_overlay = (ImageView)convertView.findViewById(R.id.iv_image_overlay);

        // Three or more photos hide the overlay and the normal title and show the alternate title,
        // which is given the same text below.
        if(model.getArrSubjectPhoto().size()>=3) {
            iv_overlay.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            title_three.setVisibility(View.VISIBLE);
        }else {
            iv_overlay.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title_three.setVisibility(View.GONE);
        }

        title_three.setText(title.getText());


        placeImage.set_image(ST_Global.getHttpPhotoUrl(model.getSubjectListPlaceImage()));
        place.setText(model.getSubjectListPlaceName());
        content.setText(model.getSubjectListPlaceContent());

        // The badge area is shown only when the recommend text is non-empty, and it shows that
        // text's first character.
        if (!KyaUtility.isTextEmpty(model.getSubjectListRecommend())) {
            rlRecom.setVisibility(View.VISIBLE);
            String recommendInitial = model.getSubjectListRecommend().substring(0,1);
            tvRecom.setText(recommendInitial);
        } else {
            rlRecom.setVisibility(View.GONE);
        }

        // Rows fill the parent's width and are separated by a 2-pixel bottom margin.
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.setMargins(0, 0, 0, 2);
        convertView.setLayoutParams(llParam);

        // The row view holds this object as its listener, which keeps the model reachable for
        // onClick after the constructor returns.
        convertView.setOnClickListener(this);
        ll_parent.addView(convertView);
    }

    @Override
    public void onClick(View v) {
        // The item's id is sent under "activity_id". The cast after startActivity requires the
        // context to be an Activity, and calling overridePendingTransition just after starting the
        // screen applies the slide animations to that transition.
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        intent.putExtra("activity_id", model.getSubjectListId());
        context.startActivity(intent);

        ((Activity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }
}
