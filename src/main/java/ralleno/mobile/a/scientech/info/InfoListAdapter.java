/*
 * Turns each InfoModel into a list_row_info row for InfoListActivity's list. The row view is
 * inflated only when no recycled view is given, and every field is then rebound for the current
 * position. The list passed in is the one ArrayAdapter stores, so the activity's add and clear
 * calls change what is shown.
 */
package ralleno.mobile.a.scientech.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gif.GifView;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class InfoListAdapter extends ArrayAdapter<InfoModel>{
	private ThumbnailLoader thumb_loader;
	private Context context;
	
	public InfoListAdapter(Context context, int textViewResourceId,
			List<InfoModel> info_list) {
		// The textViewResourceId argument is not used; 0 is passed because getView builds each row
		// itself.
		super(context, 0, info_list);
		thumb_loader = new ThumbnailLoader();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			   LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   convertView = vi.inflate(R.layout.list_row_info, parent, false);
		}
		
		LinearLayout ll_info_photo = (LinearLayout)convertView.findViewById(R.id.ll_info_photo);
		ST_Global.setListImages(ll_info_photo, getItem(position).getArrInfoPhoto());
		TextView tv_info_item_recommend = (TextView)convertView.findViewById(R.id.tv_info_item_recommend);
		GifView iv_info_item_tag = (GifView)convertView.findViewById(R.id.iv_info_item_tag);
		TextView tv_info_item_title = (TextView)convertView.findViewById(R.id.tv_info_item_title);
		TextView tv_make_date = (TextView)convertView.findViewById(R.id.tv_make_date);
		RelativeLayout rl_info_item_recommend = (RelativeLayout)convertView.findViewById(R.id.rl_info_item_recommend);
		RelativeLayout rl_tag_image_selector = (RelativeLayout)convertView.findViewById(R.id.rl_tag_image_selector);
		// The tag selector block is hidden on every row.
		rl_tag_image_selector.setVisibility(View.GONE);
		
		if(!KyaUtility.isTextEmpty(getItem(position).getInfoRecommend())) {
			rl_info_item_recommend.setVisibility(View.VISIBLE);
			// Only the first character of the recommend text is shown, so "Hot" shows as "H";
			// empty text hides the whole badge instead.
			String str = getItem(position).getInfoRecommend().substring(0, 1);
			tv_info_item_recommend.setText(str);
		} else {
			rl_info_item_recommend.setVisibility(View.GONE);
		}
		tv_info_item_title.setText(getItem(position).getInfoContent());
		tv_make_date.setText(getItem(position).getInfoMakeDate());
		// The type image is loaded unscaled from the URL built from the item's tag_image path.
		iv_info_item_tag.set_scaling(false);
		iv_info_item_tag.set_image(ST_Global.getHttpPhotoUrl(getItem(position).getInfoTypeImage()));
		return convertView;
	}

}
