/*
 * Array adapter that binds each SubjectListModel to a list_row_subject_list row, reusing the
 * recycled view when one is passed in. It sets the photo strip, title, date, place image and text,
 * and the recommend badge, using the same binding as SubjectRecommendItemLayout.
 */
package ralleno.mobile.a.scientech.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gif.GifView;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class SubjectListInfoAdapter extends ArrayAdapter<SubjectListModel> {

	public SubjectListInfoAdapter(Context context, int textViewResourceId, List<SubjectListModel> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when there is none to recycle; otherwise the previous row's
		// views are rebound below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_row_subject_list, parent, false);
		}

		LinearLayout llPhoto = (LinearLayout) convertView.findViewById(R.id.ll_subject_photo);
		ST_Global.setListImages(llPhoto, getItem(position).getArrSubjectPhoto());

		TextView tvRecom = (TextView)convertView.findViewById(R.id.tv_subject_item_recommend);

		TextView title = (TextView)convertView.findViewById(R.id.tv_subject_item_photo_title);
		TextView place = (TextView)convertView.findViewById(R.id.tv_subject_item_place);
		GifView placeImage = (GifView) convertView.findViewById(R.id.iv_place_image);
		TextView makedate  = (TextView)convertView.findViewById(R.id.tv_make_date);
		TextView content = (TextView)convertView.findViewById(R.id.tv_subject_item_content);

		RelativeLayout rlRecom = (RelativeLayout)convertView.findViewById(R.id.rl_subject_item_recommend);

		final SubjectListModel subject = getItem(position);

		title.setText(subject.getSubjectListPhotoTitle());
		makedate.setText(subject.getSubjectListMakeDate());

        TextView title_three = (TextView)convertView.findViewById(R.id.tv_subject_item_photo_title_three);
        ImageView iv_overlay = (ImageView)convertView.findViewById(R.id.iv_image_overlay);

		// Visibility is set in both branches so that a recycled row never keeps the previous
		// item's state: three or more photos hide the overlay and the normal title and show the
		// alternate title, and fewer photos do the reverse.
		if(getItem(position).getArrSubjectPhoto().size()>=3) {
            iv_overlay.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            title_three.setVisibility(View.VISIBLE);
		}else {
            iv_overlay.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            title_three.setVisibility(View.GONE);
		}

        // Both title views carry the same text, so whichever one is visible shows the title.
        title_three.setText(title.getText());


		placeImage.set_image(ST_Global.getHttpPhotoUrl(subject.getSubjectListPlaceImage()));
		place.setText(subject.getSubjectListPlaceName());
		content.setText(subject.getSubjectListPlaceContent());

		// The badge is shown only when isTextEmpty reports the recommend text as non-empty, and it
		// shows just the first character; otherwise the whole badge area is hidden.
		if (!KyaUtility.isTextEmpty(subject.getSubjectListRecommend())) {
			rlRecom.setVisibility(View.VISIBLE);
			String recommendInitial = subject.getSubjectListRecommend().substring(0,1);
			tvRecom.setText(recommendInitial);
		} else {
			rlRecom.setVisibility(View.GONE);
		}
		return convertView;
	}

}
