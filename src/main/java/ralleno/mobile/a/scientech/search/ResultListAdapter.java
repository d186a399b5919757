/*
 * Renders a mixed list of search results, choosing a row layout by each item's runtime type and
 * filling it from that item's getters. getView inflates a row, registers this adapter as the row's
 * click listener, and stores the row position as a string tag. onClick reads that tag back,
 * fetches the same item from folder_list, and picks the callback by the clicked view's id. Both
 * methods index folder_list by position, and clear empties it along with the adapter's own data.
 */
package ralleno.mobile.a.scientech.search;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gif.GifView;
import ralleno.mobile.a.scientech.hotspot.HotspotListModel;
import ralleno.mobile.a.scientech.info.InfoModel;
import ralleno.mobile.a.scientech.rumor.RumorListModel;
import ralleno.mobile.a.scientech.scienauthor.AuthorSentenceModel2;
import ralleno.mobile.a.scientech.subject.SubjectListModel;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * 搜尋結果列表的介面卡, 依資料類型顯示不同的列
 */
public class ResultListAdapter extends ArrayAdapter<Object> implements View.OnClickListener {

	/**
	 * Callbacks fired from onClick, one per result type, each receiving the id of the clicked item
	 * so the host can open its detail screen.
	 */
	public interface ClickListener {
		
		void cmd_go_info_detail(String info_id);

		void cmd_go_subject_detail(String subject_id);

		void cmd_go_hotspot_detail(String hotpsot_id);
		
		void cmd_go_rumor_detail(String rumor_id);
		
		void cmd_go_author_sentence_detail(String author_sentence_id);

		void cmd_go_query_detail(String query_id);

	}

	private Context context;
	/**
	 * The list getView and onClick index by position; it must hold every item the adapter
	 * displays.
	 */
	private ArrayList<Object> folder_list;
	private LayoutInflater inflater;
	/**
	 * Loads only the avatar image of question-and-answer rows; the other row types load images
	 * through ST_Global.
	 */
	private ThumbnailLoader loader;
	
	/**
	 * Invoked in onClick without a null check, so the constructor must be given a non-null
	 * listener.
	 */
	private ClickListener clickListener;
	
	public ResultListAdapter(Context context, int textViewResourceId, List<Object> objects, ClickListener clickListener) {
		super(context, textViewResourceId, objects);
		this.loader = new ThumbnailLoader();
		this.inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// The objects argument must actually be an ArrayList, or this cast throws.
		this.folder_list = (ArrayList<Object>) objects;
		
		this.clickListener = clickListener;
	}

	@Override
	public void clear() {
		super.clear();

		// Also empties folder_list so that later positions read by getView and onClick find no
		// leftover items.
		if (folder_list != null && folder_list.size() > 0) {
			folder_list.clear();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The item type, not a view-type count, decides the layout; a fresh row is inflated on
		// every call and convertView is never reused.
		Object obj = folder_list.get(position);
		
		View rowView = null;
		
		if (obj instanceof InfoModel) { //資訊小站	

			InfoModel info = (InfoModel) obj;

			rowView = inflater.inflate(R.layout.list_row_info, parent, false);
			
			// 註冊點擊事件, tag為列表位置
			rowView.findViewById(R.id.ll_row_info).setOnClickListener(this);
			// The position is stored as a string because onClick parses it back with
			// Integer.parseInt; e.g. row 5 gets the tag "5".
			rowView.findViewById(R.id.ll_row_info).setTag("" + position);

			// 推薦字
			// 若沒推薦字就把他隱藏
			RelativeLayout rl_info_item_recommend = (RelativeLayout) rowView.findViewById(R.id.rl_info_item_recommend);
			TextView tv_info_item_recommend = (TextView) rowView.findViewById(R.id.tv_info_item_recommend);
			if (!KyaUtility.isTextEmpty(info.getInfoRecommend())) {

				rl_info_item_recommend.setVisibility(View.VISIBLE);

				// Only the first character of the recommend text is shown, e.g. "Hot" becomes "H";
				// this runs only when isTextEmpty reports text present.
				String recommend = info.getInfoRecommend().substring(0, 1);
				tv_info_item_recommend.setText(recommend);
			}
			else {
				rl_info_item_recommend.setVisibility(View.GONE);
			}

			// 類型圖示
			GifView iv_info_item_tag = (GifView) rowView.findViewById(R.id.iv_info_item_tag);
			// Scaling is turned off for the type icon before its image is set.
			iv_info_item_tag.set_scaling(false);
			iv_info_item_tag.set_image(ST_Global.getHttpPhotoUrl(info.getInfoTypeImage()));

			// 說明文字
			TextView tv_info_item_title = (TextView) rowView.findViewById(R.id.tv_info_item_title);
			tv_info_item_title.setText(info.getInfoContent());

			// 設定資訊日期
			TextView tv_make_date = (TextView) rowView.findViewById(R.id.tv_make_date);
			tv_make_date.setText(info.getInfoMakeDate());

			// 隱藏最上面的那個標籤
			rowView.findViewById(R.id.rl_tag_image_selector).setVisibility(View.GONE);

			LinearLayout ll_info_photo = (LinearLayout) rowView.findViewById(R.id.ll_info_photo);
			
			ST_Global.setListImages(ll_info_photo, info.getArrInfoPhoto());

		} else if (obj instanceof SubjectListModel) { // 萬方話題
			
			SubjectListModel subject = (SubjectListModel) obj;
			rowView = inflater.inflate(R.layout.list_row_subject_list, parent, false);
			
			// 註冊點擊事件, tag為列表位置
			rowView.findViewById(R.id.ll_row_subject).setOnClickListener(this);
			rowView.findViewById(R.id.ll_row_subject).setTag("" + position);

			// 其它頭像
		    LinearLayout ll_subject_photo = (LinearLayout) rowView.findViewById(R.id.ll_subject_photo);
			// 讀取圖片
			ST_Global.setListImages(ll_subject_photo, subject.getArrSubjectPhoto());

			// 設置萬方話題推薦
			RelativeLayout rl_subject_item_recommend = (RelativeLayout) rowView.findViewById(R.id.rl_subject_item_recommend);
			TextView tv_subject_item_recommend = (TextView) rowView.findViewById(R.id.tv_subject_item_recommend);

			if (!KyaUtility.isTextEmpty(subject.getSubjectListRecommend())) {

				rl_subject_item_recommend.setVisibility(View.VISIBLE);

				// Same one-character rule as the info row: a recommend value of "Top" displays
				// "T".
				String recommend = subject.getSubjectListRecommend().substring(0, 1);
				tv_subject_item_recommend.setText(recommend);
			}
			else {
				rl_subject_item_recommend.setVisibility(View.GONE);
			}
			
			// 設置話題標題
			TextView tv_subject_item_photo_title = (TextView) rowView.findViewById(R.id.tv_subject_item_photo_title);
			tv_subject_item_photo_title.setText(subject.getSubjectListPhotoTitle());
			
			//設置地點名稱
			TextView tv_subject_item_place = (TextView) rowView.findViewById(R.id.tv_subject_item_place);
			tv_subject_item_place.setText(subject.getSubjectListPlaceName());

			// 設置地點圖片
			GifView iv_place_image =(GifView) rowView.findViewById(R.id.iv_place_image);
			iv_place_image.set_image(ST_Global.getHttpPhotoUrl(subject.getSubjectListPlaceImage()));

			// 設置資訊日期
			TextView tv_make_date = (TextView) rowView.findViewById(R.id.tv_make_date);
			tv_make_date.setText(subject.getSubjectListMakeDate());

			// 設置話題內容
			TextView tv_subject_item_content = (TextView) rowView.findViewById(R.id.tv_subject_item_content);
			tv_subject_item_content.setText(subject.getSubjectListPlaceContent());

			// 設置三個照片才出現的標題
			TextView tv_subject_item_photo_title_three = (TextView) rowView.findViewById(R.id.tv_subject_item_photo_title_three);

			// 若圖片的數量大於等於3.則不顯示層次效果
			ImageView iv_image_overlay = (ImageView) rowView.findViewById(R.id.iv_image_overlay);
			// With 3 or more photos the overlay and the normal title are hidden and the alternate
			// title is shown; e.g. 2 photos keep the overlay and normal title, 4 photos switch to
			// the alternate title.
			if (subject.getArrSubjectPhoto().size() >= 3) { // 3個以上頭像

				iv_image_overlay.setVisibility(View.GONE);
				tv_subject_item_photo_title.setVisibility(View.GONE);
				tv_subject_item_photo_title_three.setVisibility(View.VISIBLE);

			} else { // 只有0到2個頭像

				iv_image_overlay.setVisibility(View.VISIBLE);
				tv_subject_item_photo_title.setVisibility(View.VISIBLE);
				tv_subject_item_photo_title_three.setVisibility(View.GONE);
			}

			// The alternate title copies the normal title's text, so both variants show the same
			// words whichever one is visible.
			tv_subject_item_photo_title_three.setText(tv_subject_item_photo_title.getText());
			
		} else if (obj instanceof HotspotListModel) { //新聞熱點

			HotspotListModel hotspot = (HotspotListModel) obj;
			rowView = inflater.inflate(R.layout.list_row_hotspot, parent, false);
			
			// 註冊點擊事件, tag為列表位置
			rowView.findViewById(R.id.ll_row_hotspot).setOnClickListener(this);
			rowView.findViewById(R.id.ll_row_hotspot).setTag("" + position);

			//設置圖片
			LinearLayout ll_hotspot_photo=  (LinearLayout) rowView.findViewById(R.id.ll_hotspot_photo);
			ST_Global.setListImages(ll_hotspot_photo, hotspot.getArrHotSpotPhoto());

			// 主題
			TextView tv_hotspot_subject = (TextView) rowView.findViewById(R.id.tv_hotspot_subject);
			tv_hotspot_subject.setText(hotspot.getHotspotTitle());

			// 3個以上頭像時顯示的主題
			TextView tv_hotspot_subject_three = (TextView) rowView.findViewById(R.id.tv_hotspot_subject_three);
			// Both title views get the hotspot title up front; the photo count below decides which
			// one is visible.
			tv_hotspot_subject_three.setText(hotspot.getHotspotTitle());

			// 當頭像小於等於2個時，顯示的遮罩
			ImageView iv_image_overlay = (ImageView) rowView.findViewById(R.id.iv_image_overlay);

			// 摘要
			TextView tv_summary = (TextView) rowView.findViewById(R.id.tv_summary);
			tv_summary.setText(hotspot.getHotspotContent());

			// 答題區域
			LinearLayout ll_export_profiles = (LinearLayout) rowView.findViewById(R.id.ll_export_profiles);
			// The answer area is filled first and then hidden when there are 3 or more photos, so
			// its content exists even when not shown.
			ST_Global.initHotSpotAnswerArea(ll_export_profiles, hotspot);

			// 若圖片的數量大於等於3.則不顯示層次效果
			if (hotspot.getArrHotSpotPhoto().size() >= 3) { //3個以上頭像

				iv_image_overlay.setVisibility(View.GONE);
				tv_hotspot_subject.setVisibility(View.GONE);
				tv_hotspot_subject_three.setVisibility(View.VISIBLE);
				ll_export_profiles.setVisibility(View.GONE);
			
			} else { //只有0到2個頭像

				iv_image_overlay.setVisibility(View.VISIBLE);
				tv_hotspot_subject.setVisibility(View.VISIBLE);
				tv_hotspot_subject_three.setVisibility(View.GONE);
				ll_export_profiles.setVisibility(View.VISIBLE);
			}

		} else if (obj instanceof RumorListModel) { //花臉八卦
			
			RumorListModel rumor = (RumorListModel) obj;
			rowView = inflater.inflate(R.layout.list_row_rumor, parent, false);
			
			// 註冊點擊事件, tag為列表位置
			rowView.findViewById(R.id.ll_row_rumor).setOnClickListener(this);
			rowView.findViewById(R.id.ll_row_rumor).setTag("" + position);

			// 設置傳聞內容
			TextView tv_item_content = (TextView) rowView.findViewById(R.id.tv_item_content);
			
			// 設置傳聞顏色
			String jabber = parent.getResources().getString(R.string.str_detail_rumor);
			// The fixed prefix string is placed before the rumor content so the span below can
			// color just that prefix.
			tv_item_content.setText(jabber + rumor.getRumorContent());
			Spannable span = (Spannable) tv_item_content.getText();
			// The span runs from 0 to the prefix length, so only the prefix is colored; a
			// 4-character prefix colors positions 0 to 3 and the content keeps its default color.
			span.setSpan(new ForegroundColorSpan(parent.getResources().getColor(R.color.color_33adff)),0,jabber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// 設置照片
			LinearLayout ll_rumor_photo = (LinearLayout) rowView.findViewById(R.id.ll_rumor_photo);
			ST_Global.setListImages(ll_rumor_photo, rumor.getArrRumorPhoto());

			// 設置花臉八卦推薦
			RelativeLayout rl_item_recommend = (RelativeLayout) rowView.findViewById(R.id.rl_item_recommend);
			TextView tv_item_recommend = (TextView) rowView.findViewById(R.id.tv_item_recommend);
			if (!KyaUtility.isTextEmpty(rumor.getRumorRecommend())) {

				rl_item_recommend.setVisibility(View.VISIBLE);

				String recommend = rumor.getRumorRecommend().substring(0, 1);
				tv_item_recommend.setText(recommend);
			}
			else {
				rl_item_recommend.setVisibility(View.GONE);
			}

			// 設置傳聞標題
			TextView tv_item_title = (TextView) rowView.findViewById(R.id.tv_item_title);
			tv_item_title.setText(rumor.getRumorTitle());

			// 設置日期
			TextView tv_make_date = (TextView) rowView.findViewById(R.id.tv_make_date);
			tv_make_date.setText(rumor.getMakeDate());

			// 設置三個照片才出現的標題
			TextView tv_item_title_three = (TextView) rowView.findViewById(R.id.tv_item_title_three);
			
			// 遮罩
			ImageView iv_image_overlay = (ImageView) rowView.findViewById(R.id.iv_image_overlay);

			// 若圖片的數量大於等於3.則不顯示層次效果
			if (rumor.getArrRumorPhoto().size() >= 3) {

				iv_image_overlay.setVisibility(View.GONE);
				tv_item_title.setVisibility(View.GONE);
				tv_item_title_three.setVisibility(View.VISIBLE);

			} else {

				iv_image_overlay.setVisibility(View.VISIBLE);
				tv_item_title.setVisibility(View.VISIBLE);
				tv_item_title_three.setVisibility(View.GONE);
			}

			// 三個以上時顯示的標題
			tv_item_title_three.setText(tv_item_title.getText());
		
		} else if (obj instanceof AuthorSentenceModel2) { //專家說話
			
			AuthorSentenceModel2 info = (AuthorSentenceModel2) obj;
			// Expert rows use their own layout but its view ids match the info row, so the same
			// ids are looked up here.
			rowView = inflater.inflate(R.layout.list_row_author_sentence_info2, parent, false);
			
			// 註冊點擊事件, tag為列表位置
			rowView.findViewById(R.id.ll_row_author_sentence_info2).setOnClickListener(this);
			rowView.findViewById(R.id.ll_row_author_sentence_info2).setTag("" + position);

			//設置圖片
			LinearLayout ll_info_photo= (LinearLayout) rowView.findViewById(R.id.ll_info_photo);
			ST_Global.setListImages(ll_info_photo, info.getArrInfoPhoto());

			// The recommend badge, type icon and tag selector are all hidden; this row shows only
			// photos, content text and date.
			rowView.findViewById(R.id.tv_info_item_recommend).setVisibility(View.GONE);
			rowView.findViewById(R.id.iv_info_item_tag).setVisibility(View.GONE);
			rowView.findViewById(R.id.rl_info_item_recommend).setVisibility(View.GONE);
			rowView.findViewById(R.id.rl_tag_image_selector).setVisibility(View.GONE);
			
			// 說明文字
			TextView tv_info_item_title = (TextView) rowView.findViewById(R.id.tv_info_item_title);
			tv_info_item_title.setText(info.getInfoContent());

			// 設定資訊日期
			TextView tv_make_date = (TextView) rowView.findViewById(R.id.tv_make_date);
			tv_make_date.setText(info.getInfoMakeDate());
					
		} else { //問答集
			
			// Any item that is not one of the five types above is cast to QAModel, so the list
			// must hold only these six kinds or this cast throws.
			QAModel qa_model = (QAModel)obj;
			rowView = inflater.inflate(R.layout.list_row_result, parent, false);
			
			// 註冊點擊事件, tag為列表位置
			rowView.findViewById(R.id.ll_row_result).setOnClickListener(this);
			rowView.findViewById(R.id.ll_row_result).setTag("" + position);

			// 設定暱稱
			TextView tv_name = (TextView) rowView.findViewById(R.id.tv_name);
			tv_name.setText(qa_model.getName());

			// 設定詢問文字
			TextView tv_query = (TextView) rowView.findViewById(R.id.tv_query);
			tv_query.setText(qa_model.getQ());

			// 若沒回覆則隱藏欄位
			TextView tv_answer = (TextView) rowView.findViewById(R.id.tv_answer);
			// The answer view is hidden when there is no answer text and shown with the answer
			// otherwise.
			if (KyaUtility.isTextEmpty(qa_model.getA())) {
				tv_answer.setVisibility(View.GONE);
			} else {
				tv_answer.setVisibility(View.VISIBLE);
				tv_answer.setText(qa_model.getA());
			}

			// 設定日期
			TextView tv_make_date = (TextView) rowView.findViewById(R.id.tv_make_date);
			tv_make_date.setText(qa_model.getDate());

			// 設定頭貼
			CircleImageView civ_avatar = (CircleImageView) rowView.findViewById(R.id.civ_avatar);
			// The avatar is the only image loaded through this adapter's ThumbnailLoader.
			loader.setImageToView(ST_Global.getHttpPhotoUrl(qa_model.getUrl()), civ_avatar);

		}
			
		return rowView;
	}

	@Override
	public void onClick(View v) {
		
		// Turns the string tag set in getView back into a list position, e.g. "3" becomes 3; a
		// view without a numeric tag would make parseInt throw.
		int position =Integer.parseInt((String) v.getTag());
		
		Object obj = folder_list.get(position);
		
		// The clicked view's id tells which model type to cast to, matching the layout chosen for
		// that position in getView.
		switch(v.getId()) {
		
			case R.id.ll_row_info: { // 資訊小站
				
				InfoModel info_model =(InfoModel)obj;
				
				clickListener.cmd_go_info_detail(info_model.getInfoId());

				break;
			}
			
			case R.id.ll_row_subject: { // 萬方話題-單筆
				
				SubjectListModel subject_model = (SubjectListModel) obj;
				
				clickListener.cmd_go_subject_detail(subject_model.getSubjectListId());
				
				break;
			}
			
			case R.id.ll_row_hotspot: { // 熱點-單筆
				
				HotspotListModel hotspot_list_model = (HotspotListModel) obj;
				clickListener.cmd_go_hotspot_detail(hotspot_list_model.getHotspotId());
				break;
			}
			
			case R.id.ll_row_rumor: { //花臉八卦
				
				RumorListModel rumor_model = (RumorListModel) obj;
				
				clickListener.cmd_go_rumor_detail(rumor_model.getRumorId());
				
				break;
			}
			
			case R.id.ll_row_author_sentence_info2: { //專家說話
				
				AuthorSentenceModel2 info = (AuthorSentenceModel2) obj;
				
				clickListener.cmd_go_author_sentence_detail(info.getInfoId());
				
				break;
			}
			
			// Reached for the question-and-answer row and any other id, so the cast here assumes
			// the item is a QAModel.
			default: { //問答集

				QAModel qa =(QAModel)obj;
				
				clickListener.cmd_go_query_detail(qa.getId());
			}
		}
	}
}
