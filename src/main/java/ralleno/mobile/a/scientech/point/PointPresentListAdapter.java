/*
 * An array adapter for the gift list: each row shows a gift's state, name, price and avatar, and
 * the row's button opens PointPresentDetailActivity for that gift. The hosting context starts that
 * activity, and when the context is PointStoreActivity or PointConversionResultActivity it also
 * applies the slide transition.
 */
package ralleno.mobile.a.scientech.point;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class PointPresentListAdapter extends ArrayAdapter<PointPresentModel> {
	/**
	 * Kept so row clicks can start activities; startActivity is called on it directly.
	 */
	private Context context;

	public PointPresentListAdapter(Context pContext, int pTextViewResourceId, List<PointPresentModel> pObjects) {
		super(pContext, pTextViewResourceId, pObjects);
		context = pContext;
	}

	@Override
	public View getView(final int pPosition, View pConvertView, ViewGroup pParent) {
		View rowView = pConvertView;
		final int pos = pPosition;
		
		// Recycled rows are reused; a fresh row is always inflated from list_row_point_present,
		// whatever resource id was given to the constructor.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_row_point_present, pParent, false);
		}
		
		TextView tv_point_present_state = (TextView) rowView.findViewById(R.id.tv_point_present_state);
		TextView tv_point_present_name = (TextView) rowView.findViewById(R.id.tv_point_present_name);
		TextView tv_point_conversion_num = (TextView) rowView.findViewById(R.id.tv_point_conversion_num);

		ImageView iv_point_avatar = (ImageView) rowView.findViewById(R.id.iv_point_avatar);
		
		tv_point_present_state.setText(getItem(pPosition).getPresentState());
		tv_point_present_name.setText(getItem(pPosition).getPresentName());
		tv_point_conversion_num.setText(getItem(pPosition).getPresentPrice());
		
		// The avatar path is turned into a full URL by ST_Global.getHttpPhotoUrl before loading.
		new ThumbnailLoader().setImageToView(ST_Global.getHttpPhotoUrl(getItem(pPosition).getPresentPhoto()), iv_point_avatar);
		
		TextView tv_point_conversion_once = (TextView) rowView.findViewById(R.id.tv_point_conversion_once);
		// A new listener is set on each bind, so a recycled row's button opens the gift at its
		// current position.
		tv_point_conversion_once.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nUserPoint = ST_Global.g_userTotalPrice;
				
				go_present_detail_activity(pos);
			}
		});
		
		return rowView;
	}
	
	private void go_present_detail_activity(int position) {
		Intent intent = new Intent(context, PointPresentDetailActivity.class);
		// The gift id goes as a string; the detail screen parses it to an integer.
		intent.putExtra("gift_id", getItem(position).getPresentId());
		context.startActivity(intent);
		if(context instanceof PointStoreActivity){
			((PointStoreActivity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
		else if(context instanceof PointConversionResultActivity){
			((PointConversionResultActivity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);	
		}			
	}
}
