/*
 * Shows the detail screen for one rumor item. It reads the rumor_id extra, requests the item
 * summary, and fills in the title, photos, HTML body, vote counts, related links, reviews and
 * praise avatars; it then requests the fuller body and unfolds the lower sections. Every network
 * call goes through the shared AsyncHttpRequestHelper singleton: init is called with a request
 * code and this activity as listener, and then the request method runs. onSuccessResponse parses
 * the JSON for that code into fields and passes control to proc_success, which updates the views.
 * The fields are the only link between parsing and rendering, so each render method shows whatever
 * the last parse stored.
 */
package ralleno.mobile.a.scientech.rumor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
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
import ralleno.mobile.a.scientech.info.LinkReadModel;
import ralleno.mobile.a.scientech.info.SpellCheckDialog;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.praise.PraiseActivity;
import ralleno.mobile.a.scientech.recommend.AdvertisementActivity;
import ralleno.mobile.a.scientech.review.ReviewItemLayout;
import ralleno.mobile.a.scientech.review.ReviewItemModel;
import ralleno.mobile.a.scientech.review.ReviewPresentDialog;
import ralleno.mobile.a.scientech.review.StatementListActivity;
import ralleno.mobile.a.scientech.subject.LinkActionLayout;
import ralleno.mobile.a.scientech.subject.LinkActionModel;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Serves as the click listener for every view it wires, the response listener for each request,
 * and the scroll listener whose over-scroll callback drives review paging.
 */
public class RumorDetailActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener, DetailScrollView.OnDetailScrollViewListener {
    private TextView tv_title;
    private TextView tv_writer;
    private TextView tv_date;
    private TextView            tv_visitcount;
    private TextView tv_photo_detail;
    private GifView iv_advert;
    private ImageView iv_advert_tip;
    private GifView iv_advert2;
    /**
     * Scroll container for the whole article; it stays invisible until the first summary has
     * loaded.
     */
    private DetailScrollView dsv_detail;
    private ViewPager vp_photo;
    private WebView wv_content;
    private TextView tv_praise;
    private LinearLayout ll_praise_profile;
    /**
     * The "more" bar; its visibility records whether the fuller body has been requested yet, and
     * onActivityResult and on_detail_review both test it.
     */
    private RelativeLayout rl_more;
    private TextView tv_approval_count;
    private TextView tv_reverse_count;
    private LinearLayout ll_relation_items;
    private LinearLayout ll_review;
    private LinearLayout ll_topic_review;
    private TextView tv_tip;
    private Button btn_register;
    private TextView tv_join_tip;
    private Button btn_understand;
    private TextView tv_title_tip;
    /**
     * Holder whose single child fillFooter swaps between the plain footer and the footer with a
     * join item.
     */
    private RelativeLayout rl_footer;

    /**
     * Displayed approval count; seeded from plus in proc_success and then bumped locally after a
     * successful vote.
     */
    private int approval_count = 0;
    private int reverse_count = 0;
    private int total_point = 0;
    private int point = 0;
    /**
     * Type passed to the most recent connect_server call; overwritten on each call.
     */
    private int connect_type = 100;
    private String id;
    /**
     * The user's current vote as text: "-1" reversed, "0" none, "1" approved;
     * set_approval_reversal_count_style falls back to it when given no explicit value.
     */
    private String plus_minus = "0";
    /**
     * Raw approval count text from the summary; proc_success parses it and uses 0 when it is
     * missing or not numeric.
     */
    private String plus;
    private String minus;
    private String title;
    /**
     * HTML body; the summary fills it first, and the "065" response then replaces it with the
     * fuller text.
     */
    private String content;
    private String source;
    private String user_name;
    private String image_detail;
    /**
     * Relative image paths; the share dialog and the photo pager prefix or resolve them against
     * the site.
     */
    private ArrayList<String> photo_list = new ArrayList<String>();
    private String make_date;
    /**
     * Related items from the summary, rendered by set_value_for_relation and opened through
     * ST_Global.goDetailPage.
     */
    private ArrayList<LinkReadModel> relation_list = new ArrayList<LinkReadModel>();
    private ArrayList<ReviewItemModel> review_list = new ArrayList<ReviewItemModel>();
    /**
     * Hot reviews from the "appraise_hot" block; kept in step with review_list on votes, replies
     * and deletions.
     */
    private ArrayList<ReviewItemModel> topic_review_list = new ArrayList<ReviewItemModel>();
    /**
     * Collect state returned by the "027" toggle request, as opposed to collect, which is the
     * state reported by the summary.
     */
    private int collect_value = 0;
    private int collect;
    /**
     * When 1, proc_success shows the photo pager and its caption; any other value hides them.
     */
    private int image_flag = 1;
    //点赞相关信息----------------------
    private int praise_flag = 0;
    private int praise_count = 0;
    private ArrayList<String> praise_profile_list = new ArrayList<String>();
    //----------------------------------
    private String advert_image = "";
    private String advert_url = "";
    private String advert_image2 = "";
    private String advert_url2 = "";
    /**
     * When 1, proc_success shows the matching advert; any other value hides it.
     */
    private int show_advert_flag = 0;
    private int show_advert_flag2 = 0;
    /**
     * 0 means no join action; 1 and 2 select the join or the purchase wording on buttons, tips and
     * footer.
     */
    private int join_flag = 0;
    /**
     * "-1" means the join period is over; any other non-empty value is the URL that
     * AdvertisementActivity opens.
     */
    private String join_fields = "";
    /**
     * 1 once the user has joined, either from the summary or from a successful 1001 result.
     */
    private int joined = 0;
    /**
     * Relative share path; when the summary lacks it, a default path is built from id.
     */
    private String share_url;
    //喜欢按钮--------------------------
    private ImageView iv_like;
    //----------------------------------
    private boolean is_showing_tip = false;
    /**
     * Set while a page of reviews is loading, so repeated over-scroll events do not send the same
     * page request again.
     */
    private boolean is_locking_review = false;
    /**
     * Id of the review whose item was last clicked; the "045" and "066" success handlers act on it
     * after the asynchronous reply.
     */
    private int review_id = -1;
    /**
     * Upper bound for paging, taken from appraise_count in the summary; onOverScrolled stops
     * requesting once current_review_page reaches it.
     */
    private int total_review_page = 0;
    private int current_review_page = 1;

    /**
     * Updates the praise block in place when another screen announces a new praise, so no reload
     * of the summary is needed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equalsIgnoreCase("action.refresh.praise")){
                int type = intent.getIntExtra("intent.param.data", -1);
                // 6 is the same value on_praise puts into the PraiseActivity intent; broadcasts
                // carrying any other value are ignored.
                if(type == 6){
                    praise_flag = 1;
                    praise_count ++;
                    // Appends the current user's photo so their avatar appears at once; the
                    // following render also disables the praise button because praise_flag is now
                    // 1.
                    praise_profile_list.add(ST_Global.g_userphoto);
                    set_value_for_praise();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rumor_detail);
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity, so page timers and media stop while the
        // screen is in the background.
        wv_content.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv_content.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in init_data; the receiver is unregistered before the
        // superclass tears the activity down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed child results change nothing.
        if(resultCode != RESULT_OK)
            return;
        switch(requestCode){
            case 100:
                // A visible "more" bar means the fuller body has not been requested yet, so only
                // the summary is reloaded; otherwise the fuller body is requested again, which
                // also hides the bar.
                if(rl_more.getVisibility() == View.VISIBLE){ //当前页处于更多内容是不显示的状态，再连接服务器
                    connect_server(100);
                }else{
                    show_more_content();
                }
                break;
            // Result of the AdvertisementActivity started by on_action_join; any returned
            // intent.param.data extra marks the user as joined, so the next tap shows the
            // already-joined toast.
            case 1001: //报名返回
                if(data != null && data.hasExtra("intent.param.data")){ //登记成功
                    joined = 1;
                }
                break;
        }
    }

    /**
     * The order matters: init_data supplies id before any request, init_layout binds the views
     * that init_event and the render methods dereference, and the summary request comes last.
     */
    private void init(){
        init_data();
        init_layout();
        init_event();
        getVisitCount();
        connect_server(100);
    }

    private void init_data(){
        IntentFilter filter = new IntentFilter("action.refresh.praise");
        registerReceiver(receiver, filter);
        // getStringExtra returns null when the extra is missing, and that value then flows into
        // every request and share path.
        id = getIntent().getStringExtra("rumor_id");
    }

    /**
     * Must run after init_layout, because it calls methods on the fields that init_layout binds;
     * footer controls are wired later in fillFooter, because the footer only exists after the
     * summary loads.
     */
    private void init_event(){
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_action).setOnClickListener(this);
        findViewById(R.id.rl_subscription).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.rl_approval_cnt).setOnClickListener(this);
        findViewById(R.id.rl_reverse_cnt).setOnClickListener(this);
        findViewById(R.id.btn_praise).setOnClickListener(this);
        findViewById(R.id.btn_join1).setOnClickListener(this);
        findViewById(R.id.btn_join2).setOnClickListener(this);
        iv_advert.setOnClickListener(this);
        iv_advert2.setOnClickListener(this);
        dsv_detail.setOnDetailScrollViewListener(this);
        rl_more.setOnClickListener(this);
        btn_understand.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    private void init_layout(){
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_writer = (TextView)findViewById(R.id.tv_writer);
        tv_date = (TextView)findViewById(R.id.tv_date);
        tv_visitcount = (TextView) findViewById(R.id.tv_visitcount);
        iv_advert = (GifView)findViewById(R.id.iv_advert);
        iv_advert2 = (GifView)findViewById(R.id.iv_advert2);
        dsv_detail = (DetailScrollView)findViewById(R.id.dsv_detail);
        // Kept invisible so that empty placeholders are not shown before proc_success fills the
        // content.
        dsv_detail.setVisibility(View.INVISIBLE);
        vp_photo = (ViewPager)findViewById(R.id.vp_photo);
        tv_photo_detail = (TextView)findViewById(R.id.tv_photo_detail);
        wv_content = (WebView)findViewById(R.id.wv_content);
        // JavaScript must be on for the page to reach the bridge object registered below.
        wv_content.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so http resources inside the page still
            // load on API 21 and above.
            wv_content.getSettings().setMixedContentMode(0);
        }
        wv_content.setWebChromeClient(new WebChromeClient());
        // Exposes ZoomImageJsListener to page scripts under the name zoomimagelistener.
        wv_content.addJavascriptInterface(new ZoomImageJsListener(this), "zoomimagelistener");
        wv_content.setWebViewClient(new StWebViewClient(this, wv_content));
        tv_praise = (TextView)findViewById(R.id.tv_praise);
        ll_praise_profile = (LinearLayout)findViewById(R.id.ll_praise_profile);
        // tv_praise and ll_praise_profile are bound just above, so this first render can show a
        // zero count and an empty avatar row.
        set_value_for_praise();
        rl_more = (RelativeLayout)findViewById(R.id.rl_more);
        tv_approval_count = (TextView)findViewById(R.id.tv_approval_cnt);
        tv_reverse_count = (TextView)findViewById(R.id.tv_reverse_cnt);
        tv_photo_detail.setText("");
        tv_approval_count.setText("0");
        tv_reverse_count.setText("0");
        ll_relation_items = (LinearLayout)findViewById(R.id.ll_relation_items);
        // With the lists still empty, these calls hide the related block and put the "no reviews"
        // placeholder into both review containers.
        set_value_for_relation();
        ll_review = (LinearLayout)findViewById(R.id.ll_review);
        set_value_for_review();
        ll_topic_review = (LinearLayout)findViewById(R.id.ll_topic_review);
        set_value_for_topic_review();
        tv_tip = (TextView)findViewById(R.id.tv_tip);
        btn_register = (Button)findViewById(R.id.btn_register);
        tv_join_tip = (TextView)findViewById(R.id.tv_join_tip);
        btn_understand = (Button)findViewById(R.id.btn_understand);
        tv_title_tip = (TextView)findViewById(R.id.tv_title_tip);
        iv_advert_tip = (ImageView)findViewById(R.id.iv_advert_tip);
        rl_footer = (RelativeLayout)findViewById(R.id.rl_footer);
        // Join buttons stay hidden until proc_success knows join_flag.
        show_join_button(false);
    }

    /**
     * Folds the page to its first part once the summary is rendered. btn_join1 is shown only when
     * join_flag is non-zero. The second join button, second advert, praise, vote counts, related
     * links and reviews stay hidden until expand runs after the fuller body arrives.
     */
    private void collapse(){
                       //报名/预约 (无报名)
        if(join_flag == 0){
            findViewById(R.id.btn_join1).setVisibility(View.GONE);
            findViewById(R.id.iv_review).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btn_join1).setVisibility(View.VISIBLE);
            //评论
            findViewById(R.id.iv_review).setVisibility(View.GONE);
        }
        //报名/预约文字设置
        switch (join_flag) {
            // The tip overlay carries a twin of the join button, so both labels are kept
            // identical.
            case 1://报名
                ((TextView)findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_join));
                //for tip
                ((TextView)findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_join));
                break;
            case 2://关联索取
                ((TextView)findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_purchase));
                //for tip
                ((TextView)findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_purchase));
                break;
        }
        // These sections are hidden regardless of join_flag; expand restores most of them.
        findViewById(R.id.btn_join2).setVisibility(View.GONE);
        findViewById(R.id.rl_divider2).setVisibility(View.GONE);
        findViewById(R.id.iv_advert2).setVisibility(View.GONE);
        findViewById(R.id.ll_praise).setVisibility(View.GONE);
        findViewById(R.id.ll_approval_reverse_cnt).setVisibility(View.GONE);
        findViewById(R.id.ll_relation).setVisibility(View.GONE);
        findViewById(R.id.ll_detail_review).setVisibility(View.GONE);
    }

    /**
     * Unfolds what collapse hid and removes the "more" bar and its divider; proc_success calls it
     * when the "065" fuller body has loaded.
     */
    private void expand(){
        rl_more.setVisibility(View.GONE);
        findViewById(R.id.rl_divider1).setVisibility(View.GONE);
        // Both branches hide the inline join buttons and the review icon; when join_flag is
        // non-zero, the join action is still reachable through the rl_detail_join item of the
        // footer built by fillFooter(true).
        if(join_flag == 0){
            findViewById(R.id.btn_join1).setVisibility(View.GONE);
            findViewById(R.id.btn_join2).setVisibility(View.GONE);
            findViewById(R.id.iv_review).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btn_join1).setVisibility(View.GONE);
            findViewById(R.id.btn_join2).setVisibility(View.GONE);
            findViewById(R.id.iv_review).setVisibility(View.GONE);
        }
        // The labels are still updated, so the hidden buttons carry the right wording if another
        // path makes them visible.
        switch (join_flag) {
            case 1:
                ((TextView)findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_join));
                //for tip
                ((TextView)findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_join));
                ((TextView)findViewById(R.id.btn_join2)).setText(getString(R.string.str_reg_action_join));
                break;
            case 2://关联索取
                ((TextView)findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_purchase));
                //for tip
                ((TextView)findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_purchase));
                ((TextView)findViewById(R.id.btn_join2)).setText(getString(R.string.str_reg_action_purchase));
                break;
        }
        findViewById(R.id.ll_praise).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_approval_reverse_cnt).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_detail_review).setVisibility(View.VISIBLE);
        // The second advert appears only when the summary asked for it; the related block appears
        // only when relation_list has items.
        if(show_advert_flag2 == 1){
            iv_advert2.setVisibility(View.VISIBLE);
        }else{
            iv_advert2.setVisibility(View.GONE);
        }
        if(relation_list.size() == 0){
            findViewById(R.id.ll_relation).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_relation).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one round avatar to the praise row; an empty profile path adds nothing, so the row can
     * hold fewer avatars than praise_count.
     */
    private void set_praise_profile_item(String profile){
        if(!KyaUtility.isTextEmpty(profile)){
            CircleImageView civ_profile = new CircleImageView(this, null);
            // Each avatar is 48dp square with 10px margins on every side.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(KyaUtility.dp2px(this, 48), KyaUtility.dp2px(this, 48));
            param.setMargins(10, 10, 10, 10);
            civ_profile.setLayoutParams(param);
            // The same drawable is passed to both ThumbnailLoader slots before the photo URL is
            // resolved through ST_Global.getHttpPhotoUrl.
            ThumbnailLoader loader = new ThumbnailLoader(R.drawable.ico_master, R.drawable.ico_master);
            loader.setImageToView(ST_Global.getHttpPhotoUrl(profile), civ_profile);
            ll_praise_profile.addView(civ_profile);
        }
    }

    /**
     * Rebuilds the praise row from scratch, so calling it after each change never duplicates
     * avatars.
     */
    private void set_value_for_praise(){
        ll_praise_profile.removeAllViews();

        // Fills the peoples format string with praise_count; for example, a count of 3 is
        // substituted into that string.
        tv_praise.setText(String.format(getString(R.string.peoples), praise_count));
        for(int i = 0; i < praise_profile_list.size(); i ++){
            set_praise_profile_item(praise_profile_list.get(i));
        }
        // The praise button stays enabled only while the user has not praised, so a second praise
        // cannot be started from this screen.
        if(praise_flag == 0){
            findViewById(R.id.btn_praise).setEnabled(true);
        }else{
            findViewById(R.id.btn_praise).setEnabled(false);
        }

    }

    /**
     * Rebuilds the related-items list. Each LinkReadModel is copied into a LinkActionModel for
     * display, and a click opens that item's detail page by its stored type and id. An empty list
     * hides the whole block and returns early.
     */
    private void set_value_for_relation(){
        ll_relation_items.removeAllViews();
        if(relation_list.size() == 0){
            findViewById(R.id.ll_relation).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.ll_relation).setVisibility(View.VISIBLE);
        for(int i = 0; i < relation_list.size(); i ++){
            LinkActionLayout link_action_layout = new LinkActionLayout(this);
            ll_relation_items.addView(link_action_layout);
            LinkActionModel model = new LinkActionModel();
            model.setActionType(relation_list.get(i).getInfoType());
            model.setActionId(relation_list.get(i).getInfoId());
            model.setActionName(relation_list.get(i).getInfoContent());
            model.setActionPhoto(relation_list.get(i).getInfoImage());
            model.setActionRecommend(relation_list.get(i).getInfoRecommend());
            link_action_layout.cmdSetInfo(model);

            // The last row hides its split line, so no divider trails the list.
            if(i == relation_list.size() - 1){
                link_action_layout.cmdHideSplit();
            }

            // The final copy of i lets the click listener read the same list position later.
            final int pos = i;
            link_action_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read at click time, so the click opens whatever relation_list
                    // holds at that position then.
                    int info_type = relation_list.get(pos).getInfoType();
                    String info_id = relation_list.get(pos).getInfoId();
                    ST_Global.goDetailPage(RumorDetailActivity.this, info_type, info_id);
                }
            });
        }
    }

    private void set_value_for_review() {
        set_value_for_review(ll_review, review_list);
    }

    /**
     * Shared renderer for the normal and hot review containers. An empty list gets a single
     * placeholder text; otherwise each item gets a ReviewItemLayout whose click and long-click
     * listeners capture the item's position and this exact list instance, which is why callers
     * re-render after they replace or change a list.
     */
    private void set_value_for_review(final LinearLayout ll_parent, final ArrayList<ReviewItemModel> item_list){
        ll_parent.removeAllViews();
        if(item_list.size() == 0){
            TextView tv_review = new TextView(this);
            LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts 15dp to pixels for the padding; at a density of 2.0 this yields 30px.
            int size15dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            tv_review.setPadding(size15dp, size15dp, size15dp, size15dp);
            // setTextSize with a bare number uses sp units.
            tv_review.setTextSize(14);
            tv_review.setTextColor(getResources().getColor(R.color.color_main_footer_text));
            tv_review.setBackgroundResource(R.color.color_main_footer_bg);
            tv_review.setLayoutParams(ll_param);
            tv_review.setText(R.string.str_detail_no_reviews);
            tv_review.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            ll_parent.addView(tv_review);
        }else {
            for (int i = 0; i < item_list.size(); i++) {
                final int pos = i;
                View.OnClickListener listener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ReviewItemModel model = item_list.get(pos);
                        // Records the clicked review for the later "045" and "066" success
                        // handlers; parseInt throws NumberFormatException when the item id is not
                        // numeric.
                        review_id = Integer.parseInt(model.getItemId());
                        // getChildAt(pos) returns this item's layout, because every item is added
                        // at index i after removeAllViews, so child order matches list order.
                        ReviewItemLayout review_item_layout = (ReviewItemLayout)ll_parent.getChildAt(pos);
                        // The action strip is closed before the chosen action runs.
                        review_item_layout.show_action_layout(false);
                        switch(v.getId()){
                            case R.id.rl_review_approval:       //评论认同
                                on_review_approval(model);
                                break;
                            case R.id.rl_review:				//回复评论
                                on_review_write(model);
                                break;
                            case R.id.rl_complaint:				//投诉
                                on_review_statement(model.getItemId());
                                break;
                            case R.id.rl_trash:					//删除
                                on_review_delete(model.getItemId());
                                break;
                            default:
                                ReviewItemLayout review_item_layout1 = (ReviewItemLayout)ll_parent.getChildAt(pos);
                                review_item_layout1.show_action_layout(false);
                        }
                    }
                };
                // A long press on the item body opens its action strip; returning true consumes
                // the press, so the normal click does not also fire.
                View.OnLongClickListener long_listener = new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v) {
                        switch(v.getId()){
                            case R.id.ll_review_item:           //讨论项目
                                ReviewItemLayout review_item_layout = (ReviewItemLayout)ll_parent.getChildAt(pos);
                                review_item_layout.show_action_layout(true);
                                break;
                        }
                        return true;
                    }
                };
                ReviewItemLayout review_item_layout = new ReviewItemLayout(this, listener, long_listener);
                // Inserting at index i keeps the child index equal to the list index, which both
                // listeners rely on.
                ll_parent.addView(review_item_layout, i);
                review_item_layout.set_item_info(item_list.get(i));
                // The last review drops its divider.
                if(i == item_list.size() - 1)
                    review_item_layout.hide_divider();
            }
        }
    }
    private void set_value_for_topic_review() {
        set_value_for_review(ll_topic_review, topic_review_list);
    }

    /**
     * Marks one review as voted by the user after a successful "066" reply. It finds the first
     * item whose numeric id equals review_id, raises its vote count, and sets its isvote flag. If
     * no item matches, the list is left unchanged.
     */
    private void set_value_for_review_vote(ArrayList<ReviewItemModel> arr_list, int review_id){
        if(arr_list==null || arr_list.size()<=0)
            return;
        ListIterator<ReviewItemModel> list_iter = arr_list.listIterator();
        int index = -1;
        if(list_iter != null){
            int the_index = -1;
            ReviewItemModel the_model = null;
            while(list_iter.hasNext()){
                index ++;
                ReviewItemModel item = list_iter.next();
                // Null entries are skipped; parseInt throws when an id is not numeric.
                if(item != null && Integer.parseInt(item.getItemId())==review_id){
                    the_index = index;
                    the_model = item;
                    break;
                }
            }
            if(the_index != -1) {
                // ItemAnswerId holds the "vote" count and ItemAnswerName holds the "isvote" flag,
                // as set in onSuccessResponse; for example, a count of "4" becomes "5".
                int count = Integer.parseInt(the_model.getItemAnswerId()) + 1;
                the_model.setItemAnswerId(String.valueOf(count));
                // on_review_approval reads this "true" through Boolean.valueOf and refuses a
                // second vote.
                the_model.setItemAnswerName("true");
                // The model was already changed in place; storing it again leaves the list content
                // the same.
                arr_list.set(the_index, the_model);
            }
        }
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // The hardware back key uses the same exit animation as the on-screen back button.
        go_back();
    }

    @Override
    public void onClick(View v) {
        // While a tip overlay is shown, only the overlay, its register button, the join overlay
        // and its understand button react; every other click falls into the empty branch and is
        // dropped.
        if(is_showing_tip && v.getId() != R.id.fl_tip && v.getId() != R.id.btn_register && v.getId() != R.id.fl_join_tip && v.getId() != R.id.btn_understand){

        }else{
            switch(v.getId()){
                case R.id.rl_back:						//返回
                    go_back();
                    break;
                case R.id.rl_action:					//操作
                    on_detail_review();
                    break;
                case R.id.rl_subscription:				//订阅
                    on_subscription();
                    break;
                case R.id.rl_approval_cnt:				//认可
                    on_approval();
                    break;
                // The footer ids below exist only after fillFooter has added a footer;
                // rl_detail_join exists only in the join footer.
                case R.id.tv_detail_footer_review_write://我要评论
                    on_review_write("", "");
                    break;
                case R.id.rl_detail_footer_heart:		//我要收藏
                    on_heart();
                    break;
                case R.id.rl_detail_footer_share:       //我要分享
                    on_share();
                    break;
                case R.id.rl_detail_footer_spell_check:	//我要纠错
                    on_check_spell();
                    break;
                case R.id.rl_detail_join:               //加入/索取
                    on_action_join();
                    break;
                case R.id.rl_reverse_cnt:				//不认可
                    on_reverse();
                    break;
                // Opens the advert link that the summary supplied.
                case R.id.iv_advert:					//广告1
                    KyaUtility.go_web_url(this, advert_url);
                    break;
                case R.id.iv_advert2:					//广告2
                    KyaUtility.go_web_url(this, advert_url2);
                    break;
                case R.id.btn_home:						//首页
                    go_home();
                    break;
                case R.id.btn_join1:					//加入/索取1
                case R.id.btn_join2:					//加入/索取2
                    on_action_join();
                    break;
                case R.id.btn_refresh:					//刷新
                    connect_server(100);
                    break;
                case R.id.rl_more:						//更多内容
                    show_more_content();
                    break;
                case R.id.btn_praise:					//赞
                    on_praise();
                    break;
                // Closing the review tip also opens the review dialog with no parent review.
                case R.id.fl_tip:						//tip
                case R.id.btn_register:					//tip
                    hide_appraise_tip();
                    on_review_write("", "");
                    break;
                case R.id.fl_join_tip:					//tip
                case R.id.btn_understand:				//tip
                    hide_join_tip();
                    break;
            }
        }
    }

    /**
     * 报名，加入
     */
    private void on_action_join(){
        // The checks run in order: not logged in opens login; already joined shows a toast; a
        // join_fields value of "-1" reports the period as over; any other non-empty value opens
        // the join page. When KyaUtility.isTextEmpty reports join_fields empty, nothing happens.
        if(!ST_Global.isLogin()){ //未登录
            go_login_activity();
        }else if(joined == 1){    //已报名
            switch (join_flag) {
                case 1: //报名
                    Toast.makeText(this, getString(R.string.str_my_act_already_join), Toast.LENGTH_SHORT).show();
                    break;
                case 2: //索取
                    Toast.makeText(this, getString(R.string.str_my_act_already_purchase), Toast.LENGTH_SHORT).show();
                    break;
            }
        }else if(join_fields.equals("-1")){
            switch (join_flag) {
                case 1: //报名
                    Toast.makeText(this, getString(R.string.str_my_act_join_over), Toast.LENGTH_SHORT).show();
                    break;
                case 2: //索取
                    Toast.makeText(this, getString(R.string.str_my_act_purchase_over), Toast.LENGTH_SHORT).show();
                    break;
            }
        }else if(!KyaUtility.isTextEmpty(join_fields)){
            Intent intent = new Intent(this, AdvertisementActivity.class);
            intent.putExtra("url", join_fields);
            intent.putExtra("id", id);
            // Request code 1001 is handled in onActivityResult, which sets joined on success.
            startActivityForResult(intent, 1001);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    /**
     * 点赞
     */
    private void on_praise(){
        if(!ST_Global.isLogin()){//未登录
            go_login_activity();
        }else {            //已登录
            Intent intent = new Intent(this, PraiseActivity.class);      //点赞列表界面
            // The 6 here is the value the praise broadcast receiver checks for.
            intent.putExtra("intent.param.data", 6);
            intent.putExtra("intent.param.data1", id);
            this.startActivity(intent);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    /**
     * 报名部分显示或隐藏
     * @param isShowing
     */
    private void show_join_button(boolean isShowing){
        // Sets both join buttons together, so they never differ in visibility from this method.
        int visibility = isShowing ? View.VISIBLE : View.GONE;
        findViewById(R.id.btn_join1).setVisibility(visibility);
        findViewById(R.id.btn_join2).setVisibility(visibility);
    }

    /**
     * 评论说明
     */
    private void show_appraise_tip(){
        // Shows the review tip until hide_appraise_tip stores true under review_tip; the button
        // and text wording depend on whether the user is logged in.
        if(is_showing_tip)
            return;
        if(KyaUtility.getBoolPref(this, "scientech", "review_tip", false) == false){
            findViewById(R.id.rl_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_tip).setOnClickListener(this);
            if(!ST_Global.isLogin()){
                btn_register.setText(getString(R.string.str_user_login));
                tv_tip.setText(getString(R.string.str_detail_tip_1));
            }else{
                btn_register.setText(getString(R.string.str_slide_tip_2));
                tv_tip.setText(getString(R.string.str_detail_tip_2));
            }
            is_showing_tip = true;
        }else{
            is_showing_tip = false;
        }
    }

    /**
     * 显示评论提示隐藏
     */
    private void hide_appraise_tip(){
        is_showing_tip = false;
        findViewById(R.id.fl_tip).setVisibility(View.GONE);
        findViewById(R.id.rl_tip).setVisibility(View.GONE);
        KyaUtility.saveBoolPref(this, "scientech", "review_tip", true);
    }

    /**
     * 显示参加提示
     */
    private void show_join_tip(){
        // Shows the join tip once, and only when a join action exists; otherwise it falls through
        // to the review tip, so at most one overlay is active.
        if(is_showing_tip)
            return;
        if(KyaUtility.getBoolPref(this, "scientech", "join_tip", false) == false){
            if(join_flag == 0){
                // The flag is cleared first because show_appraise_tip returns early while it is
                // true.
                is_showing_tip = false;
                show_appraise_tip();
            }else{
                is_showing_tip = true;
                findViewById(R.id.rl_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_join_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_join_tip).setOnClickListener(this);
                btn_understand.setText(getString(R.string.str_slide_tip_2));
                tv_join_tip.setText(getString(R.string.str_detail_tip_3));
            }
        }else{
            is_showing_tip = false;
            show_appraise_tip();
        }
    }

    /**
     * 隐藏参加提示
     */
    private void hide_join_tip(){
        // Storing join_tip and then calling show_appraise_tip makes the two tips appear one after
        // the other the first time the screen is used.
        is_showing_tip = false;
        findViewById(R.id.fl_join_tip).setVisibility(View.GONE);
        findViewById(R.id.rl_tip).setVisibility(View.GONE);
        KyaUtility.saveBoolPref(this, "scientech", "join_tip", true);
        show_appraise_tip();
    }

    /**
     * 显示更多内容
     */
    private void show_more_content(){
        // The bar is hidden before the request, so its visibility already signals "requested" to
        // onActivityResult while the reply is pending.
        rl_more.setVisibility(View.GONE);
        connect_server(900);
    }

    /**
     * 改错对话框显示
     */
    private void on_check_spell(){
        if(!ST_Global.isLogin()){ //未登录
            go_login_activity();
        }else {//已登录
            // Passes the same 6 and item id that the review dialogs receive.
            SpellCheckDialog dialog = new SpellCheckDialog(this, 6, id);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 返回
     */
    private void go_back(){
        finish();
        // The left-slide pair plays the reverse of the enter animation used when opening screens.
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    /**
     * 登录
     */
    private void go_login_activity(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * 首页
     */
    private void go_home(){
        Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
        // and the activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * 评论移动
     */
    private void on_detail_review(){
        // Scrolls toward the reviews: if the review section is visible, v_bottom_mark is brought
        // into view; otherwise, if the "more" bar is visible, the bar is; if neither is visible,
        // nothing moves.
        Rect rect = new Rect();
        LinearLayout ll_detail = (LinearLayout)findViewById(R.id.ll_detail);
        ll_detail.getDrawingRect(rect);
        View v_bottom_mark = findViewById(R.id.v_bottom_mark);
        LinearLayout ll_detail_review = (LinearLayout)findViewById(R.id.ll_detail_review);
        if(ll_detail_review.getVisibility() == View.VISIBLE){
            dsv_detail.requestChildRectangleOnScreen(v_bottom_mark, rect, false);
        }else if(rl_more.getVisibility() == View.VISIBLE){
            dsv_detail.requestChildRectangleOnScreen(rl_more, rect, false);
        }
    }

    /**
     * 推荐
     */
    private void on_approval(){
        // No login check is made here; the request sends "0" as the user id when no user is logged
        // in.
        connect_server(200);
    }

    /**
     * 不推荐
     */
    private void on_reverse(){
        connect_server(300);
    }

    /**
     * 订阅
     */
    private void on_subscription(){
        if(!ST_Global.isLogin()){  //未登录
            go_login_activity();
        }else{//已登陆
            // Subscribing needs a login; success shows a toast in proc_success.
            connect_server(500);
        }
    }

    /**
     * 审阅推荐
     * @param item
     */
    private void on_review_approval(ReviewItemModel item){
        if(!ST_Global.isLogin()){ //未登录
            go_login_activity();
        }else if(item != null) //已登录
        {
            // Boolean.valueOf returns true only for "true" in any letter case, so any other isvote
            // text allows the vote request.
            boolean isVoted = Boolean.valueOf(item.getItemAnswerName());
            if(isVoted){
                KyaUtility.getInstance().showErrorMsg(this, 13);
            }else {
                // The review id is passed through connect_server's parameter; the field review_id
                // was already set by the click listener.
                connect_server(1000, Integer.parseInt(item.getItemId()));
            }
        }
    }

    /**
     * 审阅互动
     */
    private void on_review_write(String parent_id, String parent_nick_name){
        if(!ST_Global.isLogin()){ //未登录
            go_login_activity();
        }else {             //已登录
            // Empty parent id and nickname make this a new top-level review rather than a reply.
            ReviewPresentDialog dialog = new ReviewPresentDialog(this, 6, id, parent_id, parent_nick_name);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 审阅互动
     * @param item
     */
    private void on_review_write(ReviewItemModel item){
        if(!ST_Global.isLogin()){ //未登录
            go_login_activity();
        }else {             //已登录
            // Passing the clicked model makes the dialog a reply to that review.
            ReviewPresentDialog dialog = new ReviewPresentDialog(this, 6, id, item);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 投诉处理
     * @param id
     */
    private void on_review_statement(String id){
        if(!ST_Global.isLogin()){
            go_login_activity();
        }else{
            Intent intent = new Intent(this, StatementListActivity.class);
            // 12 is the same type value used by the delete and vote requests.
            intent.putExtra("type", 12);
            intent.putExtra("target_id", id);
            this.startActivity(intent);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    /**
     * 互动删除操作
     * @param id
     */
    private void on_review_delete(final String id){
        // Shows a yes/no dialog; the button pressed decides whether connect_server(700) runs with
        // the review id parsed to int, and parsing throws on a non-numeric id.
        KyaUtility.getInstance().showDlgYesNo(this, this.getString(R.string.app_name), this.getString(R.string.str_msg_delete_really), false,
                getString(R.string.str_dlg_cancel), getString(R.string.str_dlg_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which != DialogInterface.BUTTON_POSITIVE) {
                            connect_server(700, Integer.parseInt(id));
                        }
                    }
                });
    }

    /**
     * 删除本地数据
     * @param reviewId
     */
    private void delete_review_item(int reviewId){
        // Removes the first review with this id from each list and re-renders that list; -1 means
        // no review was clicked, so nothing changes.
        if(reviewId == -1)
            return;
        if(review_list != null && review_list.size() > 0){
            for(int i = 0; i < review_list.size(); i ++){
                ReviewItemModel the_model = review_list.get(i);
                int the_id = Integer.parseInt(the_model.getItemId());
                if(the_id == reviewId) {
                    // Breaking right after remove keeps the loop from reading shifted indices.
                    review_list.remove(i);
                    break;
                }
            }
            set_value_for_review();
        }
        if(topic_review_list != null && topic_review_list.size() > 0){
            for(int i = 0; i < topic_review_list.size(); i ++){
                ReviewItemModel the_model = topic_review_list.get(i);
                int the_id = Integer.parseInt(the_model.getItemId());
                if(the_id == reviewId){
                    topic_review_list.remove(i);
                    break;
                }
            }
            set_value_for_topic_review();
        }
    }

    /**
     * 收藏
     */
    private void on_heart(){
        // Toggling favourite needs a login; the "027" reply sets collect_value, and proc_success
        // redraws the heart from it.
        if(!ST_Global.isLogin()){   //未登录
            go_login_activity();
        }else{                      //已登录
            connect_server(400);
        }
    }

    /**
     * 分享
     */
    private void on_share(){
        if(!ST_Global.isLogin()){ //未登录
            go_login_activity();
        }else{ //已登录
            ShareDialog dialog = new ShareDialog(this);
            dialog.title = title;
            dialog.str_date = make_date;
            // The first photo is used as the share image only when the item has photos.
            if(photo_list != null && photo_list.size() > 0) {
                dialog.load_image("http://www.scientech.example/" + photo_list.get(0));
                dialog.image_url = "http://www.scientech.example/" + photo_list.get(0);
            }
            dialog.share_url = "http://www.scientech.example/" + share_url;
            // For id "42", extra_data becomes "6/42".
            dialog.extra_data = "6/" + id;
            // Html.fromHtml drops the markup, and concatenating with "" turns the resulting
            // Spanned into a plain String.
            dialog.content = Html.fromHtml(content) + "";
            dialog.show();
        }
    }

    /**
     * Applies a review returned by the review dialog flow. A review without a reply list is new,
     * so it is put at the top of review_list. Otherwise it is treated as a reply bundle and its
     * replies are copied onto the matching review in both lists. Both paths re-render and scroll
     * to the review section.
     */
    public void cmd_review_update(ReviewItemModel item){
        if(item.getArrReview() == null){
            ll_review.removeAllViews();
            review_list.add(0, item);
            set_value_for_review();
            on_detail_review();
        }else{
			/* ------------------- 添加回复到审阅 -------------------- */
            update_huifu(item, review_list);
            ll_review.removeAllViews();
            set_value_for_review();
			/* ----------------- 添加回复到专题审阅 ---------------- */
            update_huifu(item, topic_review_list);
            ll_topic_review.removeAllViews();
            set_value_for_topic_review();
            on_detail_review();
        }
    }

    /**
     * Finds the first review whose id matches the incoming one, ignoring letter case, and replaces
     * its reply list with the incoming list; with no match, or an empty list, nothing changes.
     */
    public void update_huifu(ReviewItemModel item, ArrayList<ReviewItemModel> arr_list){
        if(arr_list==null || arr_list.size()<=0)
            return;
        ListIterator<ReviewItemModel> list_iter = arr_list.listIterator();
        int index = -1;
        if(list_iter != null){
            int the_index = -1;
            ReviewItemModel the_model = null;
            while(list_iter.hasNext()){
                index ++;
                ReviewItemModel the_item_model = list_iter.next();
                if(the_item_model != null && the_item_model.getItemId().equalsIgnoreCase(item.getItemId())){
                    the_index = index;
                    the_model = the_item_model;
                    break;
                }
            }
            if(the_index != -1){
                the_model.setArrReview(item.getArrReview());
                arr_list.set(the_index, the_model);
            }
        }
    }

    /**
     * 加载下一页评论
     */
    @Override
    public void onOverScrolled() {
        // For example, with total_review_page 3, pages are requested with current_review_page 1
        // and then 2; after the second success it becomes 3 and paging stops. is_locking_review
        // blocks a new request while one is pending.
        if(current_review_page < total_review_page && is_locking_review == false)
            connect_server(600, -1);
    }

    @Override
    public void onScrolled(int x, int y) {}

    /**
     * -1 signals that the request carries no review id.
     */
    private void connect_server(int type){
        connect_server(type, -1);
    }

    private void getVisitCount(){
        // Uses its own request code, "120", so its reply only updates tv_visitcount.
        AsyncHttpRequestHelper.getInstance().init(this, this, "120", false); //获取访问量
        AsyncHttpRequestHelper.getInstance().get_visitcount(id, 6);
    }

    /**
     * Each case first calls init with a request code that matches a branch in onSuccessResponse
     * and proc_success, then fires the request. The review_id parameter hides the field of the
     * same name; only types 700 and 1000 read it.
     */
    private void connect_server(int type, int review_id){
        connect_type = type;
        switch(connect_type){
            case 100:
                AsyncHttpRequestHelper.getInstance().init(this, this, "022", true); //信息概要
                AsyncHttpRequestHelper.getInstance().get_rumor_detail(id);
                break;
			/* 推荐 */
            case 200:
                AsyncHttpRequestHelper.getInstance().init(this, this, "028", false);
                // An empty user id is sent as "0"; the trailing 1 and the 2 in the next case are
                // the only differences between approval and reversal.
                AsyncHttpRequestHelper.getInstance().recommend_all((ST_Global.g_userId.isEmpty()) ? "0" : ST_Global.g_userId, 6, id, 1);
                break;
			/* 不推荐 */
            case 300:
                AsyncHttpRequestHelper.getInstance().init(this, this, "070", false);
                AsyncHttpRequestHelper.getInstance().recommend_all((ST_Global.g_userId.isEmpty()) ? "0" : ST_Global.g_userId, 6, id, 2);
                break;
			/* 收藏 */
            case 400:
                AsyncHttpRequestHelper.getInstance().init(this, this, "027", false);
                AsyncHttpRequestHelper.getInstance().collect_all(6, id);
                break;
			/* 订阅 */
            case 500:
                AsyncHttpRequestHelper.getInstance().init(this, this, "025", false);
                AsyncHttpRequestHelper.getInstance().send_sub(6, id);
                break;
			/* 更多审阅 */
            case 600:
                // The lock is set before sending and cleared on "041" success or failure, so
                // over-scrolling during a load sends nothing.
                is_locking_review = true;
                AsyncHttpRequestHelper.getInstance().init(this, this, "041", false);
                AsyncHttpRequestHelper.getInstance().review_more(6, id, current_review_page);
                break;
			/* 删除讨论 */
            case 700:
                AsyncHttpRequestHelper.getInstance().init(this, this, "045", false);
                // Sends the id passed in, while the success handler removes the field review_id;
                // both come from the same click.
                AsyncHttpRequestHelper.getInstance().delete_review(12, String.valueOf(review_id));
                break;
			/* 更多 */
            case 900:
                AsyncHttpRequestHelper.getInstance().init(this, this, "065", false);
                AsyncHttpRequestHelper.getInstance().get_more(6, id);
                break;
			/* 审阅投票 */
            case 1000:
                AsyncHttpRequestHelper.getInstance().init(this, this, "066", false);
                AsyncHttpRequestHelper.getInstance().vote_review(12, review_id);
                break;
        }
    }

    /**
     * 加载异常
     * @param req_type
     * @return
     */
    private boolean show_failed_detail_loading(String req_type){
        // Only a failed summary ("022") swaps the article for the ll_galaxy_root view and hides
        // the footer; other failures leave the page as it is. The result tells whether that swap
        // happened.
        boolean res = false;
        boolean isLoadRelated = "022".equalsIgnoreCase(req_type);
        if(isLoadRelated){
            findViewById(R.id.ll_galaxy_root).setVisibility(View.VISIBLE);
            findViewById(R.id.dsv_detail).setVisibility(View.GONE);
            findViewById(R.id.rl_footer).setVisibility(View.GONE);
            res = true;
        }
        return res;
    }

    /**
     * 设置点赞颜色
     * @param param
     */
    @SuppressWarnings("deprecation")
    private void set_approval_reversal_count_style(String param){
        // Sets the icons, colours and clickability of the approve and reverse buttons for a vote
        // state, then stores that state in plus_minus.
        Drawable a_drawable = null;
        Drawable r_drawable = null;

        int a_color = -1;
        int r_color = -1;

        /* 判断尚未表态的情况*/
        int count = 0;
        // A null or empty param means "use the server's plus_minus"; parseInt throws on
        // non-numeric text.
        if(TextUtils.isEmpty(param)){
            count = Integer.parseInt(plus_minus);
        }else{
            count = Integer.parseInt(param);
        }
        // For example, "1" highlights the approve icon and makes both buttons unclickable, so one
        // vote per item is enforced in the UI. A value other than -1, 0 or 1 leaves both drawables
        // null and both colours -1.
        switch(count){
            case -1: //审阅过后（点反对状态）
                a_drawable = getResources().getDrawable(R.drawable.icon_parise_unselected);
                a_color = getResources().getColor(R.color.color_a5a5a5_light);
                r_drawable = getResources().getDrawable(R.drawable.ico_bad);
                r_color = getResources().getColor(R.color.color_tip_text);
                findViewById(R.id.rl_approval_cnt).setClickable(false);
                findViewById(R.id.rl_reverse_cnt).setClickable(false);
                break;
            case 0: //未表态状态
                a_drawable = getResources().getDrawable(R.drawable.icon_parise_unselected);
                a_color = getResources().getColor(R.color.color_a5a5a5_light);
                r_drawable = getResources().getDrawable(R.drawable.icon_bad_unselected);
                r_color = getResources().getColor(R.color.color_a5a5a5_light);
                findViewById(R.id.rl_approval_cnt).setClickable(true);
                findViewById(R.id.rl_reverse_cnt).setClickable(true);
                break;
            case 1: //审阅过后（点赞成功状态）
                a_drawable = getResources().getDrawable(R.drawable.ico_good);
                a_color = getResources().getColor(R.color.color_tip_text);
                r_drawable = getResources().getDrawable(R.drawable.icon_bad_unselected);
                r_color = getResources().getColor(R.color.color_a5a5a5_light);
                findViewById(R.id.rl_approval_cnt).setClickable(false);
                findViewById(R.id.rl_reverse_cnt).setClickable(false);
                break;
        }
        plus_minus = String.valueOf(count);
        tv_approval_count.setCompoundDrawablesWithIntrinsicBounds(a_drawable, null, null, null);
        tv_approval_count.setTextColor(a_color);
        tv_reverse_count.setCompoundDrawablesWithIntrinsicBounds(r_drawable, null, null, null);
        tv_reverse_count.setTextColor(r_color);
    }

    /**
     * Builds the footer for the loaded item: the join footer adds rl_detail_join and its label,
     * and the plain footer omits it. Both rebind iv_like, which proc_success then uses for the
     * favourite icon.
     */
    private void fillFooter(boolean isJoin){
        // Clearing first keeps a refresh from stacking a second footer.
        rl_footer.removeAllViews();
        if(isJoin){
            NewDetailFooter detail_footer = new NewDetailFooter(this);
            rl_footer.addView(detail_footer, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            detail_footer.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_spell_check).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_join).setOnClickListener(this);
            iv_like = (ImageView)detail_footer.findViewById(R.id.iv_detail_footer_heart);
            //报名/预约文字设置
            switch (join_flag) {
                case 1: //报名
                    ((TextView)findViewById(R.id.tv_join)).setText(getString(R.string.str_reg_action_join));
                    break;
                case 2: //索取
                    ((TextView)findViewById(R.id.tv_join)).setText(getString(R.string.str_reg_action_purchase));
                    break;
            }
        }else{
            DetailFooter detail_footer = new DetailFooter(this);
            rl_footer.addView(detail_footer, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            detail_footer.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_spell_check).setOnClickListener(this);
            iv_like = (ImageView)detail_footer.findViewById(R.id.iv_detail_footer_heart);
        }
    }

    /**
     * Updates the views after a successful reply, choosing the branch by request code. The "022"
     * branch renders the whole summary and ends by folding the page and requesting the fuller
     * body; the "065" branch loads that body and unfolds. The remaining branches adjust one piece
     * of state each.
     */
    private void proc_success(String req_type){
        if("022".equalsIgnoreCase(req_type)){ //信息概要
            // A summary without a title closes the screen instead of rendering it.
            if(KyaUtility.isTextEmpty(title)){
                go_back();
            }else{
                // fillFooter must run before iv_like is used further down.
                if(join_flag == 0) {
                    fillFooter(false);
                    findViewById(R.id.btn_join1).setVisibility(View.GONE);
                    findViewById(R.id.btn_join2).setVisibility(View.GONE);
                    findViewById(R.id.iv_review).setVisibility(View.VISIBLE);
                }else{
                    fillFooter(true);
                    findViewById(R.id.btn_join1).setVisibility(View.GONE);
                    findViewById(R.id.btn_join2).setVisibility(View.GONE);
                    findViewById(R.id.iv_review).setVisibility(View.GONE);
                }
                findViewById(R.id.ll_galaxy_root).setVisibility(View.GONE);
                findViewById(R.id.dsv_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_footer).setVisibility(View.VISIBLE);
                if(image_flag == 1){
                    findViewById(R.id.vp_photo).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_photo_detail).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.vp_photo).setVisibility(View.GONE);
                    findViewById(R.id.tv_photo_detail).setVisibility(View.GONE);
                }
                tv_title.setText(title);
                tv_title_tip.setText(title);
                ST_Global.setAdjustTitleText(tv_title, 2);
                // Builds the writer line as source, a bar separator, and the user name.
                tv_writer.setText(source + " |  " + user_name);
                tv_date.setText(make_date);
                // With no photos, the pager is hidden even if image_flag is 1.
                if(photo_list != null && photo_list.size() > 0) {
                    ImageSlidingAdapter photo_adapter = new ImageSlidingAdapter(this, photo_list);
                    vp_photo.setAdapter(photo_adapter);
                    ST_Global.setViewPagerResize(vp_photo, photo_list.get(0));
                }else{
                    vp_photo.setVisibility(View.GONE);
                }
                // The site base URL lets relative image and link paths inside the body resolve.
                wv_content.loadDataWithBaseURL("http://www.scientech.example/", ST_Global.getWebViewContent(content), "text/html", "UTF-8", "http://www.scientech.example/");
                if(KyaUtility.isTextEmpty(image_detail)){
                    tv_photo_detail.setVisibility(View.GONE);
                }else{
                    tv_photo_detail.setText(image_detail);
                }
                // A missing or non-numeric plus or minus makes both counts 0.
                try {
                    approval_count = Integer.parseInt(plus);
                    reverse_count = Integer.parseInt(minus);
                }catch(Exception ex){
                    approval_count = 0;
                    reverse_count = 0;
                }
                tv_approval_count.setText("" + approval_count);
                tv_reverse_count.setText("" + reverse_count);
                // null makes the style use the plus_minus value just parsed from the summary.
                set_approval_reversal_count_style(null);
                if(collect == 1){
                    iv_like.setImageResource(R.drawable.ico_collect_on);
                }else{
                    iv_like.setImageResource(R.drawable.ico_heart_orange);
                }
                set_value_for_relation();
                set_value_for_review();
                set_value_for_topic_review();
                set_value_for_praise();
                dsv_detail.setVisibility(View.VISIBLE);
                dsv_detail.smoothScrollTo(0, 0);
                // The same advert image is loaded into the GifView and into iv_advert_tip, and the
                // tip copy is kept invisible.
                if(show_advert_flag == 1){
                    iv_advert.set_image(ST_Global.getHttpPhotoUrl(advert_image));
                    ThumbnailLoader thumbnailLoader = new ThumbnailLoader(getResources().getDrawable(R.drawable.ico_img_loading), getResources().getDrawable(R.drawable.ico_img_loading));
                    thumbnailLoader.setImageToView(ST_Global.getHttpPhotoUrl(advert_image), iv_advert_tip);
                    iv_advert.setVisibility(View.VISIBLE);
                    iv_advert_tip.setVisibility(View.INVISIBLE);
                }else{
                    iv_advert.setVisibility(View.GONE);
                    iv_advert_tip.setVisibility(View.GONE);
                }
                if(show_advert_flag2 == 1){
                    iv_advert2.setVisibility(View.VISIBLE);
                    iv_advert2.set_image(ST_Global.getHttpPhotoUrl(advert_image2));
                }else{
                    iv_advert2.setVisibility(View.GONE);
                }
                // Tips first, then collapse, then the fuller-body request; expand can only arrive
                // later, with the "065" reply, so the page is always folded before it unfolds.
                show_join_tip();
                collapse();
                show_more_content();
            }
        }else if("065".equalsIgnoreCase(req_type)){ //更多内容
            wv_content.loadDataWithBaseURL("http://www.scientech.example/", ST_Global.getWebViewContent(content), "text/html", "UTF-8", "http://www.scientech.example/");
            expand();
        }else if( "028".equalsIgnoreCase(req_type)){ //认同
            // The count is bumped locally after success; the style call then locks both vote
            // buttons.
            approval_count ++;
            tv_approval_count.setText("" + approval_count);
            set_approval_reversal_count_style("1");
        }else if( "070".equalsIgnoreCase(req_type)){ //不认同
            reverse_count ++;
            tv_reverse_count.setText("" + reverse_count);
            set_approval_reversal_count_style("-1");
        }else if("027".equalsIgnoreCase(req_type)){ //收藏
            // Shows the state the server returned for the toggle, not the initial collect value.
            if(collect_value == 1){
                iv_like.setImageResource(R.drawable.ico_collect_on);
            }else{
                iv_like.setImageResource(R.drawable.ico_heart_orange);
            }
        }else if("025".equalsIgnoreCase(req_type)) { //订阅
            Toast.makeText(this, getString(R.string.str_toast_subscription_success), Toast.LENGTH_SHORT).show();
        }else if("041".equalsIgnoreCase(req_type)){ //加载新一页评论
            // Renders the list that the "041" parse just appended to, then moves to the next page
            // and releases the lock.
            set_value_for_review();
            current_review_page ++;
            is_locking_review = false;
        }else if("045".equalsIgnoreCase(req_type)){ //删除讨论
            // Acts on the field set when the review item was clicked, not on the id sent with the
            // request.
            delete_review_item(review_id);
            Toast.makeText(this, getString(R.string.str_msg_delete_success), Toast.LENGTH_SHORT).show();
        }else if("066".equalsIgnoreCase(req_type)){ //审阅投票
            // -1 means no review was clicked, so neither list is touched.
            if(review_id!=-1){
                set_value_for_review_vote(review_list, review_id);
                set_value_for_review();
                set_value_for_review_vote(topic_review_list, review_id);
                set_value_for_topic_review();
            }
        }
    }
    /**
     * 数字转换成字符串
     * @param num
     * @param isHundredthMillion
     * @return
     */
    public String formatNum(Long num, Boolean isHundredthMillion) {
        // Formats a count compactly. For example, 9876 stays "9876"; 12345 becomes 1.2345, is
        // rounded to "1.2" and gives "1.2w"; 20000 becomes "2.0", whose zero decimal is dropped to
        // give "2w"; 99999 rounds to "10.0" and gives "10w"; anything above 100000 returns "10w+".
        // num must not be null, because it is unboxed.
        String result = "";
        if (num > 100000) {
            return "10w+";
        }else {

            // isHundredthMillion is unboxed here, so it must not be null either.
            isHundredthMillion.booleanValue();

            StringBuffer sb = new StringBuffer();

            BigDecimal b1 = new BigDecimal("1000");
            BigDecimal b2 = new BigDecimal("10000");
            BigDecimal b3 = new BigDecimal("100000000");
            BigDecimal b4 = new BigDecimal(num);

            String temp = "";
            String temp1 = "";
            // Values below 10000, negatives included, are appended as plain digits.
            if(b4.compareTo(b2) < 0) {
                sb.append(b4.toString());
            } else if((b4.compareTo(b2) == 0 && b4.compareTo(b2) > 0) || b4.compareTo(b3) < 0){
                // Dividing by 10000 always terminates in decimal, so divide needs no rounding
                // context; setScale then keeps one decimal, rounding half up.
                temp += b4.divide(b2).setScale(1,BigDecimal.ROUND_HALF_UP).toString();
                temp1 = "w";
            }else if(b4.compareTo(b3) == 0 || b4.compareTo(b3) == 1 ){
                temp += b4.divide(b3).setScale(1,BigDecimal.ROUND_HALF_UP).toString();
                temp1 = "亿";
            }

            if(!"".equals(temp)){
                // i is moved to the first digit after the point; a "0" there drops the point and
                // the digit, otherwise one decimal is kept.
                int i = temp.indexOf(".");
                if(i == -1){
                    sb.append(temp).append(temp1);
                }else{
                    i++;
                    if(!temp.substring(i,i+1).equals("0") ){
                        sb.append(temp.substring(0,i+1)).append(temp1);
                    }else{
                        sb.append(temp.substring(0,i-1)).append(temp1);
                    }
                }
            }
            // When nothing was appended, the method returns "0".
            if (sb.length() == 0) {
                result = "0";
            } else {
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * Parses the reply for the request code into fields, then always hands the code to
     * proc_success. A missing required key raises JSONException, which is caught below: the fields
     * parsed before it keep their new values, those after it keep their old ones, and rendering
     * still runs.
     */
    @Override
    public void onSuccessResponse(String req_type, JSONObject json_data) throws JSONException {
        try {
            if ("120".equalsIgnoreCase(req_type)) { //访问量
                // getString throws when "data" is absent, and the catch then leaves the visit
                // count unchanged.
                if (json_data.getString("data")!= null&&!json_data.getString("data").equals("")) {
                    String visitCount=json_data.getString("data");
                    tv_visitcount.setText(visitCount);
                }
            } else if ("022".equalsIgnoreCase(req_type)) { //信息概要
                // Each scalar is read only when its key is present, so an absent key keeps the
                // value from the previous load or the field default.
                if(json_data.has("advert_flag")){       //广告1
                    show_advert_flag = json_data.getInt("advert_flag");
                }
                if(json_data.has("advert_image")){      //广告1
                    advert_image = json_data.getString("advert_image");
                }
                if(json_data.has("advert_url")){        //广告1
                    advert_url = json_data.getString("advert_url");
                }
                if(json_data.has("advert_flag2")){      //广告2
                    show_advert_flag2 = json_data.getInt("advert_flag2");
                }
                if(json_data.has("advert_image2")){     //广告2
                    advert_image2 = json_data.getString("advert_image2");
                }
                if(json_data.has("advert_url2")){       //广告2
                    advert_url2 = json_data.getString("advert_url2");
                }
                if(json_data.has("image_flag")){        //图片FLAG
                    image_flag = json_data.getInt("image_flag");
                }
                if(json_data.has("title")){             //标题
                    title = json_data.getString("title");
                }
                if(json_data.has("source")){            //来源
                    source = json_data.getString("source");
                }
                // An empty source falls back to a fixed label, so the writer line never starts
                // with "null".
                if(KyaUtility.isTextEmpty(source)) {
                    source = "自媒体";
                }
                if(json_data.has("username")){          //作者姓名
                    user_name = json_data.getString("username");
                }
                if(json_data.has("make_date")){         //日期
                    make_date = json_data.getString("make_date");
                }
                if(json_data.has("truth")){             //内容
                    content = json_data.getString("truth");
                }
                if(json_data.has("plus")){              //点赞
                    plus = json_data.getString("plus");
                }
                if(json_data.has("minus")){             //反对
                    minus = json_data.getString("minus");
                }
                if(json_data.has("plus_minus")){        //加/减
                    plus_minus = json_data.getString("plus_minus");
                }
                if(json_data.has("image_detail")){      //图片详情
                    image_detail = json_data.getString("image_detail");
                }
                if(json_data.has("join_flag")){         //join_flag
                    join_flag = json_data.getInt("join_flag");
                }
                if(json_data.has("join_fields")){       //join_fields
                    join_fields = json_data.getString("join_fields");
                }
                if(json_data.has("joined")){            //是否报名
                    joined = json_data.getInt("joined");
                }
                if(json_data.has("share_url")){         //url共享
                    share_url = json_data.getString("share_url");
                }else{
                    // Without a share_url, a default relative path is built from the item id.
                    share_url = "bianji/commonns/ShowDetailPage.action?type=6&id=" + id;
                }
                if(json_data.has("collect")){           //收藏
                    collect = json_data.getInt("collect");
                }
                if (json_data.has("image")) {           //图片
                    JSONObject json_image = json_data.getJSONObject("image");
                    // A present "image" block always resets the photos, but the list is filled
                    // only when that block also carries "count".
                    photo_list = new ArrayList<>();
                    if(json_image.has("count")){
                        JSONArray json_image_list = json_image.getJSONArray("data");
                        for (int i = 0; i < json_image_list.length(); i++) {
                            JSONObject j = json_image_list.getJSONObject(i);
                            photo_list.add(j.getString("url"));
                        }
                    }
                }if (json_data.has("relation")) {           //相关
                    JSONObject json_relation = json_data.getJSONObject("relation");
                    relation_list = new ArrayList<>();
                    if(json_relation.has("count")){
                        JSONArray json_relation_list = json_relation.getJSONArray("data");
                        for(int i = 0; i < json_relation_list.length(); i ++){
                            JSONObject j = (JSONObject)json_relation_list.get(i);
                            LinkReadModel info = new LinkReadModel();
                            info.setInfoId(j.getString("relation_id"));          //Id
                            info.setInfoContent(j.getString("relation_title")); //标题
                            info.setInfoRecommend(j.getString("relation_recommend"));
                            info.setInfoImage(j.getString("relation_image"));
                            info.setInfoType(j.getInt("relation_type"));
                            relation_list.add(info);
                        }
                    }
                }
                if (json_data.has("appraise")) {        //审阅对象-包括所有数据模型
                    JSONObject json_review = json_data.getJSONObject("appraise");
                    // appraise_count becomes the paging bound used by onOverScrolled.
                    total_review_page = json_review.getInt("appraise_count");
                    review_list = new ArrayList<>();
                    JSONArray json_review_list = json_review.getJSONArray("data");
                    for (int i = 0; i < json_review_list.length(); i++) {
                        JSONObject j = (JSONObject)json_review_list.get(i);
                        ReviewItemModel info = new ReviewItemModel();
                        info.setItemId(j.getString("appraise_id"));
                        info.setItemMakerId(j.getString("userid"));
                        info.setItemMakerName(j.getString("username"));
                        info.setItemMakerIcon(j.getString("photo"));
                        info.setItemMakerContent(j.getString("content"));
                        info.setItemMakerTime(j.getString("time"));
                        // The vote count and the isvote flag are stored in the answer id and
                        // answer name slots of the model; set_value_for_review_vote and
                        // on_review_approval read them from there.
                        info.setItemAnswerId(j.getString("vote"));
                        info.setItemAnswerName(j.getString("isvote"));
                        ArrayList<ReviewItemModel> arrReview = new ArrayList<>();
                        // Every review must carry an "answer" array, even an empty one, or the
                        // rest of the parse is abandoned.
                        JSONArray json_answer_list = j.getJSONArray("answer");
                        for(int m = 0; m < json_answer_list.length(); m ++){
                            JSONObject ja = json_answer_list.getJSONObject(m);
                            ReviewItemModel answer = new ReviewItemModel();
                            answer.setItemMakerId(ja.getString("id"));
                            // In a reply, the item id holds the parent review_id.
                            answer.setItemId(ja.getString("review_id"));
                            answer.setItemMakerContent(ja.getString("answer"));
                            arrReview.add(answer);
                        }
                        info.setArrReview(arrReview);
                        review_list.add(info);
                    }
                }
                if (json_data.has("appraise_hot")) {    //热门讨论
                    JSONObject json_review = json_data.getJSONObject("appraise_hot");
                    topic_review_list = new ArrayList<>();
                    JSONArray json_review_list = json_review.getJSONArray("data");
                    for (int i = 0; i < json_review_list.length(); i++) {
                        JSONObject j = (JSONObject)json_review_list.get(i);
                        ReviewItemModel info = new ReviewItemModel();
                        info.setItemId(j.getString("appraise_id"));
                        info.setItemMakerId(j.getString("userid"));
                        info.setItemMakerName(j.getString("username"));
                        info.setItemMakerIcon(j.getString("photo"));
                        info.setItemMakerContent(j.getString("content"));
                        info.setItemMakerTime(j.getString("time"));
                        info.setItemAnswerId(j.getString("vote"));
                        info.setItemAnswerName(j.getString("isvote"));
                        ArrayList<ReviewItemModel> arrReview = new ArrayList<>();
                        JSONArray json_answer_list = j.getJSONArray("answer");
                        for(int m = 0; m < json_answer_list.length(); m ++){
                            JSONObject ja = json_answer_list.getJSONObject(m);
                            ReviewItemModel answer = new ReviewItemModel();
                            answer.setItemMakerId(ja.getString("id"));
                            answer.setItemId(ja.getString("review_id"));
                            answer.setItemMakerContent(ja.getString("answer"));
                            arrReview.add(answer);
                        }
                        info.setArrReview(arrReview);
                        topic_review_list.add(info);
                    }
                }
                //点赞相关---------------------------------------------------------------------------------------------//
                if(json_data.has("praise_flag")){			//已赞
                    praise_flag = json_data.getInt("praise_flag");
                }
                if(json_data.has("praise_count")){			//数量
                    praise_count = json_data.getInt("praise_count");
                }
                if(json_data.has("praise_images")){			//图片
                    JSONArray json_images = json_data.getJSONArray("praise_images");
                    // The list is cleared and refilled rather than replaced, so the object the
                    // receiver appends to stays the same.
                    praise_profile_list.clear();
                    for(int i = 0; i < json_images.length(); i ++){
                        praise_profile_list.add(json_images.getString(i));
                    }
                }
            } else if ("027".equalsIgnoreCase(req_type)) { //收藏
                if (json_data.has("value")) {
                    collect_value = json_data.getInt("value");
                }
            } else if ("041".equalsIgnoreCase(req_type)) { //更多讨论
                // Pages are appended to review_list; the summary branch is the only one that
                // replaces it.
                if(json_data.has("data")){
                    JSONArray json_review_list = json_data.getJSONArray("data");
                    for (int i = 0; i < json_review_list.length(); i++) {
                        JSONObject j = (JSONObject)json_review_list.get(i);
                        ReviewItemModel info = new ReviewItemModel();
                        info.setItemId(j.getString("appraise_id"));
                        info.setItemMakerId(j.getString("userid"));
                        info.setItemMakerName(j.getString("username"));
                        info.setItemMakerIcon(j.getString("photo"));
                        info.setItemMakerContent(j.getString("content"));
                        info.setItemMakerTime(j.getString("time"));
                        info.setItemAnswerId(j.getString("vote"));
                        info.setItemAnswerName(j.getString("isvote"));
                        ArrayList<ReviewItemModel> arrReview = new ArrayList<>();
                        JSONArray json_answer_list = j.getJSONArray("answer");
                        for(int m = 0; m < json_answer_list.length(); m ++){
                            JSONObject ja = json_answer_list.getJSONObject(m);
                            ReviewItemModel answer = new ReviewItemModel();
                            answer.setItemMakerId(ja.getString("id"));
                            answer.setItemId(ja.getString("review_id"));
                            answer.setItemMakerContent(ja.getString("answer"));
                            arrReview.add(answer);
                        }
                        info.setArrReview(arrReview);
                        review_list.add(info);
                    }
                }
            } else if("065".equalsIgnoreCase(req_type)){ //更多
                if(json_data.has("content")){
                    content = json_data.getString("content");
                }
            } else if("028".equalsIgnoreCase(req_type)){ //点赞
                // The returned points are stored; the on-screen approval count is still bumped
                // locally in proc_success.
                if(json_data.has("total_point")){
                    total_point = json_data.getInt("total_point");
                }
                if(json_data.has("point")){
                    point = json_data.getInt("point");
                }
            }
        } catch (JSONException e) {
            // The error is only logged, and proc_success below still runs with whatever was
            // parsed.
            e.printStackTrace();
        }
        proc_success(req_type);
    }

    @Override
    public void onFailResponse(String req_type, JSONObject json_data) {
        // Releasing the lock lets the next over-scroll retry the same page.
        if("041".equalsIgnoreCase(req_type)){
            is_locking_review = false;
        }
        show_failed_detail_loading(req_type);
    }

    @Override
    public boolean onError(int error) {
        return false;
    }
}
