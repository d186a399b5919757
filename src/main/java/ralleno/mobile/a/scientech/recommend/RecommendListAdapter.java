/*
 * Turns a list of TypeModel items into rows for a mixed recommendation feed, choosing a row layout
 * and a binding method from each item's integer type code. getView inflates the layout picked by
 * get_item_resource and then hands the row to init_layout, which casts the item's payload to the
 * model class for that code and fills the views. Both switches must list the same codes. The
 * adapter is also the click listener for tag, author and banner views: it reads back ids stored
 * with setTag, or an image index, and opens other screens or a web URL. The navigation helpers
 * cast the constructor's context to Activity, so the adapter must be built with an Activity.
 */
package ralleno.mobile.a.scientech.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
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
import ralleno.mobile.a.scientech.common.TypeModel;
import ralleno.mobile.a.scientech.gif.GifView;
import ralleno.mobile.a.scientech.hotspot.HotspotListActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotListModel;
import ralleno.mobile.a.scientech.info.InfoListActivity;
import ralleno.mobile.a.scientech.info.InfoModel;
import ralleno.mobile.a.scientech.rumor.RumorListActivity;
import ralleno.mobile.a.scientech.rumor.RumorListModel;
import ralleno.mobile.a.scientech.scienauthor.AuthorSentenceModel;
import ralleno.mobile.a.scientech.scienauthor.AuthorSentenceModel2;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorSentenceListActivity;
import ralleno.mobile.a.scientech.subject.SubjectListModel;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * One instance both binds rows and handles the clicks registered with setOnClickListener(this)
 * during binding, so onClick must recognize every view id bound that way.
 */
public class RecommendListAdapter extends ArrayAdapter<TypeModel> implements
		View.OnClickListener {
	/**
	 * Kept for the navigation helpers, which cast it to Activity, and for reading the rumor prefix
	 * string and color.
	 */
	private Context context;

	/**
	 * textViewResourceId is ignored and 0 is passed to the superclass, since getView inflates its
	 * own layouts and never uses the ArrayAdapter default text binding.
	 */
	public RecommendListAdapter(Context context, int textViewResourceId,
			List<TypeModel> objects) {
		super(context, 0, objects);
		this.context = context;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Ignores convertView and inflates a new row on every call, so a row built for one type code
	 * is never rebound to an item of another code; getItem(position) must not be null because its
	 * type is read at once.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1. Create inflater
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 2. Get rowView from inflater
		int resource = get_item_resource(getItem(position).getType());
		// attachToRoot false lets the ListView add the row itself while parent still supplies the
		// layout params for the inflated root.
		convertView = inflater.inflate(resource, parent, false);
		init_layout(convertView, getItem(position));
		return convertView;
	}

	/**
	 * Maps a type code to a row layout; codes 6 and 17 share the rumor layout, and any code not
	 * listed returns 0, so only the listed codes may appear in the adapter's items.
	 */
	private int get_item_resource(int type) {
		int res = 0;
		switch (type) {
		case 0:
			res = R.layout.list_row_info;
			break;
		case 1:
			res = R.layout.list_row_subject_list;
			break;
		case 3:
			res = R.layout.list_row_recom_menu;
			break;
		case 5:
			res =  R.layout.list_row_hotspot;
			break;
		case 6:
			res = R.layout.list_row_rumor;
			break;
		case 15:
			res =  R.layout.list_row_advertisement;
			break;
		case 17:
			res = R.layout.list_row_rumor;
			break;
		case 71:
			res =  R.layout.layout_row_ai;
			break;
		case 81:
			res =  R.layout.list_row_banner_advertisement;
			break;
		case TypeModel.TYPE_INPUT_COMMAND:
			res = R.layout.list_row_input_command;
			break;
		}
		return res;
	}

	/**
	 * Dispatches on the same codes as get_item_resource and casts getObject() to the model class
	 * for that code, so a payload of another class throws ClassCastException. Code 17 fills the
	 * shared rumor layout through init_ai_layout, and TYPE_INPUT_COMMAND ignores the payload and
	 * uses the global banner image URL.
	 */
	private void init_layout(View v, TypeModel info) {
		switch (info.getType()) {
		case 0:
			init_info_layout(v, (InfoModel) info.getObject());
			break;
		case 1:
			init_subject_layout(v, (SubjectListModel)info.getObject());
			break;
		case 3:
			init_menu_layout(v, (ShortcutMenuModel) info.getObject());
			break;
		case 5:
			init_hotspot_layout(v, (HotspotListModel)info.getObject());
			break;
		case 6:
			init_rumor_layout(v, (RumorListModel) info.getObject());
			break;
		case 15:
			init_advertisement_layout(v, (AdvertisementModel)info.getObject());
			break;
		case 17:
			init_ai_layout(v, (AuthorSentenceModel2)info.getObject());
			break;
		case 71:
			init_ai_menu_layout(v, (AuthorSentenceModel)info.getObject());		
			break;
		case 81:
			init_banner_advertisement_layout(v, (BannerAdvertisementModel)info.getObject());
			break;
		case TypeModel.TYPE_INPUT_COMMAND:
			init_command_layout(v, ST_Global.g_command_banner_image);
			break;
		}
	}

	/**
	 * Shows a single advertisement image; unlike the banner row it registers no click listener.
	 */
	private void init_advertisement_layout(View v, AdvertisementModel model) {
		GifView iv_advertisement = (GifView) v.findViewById(R.id.iv_advertisement);
		iv_advertisement.set_image(ST_Global.getHttpPhotoUrl(model
			.getImage()));	
	}
	
	/**
	 * Loads each non-empty image URL into its GifView and makes it clickable, then lets
	 * resize_banner_layout choose visibility and widths from the weighted sum.
	 */
	private void init_banner_advertisement_layout(View v, BannerAdvertisementModel model) {
		GifView iv_advertisement3 = (GifView) v.findViewById(R.id.iv_advertisement3);
		GifView iv_advertisement2 = (GifView) v.findViewById(R.id.iv_advertisement2);
		GifView iv_advertisement1 = (GifView) v.findViewById(R.id.iv_advertisement1);
		// Each present image adds a distinct weight so the sum identifies the combination
		int sum = 0;
		if(!KyaUtility.isTextEmpty(model.getImage3()))
		{
			iv_advertisement3.set_image(ST_Global.getHttpPhotoUrl(model
				.getImage3()));
			iv_advertisement3.setOnClickListener(this);
			// For example image2 and image3 give 3 + 5 = 8, image1 alone gives 1, image1 and
			// image2 give 4, all three give 9, and with none set the sum stays 0.
			sum += 5;
		}
		if(!KyaUtility.isTextEmpty(model.getImage2()))
		{
			iv_advertisement2.set_image(ST_Global.getHttpPhotoUrl(model
				.getImage2()));
			iv_advertisement2.setOnClickListener(this);
			sum += 3;
		}
		if(!KyaUtility.isTextEmpty(model.getImage1()))
		{
			iv_advertisement1.set_image(ST_Global.getHttpPhotoUrl(model
				.getImage1()));
			iv_advertisement1.setOnClickListener(this);
			sum += 1;
		}
		resize_banner_layout(iv_advertisement1, iv_advertisement2, iv_advertisement3, sum);
		
	}
	
	/**
	 * type is the sum from init_banner_advertisement_layout; each case shows exactly the present
	 * images and sets width 0 with a weight so the LinearLayout splits the row among them by
	 * weight alone. A sum of 0 reaches default and leaves the inflated layout's visibility and
	 * sizes untouched.
	 */
	private void resize_banner_layout(GifView iv_ad1, GifView iv_ad2, GifView iv_ad3, int type) {
		int[] size = KyaUtility.getDisplaySize(context);
		// Height is 180/800 of the first value from getDisplaySize; with 1080 it is (int)(1080 *
		// 180 / 800) = 243 pixels, and every visible image gets this same height.
		int height = (int) (size[0] * 180.0f / 800.0f);
		switch (type) {
		case 1:
			iv_ad1.setVisibility(View.VISIBLE);
			iv_ad2.setVisibility(View.GONE);
			iv_ad3.setVisibility(View.GONE);
		
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) iv_ad1.getLayoutParams();
			
			params1.weight = 1;
			params1.width = 0;
			params1.height = height;
			iv_ad1.setLayoutParams(params1);
			break;
		case 3:
			iv_ad1.setVisibility(View.GONE);
			iv_ad2.setVisibility(View.VISIBLE);
			iv_ad3.setVisibility(View.GONE);
		
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) iv_ad2.getLayoutParams();
			
			params2.weight = 1;
			params2.width = 0;
			params2.height = height;
			iv_ad2.setLayoutParams(params2);
			break;
		case 4:
			iv_ad1.setVisibility(View.VISIBLE);
			iv_ad2.setVisibility(View.VISIBLE);
			iv_ad3.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) iv_ad1.getLayoutParams();
			
			// Two visible images each take weight 0.5, and this 4-pixel right margin plus the
			// 4-pixel left margin on the other image leave an 8-pixel gap between them.
			params4.weight = 0.5f;
			params4.width = 0;
			params4.rightMargin = 4;
			params4.height = height;
			iv_ad1.setLayoutParams(params4);
			
			LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) iv_ad2.getLayoutParams();
			params5.weight = 0.5f;
			params5.width = 0;
			params5.leftMargin = 4;
			params5.height = height;
			iv_ad2.setLayoutParams(params5);
			break;
		case 5:
			iv_ad1.setVisibility(View.GONE);
			iv_ad2.setVisibility(View.GONE);
			iv_ad3.setVisibility(View.VISIBLE);
		
			LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) iv_ad3.getLayoutParams();
			params6.weight = 1;
			params6.width = 0;
			params6.height = height;
			iv_ad3.setLayoutParams(params6);
			break;
		case 6:
			iv_ad1.setVisibility(View.VISIBLE);
			iv_ad2.setVisibility(View.GONE);
			iv_ad3.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) iv_ad1.getLayoutParams();
			
			params3.weight = 0.5f;
			params3.width = 0;
			params3.rightMargin = 4;
			params3.height = height;
			iv_ad1.setLayoutParams(params3);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_ad3.getLayoutParams();
			params.weight = 0.5f;
			params.width = 0;
			params.leftMargin = 4;
			params.height = height;
			iv_ad3.setLayoutParams(params);
			break;
		case 8:
			iv_ad1.setVisibility(View.GONE);
			iv_ad2.setVisibility(View.VISIBLE);
			iv_ad3.setVisibility(View.VISIBLE);
		
			LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) iv_ad2.getLayoutParams();
			
			params7.weight = 0.5f;
			params7.width = 0;
			params7.rightMargin = 4;
			params7.height = height;
			iv_ad2.setLayoutParams(params7);
			
			LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) iv_ad3.getLayoutParams();
			params8.weight = 0.5f;
			params8.width = 0;
			params8.leftMargin = 4;
			params8.height = height;
			iv_ad3.setLayoutParams(params8);
			break;
		case 9:
			iv_ad1.setVisibility(View.VISIBLE);
			iv_ad2.setVisibility(View.VISIBLE);
			iv_ad3.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) iv_ad1.getLayoutParams();
			
			// Three equal weights of 0.34 split the row into thirds because only their ratio
			// matters; the middle image has margins on both sides so each of the two gaps is 8
			// pixels.
			params9.weight = 0.34f;
			params9.width = 0;
			params9.rightMargin = 4;
			params9.height = height;
			iv_ad1.setLayoutParams(params9);
			
			LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) iv_ad2.getLayoutParams();
			
			params10.weight = 0.34f;
			params10.width = 0;
			params10.leftMargin = 4;
			params10.rightMargin = 4;
			params10.height = height;
			iv_ad2.setLayoutParams(params10);
			
			LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) iv_ad3.getLayoutParams();
			params11.weight = 0.34f;
			params11.width = 0;
			params11.leftMargin = 4;
			params11.height = height;		
			iv_ad3.setLayoutParams(params11);
			break;
		default:
			break;
		}		
	}	
	/**
	 * Binds an info row: photo strip, first character of the recommend text as a badge, title,
	 * date and tag image. The tag id is stored on the selector view so onClick can pass it to
	 * InfoListActivity.
	 */
	private void init_info_layout(View v, InfoModel info) {
		LinearLayout llPhoto = (LinearLayout) v.findViewById(R.id.ll_info_photo);
		
		ST_Global.setListImages(llPhoto, info.getArrInfoPhoto());
		TextView tvRecom = (TextView) v.findViewById(R.id.tv_info_item_recommend);
		TextView title = (TextView) v.findViewById(R.id.tv_info_item_title);
		GifView tag = (GifView) v.findViewById(R.id.iv_info_item_tag);
		RelativeLayout rlRecom = (RelativeLayout) v.findViewById(R.id.rl_info_item_recommend);
		TextView makeDate = (TextView) v.findViewById(R.id.tv_make_date);
		if (!KyaUtility.isTextEmpty(info.getInfoRecommend())) {
			rlRecom.setVisibility(View.VISIBLE);
			// The emptiness check above guards this, since substring(0, 1) throws on an empty
			// string; only the first character is shown in the badge.
			String str = info.getInfoRecommend().substring(0, 1);
			tvRecom.setText(str);
		} else {
			rlRecom.setVisibility(View.GONE);
		}
		RelativeLayout rlTagImageSelector = (RelativeLayout)v.findViewById(R.id.rl_tag_image_selector);
		rlTagImageSelector.setOnClickListener(this);
		// onClick casts this tag back to String, so the value stored here must be a String.
		rlTagImageSelector.setTag(info.getInfoTagId());
		title.setText(info.getInfoContent());
		makeDate.setText(info.getInfoMakeDate());
		
		tag.set_scaling(false);
		tag.set_image(ST_Global.getHttpPhotoUrl(info.getInfoTypeImage()));
	}

	/**
	 * Fills the shortcut row with the best hotspot and rumor titles and images; each half uses its
	 * own anonymous listener rather than the adapter's onClick, opening the matching list screen.
	 */
	private void init_menu_layout(View v, ShortcutMenuModel info) {
		RelativeLayout rlHotspot = (RelativeLayout) v.findViewById(R.id.rl_recommend_hotspot);
		RelativeLayout rlRumor = (RelativeLayout) v.findViewById(R.id.rl_recommend_rumor);
		TextView tv = (TextView) v.findViewById(R.id.tv_shortcut_hotspot_best);
		tv.setText(info.getStrHotSpotBestTitle());
		tv = (TextView) v.findViewById(R.id.tv_shortcut_rumor_best);
		tv.setText(info.getStrRumorBestTitle());
		GifView gifView = (GifView) v.findViewById(R.id.iv_shortcut_hotspot_best);
		gifView.set_image(ST_Global.getHttpPhotoUrl(info.getStrHotSpotBestImage()));
		gifView = (GifView) v.findViewById(R.id.iv_shortcut_rumor_best);
		gifView.set_image(ST_Global.getHttpPhotoUrl(info.getStrRumorBestImage()));
		rlHotspot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go_hotspot_list_activity();				
			}
		});
		rlRumor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go_rumor_list_activity();				
			}
		});
	}
	
	/**
	 * Binds a subject row; with three or more photos the overlay and regular title are hidden and
	 * the alternate title is shown instead.
	 */
	private void init_subject_layout(View v, SubjectListModel info) {
		LinearLayout llPhoto = (LinearLayout) v.findViewById(R.id.ll_subject_photo);
		
		ST_Global.setListImages(llPhoto, info.getArrSubjectPhoto());
		TextView tvRecom = (TextView) v.findViewById(R.id.tv_subject_item_recommend);
		TextView title = (TextView) v.findViewById(R.id.tv_subject_item_photo_title);
		TextView subjectPlace = (TextView) v.findViewById(R.id.tv_subject_item_place);
		TextView content = (TextView) v.findViewById(R.id.tv_subject_item_content);
		GifView placeImage = (GifView) v.findViewById(R.id.iv_place_image);
		RelativeLayout rlRecom = (RelativeLayout) v.findViewById(R.id.rl_subject_item_recommend);
		TextView makeDate = (TextView) v.findViewById(R.id.tv_make_date);
		if (!KyaUtility.isTextEmpty(info.getSubjectListRecommend())) {
			rlRecom.setVisibility(View.VISIBLE);
			String str = info.getSubjectListRecommend().substring(0, 1);
			tvRecom.setText(str);
		} else {
			rlRecom.setVisibility(View.GONE);
		}
		title.setText(info.getSubjectListPhotoTitle());
		makeDate.setText(info.getSubjectListMakeDate());
		subjectPlace.setText(info.getSubjectListPlaceName());
		content.setText(info.getSubjectListPlaceContent());		
		TextView titleThree = (TextView) v.findViewById(R.id.tv_subject_item_photo_title_three);
		ImageView imgvOverlay = (ImageView)v.findViewById(R.id.iv_image_overlay);
		placeImage.set_scaling(false);
		placeImage.set_image(ST_Global.getHttpPhotoUrl(info
				.getSubjectListPlaceImage()));
		// Exactly three photos already switch to the alternate title; two or fewer keep the
		// overlay and regular title.
		if(info.getArrSubjectPhoto().size() >= 3)
		{
			imgvOverlay.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			titleThree.setVisibility(View.VISIBLE);			
		}
		else
		{
			imgvOverlay.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			titleThree.setVisibility(View.GONE);			
		}
		// Copied after title was set, so both title views carry the same text and only visibility
		// decides which one appears.
		titleThree.setText(title.getText());		
	}

	/**
	 * Uses the same three-photo switch as the subject row, which here also hides the export area
	 * that initHotSpotAnswerArea filled.
	 */
	private void init_hotspot_layout(View v, HotspotListModel info) {
		LinearLayout llPhoto = (LinearLayout) v.findViewById(R.id.ll_hotspot_photo);
		
		ST_Global.setListImages(llPhoto, info.getArrHotSpotPhoto());
		TextView tvTitle = (TextView)v.findViewById(R.id.tv_hotspot_subject);
		TextView tvThreeTitle = (TextView)v.findViewById(R.id.tv_hotspot_subject_three);
		ImageView imgvOverlay = (ImageView)v.findViewById(R.id.iv_image_overlay);
		TextView tvSummary = (TextView)v.findViewById(R.id.tv_summary);
		LinearLayout llExportArea = (LinearLayout)v.findViewById(R.id.ll_export_profiles);
		ST_Global.initHotSpotAnswerArea(llExportArea, info);		
		tvTitle.setText(info.getHotspotTitle());
		tvThreeTitle.setText(info.getHotspotTitle());
		tvSummary.setText(info.getHotspotContent());
		if(info.getArrHotSpotPhoto().size() >= 3)
		{
			imgvOverlay.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
			tvThreeTitle.setVisibility(View.VISIBLE);
			llExportArea.setVisibility(View.GONE);
		}
		else
		{
			imgvOverlay.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvThreeTitle.setVisibility(View.GONE);
			llExportArea.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds a rumor row; the content line is a localized prefix followed by the rumor text, with
	 * only the prefix colored.
	 */
	private void init_rumor_layout(View convertView, RumorListModel rumor) {
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_item_content);
		LinearLayout llPhoto = (LinearLayout) convertView.findViewById(R.id.ll_rumor_photo);
		
		ST_Global.setListImages(llPhoto, rumor.getArrRumorPhoto());
		TextView tvRecom = (TextView) convertView.findViewById(R.id.tv_item_recommend);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tv_make_date);
		RelativeLayout rlRecom = (RelativeLayout) convertView.findViewById(R.id.rl_item_recommend);
		tvTitle.setText(rumor.getRumorTitle());
		tvDate.setText(rumor.getMakeDate());
		String strRumor = context.getResources().getString(R.string.str_detail_rumor);
		tvContent.setText(strRumor + rumor.getRumorContent());
		
		Spannable sp = (Spannable)tvContent.getText();
		
		// The span covers indices 0 to strRumor.length(), so a 4-character prefix gets characters
		// 0 to 3 colored and the rumor text keeps its default color; EXCLUSIVE_EXCLUSIVE keeps
		// text inserted at either edge out of the span.
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_33adff)), 0, strRumor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if (!KyaUtility.isTextEmpty(rumor.getRumorRecommend())) {
			rlRecom.setVisibility(View.VISIBLE);
			String str = rumor.getRumorRecommend().substring(0, 1);
			tvRecom.setText(str);
		} else {
			rlRecom.setVisibility(View.GONE);
		}
		
		TextView titleThree = (TextView) convertView.findViewById(R.id.tv_item_title_three);
		ImageView imgvOverlay = (ImageView)convertView.findViewById(R.id.iv_image_overlay);
		if(rumor.getArrRumorPhoto().size() >= 3)
		{
			imgvOverlay.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
			titleThree.setVisibility(View.VISIBLE);			
		}
		else
		{
			imgvOverlay.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			titleThree.setVisibility(View.GONE);			
		}
		// Set after the visibility switch but from the same title, so either title view shows the
		// rumor title.
		titleThree.setText(tvTitle.getText());
	}

	/**
	 * Reuses the rumor row layout for code 17 but hides the content line and recommend badge, and
	 * always shows the regular title with its overlay whatever the photo count;
	 * tv_item_title_three gets no text because it stays hidden.
	 */
	private void init_ai_layout(View v, AuthorSentenceModel2 info) {
		v.findViewById(R.id.tv_item_content).setVisibility(View.GONE);
		LinearLayout llPhoto = (LinearLayout) v.findViewById(R.id.ll_rumor_photo);
		ST_Global.setListImages(llPhoto, info.getArrInfoPhoto());
		v.findViewById(R.id.tv_item_recommend).setVisibility(View.GONE);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_item_title);
		TextView tvDate = (TextView) v.findViewById(R.id.tv_make_date);
		v.findViewById(R.id.rl_item_recommend).setVisibility(View.GONE);
		tvTitle.setText(info.getInfoTitle());
		tvDate.setText(info.getInfoMakeDate());
		
		TextView titleThree = (TextView) v.findViewById(R.id.tv_item_title_three);
		ImageView imgvOverlay = (ImageView)v.findViewById(R.id.iv_image_overlay);
		imgvOverlay.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		titleThree.setVisibility(View.GONE);
	}

	/**
	 * Binds an author sentence row: the mark appears only when getSequence() is 1, and both images
	 * load through a ThumbnailLoader created per call with the loading drawable passed as both
	 * constructor arguments.
	 */
	private void init_ai_menu_layout(View v, AuthorSentenceModel info) {
		if(info.getSequence() == 1)
			v.findViewById(R.id.tv_ai_mark).setVisibility(View.VISIBLE);
		else
			v.findViewById(R.id.tv_ai_mark).setVisibility(View.GONE);
		TextView tv_active_name = (TextView) v.findViewById(R.id.tv_active_name);
		tv_active_name.setText(info.getTitle());
		ImageView iv_photo = (ImageView) v.findViewById(R.id.iv_active_photo);
		ThumbnailLoader loader = new ThumbnailLoader(getContext().getResources().getDrawable(R.drawable.ico_img_loading), getContext().getResources().getDrawable(R.drawable.ico_img_loading));
		loader.setImageToView(ST_Global.getHttpPhotoUrl(info.getImage()), iv_photo);
		ImageView iv_ai_tag = (ImageView) v.findViewById(R.id.iv_ai_tag);
		loader.setImageToView(ST_Global.getHttpPhotoUrl(info.getProfileImage()), iv_ai_tag);
		// The author id is put on both the profile image and the name, so a tap on either reaches
		// go_author_introduce_activity through onClick.
		iv_ai_tag.setTag(info.getAuthorId());
		TextView tv_profile_name = (TextView) v.findViewById(R.id.tv_profile_name);
		tv_profile_name.setText(info.getProfileTitle());
		tv_profile_name.setTag(info.getAuthorId());
		iv_ai_tag.setOnClickListener(this);
		tv_profile_name.setOnClickListener(this);
	}
	
	/**
	 * The banner comes from ST_Global.g_command_banner_image rather than the item, so every
	 * command row shows the same image.
	 */
	private void init_command_layout(View v, String banner_url) {
		GifView iv_command_banner = (GifView) v.findViewById(R.id.iv_input_command_bg);
		iv_command_banner.set_image(ST_Global.getHttpPhotoUrl(banner_url));	
	}
	
	/**
	 * Starts with request code 0 through startActivityForResult, so the hosting Activity's
	 * onActivityResult receives the outcome; the cast needs context to be an Activity, and
	 * overridePendingTransition right after the start applies the slide animation to this
	 * transition.
	 */
	private void go_hotspot_list_activity() {
        Intent intent = new Intent(getContext(), HotspotListActivity.class);
        ((Activity) context).startActivityForResult(intent, 0);
        ((Activity) context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Same start, request code and animation as the hotspot helper, aimed at the rumor list
     * screen.
     */
    private void go_rumor_list_activity() {
        Intent intent = new Intent(getContext(), RumorListActivity.class);
        ((Activity) context).startActivityForResult(intent, 0);
        ((Activity) context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }
    
    /**
     * Routes clicks by view id: the tag selector and author views carry ids in their tags, and the
     * three banner images map to indexes 0, 1 and 2 for image1, image2 and image3.
     */
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.rl_tag_image_selector:
			go_info_list_activity((String) v.getTag());
    		break;
    	case R.id.iv_ai_tag:
    	case R.id.tv_profile_name:
    		go_author_introduce_activity((String) v.getTag());
    		break;
		case R.id.iv_advertisement1:
			go_banner_advertisement_activity(0);
			break;
		case R.id.iv_advertisement2:
			go_banner_advertisement_activity(1);
			break;
		case R.id.iv_advertisement3:
			go_banner_advertisement_activity(2);
			break;
		}
	}
    
	/**
	 * Always reads the model from item 0, not from the clicked row, so this works only while the
	 * banner row is the adapter's first item; index 0 to 2 picks url1 to url3, and an empty URL
	 * opens nothing.
	 */
	private void go_banner_advertisement_activity(int position) {
		BannerAdvertisementModel model = (BannerAdvertisementModel)getItem(0).getObject();
		String url = "";
		switch (position) {
		case 0:
			url = model.getUrl1();
			break;
		case 1:
			url = model.getUrl2();
			break;
		case 2:
			url = model.getUrl3();
			break;
		}
		if(!KyaUtility.isTextEmpty(url))
		{
			KyaUtility.go_web_url(context, url);
		}
	}
	    
    /**
     * Started with startActivity, so no result comes back; the id travels under the extra key
     * tag_id.
     */
    private void go_info_list_activity(String tag_id) {
		Intent intent = new Intent(context, InfoListActivity.class);
		intent.putExtra("tag_id", tag_id);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	/**
	 * The String tag is converted with Integer.valueOf, so a non-numeric author id throws
	 * NumberFormatException; the extra is stored as an Integer under intent.param.data.
	 */
	private void go_author_introduce_activity(String id) {
    	Intent intent = new Intent(context, ScienAuthorSentenceListActivity.class);
    	intent.putExtra("intent.param.data", Integer.valueOf(id));
    	context.startActivity(intent);
    	((Activity)context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
}
