/*
 * Shows one author-sentence detail page. It reads the item id from the launching intent, loads the
 * detail from the server through the shared AsyncHttpRequestHelper, and renders the title, photos,
 * HTML body, vote counts, praise avatars, related links, two review lists and up to two advert
 * images. Every request goes through connect_server, which tags it with a code string; the helper
 * calls back onSuccessResponse, which parses the reply into fields and then calls proc_success to
 * redraw the views tied to that tag. The page first appears collapsed, and a "more" row fetches
 * the rest of the body and then expands it. Review paging is driven by the scroll view's
 * over-scroll callback, and a broadcast receiver, registered in init_data and released in
 * onDestroy, updates praise state.
 */
package ralleno.mobile.a.scientech.scienauthor;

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
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * Acts as its own click handler for every control, as the response listener for
 * AsyncHttpRequestHelper, and as the scroll listener that triggers review paging.
 */
public class ScienAuthorSentenceDetailActivity extends Activity
        implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener, DetailScrollView.OnDetailScrollViewListener
{
    /**
     * Prefix for relative photo and share paths, and the base URL passed when loading the HTML
     * body, so relative links inside the body resolve against it.
     */
    private static final String SERVER_ADDRESS = "http://www.content-host.example/";

    /**
     * Request kinds accepted by connect_server, where each one selects a helper call and a tag
     * string. Responses are routed by that tag string, not by these numbers.
     */
    private static final int CONNECT_SCIENAUTHOR = 100;
    private static final int CONNECT_SCIENAUTHOR_APPROVAL = 200;
    private static final int CONNECT_SCIENAUTHOR_REVERSAL = 300;
    private static final int CONNECT_SCIENAUTHOR_COLLECT = 400;
    private static final int CONNECT_GET_SUBSCRIBE = 500;
    private static final int CONNECT_REVIEW_MORE = 600;
    private static final int CONNECT_REVIEW_DELETE = 700;
    private static final int CONNECT_GET_MORE = 900;
    private static final int CONNECT_REVIEW_APPROVAL = 1000;

    /**
     * Item id taken from the "scienauthor_sentence_id" intent extra; it is sent with every request
     * and passed to the dialogs and screens opened from here.
     */
    private String id;
    private String title;
    private String source;
    private String user_name;
    private String make_date;
    /**
     * A value of 1 shows the photo pager and its caption after the main load; any other value
     * hides both. It stays 1 until the server sends its value.
     */
    private int    image_flag = 1;
    private String content;
    /**
     * Raw vote counts as strings from the main load; proc_success parses them into approval_count
     * and reverse_count and falls back to zero if either is not numeric.
     */
    private String plus;
    private String minus;
    /**
     * Vote state kept as a string: "1" means approved, "-1" reversed, "0" neither.
     * set_approval_reversal_count_style reads it when given no value and writes the resolved value
     * back.
     */
    private String plus_minus = "0" ;
    private String image_detail;
    /**
     * Collect state from the main load, used only there to pick the heart icon; replies to the
     * collect request set collect_value instead.
     */
    private int    collect;
    private String share_url;
    /**
     * Parsed vote counts; a successful approval or reversal increments the matching count locally
     * instead of reloading the page.
     */
    private int approval_count = 0;
    private int reverse_count = 0;
    /**
     * Filled from the approval reply and only stored by this class.
     */
    private int total_point = 0;
    private int point = 0;
    /**
     * Relative image paths. The first entry sizes the pager and becomes the share image; the list
     * is replaced on every main load.
     */
    private ArrayList<String> photo_list = new ArrayList<String>();
    /**
     * 0 keeps the join buttons hidden and suppresses the join tip; 1 labels the buttons with the
     * join text and 2 with the purchase text.
     */
    private int        join_flag;
    /**
     * Related items from the main load's "relation" block, rendered as LinkActionLayout rows.
     */
    private ArrayList<LinkReadModel> relation_list = new ArrayList<LinkReadModel>();
    /**
     * Main review list; "more" pages are appended to it, and votes, replies and deletions update
     * it in place before redrawing.
     */
    private ArrayList<ReviewItemModel> review_list = new ArrayList<ReviewItemModel>();
    /**
     * Reviews from the "appraise_hot" block, drawn in ll_topic_review and updated by the same
     * vote, reply and delete paths as review_list.
     */
    private ArrayList<ReviewItemModel> topic_review_list = new ArrayList<ReviewItemModel>();
    /**
     * Collect value from the collect reply; 1 shows the filled heart, anything else shows the
     * outline.
     */
    private int collect_value = 0;
    /**
     * Any nonzero value disables the praise button; the receiver sets it to 1 after a praise.
     */
    private int praise_flag = 0;
    private int praise_count = 0;
    /**
     * Avatar paths for users who praised. Each non-empty path becomes one circle image, and the
     * list object is cleared and refilled rather than replaced.
     */
    private ArrayList<String> praise_profile_list = new ArrayList<String>();
    private String advert_image = "";
    private String advert_url = "";
    private String advert_image2 = "";
    private String advert_url2 = "";
    /**
     * A value of 1 shows the matching advert; the flags, images and URLs come from the main load
     * and default to 0 or empty when the keys are absent.
     */
    private int    show_advert_flag = 0 ;
    private int    show_advert_flag2 = 0 ;
    /**
     * "-1" means joining is closed; any other non-empty value is the URL opened by on_action_join;
     * empty makes the join tap do nothing.
     */
    private String join_fields = "" ;
    /**
     * 1 means the user already joined or purchased. It comes from the server and is also set when
     * the join screen returns a result.
     */
    private int    joined = 0 ;
    /**
     * True while a tip overlay is on screen; onClick then ignores every control except the tip's
     * own.
     */
    private boolean is_showing_tip = false ;
    private TextView tv_title;
    private TextView tv_title_tip;
    private TextView tv_writer;
    private TextView tv_date;
    private GifView iv_advert;
    private GifView iv_advert2;
    private ImageView iv_advert_tip;
    private DetailScrollView dsv_detail;
    private ViewPager vp_photo;
    private TextView tv_photo_detail;
    private WebView wv_content;
    private TextView tv_praise;
    private LinearLayout ll_praise_profile ;
    private RelativeLayout rl_more;
    private TextView tv_approval_count;
    private TextView tv_reverse_count;
    private LinearLayout ll_relation_items;
    private LinearLayout ll_review, ll_topic_review ;
    private ImageView iv_like;
    private TextView tv_tip;
    private TextView tv_join_tip;


    private Button btn_register;
    private Button btn_understand;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before init, because init looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scienauthor_sentence_detail);
        init();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The web view is paused and resumed along with the activity so its page work stops while
        // the page is hidden.
        wv_content.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        wv_content.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the receiver registered in init_data; the two calls are paired one to one over
        // the activity's life.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; cancelled results leave the page unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // For result code 100, a page still showing the "more" row is reloaded from the
                // start; an already expanded page instead fetches the rest of the body again and
                // re-expands.
                case 100: {
                    if (rl_more.getVisibility() == View.VISIBLE)
                        connect_server(CONNECT_SCIENAUTHOR);
                    else
                        show_more_content();
                }
                break;
                // 1001 is the request code on_action_join uses for the join screen. A returned
                // "intent.param.data" extra marks the user as joined, so the next tap shows the
                // already-joined toast.
                case 1001:
                {
                    if (data != null && data.hasExtra("intent.param.data")) {
                        joined = 1;
                    }
                }
                break;
            }
        }
    }

    private void init()
    {
        // The order matters: init_event attaches listeners to views that init_layout looks up, and
        // the first request needs the id read by init_data.
        init_data();
        init_layout();
        init_event();

        connect_server(CONNECT_SCIENAUTHOR);
    }

    private void init_data()
    {
        // Registered before the first request so a praise broadcast is never missed while the page
        // is open.
        IntentFilter filter = new IntentFilter("action.refresh.praise");
        registerReceiver(receiver, filter);

        Intent intent = getIntent();
        // The id is null if the extra is missing; it is then sent as is with every request.
        id = intent.getStringExtra("scienauthor_sentence_id");
    }

    private void init_event()
    {
        // Every listener here is this activity, so all taps arrive in onClick and are told apart
        // by view id.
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

        // The tip buttons are wired now even though the tips are hidden; onClick lets only them
        // through while a tip is showing.
        btn_understand.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    private void init_layout()
    {
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_writer = (TextView)findViewById(R.id.tv_writer);
        tv_date = (TextView)findViewById(R.id.tv_date);
        iv_advert = (GifView) findViewById(R.id.iv_advert);
        iv_advert2 = (GifView) findViewById(R.id.iv_advert2);
        dsv_detail = (DetailScrollView)findViewById(R.id.dsv_detail);

        // Hidden until the first successful load; a failed load shows ll_galaxy_root instead.
        dsv_detail.setVisibility(View.INVISIBLE);

        vp_photo = (ViewPager)findViewById(R.id.vp_photo);
        tv_photo_detail = (TextView) findViewById(R.id.tv_photo_detail);

        wv_content = (WebView)findViewById(R.id.wv_content);

        // Mixed-content mode lets the body load resources regardless of scheme. The setting exists
        // only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21)
            wv_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.setWebChromeClient(new WebChromeClient());
        // Page scripts reach ZoomImageJsListener under the name "zoomimagelistener"; this needs
        // the JavaScript setting enabled above.
        wv_content.addJavascriptInterface(new ZoomImageJsListener(this), "zoomimagelistener");
        wv_content.setWebViewClient(new StWebViewClient(ScienAuthorSentenceDetailActivity.this, wv_content));

        tv_praise = (TextView)findViewById(R.id.tv_praise);
        ll_praise_profile = (LinearLayout)findViewById(R.id.ll_praise_profile);
        // Called with empty state so the section starts at a count of zero with the praise button
        // enabled; proc_success redraws it after loading.
        set_value_for_praise();

        rl_more = (RelativeLayout)findViewById(R.id.rl_more);

        tv_approval_count = (TextView)findViewById(R.id.tv_approval_cnt);
        tv_reverse_count = (TextView)findViewById(R.id.tv_reverse_cnt);

        tv_photo_detail.setText("");

        tv_approval_count.setText("0");
        tv_reverse_count.setText("0");

        ll_relation_items = (LinearLayout) findViewById(R.id.ll_relation_items);
        // With empty lists the relation section starts hidden, and both review lists show the "no
        // reviews" placeholder until data arrives.
        set_value_for_relation();

        ll_review = (LinearLayout) findViewById(R.id.ll_review);
        set_value_for_review();

        ll_topic_review = (LinearLayout) findViewById(R.id.ll_topic_review);
        set_value_for_topic_review();

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_join_tip = (TextView) findViewById(R.id.tv_join_tip);
        btn_understand = (Button) findViewById(R.id.btn_understand);
        tv_title_tip = (TextView) findViewById(R.id.tv_title_tip);
        iv_advert_tip = (ImageView) findViewById(R.id.iv_advert_tip);

        // The footer is built in code and filled into rl_footer; its write, heart, share and
        // spell-check controls report to this onClick.
        RelativeLayout rl_footer = (RelativeLayout)findViewById(R.id.rl_footer);
        DetailFooter detail_footer = new DetailFooter(ScienAuthorSentenceDetailActivity.this);
        rl_footer.addView(detail_footer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        detail_footer.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
        detail_footer.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
        detail_footer.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
        detail_footer.findViewById(R.id.rl_detail_footer_spell_check).setOnClickListener(this);
        iv_like = (ImageView)detail_footer.findViewById(R.id.iv_detail_footer_heart);

        // Join buttons stay hidden until collapse or expand sets them from join_flag.
        show_join_button(false);
    }

    /**
     * Sets the collapsed layout used right after the main load. At most btn_join1 shows, only when
     * join_flag is nonzero, and everything below the body is hidden while rl_more keeps its
     * visibility so the user can expand. iv_review is hidden in both branches.
     */
    private void collapse()
    {
        if(join_flag == 0)
        {
            findViewById(R.id.btn_join1).setVisibility(View.GONE);
            findViewById(R.id.iv_review).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.btn_join1).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_review).setVisibility(View.GONE);
        }

        // Values other than 1 and 2 keep whatever label the layout already has.
        switch (join_flag)
        {
            case 1:
                ((TextView)findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_join));
                ((TextView)findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_join));
                break;
            case 2:
                ((TextView)findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_purchase));
                ((TextView)findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_purchase));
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
     * Sets the full layout after the rest of the body loads. It removes the "more" row, shows both
     * join buttons when join_flag is nonzero, and shows praise, vote counts and reviews. The
     * second advert and the relation section follow their flag and list.
     */
    private void expand() {
        rl_more.setVisibility(View.GONE);
        findViewById(R.id.rl_divider1).setVisibility(View.GONE);

        if(join_flag == 0)
        {
            findViewById(R.id.btn_join1).setVisibility(View.GONE);
            findViewById(R.id.btn_join2).setVisibility(View.GONE);
            findViewById(R.id.iv_review).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.btn_join1).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_join2).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_review).setVisibility(View.GONE);
        }

        switch (join_flag)
        {
            case 1:
                ((TextView)findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_join));
                ((TextView)findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_join));
                ((TextView)findViewById(R.id.btn_join2)).setText(getString(R.string.str_reg_action_join));
                break;
            case 2:
                ((TextView)findViewById(R.id.btn_join1)).setText(getString(R.string.str_reg_action_purchase));
                ((TextView)findViewById(R.id.btn_join1_tip)).setText(getString(R.string.str_reg_action_purchase));
                ((TextView)findViewById(R.id.btn_join2)).setText(getString(R.string.str_reg_action_purchase));
                break;
        }
        findViewById(R.id.ll_praise).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_approval_reverse_cnt).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_detail_review).setVisibility(View.VISIBLE);

        if(show_advert_flag2 == 1)
            iv_advert2.setVisibility(View.VISIBLE);
        else
            iv_advert2.setVisibility(View.GONE);

        if(relation_list.size() == 0)
            findViewById(R.id.ll_relation).setVisibility(View.GONE);
        else
            findViewById(R.id.ll_relation).setVisibility(View.VISIBLE);
    }

    /**
     * Skips empty paths. Each avatar is a 48dp square circle with 10-pixel margins, loaded with
     * ico_master as both the placeholder and the fallback image.
     */
    private void set_praise_profile_item(String profile) {
        if (!KyaUtility.isTextEmpty(profile)) {
            CircleImageView civ_profile = new CircleImageView(ScienAuthorSentenceDetailActivity.this, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(KyaUtility.dp2px(ScienAuthorSentenceDetailActivity.this, 48), KyaUtility.dp2px(ScienAuthorSentenceDetailActivity.this, 48));
            param.setMargins(10, 10, 10, 10);
            civ_profile.setLayoutParams(param);

            ThumbnailLoader loader = new ThumbnailLoader(R.drawable.ico_master, R.drawable.ico_master);
            loader.setImageToView(ST_Global.getHttpPhotoUrl(profile), civ_profile);

            ll_praise_profile.addView(civ_profile);
        }
    }

    private void set_value_for_praise()
    {
        // Clearing first lets the method run on every reload without duplicating avatars.
        ll_praise_profile.removeAllViews();

        // The count is formatted into the R.string.peoples pattern; for example, praise_count 3
        // fills in 3.
        tv_praise.setText(String.format(getString(R.string.peoples), praise_count));
        for(int i = 0 ; i < praise_profile_list.size() ; i ++)
            set_praise_profile_item(praise_profile_list.get(i)); ;

        // The button is re-enabled only while praise_flag is 0, so after a praise it stays
        // disabled until a reload reports 0.
        if(praise_flag == 0)
            findViewById(R.id.btn_praise).setEnabled(true);
        else
            findViewById(R.id.btn_praise).setEnabled(false);
    }

    /**
     * Rebuilds the related-items section from scratch. An empty list hides the whole section;
     * otherwise each LinkReadModel is copied into a LinkActionModel for display.
     */
    private void set_value_for_relation() {
        ll_relation_items.removeAllViews();
        if(relation_list.size() == 0) {
            findViewById(R.id.ll_relation).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_relation).setVisibility(View.VISIBLE);
            for(int i = 0 ; i < relation_list.size() ; i ++) {
                LinkActionLayout link_action_layout = new LinkActionLayout(ScienAuthorSentenceDetailActivity.this);
                ll_relation_items.addView(link_action_layout);

                // Set model to LinkActionLayout

                LinkActionModel model = new LinkActionModel();
                model.setActionType(relation_list.get(i).getInfoType());
                model.setActionId(relation_list.get(i).getInfoId());
                model.setActionName(relation_list.get(i).getInfoContent());
                model.setActionPhoto(relation_list.get(i).getInfoImage());
                model.setActionRecommend(relation_list.get(i).getInfoRecommend());

                link_action_layout.cmdSetInfo(model);
                // Only the last row hides its split line, so dividers appear only between rows.
                if(i == relation_list.size() - 1)
                    link_action_layout.cmdHideSplit();

                // The position is captured per row, and the click looks up relation_list at click
                // time to get the type and id for the detail page.
                final int pos = i ;
                link_action_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int info_type = relation_list.get(pos).getInfoType();;
                        String info_id = relation_list.get(pos).getInfoId();
                        ST_Global.goDetailPage(ScienAuthorSentenceDetailActivity.this, info_type, info_id);
                    }
                });
            }
        }
    }

    private void set_value_for_review() {
        // Draws the main review list into ll_review; the topic list uses the same two-argument
        // method.
        set_value_for_review(ll_review, review_list);
    }

    /**
     * Rebuilds one review list into its parent. An empty list shows a single centered placeholder
     * text; otherwise each item becomes a ReviewItemLayout whose click and long-press handlers
     * know their position.
     */
    private void set_value_for_review(final LinearLayout ll_parent, final ArrayList<ReviewItemModel> item_list) {
        ll_parent.removeAllViews();

        if (item_list.size() == 0) {
            TextView tv_review = new TextView(ScienAuthorSentenceDetailActivity.this);
            LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 15dp into pixels for the placeholder's padding; the text size of 14 is in
            // scaled pixels.
            int size15dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            tv_review.setPadding(size15dp, size15dp, size15dp, size15dp);
            tv_review.setTextSize(14);
            tv_review.setTextColor(getResources().getColor(R.color.color_main_footer_text));
            tv_review.setBackgroundResource(R.color.color_main_footer_bg);
            tv_review.setLayoutParams(ll_param);
            tv_review.setText(R.string.str_detail_no_reviews);
            tv_review.setGravity(Gravity.CENTER);
            ll_parent.addView(tv_review);
        } else {
            for (int i = 0; i < item_list.size(); i++) {
                final int pos = i;

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the numeric id in the review_id field is what lets proc_success
                        // find the same review when the delete or vote reply comes back. The id
                        // must be a numeric string for parseInt.
                        final ReviewItemModel model = item_list.get(pos);
                        review_id = Integer.parseInt(model.getItemId());
                        // Any tap first hides the item's action layout, then the tapped control
                        // decides the action.
                        final ReviewItemLayout review_item_layout = (ReviewItemLayout) ll_parent.getChildAt(pos);
                        review_item_layout.show_action_layout(false);
                        switch (v.getId()) {
                            case R.id.rl_review:
                                on_review_write(model);
                                break;
                            case R.id.rl_review_approval:
                                on_review_approval(model);
                                break;
                            case R.id.rl_complaint:
                                on_review_statement(model.getItemId());
                                break;
                            case R.id.rl_trash:
                                on_review_delete(model.getItemId());
                                break;
                            // A tap anywhere else on the item only closes its action layout.
                            default:
                                final ReviewItemLayout review_item_layout1 = (ReviewItemLayout) ll_parent.getChildAt(pos);
                                review_item_layout1.show_action_layout(false);
                                break;
                        }

                    }
                };

                View.OnLongClickListener long_listener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        switch (v.getId()) {
                            // A long press on the item body reveals its action layout. Returning
                            // true consumes the press, so no click follows it.
                            case R.id.ll_review_item:
                                final ReviewItemLayout review_item_layout = (ReviewItemLayout) ll_parent.getChildAt(pos);
                                review_item_layout.show_action_layout(true);
                                break;
                            default:
                                break;
                        }

                        return true;
                    }
                };

                ReviewItemLayout review_item_layout = new ReviewItemLayout(ScienAuthorSentenceDetailActivity.this, listener, long_listener);
                // Children are added at their list index into a parent cleared above, so
                // getChildAt(pos) in the listeners returns the layout for that same item.
                ll_parent.addView(review_item_layout, i);
                review_item_layout.set_item_info(item_list.get(i));

                // Only the last item hides its divider.
                if (i == item_list.size() - 1)
                    review_item_layout.hide_divider();
            }
        }
    }

    private void set_value_for_topic_review() {
        // Draws the topic review list into ll_topic_review.
        set_value_for_review(ll_topic_review, topic_review_list);
    }

    /**
     * Marks a review as voted after a successful vote reply. The first item whose numeric id
     * equals review_id gets its vote count, stored in the answer-id slot, raised by one and its
     * answer-name slot set to "true". For example, a count of "4" becomes "5".
     */
    private void set_value_for_review_vote(ArrayList<ReviewItemModel> list, int review_id) {
        if(list == null || list.size() <= 0)    return ;

        ListIterator<ReviewItemModel> listIterator = list.listIterator();
        if(listIterator == null)    return ;

        // idx counts positions as the iterator advances; i stays -1 when nothing matches, and
        // model keeps the matched item because the loop breaks on it.
        int idx = -1, i = -1;
        ReviewItemModel model = null;
        while(listIterator.hasNext()) {
            idx ++;
            model = listIterator.next();
            if(model != null) {
                if(Integer.parseInt(model.getItemId()) == review_id) {
                    i = idx ;
                    break;
                }
            }
        }

        if(i != -1) {
            int vote = Integer.parseInt(model.getItemAnswerId());   // vote count
            model.setItemAnswerId(String.valueOf(vote+1));
            model.setItemAnswerName("true");    // voted by this user
            list.set(i, model);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The back key goes through go_back so it plays the same slide-out animation as the back
        // control.
        go_back();
    }

    @Override
    public void onClick(View v)
    {
        // while a tip is shown, only the tip controls respond
        if(is_showing_tip && v.getId() != R.id.fl_tip && v.getId() != R.id.btn_register && v.getId() != R.id.fl_join_tip && v.getId() != R.id.btn_understand)
            return;

        // Both tip buttons and their overlays route here; every other case runs only when no tip
        // is showing.
        switch (v.getId()) {
            case R.id.fl_join_tip:
            case R.id.btn_understand:
                hide_join_tip();
                break;
            // Accepting the review tip closes it for good and opens the review dialog with no
            // target, which sends logged-out users to the login screen instead.
            case R.id.fl_tip:
            case R.id.btn_register:
                hide_appraise_tip();
                on_review_write("","");
                break;
            case R.id.rl_back:
                go_back();
                break;
            // The action and subscription controls both scroll toward the review area.
            case R.id.rl_action:
                on_detail_review();
                break;
            case R.id.rl_subscription:
                on_detail_review();
                break;
            case R.id.btn_home:
                go_home();
                break;
            case R.id.rl_approval_cnt:
                on_approval();
                break;
            case R.id.rl_reverse_cnt:
                on_reverse();
                break;
            // Refresh repeats the main load; proc_success then collapses the page again.
            case R.id.btn_refresh:
                connect_server(CONNECT_SCIENAUTHOR);
                break;
            case R.id.rl_more:
                show_more_content();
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
            case R.id.tv_detail_footer_review_write:
                on_review_write("","");
                break;
            case R.id.btn_praise:
                on_praise();
                break;
            case R.id.btn_join1:
            case R.id.btn_join2:
                on_action_join();
                break;
            // Each advert opens its own URL from the main load; the second advert is tappable only
            // while it is visible.
            case R.id.iv_advert:
                KyaUtility.go_web_url(ScienAuthorSentenceDetailActivity.this, advert_url);
                break;
            case R.id.iv_advert2:
                KyaUtility.go_web_url(ScienAuthorSentenceDetailActivity.this, advert_url2);
                break;
        }
    }

    // learn or buy for this
    private void on_action_join() {
        // Checks run in order: login, already joined, closed ("-1"), then the non-empty URL. For
        // example, with join_flag 2 and joined 1 the purchase toast shows and nothing opens. Other
        // join_flag values show no toast but still stop at the first two checks.
        if(ST_Global.isLogin() == false)    {
            go_login_activity();
        } else {
            if(joined == 1) {
                switch (join_flag) {
                    case 1:     // join
                        Toast.makeText(ScienAuthorSentenceDetailActivity.this, getString(R.string.str_my_act_already_join), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:     // purchase
                        Toast.makeText(ScienAuthorSentenceDetailActivity.this, getString(R.string.str_my_act_already_purchase), Toast.LENGTH_SHORT).show();
                        break;
                }
                return ;
            }

            if(join_fields.equals("-1")) {
                switch (join_flag) {
                    case 1:     // join
                        Toast.makeText(ScienAuthorSentenceDetailActivity.this, getString(R.string.str_my_act_join_over), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:     // purchase
                        Toast.makeText(ScienAuthorSentenceDetailActivity.this, getString(R.string.str_my_act_purchase_over), Toast.LENGTH_SHORT).show();
                        break;
                }
                return ;
            }

            if(!KyaUtility.isTextEmpty(join_fields)) {  // open webview
                Intent intent = new Intent(ScienAuthorSentenceDetailActivity.this, AdvertisementActivity.class);
                intent.putExtra("url", join_fields);
                intent.putExtra("id", id);
                // Request code 1001 is what onActivityResult checks to mark the user as joined.
                startActivityForResult(intent, 1001);
                overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
            }
        }
    }

    /**
     * Updates praise locally when a praise broadcast arrives, without reloading the page.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equalsIgnoreCase("action.refresh.praise"))
            {
                // Only a broadcast whose int extra is 17, the value on_praise sends, is handled; a
                // missing extra reads as -1 and is ignored.
                int extra_receivcer = intent.getIntExtra("intent.param.data", -1);
                if(extra_receivcer != 17)
                    return;

                // Sets the praised state, which disables the button, adds one to the count,
                // appends the user's own photo, and redraws the section.
                praise_flag = 1;
                praise_count++;
                praise_profile_list.add(ST_Global.g_userphoto);
                set_value_for_praise();
            }
        }
    };

    private void on_praise() {
        // Logged-out users go to login instead of the praise screen.
        if(ST_Global.isLogin() == false) {
            go_login_activity();
            return ;
        }

        Intent intent = new Intent(ScienAuthorSentenceDetailActivity.this, PraiseActivity.class);
        // The type 17 and the item id travel as extras; the receiver filters broadcasts on the
        // same 17.
        intent.putExtra("intent.param.data", 17);
        intent.putExtra("intent.param.data1", id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Shows or hides both join buttons together; called with false during layout so they start
     * hidden.
     */
    private void show_join_button(boolean value)
    {
        int visibility ;
        if (value)
            visibility = View.VISIBLE;
        else
            visibility = View.GONE;

        findViewById(R.id.btn_join1).setVisibility(visibility);
        findViewById(R.id.btn_join2).setVisibility(visibility);
    }

    private void show_appraise_tip()
    {
        // Returns while another tip is showing, so the two overlays never stack.
        if(is_showing_tip) return;

        // The tip shows only until its "review_tip" preference under "scientech" is saved as true;
        // the default false means a first-time view.
        Boolean value = KyaUtility.getBoolPref(ScienAuthorSentenceDetailActivity.this, "scientech", "review_tip", false);
        if(value == false) {
            findViewById(R.id.rl_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_tip).setOnClickListener(this);

            // Logged-out users see the login label and first tip text; logged-in users see the
            // second pair.
            if(ST_Global.isLogin() == false) {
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

    private void hide_appraise_tip()
    {
        // Saving the preference makes this tip never appear again on any detail page that checks
        // the same key.
        is_showing_tip = false;
        findViewById(R.id.fl_tip).setVisibility(View.GONE);
        findViewById(R.id.rl_tip).setVisibility(View.GONE);

        KyaUtility.saveBoolPref(ScienAuthorSentenceDetailActivity.this, "scientech", "review_tip", true);
    }

    private void show_join_tip()
    {
        // The join tip comes first after a load; the appraise tip is chained after it or shown
        // directly when the join tip is skipped.
        if(is_showing_tip) return;

        Boolean value = KyaUtility.getBoolPref(ScienAuthorSentenceDetailActivity.this, "scientech", "join_tip", false);
        if(value == false)
        {
            // With no join option there is nothing to explain, so the page goes straight to the
            // appraise tip.
            if(join_flag == 0) {  // never show join tip. if there are no fields about join in contents.
                is_showing_tip = false ;
                show_appraise_tip();
            } else {
                is_showing_tip = true;
                findViewById(R.id.rl_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_join_tip).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_join_tip).setOnClickListener(this);

                btn_understand.setText(getString(R.string.str_slide_tip_2));
                tv_join_tip.setText(getString(R.string.str_detail_tip_3));
            }
        }
        else {
            is_showing_tip = false;
            show_appraise_tip();
        }
    }

    private void hide_join_tip()
    {
        // The flag is cleared before the chain call, so show_appraise_tip is not blocked by its
        // early return.
        is_showing_tip = false;
        findViewById(R.id.fl_join_tip).setVisibility(View.GONE);
        findViewById(R.id.rl_tip).setVisibility(View.GONE);

        KyaUtility.saveBoolPref(ScienAuthorSentenceDetailActivity.this, "scientech", "join_tip", true);

        show_appraise_tip();
    }

    private void show_more_content()
    {
        // Hiding the row at once stops repeated taps from sending more requests; the reply then
        // calls expand.
        rl_more.setVisibility(View.GONE);

        connect_server(CONNECT_GET_MORE);
    }

    private void on_check_spell()
    {
        // Spell reports need a login; otherwise the login screen opens instead.
        if(ST_Global.isLogin() == false)
        {
            go_login_activity();
            return ;
        }

        int type = 17 ;
        // The dialog gets type 17 and the item id, and cannot be dismissed by tapping outside it.
        SpellCheckDialog spellCheckDialog = new SpellCheckDialog(ScienAuthorSentenceDetailActivity.this, type, id);
        spellCheckDialog.setCancelable(false);
        spellCheckDialog.show();
    }

    private void go_back()
    {
        // Finishes first, then plays the reverse slide so the page leaves to the right.
        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void go_login_activity() {
        Intent intent = new Intent(ScienAuthorSentenceDetailActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void go_home()
    {
        Intent intent = new Intent(ScienAuthorSentenceDetailActivity.this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and finishes the activities above
        // it, including this page.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * Scrolls toward the review area, using ll_detail's drawing rectangle as the rectangle to
     * show. An expanded page scrolls to the bottom mark, a collapsed page to the "more" row, and
     * otherwise nothing happens.
     */
    private void on_detail_review()
    {
        Rect rect = new Rect();
        LinearLayout ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        ll_detail.getDrawingRect(rect);

        View v_bottom_mark = findViewById(R.id.v_bottom_mark);
        LinearLayout ll_detail_review = (LinearLayout) findViewById(R.id.ll_detail_review);
        if(ll_detail_review.getVisibility() == View.VISIBLE)
            dsv_detail.requestChildRectangleOnScreen(v_bottom_mark, rect, false);
        else
        {
            if(rl_more.getVisibility() == View.VISIBLE)
                dsv_detail.requestChildRectangleOnScreen(rl_more, rect, false);
        }
    }

    private void on_approval()
    {
        // Approval and reversal send their requests with no login check here; connect_server sends
        // user id "0" when no user is stored.
        connect_server(CONNECT_SCIENAUTHOR_APPROVAL);
    }

    private void on_reverse()
    {
        connect_server(CONNECT_SCIENAUTHOR_REVERSAL);
    }

    private void on_subscription()
    {
    }

    private void on_review_approval(ReviewItemModel model) {
        // Voting needs a login. A review whose stored voted flag is "true" shows error 13 instead
        // of sending a request.
        if (ST_Global.isLogin() == false)   {
            go_login_activity();
        } else {
            if(model == null)   return;;
            // Boolean.valueOf yields true only for "true" regardless of case, so any other flag
            // value allows the vote.
            boolean vote = Boolean.valueOf(model.getItemAnswerName());   // isvote as boolean
            if(vote == true) {
                KyaUtility.getInstance().showErrorMsg(ScienAuthorSentenceDetailActivity.this, 13);
            } else {
                // The id goes to connect_server as a parameter, while the "066" reply handler
                // reads the review_id field set by the item's click listener to the same value.
                connect_server(CONNECT_REVIEW_APPROVAL, Integer.parseInt(model.getItemId()));   // pk
            }
        }
    }

    /**
     * Opens the review dialog with type 17, the item id, and the given target id and marker; the
     * footer and tip pass empty strings to start a new review.
     */
    private void on_review_write(String review_id, String old_marker)
    {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else{
            ReviewPresentDialog review_present_dialog = new ReviewPresentDialog(ScienAuthorSentenceDetailActivity.this, 17, id, review_id, old_marker);
            review_present_dialog.setCancelable(false);
            review_present_dialog.show();
        }
    }

    /**
     * Opens the same dialog for an existing review so the user can answer it; the dialog gets the
     * whole model.
     */
    private void on_review_write(ReviewItemModel model) {
        if (ST_Global.isLogin() == false) {
            go_login_activity();
        } else{
            ReviewPresentDialog review_present_dialog = new ReviewPresentDialog(ScienAuthorSentenceDetailActivity.this, 17, id, model);
            review_present_dialog.setCancelable(false);
            review_present_dialog.show();
        }
    }

    /**
     * Opens the statement screen for one review, using type 18 and the review id as target.
     */
    private void on_review_statement(String item_id) {
        if(ST_Global.isLogin() == false)    {
            go_login_activity();
            return ;
        }

        Intent intent = new Intent(ScienAuthorSentenceDetailActivity.this, StatementListActivity.class);
        intent.putExtra("type", 18);
        intent.putExtra("target_id", item_id);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    private void on_review_delete(final String item_id) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a button other than BUTTON_POSITIVE sends the delete request, and the id is
                // parsed from the string captured when the dialog opened.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    default:
                        connect_server(CONNECT_REVIEW_DELETE, Integer.parseInt(item_id));   // pk
                        break;
                }
            }
        };

        // The dialog is not cancelable and gets the cancel label before the confirm label.
        KyaUtility.getInstance().showDlgYesNo(
                ScienAuthorSentenceDetailActivity.this,
                getString(R.string.app_name),
                getString(R.string.str_msg_delete_really),
                false,
                getString(R.string.str_dlg_cancel),
                getString(R.string.str_dlg_confirm),
                listener);
    }

    /**
     * Removes a deleted review locally. It does nothing for -1, removes the first item with that
     * numeric id from each list, and redraws only the lists that were non-empty before. For
     * example, id 42 found only in the topic list leaves review_list's contents unchanged but
     * still redraws it if it had items.
     */
    private void delete_review_item(int id)
    {
        if(id == -1)    return ;

        int i = 0 ;
        // subject review
        if(review_list != null && review_list.size() > 0) {
            for(i = 0 ; i < review_list.size() ; i ++) {
                ReviewItemModel model = review_list.get(i);
                int user_review_id = Integer.parseInt(model.getItemId());   // pk
                if(user_review_id == id) {
                    review_list.remove(i);
                    break;
                }
            }
            set_value_for_review();
        }
        // topic review
        if(topic_review_list != null && topic_review_list.size() > 0)
        {
            for(i = 0 ; i < topic_review_list.size() ; i ++) {
                ReviewItemModel model = topic_review_list.get(i);
                int user_review_id = Integer.parseInt(model.getItemId());
                if(user_review_id == id) {
                    topic_review_list.remove(i);
                    break;
                }
            }
            set_value_for_topic_review();
        }
    }

    private void on_heart() {
        // Collecting needs a login; the reply's value then picks the heart icon in proc_success.
        if(ST_Global.isLogin() == false)   {
            go_login_activity();
        } else {
            connect_server(CONNECT_SCIENAUTHOR_COLLECT);
        }
    }

    private void on_share() {
        if(ST_Global.isLogin() == false)   {
            go_login_activity();
        } else {

            // The share dialog gets the title, date, the first photo as image, the share URL
            // prefixed with SERVER_ADDRESS, and "17/" plus the id as extra data.
            ShareDialog dlg = new ShareDialog(ScienAuthorSentenceDetailActivity.this);
            dlg.title = title;
            dlg.str_date = make_date;
            if(photo_list != null && photo_list.size() > 0) {
                dlg.load_image(SERVER_ADDRESS + photo_list.get(0));
                dlg.image_url = SERVER_ADDRESS + photo_list.get(0);
            }
            dlg.share_url = SERVER_ADDRESS + share_url;
            dlg.extra_data = "17/" + id ;
            // The HTML body is rendered through Html.fromHtml and concatenated into a String, so
            // the shared content is plain text.
            dlg.content = "" + Html.fromHtml(content);
            dlg.show();
        }
    }

    /**
     * update new review to ui list
     *
     * @param model
     */
    public void cmd_review_update(final ReviewItemModel model) {
        // subject review
        if(model.getArrReview() == null) {  // new header review
            ll_review.removeAllViews();
            review_list.add(0, model);

            set_value_for_review();
            on_detail_review();

        } else {    // new answer review
            // subject review
            update_huifu(model, review_list);
            ll_review.removeAllViews();
            set_value_for_review();

            // topic review
            update_huifu(model, topic_review_list);
            ll_topic_review.removeAllViews();
            set_value_for_topic_review();

            on_detail_review();
        }

    }

    /**
     * Finds the first item whose id matches the model's id, compared as text without regard to
     * case, and gives it the model's reply list; an empty list or no match leaves everything
     * unchanged.
     */
    public void update_huifu(final ReviewItemModel model, ArrayList<ReviewItemModel> list) {
        if(list == null || list.size() <= 0)    return ;

        ListIterator<ReviewItemModel> listIterator = list.listIterator();
        if(listIterator == null)    return ;

        int index = -1, idx = -1 ;
        ReviewItemModel item = null ;
        while(listIterator.hasNext()) {
            index ++ ;
            item = listIterator.next();
            if(item != null) {
                if(item.getItemId().equalsIgnoreCase(model.getItemId())) {
                    idx = index;
                    break;
                }
            }
        }

        if(idx != -1) {
            item.setArrReview(model.getArrReview());
            list.set(idx, item);
        }
    }

    /**
     * Review paging state. The next request asks for current_review_page + 1, and
     * current_review_page starts at 0. total_review_page comes from the main load's
     * "appraise_count". For example, with a total of 3 the page over-scroll requests pages 1, 2
     * and 3, then stops.
     */
    private int current_review_page = 0 ;
    private int total_review_page = 0 ;
    private boolean is_locking_review = false ;

    @Override
    public void onOverScrolled() {
        // The lock stays set from the time a page is requested until its reply or failure arrives,
        // so repeated over-scrolls cannot send overlapping page requests.
        if(current_review_page < total_review_page && is_locking_review == false) {
            connect_server(CONNECT_REVIEW_MORE, -1);
        }
    }

    @Override
    public void onScrolled(int l, int t) {

    }

    /**
     * Records the last requested kind; connect_server writes it before sending.
     */
    private int connect_type = CONNECT_SCIENAUTHOR;
    private void connect_server(int  value)    {
        // Kinds that need no review id pass -1.
        connect_server(value, -1);
    }

    /**
     * Set by the review click listener and read by proc_success for delete and vote replies. The
     * parameter of the method below shadows it, so inside that method the request uses the
     * parameter.
     */
    private int review_id = -1 ;
    private void connect_server(int  value, int review_id)    {
        connect_type = value;
        switch (connect_type)
        {
            case CONNECT_SCIENAUTHOR:   // get author info
                AsyncHttpRequestHelper.getInstance().init(ScienAuthorSentenceDetailActivity.this, this, "074", true);
                AsyncHttpRequestHelper.getInstance().get_author_sentence_info(id);
                break;
            case CONNECT_SCIENAUTHOR_APPROVAL:  // approval
                AsyncHttpRequestHelper.getInstance().init(ScienAuthorSentenceDetailActivity.this, this, "028", false);
                // An empty user id is sent as "0". The final argument of recommend_all is 1 for
                // approval and 2 for reversal.
                String user_id = ST_Global.g_userId.isEmpty() ? "0" : ST_Global.g_userId;
                AsyncHttpRequestHelper.getInstance().recommend_all(user_id, 17, id, 1);
                break;
            case CONNECT_SCIENAUTHOR_REVERSAL:  // reversal
                AsyncHttpRequestHelper.getInstance().init(ScienAuthorSentenceDetailActivity.this, this, "070", false);
                AsyncHttpRequestHelper.getInstance().recommend_all(ST_Global.g_userId.isEmpty()?"0":ST_Global.g_userId, 17, id, 2);
                break;
            case CONNECT_SCIENAUTHOR_COLLECT:   // collect
                AsyncHttpRequestHelper.getInstance().init(ScienAuthorSentenceDetailActivity.this, this, "027", false);
                AsyncHttpRequestHelper.getInstance().collect_all(17, id);
                break;
            case CONNECT_GET_SUBSCRIBE:
                AsyncHttpRequestHelper.getInstance().init(ScienAuthorSentenceDetailActivity.this, this, "025", false);
                AsyncHttpRequestHelper.getInstance().send_sub(1, id);
                break;
            case CONNECT_REVIEW_MORE:   // get more reviews
                // The lock is set before sending; the "041" success or failure handlers release
                // it.
                is_locking_review = true;
                AsyncHttpRequestHelper.getInstance().init(ScienAuthorSentenceDetailActivity.this, this, "041", false);
                AsyncHttpRequestHelper.getInstance().review_more(17, id, (current_review_page + 1));
                break;
            case CONNECT_REVIEW_DELETE: // delete myself review
                AsyncHttpRequestHelper.getInstance().init(ScienAuthorSentenceDetailActivity.this, this, "045", false);
                // Delete and vote use type 18 with the review id parameter as a string or int.
                AsyncHttpRequestHelper.getInstance().delete_review(18, String.valueOf(review_id));    // pk
                break;
            case CONNECT_REVIEW_APPROVAL:   // approval
                AsyncHttpRequestHelper.getInstance().init(ScienAuthorSentenceDetailActivity.this, this, "066", false);
                AsyncHttpRequestHelper.getInstance().vote_review(18, review_id);    // pk
                break;
            case CONNECT_GET_MORE:  // get content detail
                AsyncHttpRequestHelper.getInstance().init(ScienAuthorSentenceDetailActivity.this, this, "065", false);
                AsyncHttpRequestHelper.getInstance().get_more(17, id);
                break;
            default:
                break;
        }
    }

    /**
     * failure when request data after request
     * @param req_type
     * @return no used
     */
    private boolean show_failed_detail_loading(String req_type) {

        boolean flag = false ;

        if("074".equalsIgnoreCase(req_type)){ // SCIENAUTHOR

            dsv_detail.setVisibility(View.GONE);
            findViewById(R.id.ll_galaxy_root).setVisibility(View.VISIBLE);

            // footer
            findViewById(R.id.rl_footer).setVisibility(View.GONE);

            flag = true ;

        }

        return flag ;
    }

    /**
     * Styles the vote counts and locks voting. A null or empty argument uses the stored
     * plus_minus. With "1" the approval icon is highlighted, and with "-1" the reversal icon; both
     * make the two rows unclickable, so one vote per load. With "0" both rows stay clickable. The
     * resolved value is stored back.
     */
    private void set_approval_reversal_count_style(String plus_minus_value){

        int plus_minus = 0 ;
        if(TextUtils.isEmpty(plus_minus_value)) {
            plus_minus = Integer.parseInt(this.plus_minus);     // format string to int
        } else {
            plus_minus = Integer.parseInt(plus_minus_value);    // format string to int
        }
        Drawable a_drawable = null ;
        Drawable r_drawable = null ;
        int a_color = -1, r_color = -1 ;
        switch(plus_minus)
        {
            case 1:
                a_drawable = getResources().getDrawable(R.drawable.ico_good);
                a_color = getResources().getColor(R.color.color_tip_text);
                r_drawable = getResources().getDrawable(R.drawable.icon_bad_unselected);
                r_color = getResources().getColor(R.color.color_a5a5a5_light);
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
            case -1:
                a_drawable = getResources().getDrawable(R.drawable.icon_parise_unselected);
                a_color = getResources().getColor(R.color.color_a5a5a5_light);
                r_drawable = getResources().getDrawable(R.drawable.ico_bad);
                r_color = getResources().getColor(R.color.color_tip_text);
                findViewById(R.id.rl_approval_cnt).setClickable(false);
                findViewById(R.id.rl_reverse_cnt).setClickable(false);
                break;
            default:break;
        }
        this.plus_minus = String.valueOf(plus_minus);
        tv_approval_count.setCompoundDrawablesWithIntrinsicBounds(a_drawable,null, null, null);
        tv_approval_count.setTextColor(a_color);
        tv_reverse_count.setCompoundDrawablesWithIntrinsicBounds(r_drawable,null, null, null);
        tv_reverse_count.setTextColor(r_color);
    }

    /**
     * Updates the views after a successful reply, choosing the work by the request's tag.
     */
    private void proc_success(String req_type) {
        if("074".equalsIgnoreCase(req_type)){
            // A main load with an empty title closes the page instead of showing it.
            if (KyaUtility.isTextEmpty(title)) {
                go_back();
            } else {
                dsv_detail.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_galaxy_root).setVisibility(View.GONE);
                findViewById(R.id.rl_footer).setVisibility(View.VISIBLE);

                if (image_flag == 1) {
                    findViewById(R.id.vp_photo).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_photo_detail).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.vp_photo).setVisibility(View.GONE);
                    findViewById(R.id.tv_photo_detail).setVisibility(View.GONE);
                }

                tv_title.setText(title);
                tv_title_tip.setText(title);

                ST_Global.setAdjustTitleText(tv_title, 2);

                tv_writer.setText(source + " |  " + user_name);

                tv_date.setText(make_date);

                if (photo_list != null && photo_list.size() > 0) {
                    ImageSlidingAdapter imageAdapter = new ImageSlidingAdapter(ScienAuthorSentenceDetailActivity.this, photo_list);
                    vp_photo.setAdapter(imageAdapter);
                    // The pager is sized from the first photo; with no photos it is hidden even
                    // when image_flag is 1.
                    ST_Global.setViewPagerResize(vp_photo, photo_list.get(0));
                } else
                    vp_photo.setVisibility(View.GONE);

                // The body is wrapped by getWebViewContent and loaded with SERVER_ADDRESS as base
                // URL, so relative paths in it resolve against the server.
                wv_content.loadDataWithBaseURL(SERVER_ADDRESS,
                        ST_Global.getWebViewContent(content),
                        "text/html",
                        "UTF-8",
                        SERVER_ADDRESS);

                if (KyaUtility.isTextEmpty(image_detail)) {
                    tv_photo_detail.setVisibility(View.GONE);
                } else {
                    tv_photo_detail.setText(image_detail);
                }

                // Always integer
                try {
                    approval_count = Integer.parseInt(plus);
                    reverse_count = Integer.parseInt(minus);
                } catch (Exception se) {
                    approval_count = 0;
                    reverse_count = 0;
                }

                tv_approval_count.setText("" + approval_count);
                tv_reverse_count.setText("" + reverse_count);
                // Passing null applies the stored plus_minus from this load, which restores the
                // vote icons and clickability.
                set_approval_reversal_count_style(null);

                if (collect == 1)
                    iv_like.setImageResource(R.drawable.ico_collect_on);
                else
                    iv_like.setImageResource(R.drawable.ico_heart_orange);

                set_value_for_relation();

                set_value_for_review();

                set_value_for_topic_review();

                set_value_for_praise();


                dsv_detail.setVisibility(View.VISIBLE);
                // Each successful main load, including a refresh, scrolls back to the top.
                dsv_detail.smoothScrollTo(0, 0);

                // The advert image goes into both the GifView and the tip image; the tip image is
                // INVISIBLE rather than GONE, so it keeps its space.
                if(show_advert_flag == 1)   {
                    iv_advert.set_image(ST_Global.getHttpPhotoUrl(advert_image));

                    new ThumbnailLoader(getResources().getDrawable(R.drawable.ico_img_loading), getResources().getDrawable(R.drawable.ico_img_loading))
                            .setImageToView(ST_Global.getHttpPhotoUrl(advert_image), iv_advert_tip);

                    iv_advert.setVisibility(View.VISIBLE);
                    iv_advert_tip.setVisibility(View.INVISIBLE);
                } else {
                    iv_advert.setVisibility(View.GONE);
                    iv_advert_tip.setVisibility(View.GONE);
                }

                if(show_advert_flag2 == 1)
                {
                    iv_advert2.setVisibility(View.VISIBLE);
                    iv_advert2.set_image(ST_Global.getHttpPhotoUrl(advert_image2));
                }
                else
                    iv_advert2.setVisibility(View.GONE);

                // check tip
                show_join_tip();

                collapse();
            }
        }else if("065".equalsIgnoreCase(req_type)) {
            // The rest of the body has already replaced content in onSuccessResponse; reloading it
            // and expanding shows the full page.
            wv_content.loadDataWithBaseURL(SERVER_ADDRESS,
                    ST_Global.getWebViewContent(content),
                    "text/html",
                    "UTF-8",
                    SERVER_ADDRESS);

            expand();

        }else if("028".equalsIgnoreCase(req_type)){
            //------------------Approval:
            approval_count++;
            tv_approval_count.setText("" + approval_count);
            set_approval_reversal_count_style("1");

        }else if("070".equalsIgnoreCase(req_type)){
            //--------------------Reversal:
            reverse_count++;
            tv_reverse_count.setText("" + reverse_count);
            set_approval_reversal_count_style("-1");

        }else if("027".equalsIgnoreCase(req_type)){
            // The icon follows collect_value from the reply, not the collect field from the main
            // load.
            if (collect_value == 1)
                iv_like.setImageResource(R.drawable.ico_collect_on);
            else
                iv_like.setImageResource(R.drawable.ico_heart_orange);

        }else if("025".equalsIgnoreCase(req_type)) {
            Toast.makeText(ScienAuthorSentenceDetailActivity.this, getString(R.string.str_toast_subscription_success), Toast.LENGTH_SHORT).show();
        }else if("041".equalsIgnoreCase(req_type)) {
            // New reviews were appended during parsing, so the whole main list is redrawn before
            // the page counter advances and the lock is released.
            set_value_for_review();

            // lock operation
            current_review_page ++ ;
            is_locking_review = false ;

        }else if("045".equalsIgnoreCase(req_type)) {
            // Uses the review_id field set when the review was tapped, since the reply carries no
            // id that is read here.
            delete_review_item(review_id);

            Toast.makeText(ScienAuthorSentenceDetailActivity.this, getString(R.string.str_msg_delete_success), Toast.LENGTH_SHORT).show();
        }else if("066".equalsIgnoreCase(req_type)) {
            // Both lists are searched because the same review can appear in each; each list is
            // redrawn after its update.
            if(review_id != -1) {
                // update to ui
                set_value_for_review_vote(review_list, review_id);
                set_value_for_review();
                set_value_for_review_vote(topic_review_list, review_id);
                set_value_for_topic_review();
            }
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {


        // Parsing is wrapped so a JSONException is only logged. proc_success still runs afterwards
        // with whatever fields were set before the failure.
        try {
            if ("074".equalsIgnoreCase(req_type)) {

                // Optional keys are read with has() and defaults; keys read directly with get
                // calls are required and throw JSONException when missing.
                show_advert_flag = response.has("advert_flag") ? response.getInt("advert_flag") : 0;
                advert_image = response.has("advert_image") ? response.getString("advert_image") : "";
                advert_url = response.has("advert_url") ? response.getString("advert_url") : "";

                show_advert_flag2 = response.has("advert_flag2") ? response.getInt("advert_flag2") : 0;
                advert_image2 = response.has("advert_image2") ? response.getString("advert_image2") : "";
                advert_url2 = response.has("advert_url2") ? response.getString("advert_url2") : "";

                image_flag = response.getInt("image_flag");
                title = response.getString("title");
                source = response.has("source") ? response.getString("source") : "";
                // An empty source is replaced by a fixed default label, so the writer line is
                // never blank on the left.
                if (KyaUtility.isTextEmpty(source)) source = "\u81ea\u5a92\u4f53" ;

                user_name = response.getString("username");
                make_date = response.getString("make_date");
                content = response.getString("content");
                plus = response.getString("plus");
                minus = response.getString("minus");
                plus_minus = response.getString("plus_minus");
                image_detail = response.has("image_detail") ? response.getString("image_detail") : "";
                collect = response.getInt("collect");
                share_url = response.getString("share_url");
                join_flag = response.getInt("join_flag");
                join_fields = response.getString("join_fields");
                joined = response.getInt("joined");

                // Picture list
                JSONObject image = response.getJSONObject("image");
                // The photo list is replaced on each load, and entries are read only when the
                // image block has a "count" key.
                photo_list = new ArrayList<String>();
                if (image.has("count")) {
                    JSONArray img_data = image.getJSONArray("data");
                    for(int i = 0 ; i < img_data.length() ; i ++) {
                        JSONObject image_url = (JSONObject) img_data.getJSONObject(i);
                        String img_path = image_url.getString("url");
                        photo_list.add(img_path);
                    }
                }

                // connect
                if(response.has("relation")) {
                    JSONObject relation = response.getJSONObject("relation");
                    relation_list = new ArrayList<LinkReadModel>();
                    if(relation.has("count")) {
                        JSONArray relation_data = relation.getJSONArray("data");
                        for(int i = 0 ; i < relation_data.length() ; i ++) {
                            JSONObject object = (JSONObject)relation_data.get(i);

                            LinkReadModel info = new LinkReadModel();
                            info.setInfoId(object.getString("relation_id"));
                            info.setInfoContent(object.getString("relation_title"));
                            info.setInfoRecommend(object.getString("relation_recommend"));
                            info.setInfoImage(object.getString("relation_image"));
                            info.setInfoType(object.getInt("relation_type"));

                            relation_list.add(info);
                        }
                    }
                }

                // review
                JSONObject appraise = response.getJSONObject("appraise");
                // Used by onOverScrolled as the page limit for loading more reviews.
                total_review_page = appraise.getInt("appraise_count");
                review_list = new ArrayList<ReviewItemModel>();
                JSONArray appraise_data = appraise.getJSONArray("data");
                for(int i = 0 ; i < appraise_data.length() ; i ++) {
                    JSONObject object = (JSONObject)appraise_data.get(i);

                    ReviewItemModel info = new ReviewItemModel();
                    info.setItemId(object.getString("appraise_id"));
                    info.setItemMakerId(object.getString("userid"));
                    info.setItemMakerName(object.getString("username"));
                    info.setItemMakerIcon(object.getString("photo"));
                    info.setItemMakerContent(object.getString("content"));
                    info.setItemMakerTime(object.getString("time"));

                    // The vote count and voted flag are kept in the answer-id and answer-name
                    // slots, which on_review_approval and set_value_for_review_vote read back.
                    info.setItemAnswerId(object.getString("vote"));     // vote count
                    info.setItemAnswerName(object.getString("isvote")); // isvote flag

                    // answers
                    ArrayList<ReviewItemModel> model_list = new ArrayList<ReviewItemModel>();
                    // Each answer becomes a child ReviewItemModel holding its maker id, review id
                    // and text.
                    JSONArray review_data = object.getJSONArray("answer");
                    for(int j = 0 ; j < review_data.length() ; j ++) {
                        JSONObject review =  (JSONObject)review_data.getJSONObject(j);
                        ReviewItemModel model = new ReviewItemModel();
                        model.setItemMakerId(review.getString("id"));
                        model.setItemId(review.getString("review_id"));
                        model.setItemMakerContent(review.getString("answer"));
                        model_list.add(model);
                    }
                    info.setArrReview(model_list);
                    review_list.add(info);
                }

                // topic review
                JSONObject appraise_hot = response.getJSONObject("appraise_hot");
                topic_review_list = new ArrayList<ReviewItemModel>();
                JSONArray appraise_hot_data = appraise_hot.getJSONArray("data");
                for(int i = 0 ; i < appraise_hot_data.length() ; i ++) {
                    JSONObject object = (JSONObject)appraise_hot_data.get(i);

                    ReviewItemModel info = new ReviewItemModel();
                    info.setItemId(object.getString("appraise_id"));
                    info.setItemMakerId(object.getString("userid"));
                    info.setItemMakerName(object.getString("username"));
                    info.setItemMakerIcon(object.getString("photo"));
                    info.setItemMakerContent(object.getString("content"));
                    info.setItemMakerTime(object.getString("time"));
                    info.setItemAnswerId(object.getString("vote"));
                    info.setItemAnswerName(object.getString("isvote"));

                    // answers
                    ArrayList<ReviewItemModel> model_list = new ArrayList<ReviewItemModel>();
                    JSONArray review_data = object.getJSONArray("answer");
                    for(int j = 0 ; j < review_data.length() ; j ++) {
                        JSONObject review =  (JSONObject)review_data.getJSONObject(j);
                        ReviewItemModel model = new ReviewItemModel();
                        model.setItemMakerId(review.getString("id"));
                        model.setItemId(review.getString("review_id"));
                        model.setItemMakerContent(review.getString("answer"));
                        model_list.add(model);
                    }
                    info.setArrReview(model_list);
                    topic_review_list.add(info);
                }

                // praise
                praise_flag = response.getInt("praise_flag");
                praise_count = response.getInt("praise_count");
                JSONArray praise_images = response.getJSONArray("praise_images");
                // The praise list is cleared and refilled in place, which keeps the same list
                // object that the receiver appends to.
                praise_profile_list.clear();
                for(int i = 0 ; i < praise_images.length() ; i ++)
                    praise_profile_list.add((String)praise_images.get(i));

            } else if ("027".equalsIgnoreCase(req_type)) {
                collect_value = response.getInt("value");

            } else if ("041".equalsIgnoreCase(req_type)){   // get more reviews
                // Extra pages are appended only to review_list; the topic list is filled only by
                // the main load.
                JSONArray appraise_data = response.getJSONArray("data");
                for(int i = 0 ; i < appraise_data.length() ; i ++) {
                    JSONObject object = (JSONObject)appraise_data.get(i);

                    ReviewItemModel info = new ReviewItemModel();
                    info.setItemId(object.getString("appraise_id"));
                    info.setItemMakerId(object.getString("userid"));
                    info.setItemMakerName(object.getString("username"));
                    info.setItemMakerIcon(object.getString("photo"));
                    info.setItemMakerContent(object.getString("content"));
                    info.setItemMakerTime(object.getString("time"));
                    info.setItemAnswerId(object.getString("vote"));
                    info.setItemAnswerName(object.getString("isvote"));

                    // answers
                    ArrayList<ReviewItemModel> model_list = new ArrayList<ReviewItemModel>();
                    JSONArray review_data = object.getJSONArray("answer");
                    for(int j = 0 ; j < review_data.length() ; j ++) {
                        JSONObject review =  (JSONObject)review_data.getJSONObject(j);
                        ReviewItemModel model = new ReviewItemModel();
                        model.setItemMakerId(review.getString("id"));
                        model.setItemId(review.getString("review_id"));
                        model.setItemMakerContent(review.getString("answer"));
                        model_list.add(model);
                    }
                    info.setArrReview(model_list);
                    review_list.add(info);
                }

            } else if(("065".equalsIgnoreCase(req_type))) { // get more part of content
                // Replaces the body with the full text, which proc_success loads before expanding.
                content = response.getString("content");
            } else if("028".equalsIgnoreCase(req_type)) {
                total_point = response.getInt("total_point");
                point = response.getInt("point");
            }
		} catch (JSONException er) {
			er.printStackTrace();
        }

        proc_success(req_type);
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        // Releasing the lock on a failed page request lets a later over-scroll retry the same
        // page.
        if("041".equalsIgnoreCase(req_type))
            is_locking_review = false;
        show_failed_detail_loading(req_type);
    }

    @Override
    public boolean onError(int code) {
        return false;
    }
}
