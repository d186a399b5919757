/*
 * Shows one subject detail page. It reads the item id from the launching intent, requests the
 * detail, and renders the title, images, an HTML body in a WebView, approval and reverse counts,
 * praise avatars, related links and two review lists, then handles the user actions on them. Every
 * server call goes through the shared AsyncHttpRequestHelper, which is initialised with a request
 * code before each call; onSuccessResponse first parses the JSON into fields for that code, then
 * procSuccess redraws the views from those fields. The detail load ("017") ends by issuing a "065"
 * full-content request, so the page first renders collapsed and expands when that reply is
 * handled. Review ids, paging counters and the tip and lock flags are state shared by the click
 * handlers, the scroll callback and the response handlers.
 */
package ralleno.mobile.a.scientech.subject;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.MainActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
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
import ralleno.mobile.a.scientech.praise.PraiseActivity;
import ralleno.mobile.a.scientech.recommend.AdvertisementActivity;
import ralleno.mobile.a.scientech.review.ReviewItemLayout;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.review.ReviewPresentDialog;
import ralleno.mobile.a.scientech.review.StatementListActivity;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * 专题详细页
 */
public class SubjectDetailActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener, DetailScrollView.OnDetailScrollViewListener {
    /**
     * Item id sent with almost every request; init_data takes it from the "activity_id" extra, and
     * initData replaces it when the screen is opened through a VIEW intent.
     */
    private String id; //数据id
    /**
     * Type of the most recent connect_server call; replies are routed by their request code, not
     * by this value.
     */
    private int connect_type = 100;


    private String title; // 标题
    private String source; //来源
    private String place_name; //专题名称
    private String place_image; //专题图片
    private String make_date; //制作日期
    private String content; //内容
    /**
     * Relative image paths from the "image" block of the detail reply; the first one sizes the
     * ViewPager and becomes the share preview image.
     */
    private ArrayList<String> photo_list = new ArrayList<String>(); //图片列表
    private String image_detail; //图片描述

    
    /**
     * Favorite state: 1 shows the filled collect icon and any other value the outline heart; set
     * by the detail reply and by the "value" field of the "027" toggle reply.
     */
    private int collect; //收藏
    

    
    /**
     * Approval and reverse totals arrive as strings and are parsed in procSuccess; if either parse
     * fails, both counts fall back to 0.
     */
    private String plus; //加
	private String minus; //减
    
	/**
	 * procSuccess treats any value other than 1 as hidden, not only 0.
	 */
	private int image_flag = 1; //1:显示,0:不显示
	/**
	 * Path relative to the site root; when the detail reply omits it, a default path with type 4
	 * and the id is built.
	 */
	private String share_url;

	/**
	 * 0 hides the join buttons and selects the plain footer; 1 labels them as join and 2 as
	 * purchase, and any non-zero value selects the new footer.
	 */
	private int join_flag = 0; //行动参加标识
	/**
	 * "-1" means joining or purchasing is closed; any other non-empty value is opened as the URL
	 * in AdvertisementActivity; an empty value does nothing.
	 */
	private String join_fields = ""; //参与参数
    
    private TextView tv_title, tv_writer, tv_date, tv_visitcount,tv_photo_detail, tv_tip;
    private Button btn_register;
    private ImageView iv_place;
    private ViewPager vp_photo;
    private ImageView iv_like;
    private GifView iv_advert,iv_advert2;
    private DetailScrollView dsv_detail;
    private WebView wv_content;
    
    private String advert_image = "";
    private String advert_url = "";

    private String advert_image2 = "";
    private String advert_url2 = "";

    private LinearLayout ll_relation_items; //关联项视图
    private ArrayList<LinkActionModel> relation_list = new ArrayList<LinkActionModel>();
    
    private LinearLayout ll_review, ll_topic_review; //评论列表
    private ArrayList<ReviewItemModel> review_list = new ArrayList<ReviewItemModel>(); //普通评论列表
    private ArrayList<ReviewItemModel> topic_review_list = new ArrayList<ReviewItemModel>(); //热门评论列表
    
    private int praise_flag = 0; //赞许标志(0:未赞许,1:已赞许)
    private int praise_count = 0; //赞许数量
    private ArrayList<String> praise_profile_list = new ArrayList<String>(); //赞许者列表
    
    private TextView tv_praise; //赞许字
    private LinearLayout ll_praise_profile; //赞许者列表视图
    
    private RelativeLayout rl_more; //更多内容
    
    private TextView tv_approval_count; //支持数量
    private TextView tv_reverse_count; //反对数量
    /**
     * Shown counts; after a successful approval or reverse request they are bumped by one locally
     * instead of reloading.
     */
    private int approval_count = 0;
	private int reverse_count = 0; 
	/**
	 * Current user's vote as "-1", "0" or "1"; set_approval_reversal_count_style falls back to it
	 * when given an empty value and writes the chosen state back.
	 */
	private String plus_minus = "0";
    
    private RelativeLayout rl_footer; //底部按钮
        
    /**
     * Only the value 1 shows an advert banner; the second flag also decides banner visibility in
     * expand.
     */
    private int show_advert_flag = 0; //显示广告位
    private int show_advert_flag2 = 0; //显示广告位2

	/**
	 * Filled from the approval ("028") reply only; no view here shows these values.
	 */
	private int total_point = 0;
	private int point = 0;
    
    /**
	 * 活动报名
	 */
    private int joined = 0; //是否已参加

    
    /**
     * 评论组件
     */
    private int review_id = -1; //点击的评论id

    /**
     * 评论翻页
     */
    private int total_review_page = 0;
    /**
     * Next review page to ask for in a "041" request; it is incremented only after a successful
     * reply, so a failed page is asked for again on the next overscroll. total_review_page comes
     * from appraise_count in the detail reply.
     */
    private int current_review_page = 1;
    
    
    /**
     * Handles the praise refresh broadcast registered in init_data. Only extra 4, the same type
     * code this screen passes to PraiseActivity, is acted on: the item is marked praised, the
     * count goes up by one, the current user's photo is appended and the row is redrawn without a
     * server round trip.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("action.refresh.praise")) {
				if (intent.getIntExtra("intent.param.data", -1) == 4) {
					praise_flag = 1;
					praise_count++;
					praise_profile_list.add(ST_Global.g_userphoto);
					set_value_for_praise();
				}
			}
		}
	};
	
	/**
	 * While true, onClick ignores every view except the tip overlay and its register button.
	 */
	private boolean is_showing_tip = false;
	/**
	 * Blocks further page requests while a "041" request is pending; it is cleared on both success
	 * and failure.
	 */
	private boolean is_locking_review = false;
    

	/**
	 * Shared loader for the place image; praise avatars each get their own loader with a
	 * placeholder icon.
	 */
	private ThumbnailLoader loader = new ThumbnailLoader();
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detail);

        init();
    }

	@Override
    public void onPause() {
    	super.onPause();
    	// The WebView is paused and resumed together with the activity so its page scripts and
    	// timers stop while the screen is in the background.
    	wv_content.onPause();
    }
    
	@Override
    public void onResume() {
    	super.onResume();
    	wv_content.onResume();
    }
    
    @Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in init_data; unregistering a receiver that was
		// never registered throws, so the two must stay together.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only OK results are acted on. Code 100 reloads the whole detail while the "more" bar is
		// still visible, and otherwise refetches only the full content. Code 1001 is the join page
		// started in on_action_join; a reply carrying the data extra marks the user as joined, so
		// the next tap shows the already-joined toast.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				if (rl_more.getVisibility() == View.VISIBLE) {
					connect_server(100);
				}
				else {
					show_more_content();
				}
				break;
			case 1001:
				if (data != null && data.hasExtra("intent.param.data")) {
					joined = 1;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Order matters: init_data must run before initData so a VIEW intent's id replaces the extra
	 * and not the reverse; init_layout must precede init_event, which uses the fields it fills;
	 * both requests need the final id.
	 */
	private void init() {
		init_data();
		initData();
		init_layout();
		init_event();
		// The visit count request and the detail request use the same helper instance, each
		// re-initialising it with its own code.
		getVisitCount();
		connect_server(100);
	}
	
	private void initData(){
		Intent intent = getIntent();
		String action = intent.getAction();
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = intent.getData();
            String[] uriStrNew = uri.toString().split("/");
            Log.d("", uriStrNew.toString());
            id = uriStrNew[3]+"";
        }
	}

	
	/**
     * 参数初始化
     */
    private void init_data() {
    	// Registered here and unregistered in onDestroy.
    	IntentFilter filter = new IntentFilter("action.refresh.praise");
		registerReceiver(receiver, filter);
    	
        // get data transferred from previous activity
    	id = getIntent().getStringExtra("activity_id");
    }

    /**
     * 事件初始化
     */
    private void init_event() {	
    	findViewById(R.id.rl_back).setOnClickListener(this);
    	findViewById(R.id.rl_subscription).setOnClickListener(this);

    	findViewById(R.id.rl_action).setOnClickListener(this);
    	findViewById(R.id.btn_home).setOnClickListener(this);
    	
    	findViewById(R.id.btn_refresh).setOnClickListener(this);

    	findViewById(R.id.rl_approval_cnt).setOnClickListener(this);
    	findViewById(R.id.rl_reverse_cnt).setOnClickListener(this);
    	
		findViewById(R.id.btn_praise).setOnClickListener(this);
		findViewById(R.id.btn_join1).setOnClickListener(this);
    	findViewById(R.id.btn_join2).setOnClickListener(this);

		// iv_advert, iv_advert2, dsv_detail, rl_more and btn_register are fields filled by
		// init_layout, so this method has to run after it.
		iv_advert.setOnClickListener(this);
		iv_advert2.setOnClickListener(this);
    	
    	dsv_detail.setOnDetailScrollViewListener(this);
    	
    	rl_more.setOnClickListener(this);
    	btn_register.setOnClickListener(this);
    }

    /**
     * 布局初始化
     */
    private void init_layout() {
    	tv_title = (TextView) findViewById(R.id.tv_title);
    	tv_writer = (TextView) findViewById(R.id.tv_writer);
    	
    	iv_place = (ImageView) findViewById(R.id.iv_place);
    	tv_date = (TextView) findViewById(R.id.tv_date);
    	tv_visitcount = (TextView) findViewById(R.id.tv_visitcount);
    	
    	iv_advert = (GifView) findViewById(R.id.iv_advert);
    	iv_advert2 = (GifView) findViewById(R.id.iv_advert2);
    	
    	dsv_detail = (DetailScrollView) findViewById(R.id.dsv_detail);
    	// Stays hidden until procSuccess has rendered the detail reply.
    	dsv_detail.setVisibility(View.INVISIBLE);
    	
    	vp_photo = (ViewPager) findViewById(R.id.vp_photo);
    	
    	tv_photo_detail = (TextView) findViewById(R.id.tv_photo_detail);
    	
    	wv_content = (WebView) findViewById(R.id.wv_content);

    	// Mixed content settings exist only from API 21; ALWAYS_ALLOW lets the page load resources
    	// whether they are served over http or https.
    	if (Build.VERSION.SDK_INT >= 21) {
    		wv_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    	}

		// JavaScript must be on for the "zoomimagelistener" bridge, through which page scripts
		// call into ZoomImageJsListener; StWebViewClient receives the page events.
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.setWebChromeClient(new WebChromeClient());
		wv_content.addJavascriptInterface(new ZoomImageJsListener(this),"zoomimagelistener");
		wv_content.setWebViewClient(new StWebViewClient(this,wv_content));
    	
    	tv_praise = (TextView) findViewById(R.id.tv_praise);
		ll_praise_profile = (LinearLayout) findViewById(R.id.ll_praise_profile);
		// set_value_for_praise needs tv_praise and ll_praise_profile, which are assigned just
		// above; with the initial empty list it shows a count of 0 and enables the praise button.
		set_value_for_praise();
    	
    	rl_more = (RelativeLayout) findViewById(R.id.rl_more);
    	
    	tv_approval_count = (TextView) findViewById(R.id.tv_approval_cnt);
    	tv_reverse_count = (TextView) findViewById(R.id.tv_reverse_cnt);

    	tv_photo_detail.setText("");
		tv_approval_count.setText("0");
		tv_reverse_count.setText("0");
		
		ll_relation_items = (LinearLayout) findViewById(R.id.ll_relation_items);
    	// The lists are still empty at this point, so the relation section is hidden and both
    	// review lists show the no-reviews placeholder until the detail reply arrives.
    	set_value_for_relation();
    	
    	ll_review = (LinearLayout) findViewById(R.id.ll_review);
    	set_value_for_review();
    	
    	ll_topic_review = (LinearLayout) findViewById(R.id.ll_topic_review);
    	set_value_for_topic_review();
    	
    	tv_tip = (TextView) findViewById(R.id.tv_tip);
    	btn_register = (Button) findViewById(R.id.btn_register);
    	
    	rl_footer = (RelativeLayout) findViewById(R.id.rl_footer);
    	
    	// Both inline join buttons start hidden; collapse decides later whether the upper one
    	// shows.
    	show_join_button(false);
    }
    
    /**
     * 折叠详细
     */
    private void collapse() {
    	// Collapsed state after the first render: only the upper join button can show, labelled by
    	// join_flag. The second join button, the second advert, praise, counts, relations and
    	// reviews stay hidden until expand.
    	if (join_flag == 0) {
    		findViewById(R.id.btn_join1).setVisibility(View.GONE);
    	}
    	else {
    		findViewById(R.id.btn_join1).setVisibility(View.VISIBLE);
    	}
    	
    	switch (join_flag) {
		case 1:
			((TextView) findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_join));
			break;
		case 2:
			((TextView) findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_purchase));
			break;
		default:
			break;
		}
    	
    	findViewById(R.id.btn_join2).setVisibility(View.GONE);
    	findViewById(R.id.rl_divider2).setVisibility(View.GONE);
    	
    	findViewById(R.id.iv_advert2).setVisibility(View.GONE);
    	
    	findViewById(R.id.ll_praise).setVisibility(View.GONE);
    	findViewById(R.id.ll_approval_reverse_cnt).setVisibility(View.GONE);
    	
    	findViewById(R.id.ll_relation).setVisibility(View.GONE);
    	
    	findViewById(R.id.ll_detail_review).setVisibility(View.GONE);
    }
    
    /**
     * 展开详细
     */
    private void expand() {
    	// Runs when the full-content reply is handled. It hides the "more" bar and its divider,
    	// keeps both inline join buttons hidden whatever join_flag is, and reveals praise, counts
    	// and reviews; the second advert and the relation section show only when they have
    	// content.
    	rl_more.setVisibility(View.GONE);
    	findViewById(R.id.rl_divider1).setVisibility(View.GONE);
    	
    	if (join_flag == 0) {
    		findViewById(R.id.btn_join1).setVisibility(View.GONE);
    		findViewById(R.id.btn_join2).setVisibility(View.GONE);
    	}
    	else {
    		findViewById(R.id.btn_join1).setVisibility(View.GONE);
    		findViewById(R.id.btn_join2).setVisibility(View.GONE);
    	}
    	
    	switch (join_flag) {
		case 1:
			((TextView) findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_join));
			((TextView) findViewById(R.id.btn_join2)).setText(getString(R.string.str_reg_action_join));
			break;
		case 2:
			((TextView) findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_purchase));
			((TextView) findViewById(R.id.btn_join2)).setText(getString(R.string.str_reg_action_purchase));
			break;
		default:
			break;
		}
    	
		findViewById(R.id.ll_praise).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_approval_reverse_cnt).setVisibility(View.VISIBLE);
		
		findViewById(R.id.ll_detail_review).setVisibility(View.VISIBLE);
    	
    	if (show_advert_flag2 == 1) {
    		iv_advert2.setVisibility(View.VISIBLE);
    	}
    	else {
    		iv_advert2.setVisibility(View.GONE);
    	}
    	
    	if (relation_list.size() == 0) {
    		findViewById(R.id.ll_relation).setVisibility(View.GONE);
    	}
    	else {
    		findViewById(R.id.ll_relation).setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * 赞许者头像视图
     * @param profile
     */
    private void set_praise_profile_item(String profile) {
    	// Empty photo values are skipped, so the avatar row can hold fewer views than
    	// praise_profile_list has entries.
    	if (!KyaUtility.isTextEmpty(profile)) {
        	CircleImageView civ_profile = new CircleImageView(this, null);
        	
        	// Each avatar is a 48dp square; the margins are raw pixels, not dp.
        	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(KyaUtility.dp2px(this, 48), KyaUtility.dp2px(this, 48));
        	param.setMargins(10, 10, 10, 10);
        	
        	civ_profile.setLayoutParams(param);
        	ThumbnailLoader loader = new ThumbnailLoader(R.drawable.ico_master, R.drawable.ico_master);
        	loader.setImageToView(ST_Global.getHttpPhotoUrl(profile), civ_profile);
        	
        	ll_praise_profile.addView(civ_profile);
        }
    }
    
    /**
     * 赞许视图
     */
    private void set_value_for_praise() {
    	// Rebuilds the avatar row from scratch on every call, so calling it again after the list
    	// changes does not duplicate views.
    	ll_praise_profile.removeAllViews();
    	
    	tv_praise.setText(String.format(getString(R.string.peoples), praise_count));
    	for (int i = 0; i < praise_profile_list.size(); i++) {
    		set_praise_profile_item(praise_profile_list.get(i));
    	}
    	
    	// The praise button is enabled only while the flag is 0; any other value disables it.
    	if (praise_flag == 0) {
    		findViewById(R.id.btn_praise).setEnabled(true);
    	}
    	else {
    		findViewById(R.id.btn_praise).setEnabled(false);
    	}
    }
    
    /**
     * 关联视图
     */
    private void set_value_for_relation() {
    	// Views are cleared first so repeated calls rebuild the section rather than append to it.
    	ll_relation_items.removeAllViews();
    	if (relation_list.size() == 0) {
    		findViewById(R.id.ll_relation).setVisibility(View.GONE);
    	}
    	else {
    		findViewById(R.id.ll_relation).setVisibility(View.VISIBLE);
    		for (int i = 0; i < relation_list.size(); i++) {
    			LinkActionLayout link_action_layout = new LinkActionLayout(this);
    			ll_relation_items.addView(link_action_layout);
    			
    			// Each entry is copied into a new model before it is handed to the layout.
    			LinkActionModel model = new LinkActionModel();
    			model.setActionType(relation_list.get(i).getActionType());
    			model.setActionId(relation_list.get(i).getActionId());
    			model.setActionName(relation_list.get(i).getActionName());
    			model.setActionPhoto(relation_list.get(i).getActionPhoto());
    			model.setActionRecommend(relation_list.get(i).getActionRecommend());
    			link_action_layout.cmdSetInfo(model);
    			
    			// The last item hides its separator line.
    			if (i == relation_list.size() - 1) {
    				link_action_layout.cmdHideSplit();
    			}

    			// The click handler looks up relation_list by this index when the click happens
    			// and opens the target through goDetailPage with its type and id.
    			final int pos = i;
    			link_action_layout.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					int type = relation_list.get(pos).getActionType(); 
    					String id = relation_list.get(pos).getActionId();
    					
    					ST_Global.goDetailPage(SubjectDetailActivity.this, type, id);
    				}
    			});
    		}
    	}
    }
    
    /**
     * 评论视图
     */
    private void set_value_for_review() {
        set_value_for_review(ll_review, review_list);
    }

    /**
     * Rebuilds the given container from its list. An empty list yields a single centered "no
     * reviews" text with 15dp padding instead of review items.
     */
    private void set_value_for_review(final LinearLayout ll_parent, final ArrayList<ReviewItemModel> item_list) {
    	ll_parent.removeAllViews();
    	
    	if (item_list.size() == 0) {
    		TextView tv_review = new TextView(this);
    		LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.MATCH_PARENT,
    				LinearLayout.LayoutParams.WRAP_CONTENT);

    		// 15dp converted to pixels for the current screen density; at density 2.0 this is
    		// 30px.
    		int size15dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
    		tv_review.setPadding(size15dp, size15dp, size15dp, size15dp);
    		tv_review.setTextSize(14);
    		tv_review.setTextColor(getResources().getColor(R.color.color_main_footer_text));
    		tv_review.setBackgroundResource(R.color.color_main_footer_bg);
    		tv_review.setLayoutParams(ll_param);
    		tv_review.setText(R.string.str_detail_no_reviews);
    		tv_review.setGravity(Gravity.CENTER);
    		ll_parent.addView(tv_review);
    	}
    	else {
    		for (int i = 0; i < item_list.size(); i++) {
    			final int pos = i;
    			
    			// Shared by every action area of one review item. It records the clicked review id
    			// for the later delete and vote replies, closes the item's action panel, then
    			// dispatches on the tapped view's id. Item ids must be numeric strings, since
    			// parseInt throws otherwise.
    			View.OnClickListener listener = new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					ReviewItemModel model = item_list.get(pos);
    					review_id = Integer.parseInt(model.getItemId());
    					
						// getChildAt(pos) relies on the items being added at index i in list
						// order, with no other children in the container.
						ReviewItemLayout review_item_layout = (ReviewItemLayout) ll_parent.getChildAt(pos);
	    				review_item_layout.show_action_layout(false);
    					
    					switch (v.getId()) {
						case R.id.rl_complaint:
							on_review_statement(model.getItemId());
							break;
						case R.id.rl_review:
							on_review_write(model);
							break;
						case R.id.rl_review_approval:
							on_review_approval(model);
							break;
						case R.id.rl_trash:
							on_review_delete(model.getItemId());
							break;
						default:
							ReviewItemLayout review_item_layout1 = (ReviewItemLayout) ll_parent.getChildAt(pos);
		    				review_item_layout1.show_action_layout(false);
							break;
						}
    				}
    			};
    			
    		    // A long press on the item body opens its action panel; returning true consumes
    		    // the event so no click follows it.
    		    View.OnLongClickListener long_listener = new View.OnLongClickListener() {

    		        @Override
    		        public boolean onLongClick(View v) {
    		        	switch (v.getId()) {
						case R.id.ll_review_item:
							ReviewItemLayout review_item_layout = (ReviewItemLayout) ll_parent.getChildAt(pos);
		    				review_item_layout.show_action_layout(true);
							break;
						default:
							break;
						}
    		            return true;
    		        }
    		    };
    			
    			ReviewItemLayout review_item_layout = new ReviewItemLayout(this, listener, long_listener);
    			
    			// Adding at index i keeps the child order aligned with the indexes captured by the
    			// listeners.
    			ll_parent.addView(review_item_layout, i);
    			review_item_layout.set_item_info(item_list.get(i));
    			
    			// The last item hides its divider.
    			if (i == item_list.size() - 1) {
    				review_item_layout.hide_divider();
    			}
    		}
    	}
    }
    
    /**
     * 热门评论视图
     */
    private void set_value_for_topic_review() {
        set_value_for_review(ll_topic_review, topic_review_list);
    }
    
    /**
     * 评论赞许更新
     * @param list
     * @param review_id
     */
    private void set_value_for_review_vote(ArrayList<ReviewItemModel> list, int review_id) {
        // Finds the first entry whose numeric id equals review_id and records the user's vote on
        // it. The vote count kept in the answer-id field goes up by one, so "3" becomes "4", and
        // the answer-name field, which holds the isvote flag, becomes "true" so on_review_approval
        // refuses a second vote. If nothing matches, the list is unchanged.
        if (list != null && list.size() > 0) {
            ListIterator<ReviewItemModel> ite = list.listIterator();
            if (ite != null)  {
                int idx = -1;
                int changeIdx = -1;

                ReviewItemModel item = null;
                while (ite.hasNext()) {
                	idx ++;

                    item = ite.next();
                    if (item != null && Integer.parseInt(item.getItemId()) == review_id ) {
                        changeIdx = idx;
                        break;
                    }
                }

                if (changeIdx != -1) {
                	// item still refers to the matched element because the loop broke on it.
                	int vote_count = Integer.parseInt(item.getItemAnswerId());
                	item.setItemAnswerId(String.valueOf(vote_count + 1));
                	item.setItemAnswerName(String.valueOf(true));
                	list.set(changeIdx, item);
                }
            }
        }
    }

	@Override
	public void onBackPressed() {
		// The back key uses the same slide-out animation as the on-screen back button.
		go_back();
	}
	
	@Override
	public void onClick(View v) {
		// While a tip is shown, only the tip overlay and the register button get through; every
		// other view is ignored until the tip is dismissed.
		if (!is_showing_tip || v.getId() == R.id.fl_tip || v.getId() == R.id.btn_register) {
			switch (v.getId()) {
			case R.id.rl_back:
				go_back();
				break;
			case R.id.btn_home:
				go_home();
				break;
			case R.id.rl_subscription:
				on_detail_review();
				break;
			case R.id.rl_action:
				on_review_subscription();
				break;
			case R.id.btn_refresh:
				connect_server(100);
				break;
			case R.id.fl_tip:
			// Dismissing the tip stores the review_tip preference so the tip does not appear
			// again, then opens the review dialog with an empty review id and author.
			case R.id.btn_register:
				hide_appraise_tip();
				on_review_write("", "");
				break;
			case R.id.rl_approval_cnt:
				on_approval();
				break;
			case R.id.rl_reverse_cnt:
				on_reverse();
				break;
			case R.id.btn_praise:
				on_praise();
				break;
			case R.id.btn_join1:
			case R.id.btn_join2:
				on_action_join();
				break;
			// rl_detail_join exists only in the new footer built by fillFooter(true).
			case R.id.rl_detail_join:
				on_action_join();
				break;
			case R.id.iv_advert:
				KyaUtility.go_web_url(SubjectDetailActivity.this, advert_url);
				break;
			case R.id.iv_advert2:
				KyaUtility.go_web_url(SubjectDetailActivity.this, advert_url2);
				break;
			// The footer controls are wired to this listener in fillFooter.
			case R.id.tv_detail_footer_review_write:
				on_review_write("", "");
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
			case R.id.rl_more:
				show_more_content();
			default:
				break;
			}
		}
	}
	
	/**
	 * 赞许
	 */
	private void on_praise() {
		// Praising happens in PraiseActivity; the local praise state is updated by receiver when
		// the broadcast with extra 4 arrives, not here.
		if (!ST_Global.isLogin()) {
			go_login_activity();
		}
		else {
			Intent intent = new Intent(this, PraiseActivity.class);
			intent.putExtra("intent.param.data", 4);
			intent.putExtra("intent.param.data1", id);
			startActivity(intent);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
    
   
    /**
     * true shows both inline join buttons and false removes them from the layout.
     */
    private void show_join_button(boolean isShowing) {
    	int option = View.GONE;
    	if (isShowing) {
    		option = View.VISIBLE;
    	}
    	findViewById(R.id.btn_join1).setVisibility(option);
    	findViewById(R.id.btn_join2).setVisibility(option);
    }

	/**
	 * 评论提示
	 */
	private void show_appraise_tip() {
		// The review tip appears at most once per install: hide_appraise_tip sets the "review_tip"
		// preference in the "scientech" file. A logged-out user gets the login label and the first
		// tip text, and a logged-in user gets the second pair.
		if (!is_showing_tip) {
			boolean isViewed = KyaUtility.getBoolPref(this, "scientech", "review_tip", false);

			if (!isViewed) {
				findViewById(R.id.rl_tip).setVisibility(View.VISIBLE);
				findViewById(R.id.fl_tip).setVisibility(View.VISIBLE);
				
				findViewById(R.id.fl_tip).setOnClickListener(this);
				
		    	if (!ST_Global.isLogin()) {
			    	btn_register.setText(getString(R.string.str_user_login));
			    	tv_tip.setText(getString(R.string.str_detail_tip_1));
		    	}
		    	else {
			    	btn_register.setText(getString(R.string.str_slide_tip_2));
					tv_tip.setText(getString(R.string.str_detail_tip_2));
		    	}
				
				// Blocks other clicks in onClick until hide_appraise_tip clears it.
				is_showing_tip = true;
			}
			else {
				is_showing_tip = false;
			}
		}
	}

	private void hide_appraise_tip() {
		is_showing_tip = false;
		findViewById(R.id.fl_tip).setVisibility(View.GONE);
		findViewById(R.id.rl_tip).setVisibility(View.GONE);
    	// Persisting the flag stops show_appraise_tip from showing the overlay on later loads.
    	KyaUtility.saveBoolPref(this, "scientech", "review_tip", true);
	}
	
    /**
     * 申请提示
     */
    private void show_join_tip() {
    	// In each branch the flag is reset and show_appraise_tip decides what, if anything, is
    	// shown.
    	if (!is_showing_tip) {
    		boolean isViewed = KyaUtility.getBoolPref(this, "scientech", "join_tip", false);
			
			if (!isViewed) {
				if (join_flag == 0) {
					is_showing_tip = false;
					show_appraise_tip();
				}
				else {
			    	is_showing_tip = false;
					show_appraise_tip();
				}
			}
			else {
	    		is_showing_tip = false;
				show_appraise_tip();
			}
    	}
    }

	private void hide_join_tip() {
    	is_showing_tip = false;
		findViewById(R.id.fl_join_tip).setVisibility(View.GONE);
		findViewById(R.id.rl_tip).setVisibility(View.GONE);
    	KyaUtility.saveBoolPref(this, "scientech", "join_tip", true);
    	show_appraise_tip();
	}
	
	/**
	 * 更多内容
	 */
	private void show_more_content() {
		// The bar is hidden before the "065" request goes out so it cannot be tapped twice; the
		// reply reloads the WebView and calls expand.
		rl_more.setVisibility(View.GONE);
		connect_server(900);
	}

	/**
	 * 返回
	 */
	private void go_back() {
		finish();
		// The reverse slide animation matches the enter animation used when other screens are
		// opened from here.
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	/**
	 * 跳到主页
	 */
	private void go_home() {
    	Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity instance forward and finishes the activities
		// above it in the task, including this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	/**
	 * 订阅
	 */
	private void on_review_subscription() {
		on_detail_review();
	}
	
	/**
	 * 详细评论
	 */
	private void on_detail_review() {
	    // Scrolls the detail view so that the bottom marker under the reviews, when the review
	    // section is visible, or else the "more" bar, is brought on screen; ll_detail's drawing
	    // rect is passed as the rectangle.
	    Rect rectTemp = new Rect();
	    LinearLayout ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
	    ll_detail.getDrawingRect(rectTemp);
		
		View v_bottom_mark = findViewById(R.id.v_bottom_mark);
		LinearLayout ll_detail_review = (LinearLayout) findViewById(R.id.ll_detail_review);
		if (ll_detail_review.getVisibility() == View.VISIBLE) {
			dsv_detail.requestChildRectangleOnScreen(v_bottom_mark, rectTemp, false);	
		}
		else {
			dsv_detail.requestChildRectangleOnScreen(rl_more, rectTemp, false);
		}
	}

	/**
	 * 赞成
	 */
	private void on_approval() {
		// The approval and reverse requests differ only in request code and in the last argument
		// to recommend_all.
		connect_server(200);
	}
	
	/**
	 * 反对
	 */
	private void on_reverse() {
		connect_server(300);
	}
	
	/**
	 * 申请、参加活动
	 */
	private void on_action_join() {
		// Checks run in this order: login, already joined, closed ("-1"), then a non-empty join
		// URL opens AdvertisementActivity for result 1001. The toasts depend on join_flag being 1
		// (join) or 2 (purchase); other flag values show nothing.
		if (!ST_Global.isLogin()) {
			go_login_activity();
		}
		else {
			if (joined == 1) {
				switch (join_flag) {
				case 1:
					Toast.makeText(this, getString(R.string.str_my_act_already_join), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(this, getString(R.string.str_my_act_already_purchase), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
			else {
				if (join_fields.equals("-1")) {
					switch (join_flag) {
					case 1:
						Toast.makeText(this, getString(R.string.str_my_act_join_over), Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(this, getString(R.string.str_my_act_purchase_over), Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
				else {
					if (!KyaUtility.isTextEmpty(join_fields)) {
						Intent intent = new Intent(this, AdvertisementActivity.class);
		    			intent.putExtra("url", join_fields);
		    			intent.putExtra("id", id);
		    			intent.putExtra("img", "");
		    			intent.putExtra("title", title);
		    			startActivityForResult(intent, 1001);
		    			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
					}
				}
			}
		}
	}
	
	/**
	 * The isvote string stored in the answer-name field decides: "true", in any letter case, shows
	 * error message 13, and anything else sends request 1000 with the review's numeric id.
	 */
	private void on_review_approval(ReviewItemModel model) {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		}
		else {
			if ( model != null ) {
				if ( Boolean.valueOf(model.getItemAnswerName()) ) {
	                KyaUtility.getInstance().showErrorMsg(SubjectDetailActivity.this, 13);
	        	}
	        	else {
	        		connect_server(1000, Integer.parseInt(model.getItemId()));
	        	}
			}
		}
	}
    
    private void on_review_write(String strReviewId, String strOldMaker) {
        if (!ST_Global.isLogin()) {
        	go_login_activity();
        }
        else {
        	// The 4 passed to the dialog is the same type code this screen uses elsewhere; the
        	// dialog is non-cancelable, so it closes only through its own buttons.
        	ReviewPresentDialog dialog = new ReviewPresentDialog(this, 4, id, strReviewId, strOldMaker);
        	dialog.setCancelable(false);
        	dialog.show();
        }
    }
    
    private void on_review_write(ReviewItemModel model) {
        if (!ST_Global.isLogin()) {
        	go_login_activity();
        }
        else {
        	// Reply variant: the whole model is passed so the dialog can target an existing
        	// review.
        	ReviewPresentDialog dialog = new ReviewPresentDialog(this, 4, id, model);
        	dialog.setCancelable(false);
        	dialog.show();
        }
    }
    
    /**
     * Opens the complaint list with type 11 and the review id as the target.
     */
    private void on_review_statement(String itemId) {
    	if (!ST_Global.isLogin()) {
        	go_login_activity();
        }
        else {
	    	Intent intent = new Intent(this, StatementListActivity.class);
			intent.putExtra("type", 11);
			intent.putExtra("target_id", itemId);
			startActivity(intent);
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }
    
    private void on_review_delete(final String item_id) {
    	// Asks for confirmation before request 700. The item listener has already stored the same
    	// id in review_id, and the "045" reply uses that field to drop the item locally.
    	KyaUtility.getInstance().showDlgYesNo(
                SubjectDetailActivity.this,
                getString(R.string.app_name),
                getString(R.string.str_msg_delete_really),
                false,
                getString(R.string.str_dlg_cancel),
                getString(R.string.str_dlg_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            connect_server(700, Integer.parseInt(item_id));
                        }
                    }
                });
    }
    
    /**
     * Removes the first review with the given id from each list and rebuilds each list that was
     * non-empty. An id of -1, meaning no review has been clicked, does nothing.
     */
    private void delete_review_item(int id) {
        if (id != -1) {
            if (review_list != null && review_list.size() > 0) {
                for (int i = 0; i < review_list.size(); i ++) {
                    ReviewItemModel model = review_list.get(i);
                    if (Integer.parseInt(model.getItemId()) == id) {
                        review_list.remove(i);
                        break;
                    }
                }

                set_value_for_review();

            }

            if (topic_review_list != null && topic_review_list.size() > 0) {
                for (int i = 0; i < topic_review_list.size(); i ++) {
                    ReviewItemModel model = topic_review_list.get(i);
                    if (Integer.parseInt(model.getItemId()) == id) {
                        topic_review_list.remove(i);
                        break;
                    }
                }

                set_value_for_topic_review();
            }
        }
    }

	/**
	 * Toggles the favorite through request 400; the icon is updated from the "value" field of the
	 * reply.
	 */
	private void on_heart() {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		}
		else {
			connect_server(400);
		}
	}

	private void on_share() {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		}
		else {
			ShareDialog dialog = new ShareDialog(this);
			dialog.title = title;
			dialog.str_date = make_date;
			
			if (photo_list != null && photo_list.size() > 0) {
				// Relative photo and share paths are prefixed with the site root; the first photo,
				// when there is one, is the share preview.
				dialog.load_image("http://www.scientech.example/" + photo_list.get(0));
				dialog.image_url = "http://www.scientech.example/" + photo_list.get(0);
			}
			
			dialog.share_url = "http://www.scientech.example/" + share_url;
			
			dialog.extra_data = "4/" + id;
			
			// Html.fromHtml turns the HTML body into styled text, and concatenating it with ""
			// converts that Spanned into a plain String.
			dialog.content = "" + Html.fromHtml(content);
			dialog.show();
		}
    }

	private void on_check_spell() {
		if (!ST_Global.isLogin()) {
			go_login_activity();
		}
		else {
			// The spell check dialog gets the same type code 4 and the item id; it is
			// non-cancelable.
			SpellCheckDialog dialog = new SpellCheckDialog(this, 4, id);
			dialog.setCancelable(false);
			dialog.show();
		}
    }
	
	private void go_login_activity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	
	/**
	 * Entry point for a saved review. A model without a reply list is a new top-level review and
	 * is inserted at the head of review_list; a model with replies replaces the reply list of the
	 * matching review in both lists. In both cases the page then scrolls to the reviews.
	 */
	public void cmd_review_update(ReviewItemModel model)
    {
        if (model.getArrReview() == null) {
            ll_review.removeAllViews();
            review_list.add(0, model);

            set_value_for_review();

            on_detail_review();

        }
        else {
            update_huifu(model, review_list);

            ll_review.removeAllViews();
            set_value_for_review();

            update_huifu(model, topic_review_list);

            ll_topic_review.removeAllViews();
            set_value_for_topic_review();

            on_detail_review();
        }
    }

	/**
	 * Finds the first entry whose id matches, ignoring letter case, and copies the model's reply
	 * list onto it; the set call stores the same object back at its index.
	 */
	public void update_huifu(ReviewItemModel model, ArrayList<ReviewItemModel> arrReview) {
		if ( arrReview != null && arrReview.size() > 0 ) {
			ListIterator<ReviewItemModel> ite = arrReview.listIterator();
			if (ite != null)  {
				int idx = -1;
				int changeIdx = -1;
				ReviewItemModel item = null;
				while (ite.hasNext()) {
					idx ++;

					item = ite.next();
					if (item != null && item.getItemId().equalsIgnoreCase(model.getItemId()) ) {
						changeIdx = idx;
						break;
					}
				}

				if (changeIdx != -1) {
					item.setArrReview(model.getArrReview());
					arrReview.set(changeIdx, item);
				}
			}
		}
	}
	
	@Override
	public void onOverScrolled() {
		// Paging: with current_review_page 1 and total_review_page 3, pages 1 and 2 are requested
		// on successive overscrolls, and requests stop once the counter reaches 3.
		// is_locking_review prevents a second request for the same page while one is pending.
		if (current_review_page < total_review_page) {
			if (!is_locking_review) {
				connect_server(600);
			}
		}
	}
	

	@Override
	public void onScrolled(int x, int y) {

	}

	private void connect_server(int type) {
		// -1 means the request has no review target.
		connect_server(type, -1);
	}
	
	private void getVisitCount() {
		// Requests the visit count for type 4 and this id; the "120" reply writes its "data"
		// string into tv_visitcount.
		AsyncHttpRequestHelper.getInstance().init(this, this, "120", false);
		AsyncHttpRequestHelper.getInstance().get_visitcount(id,4);
	}
	
	private void connect_server(int type, int review_id) {
		// Each case re-initialises the shared helper with this activity as both context and
		// listener and with the code the replies will carry, then fires the call; only the detail
		// load passes true to init.
		connect_type = type;
		switch (connect_type) {
		case 100:
			AsyncHttpRequestHelper.getInstance().init(this, this, "017", true);
			AsyncHttpRequestHelper.getInstance().get_action_detail(id);
			break;
		case 200:
			AsyncHttpRequestHelper.getInstance().init(this, this, "028", false);
			// Anonymous users are sent as "0"; the last argument is 1 here and 2 in the reverse
			// case.
			AsyncHttpRequestHelper.getInstance().recommend_all(ST_Global.g_userId.isEmpty() ? "0" : ST_Global.g_userId, 4, id, 1);
			break;
		case 300:
			AsyncHttpRequestHelper.getInstance().init(this, this, "070", false);
			AsyncHttpRequestHelper.getInstance().recommend_all(ST_Global.g_userId.isEmpty() ? "0" : ST_Global.g_userId, 4, id, 2);
			break;
		case 400: //收藏/取消收藏
			AsyncHttpRequestHelper.getInstance().init(this, this, "027", false);
			AsyncHttpRequestHelper.getInstance().collect_all(4, id);
			break;
		case 500:
			AsyncHttpRequestHelper.getInstance().init(this, this, "025", false);
			AsyncHttpRequestHelper.getInstance().send_sub(7, id);
			break;
		case 600: //更多评论
			// The lock is set before the request is sent and released by the "041" success or
			// failure handling.
			is_locking_review = true;
			AsyncHttpRequestHelper.getInstance().init(this, this, "041", false);
			AsyncHttpRequestHelper.getInstance().review_more(4, id, current_review_page);
			break;
		case 700: //删除评论
			AsyncHttpRequestHelper.getInstance().init(this, this, "045", false);
			// The delete and vote cases use type 11 with the review id parameter, which shadows
			// the field of the same name.
			AsyncHttpRequestHelper.getInstance().delete_review(11, String.valueOf(review_id));
            break;
		case 900: //显示更多内容
			AsyncHttpRequestHelper.getInstance().init(this, this, "065", false);
			AsyncHttpRequestHelper.getInstance().get_more(4, id);
			break;
		case 1000:
			AsyncHttpRequestHelper.getInstance().init(this, this, "066", false);
            AsyncHttpRequestHelper.getInstance().vote_review(11, review_id);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only a failed detail load ("017") swaps to the error root and hides the content and footer;
	 * the return value tells whether that happened.
	 */
	private boolean show_failed_detail_loading(String req_type) {
		if ("017".equalsIgnoreCase(req_type)) {
			findViewById(R.id.ll_galaxy_root).setVisibility(View.VISIBLE);
			findViewById(R.id.dsv_detail).setVisibility(View.GONE);
			findViewById(R.id.rl_footer).setVisibility(View.GONE);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Maps the vote state to icons, colors and clickability: -1 highlights reverse and 1
	 * highlights approval, and both lock the two buttons; 0 shows both unselected and clickable. A
	 * null or empty value reuses plus_minus, and the chosen number is stored back into it. A
	 * non-numeric value throws NumberFormatException.
	 */
	private void set_approval_reversal_count_style(String value) {
		Drawable a_drawable = null;
		Drawable r_drawable = null;
		int a_color = -1;
		int r_color = -1;
		
		int count = 0; 
		if (TextUtils.isEmpty(value)) {
			count = Integer.parseInt(plus_minus);
		}
		else {
			count = Integer.parseInt(value);
		}
		
		switch (count) {
		case -1:
			a_drawable = getResources().getDrawable(R.drawable.icon_parise_unselected);
			a_color = getResources().getColor(R.color.color_a5a5a5_light);
			r_drawable = getResources().getDrawable(R.drawable.ico_bad);
			r_color = getResources().getColor(R.color.color_tip_text);

			findViewById(R.id.rl_approval_cnt).setClickable(false);
			findViewById(R.id.rl_reverse_cnt).setClickable(false);
			break;
		case 0:
			a_drawable = getResources().getDrawable(R.drawable.icon_parise_unselected);
			a_color = getResources().getColor(R.color.color_a5a5a5_light);
			r_drawable = getResources().getDrawable(R.drawable.icon_bad_unselected);
			r_color = getResources().getColor(R.color.color_a5a5a5_light);

			findViewById(R.id.rl_approval_cnt).setClickable(true);
			findViewById(R.id.rl_reverse_cnt).setClickable(true);
			break;
		case 1:
			a_drawable = getResources().getDrawable(R.drawable.ico_good);
			a_color = getResources().getColor(R.color.color_tip_text);
			r_drawable = getResources().getDrawable(R.drawable.icon_bad_unselected);
			r_color = getResources().getColor(R.color.color_a5a5a5_light);

			findViewById(R.id.rl_approval_cnt).setClickable(false);
			findViewById(R.id.rl_reverse_cnt).setClickable(false);
			break;
		default:
			break;
		}
		
		plus_minus = String.valueOf(count);
		tv_approval_count.setCompoundDrawablesWithIntrinsicBounds(a_drawable, null, null, null);
		tv_approval_count.setTextColor(a_color);
		tv_reverse_count.setCompoundDrawablesWithIntrinsicBounds(r_drawable, null, null, null);
		tv_reverse_count.setTextColor(r_color);
	}

	/**
	 * Replaces the footer with either the new footer, which has a join entry labelled by
	 * join_flag, or the plain one, and wires their controls to onClick. iv_like is reassigned from
	 * the footer just added, so this must run before anything sets the heart icon.
	 */
	private void fillFooter(boolean isnew)	{
		rl_footer.removeAllViews();
		if(isnew) {
			NewDetailFooter detail_footer = new NewDetailFooter(this);
			rl_footer.addView(detail_footer, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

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
				default:
					break;
			}
		}else{
			DetailFooter detail_footer = new DetailFooter(this);
			rl_footer.addView(detail_footer, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			detail_footer.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
			detail_footer.findViewById(R.id.rl_detail_footer_spell_check).setOnClickListener(this);

			iv_like = (ImageView) detail_footer.findViewById(R.id.iv_detail_footer_heart);
		}
	}
	/**
	 * Second stage of every reply, run after onSuccessResponse has parsed the fields; it branches
	 * on the same request code.
	 */
	private void procSuccess(String req_type) {
		if ("017".equalsIgnoreCase(req_type)) {
			// An empty title after the detail reply is treated as no data, and the screen closes.
			if(KyaUtility.isTextEmpty(title)){
				go_back();
				return;
			}

			// join_flag picks the footer; both branches hide the inline join buttons, and collapse
			// at the end may show the upper one again.
			if (join_flag == 0) {
				fillFooter(false);
				findViewById(R.id.btn_join1).setVisibility(View.GONE);
				findViewById(R.id.btn_join2).setVisibility(View.GONE);
			}else{
				fillFooter(true);
				findViewById(R.id.btn_join1).setVisibility(View.GONE);
				findViewById(R.id.btn_join2).setVisibility(View.GONE);
			}

			findViewById(R.id.ll_galaxy_root).setVisibility(View.GONE);
			findViewById(R.id.dsv_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_footer).setVisibility(View.VISIBLE);
			
			if (image_flag == 1) {
				findViewById(R.id.vp_photo).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_photo_detail).setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.vp_photo).setVisibility(View.GONE);
				findViewById(R.id.tv_photo_detail).setVisibility(View.GONE);
			}
			
			tv_title.setText(title);

			ST_Global.setAdjustTitleText(tv_title, 2);
			
			tv_writer.setText(place_name);
			
			tv_date.setText(make_date);

			loader.setImageToView(ST_Global.getHttpPhotoUrl(place_image), iv_place);
			
			if (photo_list != null && photo_list.size() > 0) {
		    	ImageSlidingAdapter adapter = new ImageSlidingAdapter(this, photo_list);
		    	vp_photo.setAdapter(adapter);  
		    	ST_Global.setViewPagerResize(vp_photo, photo_list.get(0));
			}
			else {
				vp_photo.setVisibility(View.GONE);
			}
			
			// contentStr moves the first iframe to the top of the body before it is loaded.
			if(content.contains("</iframe>")){
				content = contentStr(content);
			}

			// The site root is the base URL so relative paths inside the content resolve against
			// it.
			wv_content.loadDataWithBaseURL("http://www.scientech.example/", ST_Global.getWebViewContent(content), "text/html", "UTF-8", "http://www.scientech.example/");
			
			if (KyaUtility.isTextEmpty(image_detail)) {
				tv_photo_detail.setVisibility(View.GONE);
			}
			else {
				tv_photo_detail.setText(image_detail);
			}
			
			// Any parse failure, such as a missing or non-numeric value, resets both counts to 0.
			try {
				approval_count = Integer.parseInt(plus);
				reverse_count = Integer.parseInt(minus);
			}
			catch (Exception e) {
				approval_count = 0;
				reverse_count = 0;	
			}
			
			tv_approval_count.setText("" + approval_count);
			tv_reverse_count.setText("" + reverse_count);
			
			// null makes the style follow plus_minus from the reply.
			set_approval_reversal_count_style(null);
			
			if (collect == 1) {
				iv_like.setImageResource(R.drawable.ico_collect_on);
			}
			else {
				iv_like.setImageResource(R.drawable.ico_heart_orange);
			}
			
			set_value_for_relation();
			
			set_value_for_review();
			set_value_for_topic_review();
			set_value_for_praise();
			
			dsv_detail.setVisibility(View.VISIBLE);
			dsv_detail.smoothScrollTo(0, 0);
			
			if (show_advert_flag == 1) {
				iv_advert.set_image(ST_Global.getHttpPhotoUrl(advert_image));
				iv_advert.setVisibility(View.VISIBLE);
			}
			else {
				iv_advert.setVisibility(View.GONE);
			}
			
			if (show_advert_flag2 == 1) {
				iv_advert2.setVisibility(View.VISIBLE);
				iv_advert2.set_image(ST_Global.getHttpPhotoUrl(advert_image2));
			}
			else {
				iv_advert2.setVisibility(View.GONE);
			}
			
			// The tip is shown before collapse sets the reduced layout for this first render.
			show_join_tip();
			
			collapse();
		}
		else if ("028".equalsIgnoreCase(req_type)) {
			// After a successful approval the count goes up by one locally; style "1" locks both
			// buttons so a second vote cannot be sent.
			approval_count ++;
			tv_approval_count.setText("" + approval_count);

			set_approval_reversal_count_style("1");
		}
		else if ("070".equalsIgnoreCase(req_type)) {
			reverse_count ++;
			tv_reverse_count.setText("" + reverse_count);
			
			set_approval_reversal_count_style("-1");
		}
		else if ("027".equalsIgnoreCase(req_type)) {
			if (collect == 1) {
				iv_like.setImageResource(R.drawable.ico_collect_on);
			}
			else {
				iv_like.setImageResource(R.drawable.ico_heart_orange);
			}
		}
		else if ("041".equalsIgnoreCase(req_type)) {
			// onSuccessResponse has already appended the new page; the whole list is rebuilt, then
			// the counter advances and the lock is released.
			set_value_for_review();
			
			current_review_page ++;
			is_locking_review = false;
		}
		else if ("045".equalsIgnoreCase(req_type)) {
			// Uses the review_id field set when the user tapped the item, not a value from the
			// reply.
			delete_review_item(review_id);
			Toast.makeText(this, getString(R.string.str_msg_delete_success), Toast.LENGTH_SHORT).show();
		}
		else if ("066".equalsIgnoreCase(req_type) ) {
			// -1 means no review has been clicked yet, so nothing is marked.
			if ( review_id != -1 ) {
				set_value_for_review_vote(review_list, review_id);
				set_value_for_review();

				set_value_for_review_vote(topic_review_list, review_id);
				set_value_for_topic_review();
			}
		}
		else if("065".equalsIgnoreCase(req_type)) {
			if(content.contains("</iframe>")){
				content = contentStr(content);
			}
            // content was replaced while the "065" reply was parsed; after the reload the page
            // switches to its expanded layout.
            wv_content.loadDataWithBaseURL("http://www.scientech.example/", ST_Global.getWebViewContent(content),"text/html", "UTF-8", "http://www.scientech.example/");
            
            expand();
		}
	}
	
	/**
	 * 将iframe移到内容最前面
	 */
	private String contentStr(String content){
		// Moves the first iframe block to the front: "<p>a</p><iframe src=x></iframe><p>b</p>"
		// becomes "<iframe src=x></iframe><p>a</p><p>b</p>". The 9 is the length of "</iframe>".
		// Callers check for "</iframe>" first; an opening "<iframe" must also be present or
		// substring throws.
		String iframeStr = content.substring(content.indexOf("<iframe"),content.indexOf("</iframe>") + 9);
		String iframeBefore = content.substring(0,content.indexOf("<iframe"));
		String iframeAfter = content.substring(content.indexOf("</iframe>") + 9);
		content = iframeStr+iframeBefore+iframeAfter;
		return content;
	}

	private static String getBeforeStr(String str, int n) {
        int i = 0;
        int j = 0;
        while (true) {
            int k = j + 1;
            if (j >= n) {
                return str.substring(0, i + 4);
            }

            i = str.indexOf("</p>", i + 1);
            if (i == -1) {
                break;
            }
            j = k;
        }
        return str;
    }

    private static String getAfterStr(String str, int n) {
        int i = 0;
        int j = 0;
        while (true) {
            int k = j + 1;
            if (j >= n) {
                return str.substring(i);
            }


            i = str.indexOf("</p>", i + 1);
            if (i == -1) {
                break;
            }

            j = k;
        }

        return str;
    }

    /**
     * Values above 100000 become "10w+". Below 10000 the number is returned as it is. From 10000
     * up it is divided by 10000, rounded half-up to one decimal (rounding mode 4), and a trailing
     * ".0" is dropped: 12345 gives "1.2w", 15000 gives "1.5w", 50000 gives "5w", and exactly
     * 100000 gives "10w".
     */
    public String formatNum(Long number, Boolean needGrouping) {
        if (number > 100000) {
            return "10w+";
        } else {
            String formatNumStr = "";
            String flag = "";
            StringBuffer resultBuffer = new StringBuffer();
            BigDecimal ten_thousand = new BigDecimal("10000");
            BigDecimal one_hundred_million = new BigDecimal("100000000");
            BigDecimal longBigDecimal = new BigDecimal(number);

            if (longBigDecimal.compareTo(ten_thousand) < 0) {
                resultBuffer.append(longBigDecimal.toString());
            } else if (longBigDecimal.compareTo(ten_thousand) == 0 || (longBigDecimal.compareTo(ten_thousand) > 0 && longBigDecimal.compareTo(one_hundred_million) < 0)) { // w 单位
                BigDecimal wBigDecimal = longBigDecimal.divide(ten_thousand);
                formatNumStr = wBigDecimal.setScale(1, 4).toString();
                flag = "w";
            } else if (longBigDecimal.compareTo(one_hundred_million) == 0 || longBigDecimal.compareTo(one_hundred_million) == 1) { // 亿 单位
                BigDecimal sBigDecimal = longBigDecimal.divide(one_hundred_million);
                formatNumStr = sBigDecimal.setScale(1, 4).toString();
                flag = "亿";
            }
            if (!"".equals(formatNumStr)) {
                int i = formatNumStr.indexOf(".");
                if (i == -1) {
                    resultBuffer.append(formatNumStr).append(flag);
                } else {
                    // Looks at the single digit after the point: a non-zero digit keeps one
                    // decimal, and a zero drops the fraction.
                    if (!formatNumStr.substring(i + 1, i + 2).equals("0")) {
                        resultBuffer.append(formatNumStr.substring(0, i + 2)).append(flag);
                    } else {
                        resultBuffer.append(formatNumStr.substring(0, i)).append(flag);
                    }
                }
            }
            // An empty buffer yields "0".
            return resultBuffer.length() == 0 ? "0" : resultBuffer.toString();
        }
    }
    
	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
		// A JSONException is only logged; procSuccess still runs afterwards with whatever fields
		// were set before the failure.
		try {
			if("120".equalsIgnoreCase(req_type)) {
				// The visit count is shown as it arrives; a missing "data" key throws a
				// JSONException that is caught below.
				if(response.getString("data") != null && !response.getString("data").equals("")) {
					String visitCount = response.getString("data");
					tv_visitcount.setText(visitCount);
				}
			}else if ("017".equalsIgnoreCase(req_type)) {
				// Each optional key is read only when present, so a value absent from a reload
				// keeps what an earlier load set.
				if (response.has("advert_flag")) { //广告位显示标识
					show_advert_flag = response.getInt("advert_flag");
				}
				if (response.has("advert_image")) { //广告位图片
					advert_image = response.getString("advert_image");
				}
				if (response.has("advert_url")) { //广告位链接
					advert_url = response.getString("advert_url");
				}

				if (response.has("advert_flag2")) { //广告位显示标识
					show_advert_flag2 = response.getInt("advert_flag2");
				}
				if (response.has("advert_image2")) { //广告位图片
					advert_image2 = response.getString("advert_image2");
				}
				if (response.has("advert_url2")) { //广告位链接
					advert_url2 = response.getString("advert_url2");
				}

				if (response.has("title")) { //标题
					title = response.getString("title");
				}
				if (response.has("source")) { //来源
					source = response.getString("source");
				}
				if (response.has("place_name")) { //专题名称
					place_name = response.getString("place_name");
				}
				if (response.has("place_image")) { //展示图片
					place_image = response.getString("place_image");
				}
				if (response.has("make_date")) { //制作日期
					make_date = response.getString("make_date");
				}
				if (response.has("content")) { //内容
					content = response.getString("content");
				}
				if (response.has("plus")) { //加
					plus = response.getString("plus");
				}
				if (response.has("minus")) { //减
					minus = response.getString("minus");
				}
				if (response.has("plus_minus")) { //加减
					plus_minus = response.getString("plus_minus");
				}
				if (response.has("collect")) { //收藏
					collect = response.getInt("collect");
				}
				if (response.has("image_detail")) { //图片详细
					image_detail = response.getString("image_detail");
				}
				
				if (response.has("image_flag")) { //图片标识
					image_flag = response.getInt("image_flag");
				}

				if (response.has("share_url")) { //分享链接
					share_url = response.getString("share_url");
				}
				else {
					// Default share path built from the type code and id when the reply has none.
					share_url = "bianji/commonns/ShowDetailPage.action?type=4&id=" + id;
				}
				
				if (response.has("join_flag")) { //行动参加标识
					join_flag = response.getInt("join_flag");
				}
				if (response.has("join_fields")) { //行动参加参数
					join_fields = response.getString("join_fields");
				}
				if (response.has("joined")) { //是否已参加
					joined = response.getInt("joined");
				}
				
				if (response.has("image")) { //图片列表
					JSONObject image = response.getJSONObject("image");
					
					// A present "image" block always replaces the photo list; without a "count"
					// key the list ends up empty.
					photo_list = new ArrayList<String>();
					if (image.has("count")) {
						final JSONArray data = image.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject url = data.getJSONObject(i);
							photo_list.add(url.getString("url"));
						}
					}
				}
				
				if (response.has("relation")) { //关联项列表
					JSONObject relation = response.getJSONObject("relation");
					
					relation_list = new ArrayList<LinkActionModel>();
					if (relation.has("count")) {
						JSONArray relation_data = relation.getJSONArray("data");
						for (int i = 0; i < relation_data.length(); i++) {
							JSONObject object = (JSONObject) relation_data.get(i);

							LinkActionModel info = new LinkActionModel();
							info.setActionId(object.getString("relation_id"));
							info.setActionName(object.getString("relation_title"));
							info.setActionPhoto(object.getString("relation_image"));
							info.setActionType(object.getInt("relation_type"));
							info.setActionRecommend(object.getString("relation_recommend"));
							relation_list.add(info);
						}
					}
				}
				
				if(response.has("appraise")) { //评论项列表
					JSONObject review = response.getJSONObject("appraise");
					
					// appraise_count is used as the total number of review pages that
					// onOverScrolled compares against.
					total_review_page = review.getInt("appraise_count");
					
					// The review list is replaced on each detail load. Each item's "answer" array
					// becomes its reply list, and "vote" and "isvote" are stored in the answer-id
					// and answer-name fields.
					review_list = new ArrayList<ReviewItemModel>();
					JSONArray review_data = review.getJSONArray("data");
					for (int i = 0; i < review_data.length(); i++) {
						JSONObject object = (JSONObject) review_data.get(i);

						ReviewItemModel review_item = new ReviewItemModel();
						review_item.setItemId(object.getString("appraise_id"));
						review_item.setItemMakerId(object.getString("userid"));
						review_item.setItemMakerName(object.getString("username"));
						review_item.setItemMakerIcon(object.getString("photo"));
						review_item.setItemMakerContent(object.getString("content"));
						review_item.setItemMakerTime(object.getString("time"));
						review_item.setItemAnswerId(object.getString("vote"));
						review_item.setItemAnswerName(object.getString("isvote"));

                        ArrayList<ReviewItemModel> model_list = new ArrayList<>();
                        JSONArray review_item_data = object.getJSONArray("answer");
                        for (int j = 0; j < review_item_data.length(); j++) {
                            JSONObject item = (JSONObject) review_item_data.getJSONObject(j);

                            ReviewItemModel model = new ReviewItemModel();
                            model.setItemMakerId(item.getString("id"));
                            model.setItemId(item.getString("review_id"));
                            model.setItemMakerContent(item.getString("answer"));

                            model_list.add(model);
                        }
                        review_item.setArrReview(model_list);

						review_list.add(review_item);
					}
				}
				
				if(response.has("appraise_hot")) { //热门评论列表
					JSONObject topic_review = response.getJSONObject("appraise_hot");
					
					// Hot reviews have the same shape and go into their own list, which paging
					// never extends.
					topic_review_list = new ArrayList<ReviewItemModel>();
					JSONArray topic_review_data = topic_review.getJSONArray("data");
					for (int i = 0; i < topic_review_data.length(); i++) {
						JSONObject object = (JSONObject) topic_review_data.get(i);

						ReviewItemModel review_item = new ReviewItemModel();
						review_item.setItemId(object.getString("appraise_id"));
						review_item.setItemMakerId(object.getString("userid"));
						review_item.setItemMakerName(object.getString("username"));
						review_item.setItemMakerIcon(object.getString("photo"));
						review_item.setItemMakerContent(object.getString("content"));
						review_item.setItemMakerTime(object.getString("time"));
						review_item.setItemAnswerId(object.getString("vote"));
						review_item.setItemAnswerName(object.getString("isvote"));

                        ArrayList<ReviewItemModel> model_list = new ArrayList<>();
                        JSONArray review_item_data = object.getJSONArray("answer");
                        for (int j = 0; j < review_item_data.length(); j++) {
                            JSONObject item = (JSONObject) review_item_data.getJSONObject(j);

                            ReviewItemModel model = new ReviewItemModel();
                            model.setItemMakerId(item.getString("id"));
                            model.setItemId(item.getString("review_id"));
                            model.setItemMakerContent(item.getString("answer"));

                            model_list.add(model);
                        }
                        review_item.setArrReview(model_list);
                        
						topic_review_list.add(review_item);
					}
				}
				
				if(response.has("praise_flag")) { //赞许标志(0:未赞许,1:已赞许)
					praise_flag = response.getInt("praise_flag");
				}
				
				if(response.has("praise_count")) { //赞许数量
					praise_count = response.getInt("praise_count");
				}
				
				if(response.has("praise_images")) { //赞许者列表
					JSONArray praise_data = response.getJSONArray("praise_images");
					// The avatar list is replaced only when the reply carries praise_images.
					praise_profile_list = new ArrayList<String>();
					for (int i = 0; i < praise_data.length(); i++) {
						praise_profile_list.add(praise_data.getString(i));
					}
				}

                // Fires the "065" full-content request while parsing, before procSuccess renders
                // the collapsed page for this reply.
                show_more_content();
			}
			else if ("041".equalsIgnoreCase(req_type)) {
				if (response.has("data")) {
					// Appends the next page to review_list; the hot list is untouched.
					final JSONArray more = response.getJSONArray("data");
					for (int i = 0; i < more.length(); i++) {
						JSONObject object = (JSONObject) more.get(i);

						ReviewItemModel review_item = new ReviewItemModel();
						review_item.setItemId(object.getString("appraise_id"));
						review_item.setItemMakerId(object.getString("userid"));
						review_item.setItemMakerName(object.getString("username"));
						review_item.setItemMakerIcon(object.getString("photo"));
						review_item.setItemMakerContent(object.getString("content"));
						review_item.setItemMakerTime(object.getString("time"));
						review_item.setItemAnswerId(object.getString("vote"));
						review_item.setItemAnswerName(object.getString("isvote"));

                        ArrayList<ReviewItemModel> model_list = new ArrayList<>();
                        JSONArray review_item_data = object.getJSONArray("answer");
                        for (int j = 0; j < review_item_data.length(); j++) {
                            JSONObject item = (JSONObject) review_item_data.getJSONObject(j);

                            ReviewItemModel model = new ReviewItemModel();
                            model.setItemMakerId(item.getString("id"));
                            model.setItemId(item.getString("review_id"));
                            model.setItemMakerContent(item.getString("answer"));

                            model_list.add(model);
                        }
                        review_item.setArrReview(model_list);

						review_list.add(review_item);
					}
				}
			}
			else if("027".equalsIgnoreCase(req_type)) {
				if (response.has("value")) { //收藏/取消收藏
					// The new favorite state from the toggle reply; procSuccess updates the icon
					// from it.
					collect = response.getInt("value");
				}
			}
			else if("065".equalsIgnoreCase(req_type)) {
				if (response.has("content")) { //内容
					content = response.getString("content");
				}
			}
			else if("028".equalsIgnoreCase(req_type)) {
				// Points from the approval reply are stored but not displayed here.
				if (response.has("total_point")) {
					total_point = response.getInt("total_point");
				} 
				if (response.has("point")) {
					point = response.getInt("point");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		procSuccess(req_type);
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		// Releasing the lock lets the next overscroll retry the same page;
		// show_failed_detail_loading then acts only on a failed detail load.
		if ("041".equalsIgnoreCase(req_type)) {
			is_locking_review = false;
		}
		show_failed_detail_loading(req_type);
	}
	
	@Override
	public boolean onError(int result_code) {
		// Returns false for every result code.
		return false;
	}
}
