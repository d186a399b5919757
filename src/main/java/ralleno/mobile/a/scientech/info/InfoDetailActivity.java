/*
 * Shows the detail screen for one article. It loads the article by the id from the launching
 * intent, renders its HTML body in a WebView, and builds the praise, approval/reverse,
 * related-item and review sections around it. Every server call goes through the shared
 * AsyncHttpRequestHelper singleton, which is given a request code string just before each call.
 * That same string comes back in onSuccessResponse, which parses fields into this activity's
 * state, and then in proc_success, which redraws the affected views. The first detail load
 * collapses the page and at once requests the extended body, whose response expands the hidden
 * sections. Audio inside the page is mirrored by a floating InlineAudioPlayer: this code drives
 * the page through JavaScript calls, and the page reports back through StWebViewClient callbacks.
 */
package ralleno.mobile.a.scientech.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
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
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.MainActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.DetailFooter;
import ralleno.mobile.a.scientech.common.DetailScrollView;
import ralleno.mobile.a.scientech.common.InlineAudioPlayer;
import ralleno.mobile.a.scientech.common.NewDetailFooter;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.ShareDialog;
import ralleno.mobile.a.scientech.common.StWebViewClient;
import ralleno.mobile.a.scientech.common.ZoomImageJsListener;
import ralleno.mobile.a.scientech.gif.GifView;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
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
 * The activity is its own click listener, HTTP response listener and scroll listener. View ids in
 * onClick, request codes in onSuccessResponse and overscroll paging therefore all arrive at this
 * one object and share its fields.
 */
public class InfoDetailActivity extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener, DetailScrollView.OnDetailScrollViewListener {

    private static final String TAG = InfoDetailActivity.class.getSimpleName();

    private TextView tv_title;//标题
    private TextView tv_writer;//作者
    private TextView tv_date;//日期
    private TextView tv_visitcount;//浏览次数
    private GifView iv_advert;//广告图片
    private ImageView iv_advert_tip;//提示时广告背景
    private GifView iv_advert2;//广告图片
    private RelativeLayout rl_action;//相关执行按钮
    private DetailScrollView dsv_detail;//可滚动详细界面布局
    private ViewPager vp_photo;//图片
    private TextView tv_photo_detail;//某某图
    private WebView wv_content;//内容
    private String advert_image = "";//广告图片地址
    private String advert_url = "";//广告网址
    private String advert_image2 = "";//广告图片地址2
    private String advert_url2 = "";//广告网址2
    /**
     * Set from advert_flag in the detail response. Only the value 1 shows the top banner; any
     * other value hides both the banner and its tip background.
     */
    private int show_advert_flag = 0;//是否显示广告
    private int show_advert_flag2 = 0;//是否显示广告
    private String title;//文章标题
    private String source;//来源
    private String user_name;//编辑姓名
    private String tag_id;//文章标签id
    private String make_date;//制定日
    private String content;//文章内容
    private String plus;//+ 计数
    private String minus;//- 计数
    private String image_detail;//某某图
    private int collect;//收藏
    private String share_url;//分享地址
    /**
     * 0 means the article has no join action. The values 1 and 2 pick the join or purchase wording
     * in collapse, expand and fillFooter. Any non-zero value selects the footer that has a join
     * button and hides the review icon.
     */
    private int join_flag = 0;//注册行动标志
    /**
     * Sent as the url extra when opening the join page. The exact value "-1" makes on_action_join
     * show a closed message instead, and an empty value makes it do nothing.
     */
    private String join_fields = "";//报名注册字段
    private int joined = 0;//是否已报名注册
    /**
     * While true, onClick ignores every view except the two tip overlays and their buttons. Every
     * show and hide method keeps this flag in step with the overlay visibility.
     */
    private boolean is_showing_tip = false;//是否显示提示

    private LinearLayout ll_praise_profile;//点赞头像
    private TextView tv_praise;//点赞
    private RelativeLayout rl_more;//加载更多
    private TextView tv_approval_count;//+计数
    private TextView tv_reverse_count;//－计数
    /**
     * Vote state kept as a string and parsed as -1, 0 or 1 by set_approval_reversal_count_style.
     * Only 0 leaves both count buttons clickable. The detail response overwrites it, and each vote
     * success replaces it.
     */
    private String plus_minus = "0";//推/反对状态
    private LinearLayout ll_relation_items;//相关条项
    private LinearLayout ll_review;//回帖
    private LinearLayout ll_topic_review;//热门回帖
    private TextView tv_tip;
    private Button btn_register;
    private TextView tv_join_tip;
    private Button btn_understand;
    private TextView tv_title_tip;
    private RelativeLayout rl_footer;

    private InlineAudioPlayer floating_ap;
    /**
     * Player status captured in onPause before any pause call. onResume restarts playback only
     * when this saved value is 3.
     */
    private int audioPlayStatus;

    private StWebViewClient webViewClient;

    private String id;//内容id
    private int approval_count = 0;//+计数
    private int reverse_count = 0;//-计数
    private int total_point = 0;
    private int point = 0;
    /**
     * Records the last type passed to connect_server. Responses are routed by the request code
     * string, not by this field.
     */
    private int connect_type = 100;//请求类型
    private ArrayList<String> photo_list = new ArrayList<>();//图片信息
    private ArrayList<LinkReadModel> relation_list = new ArrayList<>();//相关执行数据
    private ArrayList<ReviewItemModel> review_list = new ArrayList<>();//回帖信息
    private ArrayList<ReviewItemModel> topic_review_list = new ArrayList<>();//热门回帖
    /**
     * Holds the value field of the latest collect response. The 027 branch of proc_success chooses
     * the heart image from it: 1 gives the filled heart, anything else the empty one.
     */
    private int collect_value = 0;//红心按钮 0空心，1爱心
    private int image_flag = 1;//是否显示文章图片
    private int praise_flag = 0;//是否点赞
    private int praise_count = 0;//点赞计数
    private ArrayList<String> praise_profile_list = new ArrayList<>();//点赞头像列表
    private ImageView iv_like;//红心按钮

    /**
     * Handles the praise broadcast. A data value of 3, the same value on_praise passes to
     * PraiseActivity, marks the article as praised, adds one to the count and appends the current
     * user's photo. It then redraws, so the praise row updates without reloading the article.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("action.refresh.praise")) {
                int data = intent.getIntExtra("intent.param.data", -1);
                if (data == 3) {
                    praise_flag = 1;
                    praise_count++;
                    praise_profile_list.add(ST_Global.g_userphoto);
                    set_value_for_praise();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);

        init();
    }

    @Override
    public void onPause() {
        super.onPause();

        wv_content.onPause();

        // Read first so the saved state is the one the user left. pauseAudio below would otherwise
        // change what onResume sees.
        audioPlayStatus = floating_ap.getStatus();

        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        // With the screen off, audio is always paused. With the screen on, it is paused only when
        // another package's activity is on top. Moving to another screen of this app keeps the
        // audio playing.
        if(! powerManager.isScreenOn()) {
            Log.d(TAG, "Screen off");
            pauseAudio();
        } else {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            // 其他应用切到前台时暂停音频
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if (taskInfo == null || taskInfo.isEmpty())
                return;

            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo == null)
                return;

            if (!componentInfo.getPackageName().equals(getPackageName())) {
                pauseAudio();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // WebView.onResume undoes the onPause call above so page timers and media resume. Playback
        // itself restarts only through playAudio.
        wv_content.onResume();

        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        if(powerManager.isScreenOn()) {
            Log.d(TAG, "Screen on");
            // Because audioPlayStatus was saved before pauseAudio ran in onPause, a screen-off
            // pause still keeps the earlier playing status. Playback therefore restarts here when
            // the screen comes back on.
            if (audioPlayStatus == 3) {
                playAudio();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in init_data. Removing either call leaks or
        // double-unregisters the receiver.
        unregisterReceiver(receiver);

        pauseAudio();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored. Request 1001 comes from on_action_join's
        // startActivityForResult.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100: {
                // While the load-more row is still visible the extended body was never fetched, so
                // the whole detail is reloaded. Otherwise only the extended body is requested
                // again.
                if (rl_more.getVisibility() == View.VISIBLE) {
                    connect_server(100);
                } else {
                    show_more_content();
                }
            }
            break;
            case 1001:
                if (data != null) {
                    // The join page signals success by putting intent.param.data in its result.
                    // Only then is joined set to 1, which later makes on_action_join show the
                    // already-joined message.
                    if (data.hasExtra("intent.param.data")) {
                        joined = 1;
                    }
                }
                break;
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // init_layout must run before init_event, because init_event sets listeners on fields that
        // init_layout assigns (advert views, dsv_detail, rl_more and the tip buttons). The
        // requests start last because their responses write into those views.
        init_data();
        init_layout();
        init_event();

        // The visit-count request uses code 120 and the detail request code 013. Each call
        // re-initialises the same helper singleton with its own code before sending.
        getVisitCount();

        connect_server(100);
    }

    /**
     * 初始化数据
     */
    private void init_data() {
        //注册广播接收
        IntentFilter filter = new IntentFilter();
        // The only action handled by the receiver, sent after a praise is made on PraiseActivity.
        filter.addAction("action.refresh.praise");
        registerReceiver(receiver, filter);

        Intent intent = getIntent();
        // Article id used by every request, share link and launched screen below. A missing extra
        // leaves it null.
        id = intent.getStringExtra("info_id");
    }

    /**
     * 事件处理
     */
    private void init_event() {
        // Listeners for the fixed layout views only. The footer buttons are created later by
        // fillFooter, which wires them itself. The tip overlays fl_tip and fl_join_tip get their
        // listeners when shown.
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
        iv_advert.setOnClickListener(this);
        iv_advert2.setOnClickListener(this);
        dsv_detail.setOnDetailScrollViewListener(this);
        rl_more.setOnClickListener(this);

        btn_understand.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    /**
     * 布局设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init_layout() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_writer = (TextView) findViewById(R.id.tv_writer);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_visitcount = (TextView) findViewById(R.id.tv_visitcount);
        iv_advert = (GifView) findViewById(R.id.iv_advert);
        iv_advert2 = (GifView) findViewById(R.id.iv_advert2);
        rl_action = (RelativeLayout) findViewById(R.id.rl_action);
        dsv_detail = (DetailScrollView) findViewById(R.id.dsv_detail);
        // Kept invisible until the first successful detail response. proc_success makes it
        // visible, or show_failed_detail_loading hides it on failure.
        dsv_detail.setVisibility(View.INVISIBLE);
        vp_photo = (ViewPager) findViewById(R.id.vp_photo);
        tv_photo_detail = (TextView) findViewById(R.id.tv_photo_detail);
        wv_content = (WebView) findViewById(R.id.wv_content);
        
        // On API 21 and above, lets a page served from an https base load http resources. Older
        // versions have no such setting, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // JavaScript must be on for hideAudio, the currentMedia play, pause and seek calls, and
        // the zoom image bridge.
        wv_content.getSettings().setJavaScriptEnabled(true);
        // Page console output goes to logcat under the Javascript tag. Returning true marks each
        // message as handled.
        wv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("Javascript", consoleMessage.message());
                return true;
            }
        });

        // Exposes a ZoomImageJsListener to page scripts as zoomimagelistener. The 065 branch of
        // proc_success registers a "more" variant under the same name, replacing this one.
        wv_content.addJavascriptInterface(new ZoomImageJsListener(this), "zoomimagelistener");

        // Kept in a field because configure_audio_player attaches the audio callbacks to it and
        // the 065 branch sets it on the WebView again. It must exist before configure_audio_player
        // runs below.
        webViewClient = new StWebViewClient(this, wv_content);
        wv_content.setWebViewClient(webViewClient);

        tv_praise = (TextView) findViewById(R.id.tv_praise);
        ll_praise_profile = (LinearLayout) findViewById(R.id.ll_praise_profile);
        // First render with zero praises and an empty photo list, so the row is valid before any
        // data arrives. tv_praise and ll_praise_profile must be assigned above this call.
        set_value_for_praise();
        rl_more = (RelativeLayout)findViewById(R.id.rl_more);
        tv_approval_count = (TextView) findViewById(R.id.tv_approval_cnt);
        tv_reverse_count = (TextView) findViewById(R.id.tv_reverse_cnt);
        tv_photo_detail.setText("");
        tv_approval_count.setText("0");
        tv_reverse_count.setText("0");
        ll_relation_items = (LinearLayout) findViewById(R.id.ll_relation_items);
        // With the list still empty, this hides the related section. The review calls below show
        // the no-reviews placeholder.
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
        rl_footer = (RelativeLayout) findViewById(R.id.rl_footer);

        configure_audio_player();

        // Both join buttons stay hidden until the detail response sets join_flag and proc_success,
        // collapse and expand decide which ones to show.
        show_join_button(false);//初始化注册按钮
    }

    /**
     * Bridges playback in two directions. Taps on the floating player run JavaScript on the page's
     * currentMedia object, and media events from the page, reported through webViewClient, update
     * the floating player.
     */
    private void configure_audio_player() {
        InlineAudioPlayer.OnStateChangeListener stateChangeListener = new InlineAudioPlayer.OnStateChangeListener() {
            @Override
            public void onSeek(int position) {
                seekAudio(position);
            }

            @Override
            public void onPlay() {
                playAudio();
            }

            @Override
            public void onPause() {
                pauseAudio();
            }
        };

        floating_ap = (InlineAudioPlayer) findViewById(R.id.floating_ap);
        floating_ap.setOnStateChangeListener(stateChangeListener);

        webViewClient.setOnAudioStateChangeListener(new StWebViewClient.OnAudioStateChangeListener() {
            @Override
            public void onTimeUpdate(float currentTime, float duration) {
                // Seconds come in as floats and are rounded to the nearest whole second by adding
                // 0.5 before truncating. For example, 12.6 becomes 13 and 12.4 becomes 12.
                floating_ap.setDuration((int)(duration + 0.5));
                floating_ap.setProgress((int)(currentTime + 0.5));
            }

            @Override
            public void onPlay() {
                Log.d(TAG, "onPlay");
                // Playing page audio requires login. A logged-out user is sent to LoginActivity,
                // which also pauses the page audio, and the player stays hidden.
                if (!ST_Global.isLogin()) {
                    go_login_activity();
                } else {
                    floating_ap.setVisibility(View.VISIBLE);
                    // The false argument is passed to play and pause when the event came from the
                    // page. The listener above handles events coming from the player itself.
                    floating_ap.play(false);
                }
            }

            @Override
            public void onPause() {
                Log.d(TAG, "onPause");
                floating_ap.pause(false);
            }

            @Override
            public void onEnded() {
                Log.d(TAG, "onEnded");
                // The player is hidden when the track ends and shown again by the next onPlay.
                floating_ap.setVisibility(View.GONE);
            }

            @Override
            public void onSetAudioInfo(String title, String imageUrl, float duration) {
                Log.d(TAG, "onSetAudioInfo");
                setAudioPlayInfo(title, imageUrl, (int)(duration + 0.5));
            }
        });
    }

    private void playAudio() {
        // Runs a script in the loaded page. It depends on the page defining a global currentMedia
        // object; loadUrl with a javascript: URL executes without navigating.
        wv_content.loadUrl("javascript:(function(){currentMedia.play();})()");
    }

    private void pauseAudio() {
        wv_content.loadUrl("javascript:(function(){currentMedia.pause();})()");
    }

    private void seekAudio(int position) {
        // The position is inserted as a number literal. For example, 42 produces
        // currentMedia.setCurrentTime(42).
        String script = "javascript:(function(){currentMedia.setCurrentTime(" + position + ");})()";
        wv_content.loadUrl(script);
    }

    private String audioTitle = "";
    private String audioImageUrl = "";

    /**
     * Updates the player title only when the title or image URL differs from the last one seen, so
     * repeated info events for the same track do nothing. The duration argument is not used here.
     */
    private void setAudioPlayInfo(String title, String imageUrl, int duration) {
        if (!audioTitle.equals(title) || !audioImageUrl.equals(imageUrl)) {
            audioTitle = title;
            audioImageUrl = imageUrl;

            floating_ap.setTitle(title);
        }
    }

    /**
     * 界面收起
     */
    private void collapse() {
        // Collapsed state shown after the first detail load. When join_flag is non-zero, the first
        // join button replaces the review icon. The second join button, second advert, praise row,
        // vote counts, related items and reviews stay hidden until expand runs.
        if (join_flag == 0) {
            findViewById(R.id.btn_join1).setVisibility(View.GONE);
            findViewById(R.id.iv_review).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_join1).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_review).setVisibility(View.GONE);
        }

        // Values of join_flag other than 1 and 2 leave the button texts as the layout set them.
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
        findViewById(R.id.rl_divider2).setVisibility(View.GONE);
        findViewById(R.id.iv_advert2).setVisibility(View.GONE);
        findViewById(R.id.ll_praise).setVisibility(View.GONE);
        findViewById(R.id.ll_approval_reverse_cnt).setVisibility(View.GONE);
        findViewById(R.id.ll_relation).setVisibility(View.GONE);
        findViewById(R.id.ll_detail_review).setVisibility(View.GONE);
    }

    /**
     * 页脚填满
     */
    private void fillFooter(boolean isnew) {
        // Removes any earlier footer so a refresh does not stack two. Both footer classes expose
        // the same child ids, so onClick handles either one; only the new footer has
        // rl_detail_join.
        rl_footer.removeAllViews();
        if (isnew) {
            NewDetailFooter detail_footer = new NewDetailFooter(this);
            rl_footer.addView(detail_footer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            detail_footer.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_spell_check).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_join).setOnClickListener(this);

            // iv_like is reassigned on every call. proc_success calls fillFooter before it sets
            // the heart image, and that order must be kept.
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
            rl_footer.addView(detail_footer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            detail_footer.findViewById(R.id.tv_detail_footer_review_write).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_heart).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_share).setOnClickListener(this);
            detail_footer.findViewById(R.id.rl_detail_footer_spell_check).setOnClickListener(this);

            iv_like = (ImageView) detail_footer.findViewById(R.id.iv_detail_footer_heart);
        }
    }

    /***
     * 展开
     */
    private void expand() {
        // Runs after the extended body loads. It removes the load-more row and divider for good
        // and shows the praise, vote and review sections. Related items and the second advert
        // appear only when they have content or their flag is set.
        rl_more.setVisibility(View.GONE);
        findViewById(R.id.rl_divider1).setVisibility(View.GONE);

        // Both join buttons are hidden in either case; only the review icon depends on join_flag
        // here. The texts are still set below so the tip and buttons agree.
        if (join_flag == 0) {
            findViewById(R.id.btn_join1).setVisibility(View.GONE);
            findViewById(R.id.btn_join2).setVisibility(View.GONE);
            findViewById(R.id.iv_review).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_join1).setVisibility(View.GONE);
            findViewById(R.id.btn_join2).setVisibility(View.GONE);
            findViewById(R.id.iv_review).setVisibility(View.GONE);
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

        findViewById(R.id.ll_praise).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_approval_reverse_cnt).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_detail_review).setVisibility(View.VISIBLE);

        if (show_advert_flag2 == 1) {
            iv_advert2.setVisibility(View.VISIBLE);
        } else {
            iv_advert2.setVisibility(View.GONE);
        }

        if (relation_list.size() == 0) {
            findViewById(R.id.ll_relation).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_relation).setVisibility(View.VISIBLE);
        }
    }

    /***
     * 点赞
     */
    private void set_praise_profile_item(String photo_name) {
        // Empty or null photo names add nothing. Each avatar is a 48dp circle. Its margins are 10
        // raw pixels, because setMargins takes pixels.
        if (KyaUtility.isTextEmpty(photo_name)) return;
        CircleImageView circle_image_view = new CircleImageView(this, null);
        LinearLayout.LayoutParams ll_param = new LinearLayout.LayoutParams(
                KyaUtility.dp2px(this, 48), KyaUtility.dp2px(this, 48));
        ll_param.setMargins(10, 10, 10, 10);
        circle_image_view.setLayoutParams(ll_param);

        // ico_master is used both while loading and when loading fails.
        ThumbnailLoader thumb_loader = new ThumbnailLoader(R.drawable.ico_master, R.drawable.ico_master);
        thumb_loader.setImageToView(ST_Global.getHttpPhotoUrl(photo_name), circle_image_view);

        ll_praise_profile.addView(circle_image_view);
    }

    private void set_value_for_praise() {
        // Rebuilds the whole row from praise_count and praise_profile_list, so callers only update
        // those two fields. For example, a count of 5 is formatted into the peoples string.
        ll_praise_profile.removeAllViews();

        tv_praise.setText(String.format(getString(R.string.peoples), praise_count));

        for (int i = 0; i < praise_profile_list.size(); i++) {
            set_praise_profile_item(praise_profile_list.get(i));
        }

        // Once praise_flag is non-zero the praise button is disabled, since each user praises
        // once. The broadcast receiver sets the flag after a successful praise.
        if (praise_flag == 0) {
            findViewById(R.id.btn_praise).setEnabled(true);
        } else {
            findViewById(R.id.btn_praise).setEnabled(false);
        }
    }

    /**
     * 相关数值设置
     */
    private void set_value_for_relation() {
        // Rebuilds the related list from relation_list. An empty list hides the whole section, so
        // callers just replace the list and call this.
        ll_relation_items.removeAllViews();

        if (relation_list.size() == 0) {
            findViewById(R.id.ll_relation).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_relation).setVisibility(View.VISIBLE);

            for (int i = 0; i < relation_list.size(); i++) {
                LinkActionLayout link_action_layout = new LinkActionLayout(InfoDetailActivity.this);
                ll_relation_items.addView(link_action_layout);

                // Copies each LinkReadModel into the LinkActionModel that LinkActionLayout
                // displays. The type and id fields are what the click handler uses to open the
                // target.
                LinkActionModel action_model = new LinkActionModel();
                action_model.setActionType(relation_list.get(i).getInfoType());
                action_model.setActionId(relation_list.get(i).getInfoId());
                action_model.setActionName(relation_list.get(i).getInfoContent());
                action_model.setActionPhoto(relation_list.get(i).getInfoImage());
                action_model.setActionRecommend(relation_list.get(i).getInfoRecommend());
                link_action_layout.cmdSetInfo(action_model);

                // Only the last row hides its divider.
                if (i == relation_list.size() - 1) {
                    link_action_layout.cmdHideSplit();
                }

                final int pos = i;
                link_action_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads relation_list at click time by index. This stays correct because
                        // every replacement of the list is followed by a rebuild through this
                        // method.
                        int type = relation_list.get(pos).getInfoType();
                        String id = relation_list.get(pos).getInfoId();
                        ST_Global.goDetailPage(InfoDetailActivity.this, type, id);
                    }
                });
            }
        }
    }

    /**
     * 回帖数值设置
     */
    private void set_value_for_review() {
        set_value_for_review(ll_review, review_list);
    }

    /**
     * Shared by the normal and hot review lists. Each row's listeners capture its index and
     * parent, and rely on row i being the child at index i; addView(view, i) keeps that order. An
     * empty list gets one centered placeholder.
     */
    private void set_value_for_review(final LinearLayout ll_parent, final ArrayList<ReviewItemModel> item_list) {
        ll_parent.removeAllViews();

        if(item_list.size() == 0) {
            TextView tv_review = new TextView(this);
            LinearLayout.LayoutParams float_param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Converts 15dp to pixels for the current screen. At density 2.0 this gives 30 pixels
            // on every side.
            int pad_dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics());
            tv_review.setPadding(pad_dp, pad_dp, pad_dp, pad_dp);
            tv_review.setTextSize(14.0f);
            tv_review.setTextColor(getResources().getColor(R.color.color_main_footer_text));
            tv_review.setBackgroundResource(R.color.color_main_footer_bg);
            tv_review.setLayoutParams(float_param);
            tv_review.setText(R.string.str_detail_no_reviews);
            tv_review.setGravity(Gravity.CENTER);

            ll_parent.addView(tv_review);
        } else {
            for (int i = 0; i < item_list.size(); i++) {
                final int pos = i;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the clicked row and its numeric review id in fields. The 045
                        // delete and 066 vote success branches read review_id later to update the
                        // lists. The id must be an integer string or parseInt throws.
                        review_click_pos = pos;

                        final ReviewItemModel model = item_list.get(review_click_pos);
                        review_id = Integer.parseInt(model.getItemId());
                        final ReviewItemLayout review_item_layout = (ReviewItemLayout) ll_parent.getChildAt(pos);

                        // The action bar opened by a long press is closed before any action runs,
                        // so it never stays open over a dialog or new screen.
                        review_item_layout.show_action_layout(false);

                        switch (v.getId()) {
                            case R.id.rl_complaint://举报按钮
                                on_review_statement(model.getItemId());
                                break;
                            case R.id.rl_review://回帖按钮
                                on_review_write(model);
                                break;
                            case R.id.rl_review_approval://赞按钮
                                on_review_approval(model);
                                break;
                            case R.id.rl_trash://删除
                                on_review_delete(model.getItemId());
                                break;
                            default: {
                                ReviewItemLayout review_item_layout2 = (ReviewItemLayout) ll_parent.getChildAt(pos);
                                review_item_layout2.show_action_layout(false);
                            }
                            break;
                        }
                    }
                };

                View.OnLongClickListener long_listener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long press only opens the row's action layout; the actions themselves
                        // come through the click listener above.
                        review_click_pos = pos;

                        final ReviewItemModel model = item_list.get(review_click_pos);

                        switch (v.getId()) {
                            case R.id.ll_review_item:
                                ReviewItemLayout review_item_layout = (ReviewItemLayout) ll_parent.getChildAt(pos);
                                review_item_layout.show_action_layout(true);
                                break;
                        }

                        // Returning true consumes the long press, so no click fires on release.
                        return true;
                    }
                };

                ReviewItemLayout review_item_layout = new ReviewItemLayout(this, listener, long_listener);
                ll_parent.addView(review_item_layout, i);
                review_item_layout.set_item_info(item_list.get(i));

                if (i == item_list.size() - 1) {
                    review_item_layout.hide_divider();
                }
            }
        }
    }

    /**
     * 热门回帖数值设置
     */
    private void set_value_for_topic_review() {
        set_value_for_review(ll_topic_review, topic_review_list);
    }

    /**
     * Finds the review with the given id and records a successful vote on it. The vote count lives
     * in ItemAnswerId and the voted flag in ItemAnswerName. For example, "4" becomes "5" and the
     * flag becomes "true", which on_review_approval then reads to block a second vote. If no id
     * matches, nothing changes.
     */
    private void set_value_for_review_vote(ArrayList<ReviewItemModel> huifulist, int review_id) {
        if (huifulist == null || huifulist.size() <= 0) return;
        ListIterator<ReviewItemModel> ite = huifulist.listIterator();
        if (ite == null) return;
        ReviewItemModel model = null;
        int i = -1, index = -1;
        while (ite.hasNext()) {
            i++;
            model = ite.next();
            if (model != null) {
                int item_id = Integer.parseInt(model.getItemId());
                if (item_id == review_id) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            int vote_cnt = Integer.parseInt(model.getItemAnswerId());
            model.setItemAnswerId(String.valueOf(vote_cnt + 1));
            model.setItemAnswerName("true");

            huifulist.set(index, model);
        }
    }

    /**
     * Set when a review row is clicked and read when the delete or vote response arrives. It stays
     * -1 until the first row click.
     */
    private int review_id = -1;
    private int review_click_pos = -1;
    private int topic_review_click_pos = -1;

    @Override
    public void onBackPressed() {
        go_back();
    }

    @Override
    public void onClick(View v) {
        // While a tip overlay is showing, only the overlay and its button react. All other taps
        // fall through this return.
        if (is_showing_tip
                && v.getId() != R.id.fl_tip
                && v.getId() != R.id.btn_register
                && v.getId() != R.id.fl_join_tip
                && v.getId() != R.id.btn_understand)
            return;

        switch (v.getId()) {
            case R.id.rl_back:
                go_back();
                break;
            case R.id.rl_subscription:
                on_subscription();
                break;
            case R.id.rl_action:
                on_detail_review();
                break;
            case R.id.rl_detail_join:
                on_action_join();
                break;
            case R.id.btn_home:
                go_home();
                break;
            case R.id.btn_refresh:
                connect_server(100);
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
            case R.id.iv_advert:
                KyaUtility.go_web_url(this, advert_url);
                break;
            case R.id.iv_advert2:
                KyaUtility.go_web_url(this, advert_url2);
                break;
            case R.id.rl_more:
                // Hides page audio before the extended body replaces the page content.
                wv_content.loadUrl("javascript:hideAudio()");
                show_more_content();
                break;
            case R.id.fl_join_tip:
            case R.id.btn_understand:
                hide_join_tip();
                break;
            case R.id.fl_tip:
            case R.id.btn_register:
                hide_appraise_tip();
                // The tip's button closes the appraise tip and opens the review dialog, or the
                // login screen when logged out.
                on_review_write("", "");
                break;
            case R.id.tv_detail_footer_review_write://回帖按钮
                on_review_write("", "");
                break;
            case R.id.rl_detail_footer_heart://红心按钮
                on_heart();
                break;
            case R.id.rl_detail_footer_share://分享按钮
                on_share();
                break;
            case R.id.rl_detail_footer_spell_check://纠错按钮
                on_check_spell();
                break;
        }
    }

    /**
     * Praising needs login. The value 3 sent to PraiseActivity is the one the broadcast receiver
     * checks when praise succeeds.
     */
    private void on_praise() {
        if (!ST_Global.isLogin()) {
            go_login_activity();
        }
        else {
            pauseAudio();

            Intent intent = new Intent(this, PraiseActivity.class);
            intent.putExtra("intent.param.data", 3);
            intent.putExtra("intent.param.data1", id);
            startActivity(intent);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    private void show_join_button(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.btn_join1).setVisibility(visibility);
        findViewById(R.id.btn_join2).setVisibility(visibility);
    }

    /**
     * Shows the review tip at most until the user dismisses it, because hide_appraise_tip stores
     * review_tip as true. The button and text differ for logged-out and logged-in users. When the
     * preference is already set, the flag is cleared instead.
     */
    private void show_appraise_tip() {
        if (is_showing_tip) return;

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

    private void hide_appraise_tip() {
        is_showing_tip = false;
        findViewById(R.id.fl_tip).setVisibility(View.GONE);
        findViewById(R.id.rl_tip).setVisibility(View.GONE);

        KyaUtility.saveBoolPref(this, "scientech", "review_tip", true);
    }

    /**
     * First step of the tip chain run on each detail load. When the join tip was already dismissed
     * or the article has no join action, this goes straight to the review tip. Otherwise it shows
     * the join tip, and hide_join_tip continues to the review tip.
     */
    private void show_join_tip() {
        if (is_showing_tip) return;

        // Temporarily holds the saved join_tip preference. Every branch below overwrites the flag
        // with the real overlay state.
        is_showing_tip = KyaUtility.getBoolPref(this, "scientech", "join_tip", false);

        if (!is_showing_tip) {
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
        } else {// 报名提示已显示过时，继续显示回帖提示
            is_showing_tip = false;
            show_appraise_tip();
        }
    }

    /**
     * Saves the preference so the join tip never shows again, then chains into the review tip.
     * That tip shows only if it too has not been dismissed.
     */
    private void hide_join_tip() {
        is_showing_tip = false;
        findViewById(R.id.fl_join_tip).setVisibility(View.GONE);
        findViewById(R.id.rl_tip).setVisibility(View.GONE);

        KyaUtility.saveBoolPref(this, "scientech", "join_tip", true);

        show_appraise_tip();
    }

    /**
     * 显示更多
     */
    private void show_more_content() {
        // Hides the load-more row before requesting the extended body (type 900). The 065 response
        // then reloads the page and expands the sections.
        rl_more.setVisibility(View.GONE);
        connect_server(900);
    }

    /**
     * 检查拼写命令
     */
    private void on_check_spell() {
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            // Passes the same content type 3 used by the other requests from this screen, with the
            // article id. The dialog cannot be dismissed by tapping outside it.
            SpellCheckDialog spell_dialog = new SpellCheckDialog(this, 3, id);
            spell_dialog.setCancelable(false);
            spell_dialog.show();
        }
    }

    /**
     * 返回按钮处理
     */
    private void go_back() {
        // Pauses page audio before finishing. The reverse slide animations match the ones used
        // when screens are opened from here.
        pauseAudio();

        finish();
        overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
    }

    private void go_login_activity() {
        pauseAudio();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * 回到首页
     */
    private void go_home() {
        pauseAudio();

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and finishes the activities above
        // it, including this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
    }

    /**
     * 滚动到回帖区域
     */
    private void on_detail_review() {
        // Scrolls the detail view so the review area is on screen. When reviews are still
        // collapsed it scrolls to the load-more row instead. The rectangle comes from ll_detail's
        // drawing area.
        Rect r = new Rect();
        LinearLayout ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        ll_detail.getDrawingRect(r);
        View v = findViewById(R.id.v_bottom_mark);
        LinearLayout ll_detail_review = (LinearLayout) findViewById(R.id.ll_detail_review);
        if (ll_detail_review.getVisibility() == View.VISIBLE) {
            dsv_detail.requestChildRectangleOnScreen(v, r, false);
        } else {
            dsv_detail.requestChildRectangleOnScreen(rl_more, r, false);
        }
    }

    /**
     * 推命令
     */
    private void on_approval() {
        // Approval needs no login. connect_server sends "0" as the user id when none is stored.
        connect_server(200);
    }

    /**
     * 反对命令
     */
    private void on_reverse() {
        connect_server(300);
    }

    /**
     * 订阅
     */
    private void on_subscription() {
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            connect_server(500);
        }
    }

    /**
     * 报名注册
     */
    private void on_action_join() {
        // Checks in order: login, then already joined, then the closed marker "-1", then a
        // non-empty join URL. Each closed or joined toast is chosen by join_flag, so the value 0
        // shows nothing.
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            if (joined == 1) {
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
                } else {
                    if (!KyaUtility.isTextEmpty(join_fields)) {
                        pauseAudio();

                        Intent action_join_intent = new Intent(this, AdvertisementActivity.class);
                        action_join_intent.putExtra("url", join_fields);
                        action_join_intent.putExtra("id", id);
                        // Request code 1001 is matched in onActivityResult, which sets joined when
                        // the page returns its data extra.
                        startActivityForResult(action_join_intent, 1001);

                        overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
                    }
                }
            }
        }
    }

    private void on_review_approval(ReviewItemModel model) {
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            if (model != null) {
                // ItemAnswerName holds the isvote string. Boolean.valueOf is true only for "true"
                // ignoring case, so any other value, including null, allows a vote request for
                // this review.
                boolean vote = Boolean.valueOf(model.getItemAnswerName());
                if (vote) {
                    KyaUtility.getInstance().showErrorMsg(this, 13);
                } else {
                    int review_id = Integer.parseInt(model.getItemId());
                    connect_server(1000, review_id);
                }
            }
        }
    }

    /**
     * 写回帖
     */
    private void on_review_write(String review_id, String old_marker) {
        // Opens the dialog for a new top-level review on this article. The two strings carry an
        // existing review id and marker, both empty from the footer and tip buttons.
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            ReviewPresentDialog list_dialog = new ReviewPresentDialog(this,
                    3, id, review_id, old_marker);
            list_dialog.setCancelable(false);
            list_dialog.show();
        }
    }

    /**
     * 回复回帖
     */
    private void on_review_write(ReviewItemModel model) {
        // Opens the reply dialog for an existing review. cmd_review_update is public so the reply
        // can be merged back into the lists.
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            ReviewPresentDialog list_dialog = new ReviewPresentDialog(this,
                    3, id, model);
            list_dialog.setCancelable(false);
            list_dialog.show();
        }
    }

    /**
     * 举报回帖
     * @param review_id 回帖id
     */
    private void on_review_statement(String review_id) {
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            pauseAudio();

            // Type 10 and target_id identify the review to report. The same type value 10 is used
            // for review deletes and votes in connect_server.
            Intent intent = new Intent(this, StatementListActivity.class);
            intent.putExtra("type", 10);
            intent.putExtra("target_id", review_id);
            startActivity(intent);
            overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
        }
    }

    /**
     * Shows a confirmation dialog; the delete request for the given review id is sent from its
     * callback. The lists change only when the 045 success arrives, using the review_id field set
     * by the row click.
     */
    private void on_review_delete(final String review_id) {
        KyaUtility.getInstance().showDlgYesNo(
                this,
                getString(R.string.app_name),
                getString(R.string.str_msg_delete_really),
                false, getString(R.string.str_dlg_cancel), getString(R.string.str_dlg_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            connect_server(700, Integer.parseInt(review_id));
                        }
                    }
                });
    }

    /**
     * Removes the first review whose id matches from each list, then redraws the lists it touched.
     * An id of -1 means no row was clicked and does nothing.
     */
    private void delete_review_item(int review_id) {
        if (review_id == -1) return;

        if (review_list != null && review_list.size() > 0) {
            for (int i = 0; i < review_list.size(); i++) {
                ReviewItemModel model = review_list.get(i);
                if (Integer.parseInt(model.getItemId()) == review_id) {
                    // Breaking right after remove avoids reading past the shifted indexes;
                    // duplicate ids would leave later copies in place.
                    review_list.remove(i);
                    break;
                }
            }

            set_value_for_review();
        }

        if (topic_review_list != null && topic_review_list.size() > 0) {
            for (int i = 0; i < topic_review_list.size(); i++) {
                ReviewItemModel model = topic_review_list.get(i);
                if (Integer.parseInt(model.getItemId()) == review_id) {
                    topic_review_list.remove(i);
                    break;
                }
            }

            set_value_for_topic_review();
        }
    }

    /**
     * 收藏命令
     */
    private void on_heart() {
        // Collection needs login. The result is drawn in the 027 branch of proc_success from
        // collect_value.
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            connect_server(400);
        }
    }

    /**
     * 分享指令
     */
    private void on_share() {
        if (!ST_Global.isLogin()) {
            go_login_activity();
        } else {
            // Fills the share dialog from the loaded article. The share link and image are the
            // relative paths from the response prefixed with the site base; only the first photo
            // is used, and only when photos exist. extra_data combines type 3 and the id, for
            // example "3/57".
            ShareDialog share_dialog = new ShareDialog(this);
            share_dialog.title = title;
            share_dialog.str_date = make_date;
            share_dialog.share_url = "http://www.scienceapp.example/" + share_url;
            if (photo_list != null && photo_list.size() > 0) {
                share_dialog.load_image("http://www.scienceapp.example/" + photo_list.get(0));
                share_dialog.image_url = "http://www.scienceapp.example/" + photo_list.get(0);
            }
            share_dialog.extra_data = "3/" + id;
            // Html.fromHtml strips the markup and concatenating with "" turns the result into a
            // plain String.
            share_dialog.content = Html.fromHtml(content) + "";
            share_dialog.show();
        }
    }

    /**
     * Merges a review written through ReviewPresentDialog. A model without a reply list is a new
     * review and goes to the top of the normal list. A model with one replaces the replies on the
     * matching item in both lists. Each path then redraws and scrolls to the reviews.
     */
    public void cmd_review_update(ReviewItemModel model) {
        ArrayList<ReviewItemModel> huifu_list = model.getArrReview();

        if (huifu_list == null) {
            ll_review.removeAllViews();

            review_list.add(0, model);

            set_value_for_review();

            on_detail_review();
        } else {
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
     * Finds the first item whose id matches the model's, ignoring case, and replaces only its
     * reply list. Other fields of the stored item are kept. An empty list or no match leaves
     * everything unchanged.
     */
    public void update_huifu(ReviewItemModel model, ArrayList<ReviewItemModel> huifu_list) {
        if (huifu_list == null || huifu_list.size() <= 0) return;
        ListIterator<ReviewItemModel> ite = huifu_list.listIterator();
        if (ite == null) return;
        ReviewItemModel temp_model = null;
        int i = -1, index = -1;
        while (ite.hasNext()) {
            i++;
            temp_model = ite.next();
            if (temp_model != null) {
                if (temp_model.getItemId().equalsIgnoreCase(model.getItemId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            temp_model.setArrReview(model.getArrReview());
            huifu_list.set(index, temp_model);
        }
    }

    private int current_review_page = 1;//当前评审页面
    private int total_review_page = 0;//总评审页面
    private boolean is_locking_review = false;//评审状态

    /**
     * Pages reviews on overscroll while pages remain and no page request is in flight. For
     * example, with current 1 and total 3, the first request asks for page 1 and success moves
     * current to 2; the next asks for 2 and moves to 3; after that 3 < 3 stops paging.
     */
    @Override
    public void onOverScrolled() {
        if (current_review_page < total_review_page && !is_locking_review) {
            connect_server(600);
        }
    }

    @Override
    public void onScrolled(int scroll_x, int scroll_y) {

    }

    private void connect_server(int type) {
        connect_server(type, -1);
    }

    private void getVisitCount() {
        AsyncHttpRequestHelper.getInstance().init(this, this, "120", false);
        AsyncHttpRequestHelper.getInstance().get_visitcount(id, 3);
    }

    /**
     * Sets connect_type and starts the request for the given type. Each case first configures the
     * shared helper with its response code and a flag that is true only for the detail load.
     * param1 carries the review id and is used only by types 700 and 1000.
     */
    private void connect_server(int type, int param1) {
        connect_type = type;
        switch (connect_type) {
            case 100:
                AsyncHttpRequestHelper.getInstance().init(this, this, "013", true);
                AsyncHttpRequestHelper.getInstance().get_info_detail(id);
                break;
            case 200:
                AsyncHttpRequestHelper.getInstance().init(this, this, "028", false);
                AsyncHttpRequestHelper.getInstance().recommend_all(
                        ST_Global.g_userId.isEmpty() ? "0" : ST_Global.g_userId, 3, id, 1);
                break;
            case 300:
                AsyncHttpRequestHelper.getInstance().init(this, this, "070", false);
                AsyncHttpRequestHelper.getInstance().recommend_all(
                        ST_Global.g_userId.isEmpty() ? "0" : ST_Global.g_userId, 3, id, 2);
                break;
            case 400:
                AsyncHttpRequestHelper.getInstance().init(this, this, "027", false);
                AsyncHttpRequestHelper.getInstance().collect_all(3, id);
                break;
            case 500:
                AsyncHttpRequestHelper.getInstance().init(this, this, "025", false);
                AsyncHttpRequestHelper.getInstance().send_sub(2, tag_id);
                break;
            case 600:
                // Locked before sending so repeated overscrolls do not request the same page
                // twice. The 041 success and the failure branch both unlock.
                is_locking_review = true;
                AsyncHttpRequestHelper.getInstance().init(this, this, "041", false);
                AsyncHttpRequestHelper.getInstance().review_more(3, id, current_review_page);
                break;
            case 700:
                AsyncHttpRequestHelper.getInstance().init(this, this, "045", false);
                AsyncHttpRequestHelper.getInstance().delete_review(10, String.valueOf(param1));
                break;
            case 900:
                AsyncHttpRequestHelper.getInstance().init(this, this, "065", false);
                AsyncHttpRequestHelper.getInstance().get_more(3, id);
                break;
            case 1000:
                AsyncHttpRequestHelper.getInstance().init(this, this, "066", false);
                AsyncHttpRequestHelper.getInstance().vote_review(10, param1);
                break;
        }
    }

    /**
     * Only a failed detail load (013) shows the error root and hides the detail and footer. It
     * returns true in that case; any other request code returns false and changes nothing.
     */
    private boolean show_failed_detail_loading(String php_connect) {
        boolean ret_value = false;
        if ("013".equalsIgnoreCase(php_connect)) {
            findViewById(R.id.ll_galaxy_root).setVisibility(View.VISIBLE);
            findViewById(R.id.dsv_detail).setVisibility(View.GONE);
            findViewById(R.id.rl_footer).setVisibility(View.GONE);

            ret_value = true;
        }
        return ret_value;
    }

    /**
     * 设置推样式、回样式
     */
    private void set_approval_reversal_count_style(String plus_minus) {
        // Applies one of three vote states. -1 highlights reverse, 1 highlights approval, and both
        // lock the buttons; 0 shows both unselected and clickable. A null or empty argument reuses
        // the stored state. A value outside these three leaves both icons null and both colors -1.
        Drawable icon_a = null;
        Drawable icon_r = null;
        int color_a = -1, color_r = -1;

        int int_plus_minus = -1;
        if (TextUtils.isEmpty(plus_minus)) {
            int_plus_minus = Integer.parseInt(this.plus_minus);
        } else {
            int_plus_minus = Integer.parseInt(plus_minus);
        }

        switch (int_plus_minus) {
            case -1:
                icon_a = getResources().getDrawable(R.drawable.icon_parise_unselected);
                color_a = getResources().getColor(R.color.color_a5a5a5_light);
                icon_r = getResources().getDrawable(R.drawable.ico_bad);
                color_r = getResources().getColor(R.color.color_tip_text);

                findViewById(R.id.rl_approval_cnt).setClickable(false);
                findViewById(R.id.rl_reverse_cnt).setClickable(false);
                break;
            case 0:
                icon_a = getResources().getDrawable(R.drawable.icon_parise_unselected);
                color_a = getResources().getColor(R.color.color_a5a5a5_light);
                icon_r = getResources().getDrawable(R.drawable.icon_bad_unselected);
                color_r = getResources().getColor(R.color.color_a5a5a5_light);

                findViewById(R.id.rl_approval_cnt).setClickable(true);
                findViewById(R.id.rl_reverse_cnt).setClickable(true);
                break;
            case 1:
                icon_a = getResources().getDrawable(R.drawable.ico_good);
                color_a = getResources().getColor(R.color.color_tip_text);
                icon_r = getResources().getDrawable(R.drawable.icon_bad_unselected);
                color_r = getResources().getColor(R.color.color_a5a5a5_light);

                findViewById(R.id.rl_approval_cnt).setClickable(false);
                findViewById(R.id.rl_reverse_cnt).setClickable(false);
                break;
        }

        // The applied state is stored back, so a later call with null redraws the same state.
        this.plus_minus = String.valueOf(int_plus_minus);

        tv_approval_count.setCompoundDrawablesWithIntrinsicBounds(icon_a, null, null, null);
        tv_approval_count.setTextColor(color_a);

        tv_reverse_count.setCompoundDrawablesWithIntrinsicBounds(icon_r, null, null, null);
        tv_reverse_count.setTextColor(color_r);
    }

    /**
     * 完成处理
     */
    private void proc_success(String php_connect) {
        // Redraws after each successful response, chosen by the same code string onSuccessResponse
        // parsed. The 013 branch builds the whole page, and the 065 branch loads the extended
        // body. The other branches apply single actions such as votes, collection, paging and
        // deletion.
        if ("013".equalsIgnoreCase(php_connect)) {
            // An empty title is treated as a missing article, and the screen closes.
            if (KyaUtility.isTextEmpty(title))
                go_back();
            else {
                if (join_flag == 0) {
                    fillFooter(false);

                    findViewById(R.id.btn_join1).setVisibility(View.GONE);
                    findViewById(R.id.btn_join2).setVisibility(View.GONE);
                    findViewById(R.id.iv_review).setVisibility(View.VISIBLE);
                } else {
                    fillFooter(true);

                    findViewById(R.id.btn_join1).setVisibility(View.GONE);
                    findViewById(R.id.btn_join2).setVisibility(View.GONE);
                    findViewById(R.id.iv_review).setVisibility(View.GONE);
                }

                findViewById(R.id.ll_galaxy_root).setVisibility(View.GONE);
                findViewById(R.id.dsv_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_footer).setVisibility(View.VISIBLE);

                if (image_flag == 1) {
                    findViewById(R.id.vp_photo).setVisibility(View.GONE);
                    findViewById(R.id.tv_photo_detail).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.vp_photo).setVisibility(View.GONE);
                    findViewById(R.id.tv_photo_detail).setVisibility(View.GONE);
                }

                tv_title.setText(title);
                tv_title_tip.setText(title);

                // The title is set before this call so the adjustment works on the final text.
                ST_Global.setAdjustTitleText(tv_title, 2);
                tv_writer.setText(source + " |  " + user_name);
                tv_date.setText(make_date);

                if (photo_list != null && photo_list.size() > 0) {
                    // The pager is sized from the first photo, so photo_list must be non-empty
                    // here; the else branch covers the empty case.
                    ImageSlidingAdapter adapter = new ImageSlidingAdapter(this, photo_list);
                    vp_photo.setAdapter(adapter);
                    ST_Global.setViewPagerResize(vp_photo, photo_list.get(0));
                } else {
                    vp_photo.setVisibility(View.GONE);
                }

                // The site base URL lets relative links and images inside the content resolve, and
                // the same URL is given as the history entry.
                wv_content.loadDataWithBaseURL(
                        "http://www.scienceapp.example/",
                        ST_Global.getWebViewContent(content),
                        "text/html", "UTF-8", "http://www.scienceapp.example/");

                if (KyaUtility.isTextEmpty(image_detail))
                    tv_photo_detail.setVisibility(View.GONE);
                else
                    tv_photo_detail.setText(image_detail);

                // Non-numeric or null counts fall back to zero for both counts. For example, plus
                // "12" with minus "x" shows 0 and 0.
                try {
                    approval_count = Integer.parseInt(plus);
                    reverse_count = Integer.parseInt(minus);
                } catch (Exception e) {
                    approval_count = 0;
                    reverse_count = 0;
                }

                tv_approval_count.setText("" + approval_count);
                tv_reverse_count.setText("" + reverse_count);

                // Null makes the style use plus_minus from the response.
                set_approval_reversal_count_style(null);

                // The collect value 1 from the detail response shows the filled heart. iv_like was
                // set by fillFooter above.
                if (collect == 1) {//是否收藏的问题
                    iv_like.setImageResource(R.drawable.wz_gjl_yidianzan);
                } else {
                    iv_like.setImageResource(R.drawable.wz_gjl_dianzan);
                }

                set_value_for_relation();
                set_value_for_review();
                set_value_for_topic_review();
                set_value_for_praise();

                dsv_detail.setVisibility(View.VISIBLE);
                dsv_detail.smoothScrollTo(0, 0);

                if (show_advert_flag == 1) {
                    // The GifView shows the banner. The same image is also loaded into
                    // iv_advert_tip, which stays invisible here.
                    iv_advert.set_image(ST_Global.getHttpPhotoUrl(advert_image));

                    ThumbnailLoader thumb_loader = new ThumbnailLoader(
                            getResources().getDrawable(R.drawable.ico_img_loading),
                            getResources().getDrawable(R.drawable.ico_img_loading));
                    thumb_loader.setImageToView(ST_Global.getHttpPhotoUrl(advert_image), iv_advert_tip);
                    iv_advert.setVisibility(View.VISIBLE);
                    iv_advert_tip.setVisibility(View.INVISIBLE);
                } else {
                    iv_advert.setVisibility(View.GONE);
                    iv_advert_tip.setVisibility(View.GONE);
                }

                if (show_advert_flag2 == 1) {
                    iv_advert2.setVisibility(View.VISIBLE);
                    iv_advert2.set_image(ST_Global.getHttpPhotoUrl(advert_image2));
                } else {
                    iv_advert2.setVisibility(View.GONE);
                }

                // The tip chain runs before collapse, so the join tip text set in collapse matches
                // the current join_flag.
                show_join_tip();

                collapse();
            }
        } else if ("065".equalsIgnoreCase(php_connect)) {
            // The extended body is loaded with a zoom bridge created with "more" under the same
            // JavaScript name, replacing the first one. The client is set again before the load.
            wv_content.addJavascriptInterface(new ZoomImageJsListener(this, "more"), "zoomimagelistener");
            wv_content.setWebViewClient(webViewClient);

            wv_content.loadDataWithBaseURL(
                    "http://www.scienceapp.example/",
                    ST_Global.getWebViewContent(content),
                    "text/html", "UTF-8", "http://www.scienceapp.example/");

            expand();
        } else if ("028".equalsIgnoreCase(php_connect)) {
            // The count increases locally instead of being read from the response, and the state
            // "1" then locks both buttons.
            approval_count++;
            tv_approval_count.setText("" + approval_count);
            set_approval_reversal_count_style("1");
        } else if ("070".equalsIgnoreCase(php_connect)) {
            reverse_count++;
            tv_reverse_count.setText("" + reverse_count);
            set_approval_reversal_count_style("-1");
        } else if ("027".equalsIgnoreCase(php_connect)) {
            if (collect_value == 1) {
                iv_like.setImageResource(R.drawable.wz_gjl_yidianzan);
            } else {
                iv_like.setImageResource(R.drawable.wz_gjl_dianzan);
            }
        } else if ("025".equalsIgnoreCase(php_connect)) {
            Toast.makeText(this, getString(R.string.str_toast_subscription_success), Toast.LENGTH_SHORT).show();
        } else if ("041".equalsIgnoreCase(php_connect)) {
            // New reviews were already appended to review_list in onSuccessResponse. Here the list
            // is redrawn, the page advances and the paging lock is released.
            set_value_for_review();
            current_review_page++;
            is_locking_review = false;
        } else if ("045".equalsIgnoreCase(php_connect)) {
            // review_id comes from the last row click, which is the row whose delete was
            // confirmed.
            delete_review_item(review_id);
            Toast.makeText(this, getString(R.string.str_msg_delete_success), Toast.LENGTH_SHORT).show();
        } else if ("066".equalsIgnoreCase(php_connect)) {
            // Marks the vote in both lists, since the same review can appear in the normal and hot
            // lists, then redraws both.
            if (review_id != -1) {
                set_value_for_review_vote(review_list, review_id);
                set_value_for_review();
                set_value_for_review_vote(topic_review_list, review_id);
                set_value_for_topic_review();
            }
        }
    }

    /**
     * Formats a count in units of ten thousand with one decimal. Values up to 9999 print as
     * digits; anything above 100000 prints "10w+". For example, 12345 gives 1.2345, rounded to
     * "1.2w"; 20000 gives "2.0", and a zero decimal is dropped to "2w"; 100000 gives "10w".
     */
    public String formatNum(Long num, Boolean byWan) {

        String value = "";
        if (num > 100000) {
            value = "10w+";
        } else {
            boolean isByW = byWan;
            StringBuffer result = new StringBuffer();
            String unit = "";
            int scale = 1; // 保留的小数位
            BigDecimal standard = new BigDecimal("1000");
            BigDecimal multiple = new BigDecimal("10000");
            BigDecimal multipleOfYi = new BigDecimal("100000000");
            BigDecimal temp = new BigDecimal(num);
            String bigNumStr = "";
            String endStr = "";
            // 小于万 无需格式化
            if (temp.compareTo(multiple) < 0) result.append(temp.toString());
                // 大于或者等于 1w小于亿
            else if ((temp.compareTo(multiple) == 0 && temp
                    .compareTo(multiple) > 0)
                    || temp.compareTo(multipleOfYi) < 0) {
                bigNumStr = temp.divide(multiple).setScale(scale,
                        BigDecimal.ROUND_HALF_UP).toString();
                endStr = "w";
            }
            // 大于或者等于亿
            else if (temp.compareTo(multipleOfYi) == 0
                    || temp.compareTo(multipleOfYi) == 1) {
                bigNumStr = temp.divide(multipleOfYi).setScale(scale,
                        BigDecimal.ROUND_HALF_UP).toString();
                endStr = "亿";
            }
            // 结果格式化
            if (!"".equals(bigNumStr)) {
                int i = bigNumStr.indexOf(".");
                if (i == -1) {
                    result.append(bigNumStr).append(endStr);
                } else {
                    i++;
                    // i now points at the first decimal digit. A non-zero digit keeps one decimal.
                    // A zero digit cuts at the point, so "2.0" becomes "2".
                    if (!bigNumStr.substring(i, i+1).equals("0")) {
                        result.append(bigNumStr.substring(0, i + 1)).append(endStr);
                    } else result.append(bigNumStr.substring(0, i - 1))
                            .append(endStr);
                }
            }
            value = result.length() == 0 ? "0" : result.toString();
        }
        return value;
    }

    @Override
    public void onSuccessResponse(String php_connect, JSONObject response_obj) throws JSONException {
        // Parses each response by its code into fields, then always calls proc_success, even after
        // a JSONException. A partly parsed response is drawn with the fields it reached plus the
        // older values.
        try {

            if ("120".equalsIgnoreCase(php_connect)) {
                // The visit count is shown exactly as the server's data string when it is not
                // empty.
                if (response_obj.getString("data") != null && !response_obj.getString("data").equals("")) {
                    String result = response_obj.getString("data");
                    tv_visitcount.setText(result);
                }
            } else if ("013".equalsIgnoreCase(php_connect)) {
                // Each key is copied only when present. A reload missing a key keeps the previous
                // value of that field.
                if (response_obj.has("advert_flag")) {
                    show_advert_flag = response_obj.getInt("advert_flag");
                }

                if (response_obj.has("advert_image")) {
                    advert_image = response_obj.getString("advert_image");
                }

                if (response_obj.has("advert_url")) {
                    advert_url = response_obj.getString("advert_url");
                }

                if (response_obj.has("advert_flag2")) {
                    show_advert_flag2 = response_obj.getInt("advert_flag2");
                }

                if (response_obj.has("advert_image2")) {
                    advert_image2 = response_obj.getString("advert_image2");
                }

                if (response_obj.has("advert_url2")) {
                    advert_url2 = response_obj.getString("advert_url2");
                }

                if (response_obj.has("title")) {
                    title = response_obj.getString("title");
                }

                if (response_obj.has("source")) {
                    source = response_obj.getString("source");
                }

                // An empty or missing source gets a fixed default label, so the writer line never
                // shows an empty source.
                if (KyaUtility.isTextEmpty(source)) {
                    source = "自媒体";
                }

                if (response_obj.has("username")) {
                    user_name = response_obj.getString("username");
                }

                if (response_obj.has("make_date")) {
                    make_date = response_obj.getString("make_date");
                }

                if (response_obj.has("content")) {
                    content = response_obj.getString("content");
                }

                if (response_obj.has("plus")) {
                    plus = response_obj.getString("plus");
                }

                if (response_obj.has("minus")) {
                    minus = response_obj.getString("minus");
                }

                if (response_obj.has("plus_minus")) {
                    plus_minus = response_obj.getString("plus_minus");
                }

                if (response_obj.has("image_detail")) {
                    image_detail = response_obj.getString("image_detail");
                }

                if (response_obj.has("collect")) {
                    collect = response_obj.getInt("collect");
                }

                if (response_obj.has("share_url")) {
                    share_url = response_obj.getString("share_url");
                }

                if (response_obj.has("join_flag")) {
                    join_flag = response_obj.getInt("join_flag");
                }

                if (response_obj.has("join_fields")) {
                    join_fields = response_obj.getString("join_fields");
                }

                if (response_obj.has("joined")) {
                    joined = response_obj.getInt("joined");
                }

                if (response_obj.has("tag_id")) {
                    tag_id = response_obj.getString("tag_id");
                }

                // The photo list is replaced whenever the image key exists. URLs are read only
                // when that object also has a count key, otherwise the list stays empty.
                if (response_obj.has("image")) {
                    JSONObject image_obj = response_obj.getJSONObject("image");
                    photo_list = new ArrayList<>();
                    if (image_obj.has("count")) {
                        JSONArray image_obj_data = image_obj.getJSONArray("data");
                        for (int i = 0; i < image_obj_data.length(); i++) {
                            JSONObject temp_obj = image_obj_data.getJSONObject(i);
                            photo_list.add(temp_obj.getString("url"));
                        }
                    }
                }

                if (response_obj.has("relation")) {
                    JSONObject relation_obj = response_obj.getJSONObject("relation");
                    relation_list = new ArrayList<>();
                    if (relation_obj.has("count")) {
                        JSONArray relation_obj_data = relation_obj.getJSONArray("data");
                        for (int i = 0; i < relation_obj_data.length(); i++) {
                            JSONObject temp_obj = (JSONObject) relation_obj_data.get(i);
                            LinkReadModel temp_model = new LinkReadModel();
                            temp_model.setInfoId(temp_obj.getString("relation_id"));
                            temp_model.setInfoContent(temp_obj.getString("relation_title"));
                            temp_model.setInfoRecommend(temp_obj.getString("relation_recommend"));
                            temp_model.setInfoImage(temp_obj.getString("relation_image"));
                            temp_model.setInfoType(temp_obj.getInt("relation_type"));

                            relation_list.add(temp_model);
                        }
                    }
                }

                if (response_obj.has("appraise")) {
                    JSONObject appraise_obj = response_obj.getJSONObject("appraise");
                    // appraise_count becomes the page limit that onOverScrolled compares with
                    // current_review_page.
                    total_review_page = appraise_obj.getInt("appraise_count");

                    review_list = new ArrayList<>();
                    JSONArray appraise_obj_data = appraise_obj.getJSONArray("data");
                    for (int i = 0; i < appraise_obj_data.length(); i++) {
                        JSONObject temp_obj = (JSONObject) appraise_obj_data.get(i);
                        ReviewItemModel temp_model = new ReviewItemModel();
                        temp_model.setItemId(temp_obj.getString("appraise_id"));
                        temp_model.setItemMakerId(temp_obj.getString("userid"));
                        temp_model.setItemMakerName(temp_obj.getString("username"));
                        temp_model.setItemMakerIcon(temp_obj.getString("photo"));
                        temp_model.setItemMakerContent(temp_obj.getString("content"));
                        temp_model.setItemMakerTime(temp_obj.getString("time"));
                        // The vote count and the isvote flag are stored in the answer id and
                        // answer name fields, which set_value_for_review_vote and
                        // on_review_approval read back.
                        temp_model.setItemAnswerId(temp_obj.getString("vote"));
                        temp_model.setItemAnswerName(temp_obj.getString("isvote"));

                        // This local list holds the replies and hides the field of the same name.
                        // The field is reached through this.review_list below.
                        ArrayList<ReviewItemModel> review_list = new ArrayList<>();
                        JSONArray answer_object = temp_obj.getJSONArray("answer");
                        for (int j = 0; j < answer_object.length(); j++) {
                            JSONObject answer = answer_object.getJSONObject(j);
                            ReviewItemModel answer_model = new ReviewItemModel();
                            answer_model.setItemMakerId(answer.getString("id"));
                            answer_model.setItemId(answer.getString("review_id"));
                            answer_model.setItemMakerContent(answer.getString("answer"));

                            review_list.add(answer_model);
                        }

                        temp_model.setArrReview(review_list);

                        this.review_list.add(temp_model);
                    }
                }

                if (response_obj.has("appraise_hot")) {
                    JSONObject appraise_obj = response_obj.getJSONObject("appraise_hot");
                    // The hot list is rebuilt the same way as the normal list, but it does not
                    // change the page limit.
                    topic_review_list = new ArrayList<>();
                    JSONArray appraise_obj_data = appraise_obj.getJSONArray("data");
                    for (int i = 0; i < appraise_obj_data.length(); i++) {
                        JSONObject temp_obj = (JSONObject) appraise_obj_data.get(i);
                        ReviewItemModel temp_model = new ReviewItemModel();
                        temp_model.setItemId(temp_obj.getString("appraise_id"));
                        temp_model.setItemMakerId(temp_obj.getString("userid"));
                        temp_model.setItemMakerName(temp_obj.getString("username"));
                        temp_model.setItemMakerIcon(temp_obj.getString("photo"));
                        temp_model.setItemMakerContent(temp_obj.getString("content"));
                        temp_model.setItemMakerTime(temp_obj.getString("time"));
                        temp_model.setItemAnswerId(temp_obj.getString("vote"));
                        temp_model.setItemAnswerName(temp_obj.getString("isvote"));

                        ArrayList<ReviewItemModel> review_list = new ArrayList<>();
                        JSONArray answer_object = temp_obj.getJSONArray("answer");
                        for (int j = 0; j < answer_object.length(); j++) {
                            JSONObject answer = answer_object.getJSONObject(j);
                            ReviewItemModel answer_model = new ReviewItemModel();
                            answer_model.setItemMakerId(answer.getString("id"));
                            answer_model.setItemId(answer.getString("review_id"));
                            answer_model.setItemMakerContent(answer.getString("answer"));

                            review_list.add(answer_model);
                        }

                        temp_model.setArrReview(review_list);

                        topic_review_list.add(temp_model);
                    }
                }

                if (response_obj.has("praise_flag")) {
                    praise_flag = response_obj.getInt("praise_flag");
                }

                if (response_obj.has("praise_count")) {
                    praise_count = response_obj.getInt("praise_count");
                }

                // The avatar list is cleared and refilled only when praise_images is present; each
                // entry is expected to be a string.
                if (response_obj.has("praise_images")) {
                    praise_profile_list.clear();
                    JSONArray profile_obj_data = response_obj.getJSONArray("praise_images");
                    for (int i = 0; i < profile_obj_data.length(); i++) {
                        praise_profile_list.add((String) profile_obj_data.get(i));
                    }
                }

                // Right after parsing the detail, the extended body is requested. proc_success for
                // 013 then collapses the page, and the later 065 response expands it.
                wv_content.loadUrl("javascript:hideAudio()");
                show_more_content();

            } else if ("027".equalsIgnoreCase(php_connect)) {
                if (response_obj.has("value")) {
                    collect_value = response_obj.getInt("value");
                }
            } else if ("041".equalsIgnoreCase(php_connect)) {
                // Paged reviews are appended to the normal list only. proc_success for 041 redraws
                // it and advances the page.
                if (response_obj.has("data")) {
                    JSONArray appraise_obj_data = response_obj.getJSONArray("data");
                    for (int i = 0; i < appraise_obj_data.length(); i++) {
                        JSONObject temp_obj = (JSONObject)appraise_obj_data.get(i);
                        ReviewItemModel temp_model = new ReviewItemModel();
                        temp_model.setItemId(temp_obj.getString("appraise_id"));
                        temp_model.setItemMakerId(temp_obj.getString("userid"));
                        temp_model.setItemMakerName(temp_obj.getString("username"));
                        temp_model.setItemMakerIcon(temp_obj.getString("photo"));
                        temp_model.setItemMakerContent(temp_obj.getString("content"));
                        temp_model.setItemMakerTime(temp_obj.getString("time"));
                        temp_model.setItemAnswerId(temp_obj.getString("vote"));
                        temp_model.setItemAnswerName(temp_obj.getString("isvote"));

                        ArrayList<ReviewItemModel> review_list = new ArrayList<>();
                        JSONArray answer_object = temp_obj.getJSONArray("answer");
                        for (int j = 0; j < answer_object.length(); j++) {
                            JSONObject answer = answer_object.getJSONObject(j);
                            ReviewItemModel answer_model = new ReviewItemModel();
                            answer_model.setItemMakerId(answer.getString("id"));
                            answer_model.setItemId(answer.getString("review_id"));
                            answer_model.setItemMakerContent(answer.getString("answer"));

                            review_list.add(answer_model);
                        }

                        temp_model.setArrReview(review_list);

                        this.review_list.add(temp_model);
                    }
                }
            } else if ("065".equalsIgnoreCase(php_connect)) {
                if (response_obj.has("content")) {
                    content = response_obj.getString("content");
                }
            } else if ("028".equalsIgnoreCase(php_connect)) {
                // The points are stored only; nothing in this activity reads them.
                if (response_obj.has("total_point")) {
                    total_point = response_obj.getInt("total_point");
                }

                if (response_obj.has("point")) {
                    point = response_obj.getInt("point");
                }
            }
        } catch (JSONException ex) {
            // A parse failure is only logged; the response still goes on to proc_success below.
            ex.printStackTrace();
        }
        proc_success(php_connect);
    }

    /**
     * A failed paging request releases the lock so the next overscroll can retry. A failed detail
     * load switches to the error view; other failures change nothing.
     */
    @Override
    public void onFailResponse(final String php_connect, JSONObject response_obj) {
        if ("041".equalsIgnoreCase(php_connect)) {
            is_locking_review = false;
        }
        if (show_failed_detail_loading(php_connect)) {
            return;
        }
    }

    /**
     * Returns false for every error code, so this activity does not claim any error as handled.
     */
    @Override
    public boolean onError(final int error_code) {
        return false;
    }
}
