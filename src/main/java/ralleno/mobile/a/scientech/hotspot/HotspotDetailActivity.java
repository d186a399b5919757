/*
 * Shows one hotspot article, fetched by the "hotspot_id" extra, with its images, HTML body, ads,
 * join or purchase actions and a paged question-and-answer list. Each server call goes through the
 * shared AsyncHttpRequestHelper. The helper is set up with a request code ("020" detail, "027"
 * collect, "052" questions, "065" full body, "120" visit count) and with this activity as
 * listener. onSuccessResponse parses the JSON into fields for that code, then process_success
 * applies those fields to the views, so parsing and display are split by the same code. A
 * successful detail load chains the first question page and the full-body request, and the full
 * body then expands the collapsed layout. One-time tip overlays, remembered in preferences, block
 * other clicks while they are shown.
 */
package ralleno.mobile.a.scientech.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.MainActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.DetailFooter;
import ralleno.mobile.a.scientech.common.DetailScrollView;
import ralleno.mobile.a.scientech.common.NewDetailFooter;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.ShareDialog;
import ralleno.mobile.a.scientech.common.StWebViewClient;
import ralleno.mobile.a.scientech.common.ZoomImageJsListener;
import ralleno.mobile.a.scientech.gif.GifView;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.info.ImageSlidingAdapter;
import ralleno.mobile.a.scientech.info.SpellCheckDialog;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.recommend.AdvertisementActivity;
import ralleno.mobile.a.scientech.review.ReviewPresentDialog;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Serves as the click listener for every button, as the network callback, as the Html.ImageGetter
 * that turns base64 image sources into drawables, and as the scroll listener that pages in more
 * questions.
 */
public class HotspotDetailActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener, Html.ImageGetter, DetailScrollView.OnDetailScrollViewListener {
	/**
	 * Tab codes kept in question_tab; the value is also sent as the list type in
	 * get_hotspot_question.
	 */
	private static final int ANSWER_TAB = 1;
	private static final int LATEST_TAB = 2;

	/**
	 * Kind of the last request started by connect_server (100, 400, 800 or 900); it is set before
	 * the request goes out.
	 */
	private int connect_type = 100;
	private WebView wv_content;
	private ViewPager vp_photo;
	private GifView iv_advert;
	private GifView iv_advert2;
	private ImageView iv_like;
	private ImageView iv_advert_tip;
	private TextView tv_visitcount;
	private TextView tv_title, tv_qa_count;
	private TextView tv_tip, tv_join_tip;
	private TextView tv_date;
	private Button btn_register, btn_understand;
	private RelativeLayout rl_footer;
	private TextView tv_answer, tv_latest;

	private DetailScrollView dsv_detail;

	private String id;
	private String title, make_date, content, qa_count;
	private String share_url;
	/**
	 * Relative image paths from the detail response; the first one feeds the header image, the
	 * share image and the answer screen. A detail response with an "image" key replaces this list
	 * with a new one.
	 */
	private ArrayList<String> photo_list = new ArrayList<String>();
	private int collect;
	/**
	 * Carries expert names and photos from the detail "answer" array to
	 * ST_Global.initHotSpotAnswerArea.
	 */
	private HotspotListModel hotspot_model = new HotspotListModel();
	private LinearLayout ll_expert_area;
	private ArrayList<String> expert_photo_list = new ArrayList<String>();
	private ArrayList<String> expert_name_list = new ArrayList<String>();

	private LinearLayout ll_answer_question_list;
	private LinearLayout ll_latest_question_list;
	private RelativeLayout rl_answer_tab;
	private RelativeLayout rl_latest_tab;
	private RelativeLayout rl_more;
	/**
	 * Questions accumulated across pages for each tab; every page is appended, and the whole list
	 * is redrawn after each question response.
	 */
	private ArrayList<HotSpotQAModel> qa_list = new ArrayList<HotSpotQAModel>();
	private ArrayList<HotSpotQAModel> latest_list = new ArrayList<HotSpotQAModel>();

	/**
	 * Counts from the detail response, used to build qa_count and to find the answer digits to
	 * color in it.
	 */
	private Integer question_count, answer_count;
	/**
	 * Collect state returned by the "027" request; 1 shows the filled icon.
	 */
	private int collect_value = 0;
	private int image_flag = 1;

	/**
	 * Page counters per tab. The current value is the next page to ask for: it starts at 0 and
	 * goes up after each successful question response. The total comes from the response "count",
	 * and paging stops once current reaches total.
	 */
	private int answer_total_page = 0;
	private int answer_current_page = 0;
	private int latest_total_page = 0;
	private int latest_current_page = 0;
	private int question_tab = ANSWER_TAB;
	/**
	 * True while a question request is in flight, so over-scrolling does not start a second one;
	 * it is cleared on success or failure of "052".
	 */
	private boolean is_locking_question = false;

	private ThumbnailLoader loader = new ThumbnailLoader(R.drawable.ico_img_loading, R.drawable.ico_img_loading);

	/**
	 * Ad image paths and target URLs from the detail response; each ad shows only when its flag is
	 * 1.
	 */
	private String advert_image = "";
	private String advert_url = "";
	private String advert_image2 = "";
	private String advert_url2 = "";

	private int is_show_advert = 0;
	private int is_show_advert2 = 0;

	/**
	 * join_flag 0 means no join action, 1 labels it as join and 2 as purchase. join_fields holds
	 * the URL opened by the join screen; "-1" yields the join-over or purchase-over toast instead,
	 * and an empty value does nothing. joined 1 makes join presses show the already-joined or
	 * already-purchased toast.
	 */
	private int join_flag = 0;
	private String join_fields = "";
	private int joined = 0;

	/**
	 * Set while a tip overlay is on screen; onClick then ignores every view except the tip's own
	 * controls.
	 */
	private boolean is_showing_tip = false;

	/**
	 * HTML for the first photo with the title laid over it. It is built on a detail response that
	 * has photos, and contentStr inserts it where the iframe was.
	 */
	private String webImgStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotspot_detail);
		// The id is sent with every request and forwarded to the dialogs and child screens opened
		// from here.
		id = getIntent().getStringExtra("hotspot_id");

		// Binds the views, then starts the visit-count and detail requests; the content stays
		// invisible until the detail response arrives.
		init_layout();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView together with the activity so its page work stops while hidden;
		// onResume undoes it.
		wv_content.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		wv_content.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request 100 reloads the detail while the more bar is still shown, or otherwise
			// fetches the full body again.
			case 100:
				if (rl_more.getVisibility() == View.VISIBLE) {
					connect_server(100);
				} else {
					show_more_content();
				}
				break;
			// Request 1001 comes from the join screen started in on_action_join. An
			// "intent.param.data" extra marks the user as joined, so later presses only show the
			// already-joined or already-purchased toast.
			case 1001:
				if (data != null && data.hasExtra("intent.param.data")) {
					joined = 1;
				}
				break;
			}
		}
	}

	private void init_layout() {
		findViewById(R.id.rl_hotspot_detail_back).setOnClickListener(this);

		init_title_layout();
		init_content_layout();
		init_bottom_layout();

		// getVisitCount and connect_server(100) each re-init the shared helper with their own code
		// before sending.
		getVisitCount();
		connect_server(100);
	}

	private void init_title_layout() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_visitcount = (TextView) findViewById(R.id.tv_visitcount);
	}

	private void init_content_layout() {
		iv_advert = (GifView) findViewById(R.id.iv_advert);
		iv_advert.setOnClickListener(this);

		iv_advert2 = (GifView) findViewById(R.id.iv_advert2);
		iv_advert2.setOnClickListener(this);

		dsv_detail = (DetailScrollView) findViewById(R.id.dsv_detail);
		// Hidden until the detail response fills it; process_success shows it, and
		// show_failed_detail_loading hides it.
		dsv_detail.setVisibility(View.INVISIBLE);
		dsv_detail.setOnDetailScrollViewListener(this);

		vp_photo = (ViewPager) findViewById(R.id.vp_photo);

		wv_content = (WebView) findViewById(R.id.wv_content);
		// Scripts run so the page can call the zoom bridge that is registered below under the name
		// "zoomimagelistener".
		wv_content.getSettings().setJavaScriptEnabled(true);
		//兼容5.0以上加载html
		if (Build.VERSION.SDK_INT >= 21) {
			// Lets http resources load inside the page on API 21 and up, where mixed content is
			// blocked by default.
			wv_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		wv_content.setWebChromeClient(new WebChromeClient());
		wv_content.addJavascriptInterface(new ZoomImageJsListener(this), "zoomimagelistener");
		wv_content.setWebViewClient(new StWebViewClient(this, wv_content));

		findViewById(R.id.rl_more).setOnClickListener(this);
		ll_expert_area = (LinearLayout) findViewById(R.id.ll_expert_area);

		// init QA
		rl_answer_tab = (RelativeLayout) findViewById(R.id.rl_answer_tab);
		rl_answer_tab.setOnClickListener(this);
		rl_latest_tab = (RelativeLayout) findViewById(R.id.rl_latest_tab);
		rl_latest_tab.setOnClickListener(this);

		tv_answer = (TextView) findViewById(R.id.tv_answer);
		tv_latest = (TextView) findViewById(R.id.tv_latest);

		tv_qa_count = (TextView) findViewById(R.id.tv_qa_count);
		ll_answer_question_list = (LinearLayout) findViewById(R.id.ll_answer_list);
		ll_latest_question_list = (LinearLayout) findViewById(R.id.ll_latest_list);
		// The answered tab is the initial one, so the latest list starts hidden.
		ll_latest_question_list.setVisibility(View.GONE);

		tv_tip = (TextView) findViewById(R.id.tv_tip);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_join_tip = (TextView) findViewById(R.id.tv_join_tip);
		btn_understand = (Button) findViewById(R.id.btn_understand);
		iv_advert_tip = (ImageView) findViewById(R.id.iv_advert_tip);

		findViewById(R.id.btn_home).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		findViewById(R.id.btn_join1).setOnClickListener(this);
		findViewById(R.id.btn_join2).setOnClickListener(this);
		btn_understand.setOnClickListener(this);
		btn_register.setOnClickListener(this);

		// Join buttons stay hidden until join_flag is known from the detail response.
		show_join_button(false);
	}

	private void init_bottom_layout() {
		rl_footer = (RelativeLayout) findViewById(R.id.rl_hotspot_detail_footer);
	}

	/**
	 * Compact layout used right after the detail loads. Only the first join button, shown when
	 * join_flag is nonzero, and its tip get the join or purchase label. The second join button,
	 * the second ad, the tabs, the count and the question list stay hidden until expand runs.
	 */
	private void collapse() {
		if (join_flag == 0) {
			findViewById(R.id.btn_join1).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_join1).setVisibility(View.VISIBLE);
		}

		switch (join_flag) {
		case 1:
			((TextView) findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_join));
			((TextView) findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_join));
			break;
		case 2:
			((TextView) findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_purchase));
			((TextView) findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_purchase));
			break;
		}

		findViewById(R.id.btn_join2).setVisibility(View.GONE);
		findViewById(R.id.v_divider2).setVisibility(View.GONE);
		findViewById(R.id.iv_advert2).setVisibility(View.GONE);
		findViewById(R.id.ll_tab).setVisibility(View.GONE);
		findViewById(R.id.rl_qa_count).setVisibility(View.GONE);
		findViewById(R.id.fl_list).setVisibility(View.GONE);
	}

	/**
	 * Layout after the full body arrives: drops the more bar and the first divider, and shows the
	 * tabs, the count, the question list and, if its flag is 1, the second ad.
	 */
	private void expand() {
		findViewById(R.id.rl_more).setVisibility(View.GONE);
		findViewById(R.id.rl_divider1).setVisibility(View.GONE);
		// Both join buttons end up hidden for every join_flag, while their labels are still set
		// below; join stays reachable through the footer's join entry when the new footer is in
		// use.
		if (join_flag == 0) {
			findViewById(R.id.btn_join1).setVisibility(View.GONE);
			findViewById(R.id.btn_join2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_join1).setVisibility(View.GONE);
			findViewById(R.id.btn_join2).setVisibility(View.GONE);
		}

		switch (join_flag) {
		case 1:
			((TextView) findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_join));
			((TextView) findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_join));

			((TextView) findViewById(R.id.btn_join2)).setText(getString(R.string.str_reg_action_join));
			break;
		case 2:
			((TextView) findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_purchase));
			((TextView) findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_purchase));

			((TextView) findViewById(R.id.btn_join2)).setText(getString(R.string.str_reg_action_purchase));
			break;
		}
		if (is_show_advert2 == 1) {
			iv_advert2.setVisibility(View.VISIBLE);
		} else {
			iv_advert2.setVisibility(View.GONE);
		}
		findViewById(R.id.ll_tab).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_qa_count).setVisibility(View.VISIBLE);
		findViewById(R.id.fl_list).setVisibility(View.VISIBLE);
	}

	/**
	 * Prepends a newly posted question with a count of "0". The latest list views are rebuilt from
	 * latest_list only on the next question response.
	 */
	public void cmd_add_question(HotSpotQAModel qa_model) {
		qa_model.setReviewCount("0");
		latest_list.add(0, qa_model);
	}

	@Override
	public void onBackPressed() {
		go_back();
	}

	@Override
	public void onClick(View v) {
		// While a tip is showing, only the tip backgrounds and their buttons get through; every
		// other click is dropped.
		if (!is_showing_tip || v.getId() == R.id.fl_tip || v.getId() == R.id.btn_register || v.getId() == R.id.fl_join_tip || v.getId() == R.id.btn_understand) {
			switch (v.getId()) {
			case R.id.btn_home:
				go_home();
				break;
			case R.id.rl_hotspot_detail_back:
				go_back();
				break;
			case R.id.iv_advert:
				KyaUtility.go_web_url(this, advert_url);
				break;
			case R.id.iv_advert2:
				KyaUtility.go_web_url(this, advert_url2);
				break;
			case R.id.rl_more:
				show_more_content();
				break;
			case R.id.rl_answer_tab:
				on_answer_tab();
				break;
			case R.id.rl_latest_tab:
				on_latest_tab();
				break;
			case R.id.tv_detail_footer_review_write:
				on_review_write();
				break;
			case R.id.rl_detail_footer_heart:
				on_heart();
				break;
			case R.id.rl_detail_footer_share:
				on_share();
				break;
			case R.id.rl_detail_footer_spell_check:
				on_check_spell();
				break;
			// Retries the detail request from scratch.
			case R.id.btn_refresh:
				connect_server(100);
				break;
			case R.id.btn_join1:
			case R.id.btn_join2:
			case R.id.rl_detail_join:
				on_action_join();
				break;
			// The appraise tip's actions close it for good and then call on_review_write, which
			// sends a logged-out user to login first.
			case R.id.fl_tip:
			case R.id.btn_register:
				hide_appraise_tip();
				on_review_write();
				break;
			case R.id.fl_join_tip:
			case R.id.btn_understand:
				hide_join_tip();
				break;
			}
		}
	}

	/**
	 * Checks login first, then joined, then join_fields. "-1" shows the closed message, and any
	 * other non-empty value opens AdvertisementActivity with that URL and the id under request
	 * 1001. Toasts only appear for join_flag 1 or 2.
	 */
	private void on_action_join() {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		} else if (joined == 1) {
			switch (join_flag) {
			case 1:
				Toast.makeText(this, getString(R.string.str_my_act_already_join), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, getString(R.string.str_my_act_already_purchase), Toast.LENGTH_SHORT).show();
				break;
			}
		} else {
			if (join_fields.equals("-1")) {
				switch (join_flag) {
				case 1:
					Toast.makeText(this, getString(R.string.str_my_act_join_over), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(this, getString(R.string.str_my_act_purchase_over), Toast.LENGTH_SHORT).show();
					break;
				}
			} else if (!KyaUtility.isTextEmpty(join_fields)) {
				Intent intent = new Intent(this, AdvertisementActivity.class);
				intent.putExtra("url", join_fields);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1001);
				this.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
			}
		}
	}

	private void show_more_content() {
		// Hiding the bar first keeps it from being pressed again while the full-body request
		// ("065") runs.
		findViewById(R.id.rl_more).setVisibility(View.GONE);
		connect_server(900);
	}

	private void show_join_button(boolean bool) {
		int val = View.GONE;
		if (bool) {
			val = View.VISIBLE;
		}
		findViewById(R.id.btn_join1).setVisibility(val);
		findViewById(R.id.btn_join2).setVisibility(val);
	}

	/**
	 * Shows the appraise tip until hide_appraise_tip saves true under "review_tip" in the
	 * "scientech" preferences. The button label and text depend on whether the user is logged in.
	 */
	private void show_appraise_tip() {
		if (!is_showing_tip) {
			if (!KyaUtility.getBoolPref(this, "scientech", "review_tip", false)) {
				findViewById(R.id.rl_tip).setVisibility(View.VISIBLE);
				findViewById(R.id.fl_tip).setVisibility(View.VISIBLE);
				findViewById(R.id.fl_tip).setOnClickListener(this);

				if (!ST_Global.isLogin()) {
					btn_register.setText(getString(R.string.str_user_login));
					tv_tip.setText(getString(R.string.str_detail_tip_1));
				} else {
					btn_register.setText(getString(R.string.str_slide_tip_2));
					tv_tip.setText(getString(R.string.str_detail_tip_2));
				}
				is_showing_tip = true;
			} else {
				is_showing_tip = false;
			}
		}
	}

	private void hide_appraise_tip() {
		is_showing_tip = false;
		findViewById(R.id.fl_tip).setVisibility(View.GONE);
		findViewById(R.id.rl_tip).setVisibility(View.GONE);

		KyaUtility.saveBoolPref(this, "scientech", "review_tip", true);
	}

	/**
	 * The join tip goes first when join_flag is nonzero and "join_tip" is not yet saved. Otherwise
	 * this falls through to the appraise tip, so at most one overlay shows at a time.
	 */
	private void show_join_tip() {
		if (!is_showing_tip) {
			if (!KyaUtility.getBoolPref(this, "scientech", "join_tip", false)) {
				if (join_flag == 0) {
					is_showing_tip = false;
					show_appraise_tip();
				} else {
					is_showing_tip = true;

					findViewById(R.id.rl_tip).setVisibility(View.VISIBLE);
					findViewById(R.id.fl_join_tip).setVisibility(View.VISIBLE);
					findViewById(R.id.fl_join_tip).setOnClickListener(this);

					btn_understand.setText(getString(R.string.str_slide_tip_2));
					tv_join_tip.setText(getString(R.string.str_detail_tip_3));
				}
			} else {
				is_showing_tip = false;
				show_appraise_tip();
			}
		}
	}

	private void hide_join_tip() {
		// Saves the join tip as seen and chains straight to the appraise tip, so the two overlays
		// appear one after the other.
		is_showing_tip = false;
		findViewById(R.id.fl_join_tip).setVisibility(View.GONE);
		findViewById(R.id.rl_tip).setVisibility(View.GONE);

		KyaUtility.saveBoolPref(this, "scientech", "join_tip", true);

		show_appraise_tip();
	}

	private void go_back() {
		finish();
		this.overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	private void go_login_activity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	public void go_question_answer_activity(String hotspot_question_id, String hostpot_review_cnt) {
		// Opens the answer screen for one question. It passes the article's title, date, first
		// photo (or "" without photos), share URL and plain-text body.
		Intent intent = new Intent(this, HotspotAnswerActivity.class);
		intent.putExtra("Hotspot_id", id);
		intent.putExtra("Hotspot_question_id", hotspot_question_id);
		intent.putExtra("Hotspot_Title", title);
		intent.putExtra("Hotspot_Time", make_date);
		intent.putExtra("Hotspot_Photo", photo_list.size() > 0 ? photo_list.get(0) : "");
		intent.putExtra("Hotspot_Share_Url", share_url);
		intent.putExtra("Hotspot_Share_Content", Html.fromHtml(content) + "");
		intent.putExtra("Hotspot_Review_Cnt", hostpot_review_cnt);
		startActivityForResult(intent, 1000);
		this.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}

	private void go_home() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP returns to an existing MainActivity in the task and closes the activities
		// above it, this one included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);

	}

	private void on_answer_tab() {
		// Switches views and icons only; answered questions were already fetched after the detail
		// load, so no request is made here.
		question_tab = ANSWER_TAB;
		rl_latest_tab.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
		rl_answer_tab.setBackgroundColor(getResources().getColor(R.color.color_base_bg));
		tv_answer.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_question_circle_orange), null, null, null);
		tv_latest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_fire_gray), null, null, null);

		ll_answer_question_list.setVisibility(View.VISIBLE);
		ll_latest_question_list.setVisibility(View.GONE);

	}

	private void on_latest_tab() {
		question_tab = LATEST_TAB;

		rl_latest_tab.setBackgroundColor(getResources().getColor(R.color.color_base_bg));
		rl_answer_tab.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
		tv_answer.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_review_circle_gray), null, null, null);
		tv_latest.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_fire_orange), null, null, null);

		ll_answer_question_list.setVisibility(View.GONE);
		ll_latest_question_list.setVisibility(View.VISIBLE);

		// The latest tab loads its first page only while its list is empty; later pages come from
		// over-scrolling.
		if (latest_list.size() == 0) {
			connect_server(800);
		}
	}

	// check spelling
	private void on_check_spell() {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		} else {
			// The constant 5 is the same value this screen passes to collect_all, get_more,
			// get_visitcount and the share extra_data.
			SpellCheckDialog dialog = new SpellCheckDialog(this, 5, id);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	private void on_review_write() {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		} else {
			ReviewPresentDialog ai_dlg = new ReviewPresentDialog(this, 5, id, "", "");
			ai_dlg.show();
		}
	}

	private void on_heart() {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		} else {
			connect_server(400);
		}
	}

	private void on_share() {
		// Builds share data from the detail fields: photo and share paths are made absolute by
		// prefixing the site root, and the body is flattened to plain text through Html.fromHtml.
		if (!ST_Global.isLogin()) {
			go_login_activity();
		} else {
			ShareDialog dialog = new ShareDialog(this);
			dialog.title = title;
			dialog.str_date = make_date;
			if (photo_list != null && photo_list.size() > 0) {
				dialog.load_image("http://www.scientech.example/" + photo_list.get(0));
				dialog.image_url = "http://www.scientech.example/" + photo_list.get(0);
			}
			dialog.share_url = "http://www.scientech.example/" + share_url;
			dialog.extra_data = "5/" + id;
			dialog.content = Html.fromHtml(content) + "";
			dialog.show();
		}
	}

	@Override
	public void onOverScrolled() {
		// Runs when the scroll view overruns its end. It fetches the next page of the current tab
		// unless a question request is already running or every page is loaded. Example: with a
		// total of 3 and current 1, page 1 is requested and success moves current to 2.
		if (is_locking_question)
			return;
		if (question_tab == ANSWER_TAB) {
			if (answer_current_page < answer_total_page) {
				connect_server(800);
			}
		} else {
			if (latest_current_page < latest_total_page) {
				connect_server(800);
			}
		}
	}

	@Override
	public void onScrolled(int x, int y) {
	}

	/* ****************************** Network control ********************************** */
	private void connect_server(int _type) {
		// Each case re-inits the shared helper with this activity as listener and with the reply
		// code that onSuccessResponse switches on; the boolean is true only for the detail
		// request.
		connect_type = _type;
		switch (connect_type) {
		case 100:
			AsyncHttpRequestHelper.getInstance().init(this, this, "020", true);
			AsyncHttpRequestHelper.getInstance().get_hotspot_detail(id);
			break;
		case 400:
			AsyncHttpRequestHelper.getInstance().init(this, this, "027", false);
			AsyncHttpRequestHelper.getInstance().collect_all(5, id);
			break;
		case 800:
			// Locked before sending; the "052" branches of onSuccessResponse and onFailResponse
			// release it.
			is_locking_question = true;
			AsyncHttpRequestHelper.getInstance().init(this, this, "052", false);
			// Asks for the next unfetched page of the current tab.
			if (question_tab == ANSWER_TAB)
				AsyncHttpRequestHelper.getInstance().get_hotspot_question(id, question_tab, answer_current_page);
			else
				AsyncHttpRequestHelper.getInstance().get_hotspot_question(id, question_tab, latest_current_page);
			break;
		case 900:
			AsyncHttpRequestHelper.getInstance().init(this, this, "065", false);
			AsyncHttpRequestHelper.getInstance().get_more(5, id);
			break;
		}
	}

	private void getVisitCount() {
		// The visit count is fetched apart from the detail, under code "120", and only fills
		// tv_visitcount.
		AsyncHttpRequestHelper.getInstance().init(this, this, "120", false);
		AsyncHttpRequestHelper.getInstance().get_visitcount(id, 5);
	}

	private boolean show_failed_detail_loading(String req_type) {
		// Only a failed detail request shows ll_galaxy_root and hides the content and footer;
		// other codes leave the screen as is and return false.
		boolean _ret = false;
		if ("020".equalsIgnoreCase(req_type)) {
			findViewById(R.id.ll_galaxy_root).setVisibility(View.VISIBLE);
			findViewById(R.id.dsv_detail).setVisibility(View.GONE);
			findViewById(R.id.rl_hotspot_detail_footer).setVisibility(View.GONE);
			_ret = true;
		}
		return _ret;
	}

	private void fillFooter(boolean isnew) {
		// Removing the earlier footer keeps a refresh from stacking footers. A nonzero join_flag
		// picks NewDetailFooter, which adds the join entry and its label. Both footers rebind
		// iv_like, which process_success and the "027" reply then set.
		rl_footer.removeAllViews();
		if (isnew) {
			NewDetailFooter detail_footer = new NewDetailFooter(this);
			// -1, -1 stands for MATCH_PARENT in width and height.
			rl_footer.addView(detail_footer, -1, -1);
			detail_footer.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_footer_spell_check).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_join).setOnClickListener(this);

			iv_like = (ImageView) detail_footer.findViewById(R.id.iv_detail_footer_heart);
			switch (join_flag) {
			case 1:
				((TextView) findViewById(R.id.tv_join)).setText(getString(R.string.str_reg_action_join));
				break;
			case 2:
				((TextView) findViewById(R.id.tv_join)).setText(getString(R.string.str_reg_action_purchase));
				break;
			}
		} else {
			DetailFooter detail_footer = new DetailFooter(this);
			rl_footer.addView(detail_footer, -1, -1);
			detail_footer.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_footer_spell_check).setOnClickListener(this);

			iv_like = (ImageView) detail_footer.findViewById(R.id.iv_detail_footer_heart);
		}
	}

	private String contentStr(String content) {
		// Moves the first iframe to the very front, then the text before it, then webImgStr, then
		// the text after it; 9 is the length of "</iframe>". Content must have "<iframe" before
		// "</iframe>". Example: "<p>A</p><iframe></iframe><p>B</p>" becomes
		// "<iframe></iframe><p>A</p>" + webImgStr + "<p>B</p>".
		String iframeStr = content.substring(content.indexOf("<iframe"), content.indexOf("</iframe>") + 9);
		// When the iframe sits in a centered paragraph, the cut stops before that paragraph's
		// opening tag, so the tag is dropped; its closing "</p>" stays in iframeAfter.
		int centered = content.indexOf("<p style=\"text-align: center;\"><iframe");
		String iframeBefore = content.substring(0, centered < 0 ? content.indexOf("<iframe") : centered);
		String iframeAfter = content.substring(content.indexOf("</iframe>") + 9);

		return iframeStr + iframeBefore + webImgStr + iframeAfter;
	}

	// Text up to and including the n-th "</p>", or the whole text if there are fewer
	private static String getBeforeStr(String html, int n) {
		// a holds the last match, and each search starts at a + 1, so a "</p>" at index 0 is not
		// counted. Example: n = 2 on "<p>a</p><p>b</p><p>c</p>" finds 4, then 12, and returns the
		// first 16 chars, "<p>a</p><p>b</p>".
		int b = 0;
		int a = 0;
		while (b++ < n) {
			if ((a = html.indexOf("</p>", a + 1)) == -1) {
				return html;
			}
		}
		return html.substring(0, a + 4);
	}

	// Text from the n-th "</p>" on, or the whole text if there are fewer
	private static String getAfterStr(String html, int n) {
		// Same search as getBeforeStr, but keeps the tail from the match itself: n = 2 on that
		// same text returns "</p><p>c</p>".
		int b = 0;
		int a = 0;
		while (b++ < n) {
			if ((a = html.indexOf("</p>", a + 1)) == -1) {
				return html;
			}
		}
		return html.substring(a);
	}

	private static int counter = 0;

	public static int countStr(String str1, String str2) {
		if (str1.indexOf(str2) == -1 || str1.indexOf(str2) == -1) {
			return 0;
		}
		counter++;
		countStr(str1.substring(str1.indexOf(str2) + str2.length()), str2);
		return counter;
	}

	private void process_success(String req_type) {
		if ("020".equalsIgnoreCase(req_type)) {
			// An empty or missing title closes the screen instead of showing an empty detail.
			if (KyaUtility.isTextEmpty(title)) {
				go_back();
				return;
			} else {
				// The footer kind follows join_flag. The join buttons are hidden here, and
				// collapse decides the first one again.
				if (join_flag == 0) {
					fillFooter(false);
					findViewById(R.id.btn_join1).setVisibility(View.GONE);
					findViewById(R.id.btn_join2).setVisibility(View.GONE);
				} else {
					fillFooter(true);
					findViewById(R.id.btn_join1).setVisibility(View.GONE);
					findViewById(R.id.btn_join2).setVisibility(View.GONE);
				}

				// Hides ll_galaxy_root and shows the content and footer.
				findViewById(R.id.ll_galaxy_root).setVisibility(View.GONE);
				findViewById(R.id.dsv_detail).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_hotspot_detail_footer).setVisibility(View.VISIBLE);

				tv_title.setText(title);
				ST_Global.setAdjustTitleText(tv_title, 2);

				tv_date.setText(make_date);
				ST_Global.initHotSpotAnswerArea(ll_expert_area, hotspot_model);
				// With photos, the first one is also turned into webImgStr for contentStr, and the
				// pager is sized to it. Without photos the pager is hidden and webImgStr keeps its
				// earlier value.
				if (photo_list.size() > 0) {
					webImgStr = "<div style=\"position:relative;text-align:left\">\n" + "<img style=\"max-width: 100%; height: auto;\" src=\"../../" + photo_list.get(0).toString() + "\"><span style=\"position: absolute; bottom:1; left:1;right:1;color:#fff;background:rgba(0,0,0,0.6);padding:5\">" + title + "</span></div>";
					ImageSlidingAdapter pager_adapter = new ImageSlidingAdapter(this, photo_list, true);
					vp_photo.setAdapter(pager_adapter);
					ST_Global.setViewPagerResize(vp_photo, photo_list.get(0));
				} else {
					vp_photo.setVisibility(View.GONE);
				}

				// A body with an iframe is reordered by contentStr, and rel_img is hidden.
				if ((content).contains("</iframe>")) {
					content = contentStr(content);
					findViewById(R.id.rel_img).setVisibility(View.GONE);
				}
				// Using the site root as base URL lets relative paths, such as the "../../" image
				// in webImgStr, resolve against the site.
				wv_content.loadDataWithBaseURL("http://www.scientech.example/", ST_Global.getWebViewContent(content), "text/html", "UTF-8", "http://www.scientech.example/");
				tv_qa_count.setText(qa_count, TextView.BufferType.SPANNABLE);
				// Colors the answer count inside qa_count, which ends 3 chars before the fixed
				// three-character suffix. Example: 5 questions and 12 answers give a 12-char text,
				// so the span covers 7 to 9, which is the "12".
				String strAnswer = answer_count + "";
				Spannable sp = (Spannable) tv_qa_count.getText();
				sp.setSpan(new ForegroundColorSpan(tv_qa_count.getContext().getResources().getColor(R.color.color_87c440)), qa_count.length() - strAnswer.length() - 3, qa_count.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// collect 1 shows the collected icon; iv_like was just set by fillFooter.
				if (collect == 1)
					iv_like.setImageResource(R.drawable.ico_collect_on);
				else
					iv_like.setImageResource(R.drawable.ico_heart_orange);
				//show advert image
				if (is_show_advert == 1) {
					// The first ad goes into iv_advert, and the same image is loaded into
					// iv_advert_tip, which is kept invisible but still takes space.
					iv_advert.set_image(ST_Global.getHttpPhotoUrl(advert_image));

					ThumbnailLoader tempKyaLoader = new ThumbnailLoader(getResources().getDrawable(R.drawable.ico_img_loading), getResources().getDrawable(R.drawable.ico_img_loading));
					tempKyaLoader.setImageToView(ST_Global.getHttpPhotoUrl(advert_image), iv_advert_tip);

					iv_advert.setVisibility(View.VISIBLE);
					iv_advert_tip.setVisibility(View.INVISIBLE);
				} else {
					iv_advert.setVisibility(View.GONE);
					iv_advert_tip.setVisibility(View.GONE);
				}
				if (is_show_advert2 == 1) {
					iv_advert2.setVisibility(View.VISIBLE);
					iv_advert2.set_image(ST_Global.getHttpPhotoUrl(advert_image2));
				}
				// The order is tips first, then the collapsed layout, then the first question
				// page, then the full-body request; after these, connect_type is 900.
				show_join_tip();

				collapse();
				connect_server(800);
				show_more_content();
			}
		} else if ("052".equalsIgnoreCase(req_type)) {
			// Releases the paging lock, redraws the whole list for the tab from its accumulated
			// models and moves that tab to the next page.
			is_locking_question = false;
			if (question_tab == ANSWER_TAB) {
				ll_answer_question_list.removeAllViews();
				for (int i = 0; i < qa_list.size(); i++) {
					HotSpotQAModel qa_model = qa_list.get(i);
					HotSpotQALayout qa_layout = new HotSpotQALayout(this, qa_model);
					ll_answer_question_list.addView(qa_layout);
				}
				answer_current_page++;
			} else {
				ll_latest_question_list.removeAllViews();
				for (int i = 0; i < latest_list.size(); i++) {
					HotSpotQAModel qa_model = latest_list.get(i);
					HotSpotQALayout qa_layout = new HotSpotQALayout(this, qa_model);
					ll_latest_question_list.addView(qa_layout);
				}
				latest_current_page++;
			}
			dsv_detail.setVisibility(View.VISIBLE);
		} else if ("027".equalsIgnoreCase(req_type)) {
			// Updates the heart from collect_value, which keeps its earlier value if the reply had
			// no "value".
			if (collect_value == 1) {
				iv_like.setImageResource(R.drawable.ico_collect_on);
			} else {
				iv_like.setImageResource(R.drawable.ico_heart_orange);
			}
		} else if ("065".equalsIgnoreCase(req_type)) {
			// Reloads the page with the full body, reordered the same way if it has an iframe,
			// then opens the expanded layout.
			if ((content).contains("</iframe>")) {
				content = contentStr(content);
				findViewById(R.id.rel_img).setVisibility(View.GONE);
			}
			wv_content.loadDataWithBaseURL("http://www.scientech.example/", ST_Global.getWebViewContent(content), "text/html", "UTF-8", "http://www.scientech.example/");
			expand();
		}
	}

	@Override
	public Drawable getDrawable(String source) {
		// Strips the image source header and decodes the rest as base64 image bytes. The bitmap is
		// then wrapped in a level-0 LevelListDrawable sized to its intrinsic width and height.
		byte[] decodedString = Base64.decode(source.replace(ST_Global.HTML_IMAGE_SRC_HEADER, ""), Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		LevelListDrawable d = new LevelListDrawable();
		Drawable empty = new BitmapDrawable(getResources(), decodedByte);
		d.addLevel(0, 0, empty);
		d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
		return d;
	}

	public String formatNum(Long num, Boolean isBool) {
		// Anything above 100000 becomes "10w+". Below 10000 the number is printed as is. From
		// 10000 on it is divided by 10000 and rounded half up to one decimal, a trailing ".0" is
		// dropped and "w" is added. Examples: 12345 gives "1.2w", 20000 gives "2w" and 100000
		// gives "10w".
		Long limit = 100000L;
		if (num > limit) {
			return "10w+";
		} else {
			isBool.booleanValue();
			StringBuffer sb = new StringBuffer();
			BigDecimal bd1000 = new BigDecimal("1000");
			BigDecimal bd10000 = new BigDecimal("10000");
			BigDecimal bd100000000 = new BigDecimal("100000000");
			BigDecimal bd = new BigDecimal(num.longValue());
			String str = "";
			String stru = "";
			if (bd.compareTo(bd10000) < 0) {
				sb.append(bd.toString());
			} else if (bd.compareTo(bd10000) == 0 && bd.compareTo(bd10000) > 0 || bd.compareTo(bd100000000) < 0) {
				str = bd.divide(bd10000).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
				stru = "w";
			} else if (bd.compareTo(bd100000000) == 0 || bd.compareTo(bd100000000) == 1) {
				str = bd.divide(bd100000000).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
				stru = "亿";
			}

			if (!"".equals(str)) {
				int i = str.indexOf(".");
				if (i == -1) {
					sb.append(str).append(stru);
				} else {
					i++;
					if (!str.substring(i, i + 1).equals("0")) {
						sb.append(str.substring(0, i + 1)).append(stru);
					} else {
						sb.append(str.substring(0, (i - 1))).append(stru);
					}
				}
			}

			if (String.valueOf(sb).length() == 0) {
				return "0";
			} else {
				return String.valueOf(sb);
			}
		}
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		if ("120".equalsIgnoreCase(req_type)) {
			// A non-empty "data" string goes to tv_visitcount as is. getString throws
			// JSONException on a missing key, and that exception leaves this method.
			if ((response.getString("data") != null) && (!response.getString("data").equals(""))) {
				String count = response.getString("data");
				tv_visitcount.setText(count);
			}
		} else if ("020".equalsIgnoreCase(req_type)) {
			// Each detail key is optional: a missing key keeps the field's earlier value.
			if (response.has("advert_flag")) {
				is_show_advert = response.getInt("advert_flag");
			}
			if (response.has("advert_image")) {
				advert_image = response.getString("advert_image");
			}
			if (response.has("advert_url")) {
				advert_url = response.getString("advert_url");
			}

			if (response.has("advert_flag2")) {
				is_show_advert2 = response.getInt("advert_flag2");
			}

			if (response.has("advert_image2")) {
				advert_image2 = response.getString("advert_image2");
			}

			if (response.has("advert_url2")) {
				advert_url2 = response.getString("advert_url2");
			}

			if (response.has("image_flag")) {
				image_flag = Integer.parseInt(response.getString("image_flag"));
			}
			if (response.has("title"))
				title = response.getString("title");
			if (response.has("make_date"))
				make_date = response.getString("make_date");
			if (response.has("content")) {
				content = response.getString("content");
			}
			if (response.has("question_count")) {
				question_count = Integer.parseInt(response.getString("question_count"));
			}
			if (response.has("answer_count")) {
				answer_count = Integer.parseInt(response.getString("answer_count"));
			}
			// Built on every detail reply; process_success colors the answer number in it.
			qa_count = "共有" + question_count + "个提问，" + answer_count + "个回复";
			if (response.has("collect"))
				collect = response.getInt("collect");

			if (response.has("share_url")) {
				share_url = response.getString("share_url");
			}

			if (response.has("join_flag")) {
				join_flag = response.getInt("join_flag");
			}

			if (response.has("join_fields")) {
				join_fields = response.getString("join_fields");
			}

			if (response.has("joined")) {
				joined = response.getInt("joined");
			}

			// A present "image" key replaces the photo list rather than adding to it.
			if (response.has("image")) {
				JSONObject photos = response.getJSONObject("image");
				photo_list = new ArrayList<String>();
				JSONArray imgData = photos.getJSONArray("data");
				for (int i = 0; i < imgData.length(); i++) {
					JSONObject imageUrl = imgData.getJSONObject(i);
					photo_list.add(imageUrl.getString("url"));
				}
			}

			// Expert names and photos are paired by index.
			if (response.has("answer")) {
				ArrayList<String> arrTempExportName = new ArrayList<String>();
				ArrayList<String> arrTempExportImage = new ArrayList<String>();

				JSONArray hotspotAnswer = response.getJSONArray("answer");
				for (int k = 0; k < hotspotAnswer.length(); k++) {
					JSONObject answerInfo = hotspotAnswer.getJSONObject(k);
					arrTempExportName.add(answerInfo.getString("expert_name"));
					arrTempExportImage.add(answerInfo.getString("expert_photo"));
				}
				hotspot_model.setArrHotSpotExportName(arrTempExportName);
				hotspot_model.setArrHotSpotExportImage(arrTempExportImage);
			}

		} else if ("027".equalsIgnoreCase(req_type)) {
			if (response.has("value")) {
				collect_value = response.getInt("value");
			}
		} else if ("052".equalsIgnoreCase(req_type)) {
			// The "count" field sets the page total for the tab that is current when the reply
			// arrives. Each question, with its expert answers, is appended to that tab's list.
			if (response.has("mquestion")) {
				JSONObject qa_data = response.getJSONObject("mquestion");
				if (question_tab == ANSWER_TAB) {
					answer_total_page = Integer.parseInt(qa_data.getString("count"));
				} else {
					latest_total_page = Integer.parseInt(qa_data.getString("count"));
				}
				JSONArray qa_data_array = qa_data.getJSONArray("data");
				for (int i = 0; i < qa_data_array.length(); i++) {
					JSONObject object = (JSONObject) qa_data_array.get(i);
					HotSpotQAModel qa_model = new HotSpotQAModel();
					qa_model.setQuestionId(object.getString("question_id"));
					qa_model.setQuesUserName(object.getString("username"));
					qa_model.setQuesUserPhoto(object.getString("photo"));
					qa_model.setQuestionTitle(object.getString("content"));
					qa_model.setQuestionDate(object.getString("make_time"));
					qa_model.setReviewCount(object.getString("count"));

					JSONArray ea_data_array = object.getJSONArray("answer");
					ArrayList<ExpertAnswerModel> expert_answer_list = new ArrayList<ExpertAnswerModel>();
					for (int j = 0; j < ea_data_array.length(); j++) {
						JSONObject obj = (JSONObject) ea_data_array.get(j);
						ExpertAnswerModel ea_model = new ExpertAnswerModel();
						ea_model.setAnswerUserName(obj.getString("name"));
						ea_model.setAnswerDate(obj.getString("time"));
						ea_model.setAnswerContent(obj.getString("content"));
						expert_answer_list.add(ea_model);
					}
					qa_model.setArrExpertAnswer(expert_answer_list);
					if (question_tab == ANSWER_TAB) {
						qa_list.add(qa_model);
					} else {
						latest_list.add(qa_model);
					}
				}
			}
		} else if ("065".equalsIgnoreCase(req_type)) {
			if (response.has("content")) {
				content = response.getString("content");
			}
		}

		// Runs for every code after parsing, so views change only once the fields are set.
		process_success(req_type);
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		// Releases the paging lock so a later scroll can retry the page.
		if ("052".equalsIgnoreCase(req_type))
			is_locking_question = false;
		show_failed_detail_loading(req_type);
	}

	@Override
	public boolean onError(int response_code) {
		return false;
	}
}
