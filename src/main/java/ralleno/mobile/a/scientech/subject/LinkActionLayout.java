/*
 * Inflates a fixed row layout into itself and fills it from a LinkActionModel, hiding the
 * recommend text and the photo when the model has none.
 */
package ralleno.mobile.a.scientech.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * A related-item row with photo, title and recommend text, inflated from layout_item_link_action.
 */
public class LinkActionLayout extends LinearLayout {
	private View vw_link_action_split;
	private ImageView iv_link_action_photo;
	private TextView tv_link_action_name;
	private TextView tv_link_action_recommend;

	public LinkActionLayout(Context context) {
		super(context);
		// With attachToRoot true, the returned view is this layout, so the lookups search the
		// inflated row.
		View v = LayoutInflater.from(context).inflate(R.layout.layout_item_link_action, this, true);
		vw_link_action_split = v.findViewById(R.id.vw_link_action_split);
		iv_link_action_photo = (ImageView) v.findViewById(R.id.iv_link_action_photo);
		tv_link_action_name = (TextView) v.findViewById(R.id.tv_link_action_name);
		tv_link_action_recommend = (TextView) v.findViewById(R.id.tv_link_action_recommend);
	}

	public void cmdSetInfo(LinkActionModel model) {
		tv_link_action_name.setText(model.getActionName());
		// Empty recommend text removes the line from the layout instead of leaving a blank gap;
		// otherwise the line is made visible again, which matters when a row is filled more than
		// once.
		if (KyaUtility.isTextEmpty(model.getActionRecommend())) {
			tv_link_action_recommend.setVisibility(View.GONE);
		} else {
			tv_link_action_recommend.setVisibility(View.VISIBLE);
			tv_link_action_recommend.setText(model.getActionRecommend());
		}
		if (KyaUtility.isTextEmpty(model.getActionPhoto())) {
			iv_link_action_photo.setVisibility(View.GONE);
		} else {
			// The stored photo value goes through ST_Global.getHttpPhotoUrl before loading; a new
			// loader is made for each call.
			new ThumbnailLoader().setImageToView(ST_Global.getHttpPhotoUrl(model.getActionPhoto()), iv_link_action_photo);
		}
	}

	public void cmdHideSplit() {
		// Nothing in this class shows the divider again once it is hidden.
		vw_link_action_split.setVisibility(View.GONE);
	}
}
