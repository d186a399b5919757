/*
 * One equal-width column tab in a row of subject categories, with an icon for the selected state,
 * an icon for the unselected state and a name under them. The model constructor shows the column's
 * text and loads both icons from server paths after a short delay. The other constructor builds
 * the fixed recommend column from local drawables and has no model. Neither constructor sets which
 * icon is visible, so set_selected is what shows one icon, hides the other and switches the name's
 * color to match.
 */
package ralleno.mobile.a.scientech.info;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class SubjectCategoryLayout extends LinearLayout {
	private SubjectCategoryModel subject_category_model;
	private ImageView iv_on;
	private ImageView iv_off;
	private TextView tv_name;
	private boolean is_selected;
	private boolean is_recommend;
	private Context context;
	
	/**
	 * Both arguments are the recommend-off drawable.
	 */
	ThumbnailLoader loader = new ThumbnailLoader(R.drawable.btn_item_recomm_off, R.drawable.btn_item_recomm_off);

	public SubjectCategoryLayout(Context context, SubjectCategoryModel model) {
		super(context);
		this.context = context;
		subject_category_model = model;
		is_recommend = false;
		is_selected = false;
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_subject_column, this, true);
		init_layout(view);
	}
		
	/**
	 * The recommend column starts with is_selected true but keeps the layout's own icon visibility
	 * until set_selected is called; subject_category_model stays null here.
	 */
	public SubjectCategoryLayout(Context context, boolean recommend) {
		super(context);
		this.context = context;
		is_selected = true;
		is_recommend = recommend;
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_subject_column, this, true);
		init_recommend_layout(view);
	}
	
	private void init_recommend_layout(View view) {
		// MATCH_PARENT with weight 1 gives every column an equal share of the parent's space.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.weight = 1;
		view.setLayoutParams(param);
		
		iv_on = (ImageView)view.findViewById(R.id.iv_info_colume_icon_on);
		iv_off = (ImageView)view.findViewById(R.id.iv_info_colume_icon_off);
		tv_name = (TextView)view.findViewById(R.id.tv_info_colume_name);
		tv_name.setText(getResources().getString(R.string.str_recommend_label));
		
		iv_on.setImageDrawable(getResources().getDrawable(R.drawable.btn_item_recomm_on));
		iv_off.setImageDrawable(getResources().getDrawable(R.drawable.btn_item_recomm_off));
		
		
	}
	
	private void init_layout(View view) {
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.weight = 1;
		view.setLayoutParams(param);
		
		iv_on = (ImageView)view.findViewById(R.id.iv_info_colume_icon_on);
		iv_off = (ImageView)view.findViewById(R.id.iv_info_colume_icon_off);
		tv_name = (TextView)view.findViewById(R.id.tv_info_colume_name);
		tv_name.setText(subject_category_model.getColumeText());
		
		// The icons are fetched when the 300 ms timer finishes; its 50 ms ticks do nothing.
		MyCountDownTimer myCountDownTimer = new MyCountDownTimer(300, 50);
		myCountDownTimer.start();
	}
	
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The model is read only when the timer ends, so a model set in between through
			// setSubject_category_model is the one whose icon paths are loaded.
			loader.setImageToView(ST_Global.getHttpPhotoUrl(subject_category_model.getColumeIconOn()),
					iv_on);
			loader.setImageToView(ST_Global.getHttpPhotoUrl(subject_category_model.getColumeIconOff()),
					iv_off);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}
	
	public void set_selected(boolean selected) {
		this.is_selected = selected;
		if(is_selected) {
			iv_on.setVisibility(View.VISIBLE);
			iv_off.setVisibility(View.GONE);
			// A selected column shows its name in the header background color, an unselected one
			// in the footer text color.
			tv_name.setTextColor(context.getResources().getColor(R.color.color_main_header_bg));
		} else {
			iv_on.setVisibility(View.GONE);
			iv_off.setVisibility(View.VISIBLE);
			tv_name.setTextColor(context.getResources().getColor(R.color.color_main_footer_text));
		}
	}

	public SubjectCategoryModel getSubject_category_model() {
		return subject_category_model;
	}

	public void setSubject_category_model(
			SubjectCategoryModel subject_category_model) {
		this.subject_category_model = subject_category_model;
	}

}
