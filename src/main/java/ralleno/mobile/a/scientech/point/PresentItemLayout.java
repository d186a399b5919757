/*
 * Builds one row of the present list by inflating list_row_point_present directly into this
 * LinearLayout. The constructor stores a caller-supplied click listener and attaches it to the row
 * container and to its button. set_item_info fills the name, state and price texts and starts an
 * image load from a PointPresentModel. hide_divider drops the separator line.
 */
package ralleno.mobile.a.scientech.point;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class PresentItemLayout extends LinearLayout
{
	private LinearLayout ll_present_item;
	private ImageView iv_point_avatar;
	private TextView tv_point_present_state;
	private TextView tv_point_present_name;
	private TextView tv_point_conversion_num;
	private View v_divider;
	private Button tv_point_conversion_once;

	/**
	 * The same listener serves both the row and the button, so it can only tell them apart by the
	 * clicked view's id.
	 */
	private OnClickListener click_listener;

	private Context context;

	public PresentItemLayout(Context context, OnClickListener click_listener)
	{
		super(context);

		this.context = context;
		this.click_listener = click_listener;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this layout and the
		// returned root is searched in init_views.
		View v = inflater.inflate(R.layout.list_row_point_present, this, true);

		init_views(v);
	}

	private void init_views(View v)
	{
		ll_present_item = (LinearLayout) v.findViewById(R.id.ll_present_item);
		ll_present_item.setOnClickListener(click_listener);

		iv_point_avatar = (ImageView) v.findViewById(R.id.iv_point_avatar);

		tv_point_present_state = (TextView) v.findViewById(R.id.tv_point_present_state);

		tv_point_present_name = (TextView) v.findViewById(R.id.tv_point_present_name);

		tv_point_conversion_num = (TextView) v.findViewById(R.id.tv_point_conversion_num);

		tv_point_conversion_once = (Button) v.findViewById(R.id.tv_point_conversion_once);
		tv_point_conversion_once.setOnClickListener(click_listener);

		v_divider = v.findViewById(R.id.v_divider);
	}

	public void set_item_info(PointPresentModel info)
	{
		tv_point_present_state.setText(info.getPresentState());
		tv_point_present_name.setText(info.getPresentName());
		tv_point_conversion_num.setText(info.getPresentPrice());

		// A new loader is created for each call; the model's photo value is first turned into a
		// full URL by ST_Global.getHttpPhotoUrl.
		ThumbnailLoader loader = new ThumbnailLoader();
		loader.setImageToView(ST_Global.getHttpPhotoUrl(info.getPresentPhoto()),
				iv_point_avatar);
	}

	public void hide_divider()
	{
		// GONE removes the divider from layout entirely, so it takes no space.
		v_divider.setVisibility(View.GONE);
	}
}
