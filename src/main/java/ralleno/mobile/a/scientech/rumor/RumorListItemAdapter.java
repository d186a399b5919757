/*
 * Builds each row of the rumor list from a RumorListModel, reusing recycled rows. Each call fills
 * the photo strip through ST_Global.setListImages and sets the title, date and content. It then
 * shows or hides the recommend badge and picks between two title views based on the photo count.
 */
package ralleno.mobile.a.scientech.rumor;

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
import ralleno.mobile.a.scientech.util.KyaUtility;

public class RumorListItemAdapter extends ArrayAdapter<RumorListModel> {
	
	public RumorListItemAdapter(Context context, int resource, List<RumorListModel> arrayItem) {
		// The resource argument is ignored and 0 is passed, because getView inflates
		// list_row_rumor itself and never calls super.getView.
		super(context, 0, arrayItem);
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		// Inflates only when no recycled row is offered; every view below is then reset, so
		// recycled rows carry no stale content.
		if(convertView == null){
			LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.list_row_rumor, parent, false);
		}
		TextView tv_item_content = (TextView)convertView.findViewById(R.id.tv_item_content);
		
		 LinearLayout ll_rumor_photo = (LinearLayout)convertView.findViewById(R.id.ll_rumor_photo);
		 ST_Global.setListImages(ll_rumor_photo,getItem(position).getArrRumorPhoto());
		
		TextView tv_item_recommend = (TextView)convertView.findViewById(R.id.tv_item_recommend);
		TextView tv_item_title = (TextView)convertView.findViewById(R.id.tv_item_title);
		TextView tv_make_date = (TextView)convertView.findViewById(R.id.tv_make_date);
		RelativeLayout rl_item_recommend = (RelativeLayout)convertView.findViewById(R.id.rl_item_recommend);
		tv_item_title.setText(getItem(position).getRumorTitle());
		tv_make_date.setText(getItem(position).getMakeDate());
		tv_item_content.setText(getItem(position).getRumorContent());
		// When KyaUtility.isTextEmpty reports false, the badge shows only the first character; for
		// example, "abc" shows "a".
		if(!KyaUtility.isTextEmpty(getItem(position).getRumorRecommend())) {
			rl_item_recommend.setVisibility(View.VISIBLE);
			String str = getItem(position).getRumorRecommend().substring(0,1);
			tv_item_recommend.setText(str);
		}
		else {
			rl_item_recommend.setVisibility(View.GONE);
		}
		
		
		TextView tv_item_title_three = (TextView)convertView.findViewById(R.id.tv_item_title_three);
		ImageView iv_image_overlay = (ImageView)convertView.findViewById(R.id.iv_image_overlay);

		// With three or more photos, the overlay and normal title are hidden and the alternate
		// title is shown; with fewer, it is the reverse. Both branches set all three views because
		// rows are reused.
		if(((RumorListModel)getItem(position)).getArrRumorPhoto().size()>=3) {
			iv_image_overlay.setVisibility(View.GONE);
			tv_item_title.setVisibility(View.GONE);
			tv_item_title_three.setVisibility(View.VISIBLE);
		}
		else {
			iv_image_overlay.setVisibility(View.VISIBLE);
			tv_item_title.setVisibility(View.VISIBLE);
			tv_item_title_three.setVisibility(View.GONE);
		}
		// Copies the title into the alternate view so that whichever title is visible shows the
		// same text.
		tv_item_title_three.setText(tv_item_title.getText());
		return convertView;
	}
}
