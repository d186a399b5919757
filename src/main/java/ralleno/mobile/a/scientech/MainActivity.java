package ralleno.mobile.a.scientech;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.collect.CollectActivity;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.MainFooter;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.VersionUpgradeDialog;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.group.GroupActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.myact.MyActActivity;
import ralleno.mobile.a.scientech.myinfo.ScienAuthorConsideringActivity;
import ralleno.mobile.a.scientech.myinfo.ScienAuthorHelpActivity;
import ralleno.mobile.a.scientech.news.NewsActivity;
import ralleno.mobile.a.scientech.point.PointMainActivity;
import ralleno.mobile.a.scientech.recommend.RecommendLayout;
import ralleno.mobile.a.scientech.scienauthor.EnterActivity;
import ralleno.mobile.a.scientech.scienauthor.EnterTypeActivity;
import ralleno.mobile.a.scientech.scienauthor.ScienAuthorDetailActivity;
import ralleno.mobile.a.scientech.search.SearchActivity;
import ralleno.mobile.a.scientech.setting.SettingActivity;
import ralleno.mobile.a.scientech.subscription.SubscriptionActivity;
import ralleno.mobile.a.scientech.sweep.SweepActivity;
import ralleno.mobile.a.scientech.util.CustomDialog;
import ralleno.mobile.a.scientech.util.KyaUtility;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

/**
 * Main screen: a recommendation feed with a sliding side menu. All server replies come back
 * through onSuccessResponse and onFailResponse, keyed by the request-type string that
 * connect_server passes to init.
 */
public class MainActivity extends SlidingFragmentActivity implements AsyncHttpRequestHelper.OnParseResponseListener, View.OnClickListener, VersionUpgradeDialog.OnVersionUpgradeListener {
	private CustomDialog mDialog;
	private SlidingMenu sliding_menu;
	private TextView tv_news_count, tv_user_name, tv_subscription, tv_group_news_count, tv_activity_news_count;
	private TextView tv_news_count_clone;
	private RelativeLayout rl_sliding_news_count, rl_sliding_activity_news_count, rl_news_count_clone;
	private RelativeLayout rl_group_news_count;
	private RelativeLayout rl_menu_subscript, rl_mask, rl_content;
	private CircleImageView iv_user_photo, iv_user_photo_tip;
	private ImageView iv_default_user_photo, iv_default_user_photo_tip;
	private Button btn_login, btn_understand;
	private boolean is_show_mask = false;
	private RecommendLayout recommend_layout;
	
	private boolean is_author = false;
	
	/**
	 * These tags select which request connect_server sends. connect_tag keeps the last one so the
	 * retry dialog can resend it.
	 */
	private final int TAG_SEND_SUB = 1;
	private final int TAG_CHANGE_AVATAR = 2;
	private final int TAG_DEL_MEMBER = 3;
	private final int TAG_GET_NEWS_COUNT = 4;
	private final int TAG_CHECK_VERSION = 5;
	
	private int connect_tag = 0;
	
	private Timer news_timer;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout variant depends on whether the device shows an on-screen navigation bar.
		if (MainActivity.hasNavigationBar(MainActivity.this)) {
			setContentView(R.layout.activity_main_max);
		} else {
			setContentView(R.layout.activity_main);
		}
		
		// These globals are stored before any view is built, so anything created in the init calls
		// below can read current values.
		ST_Global.g_nDisplayWidth = getResources().getDisplayMetrics().widthPixels;
		ST_Global.g_context = this;

		// set the behind sliding menu view
		init_sliding_menu();

		// Keep this order. update_sliding_menu uses views found in init_sliding_menu, and
		// set_news_count uses the footer badge created in init_layout through refresh_main_footer.
		init_layout();

		update_sliding_menu();
		
		// The flag is static and set right after sending, so the version check runs once per
		// process. A failed check is repeated only through the retry dialog.
		if (ST_Global.g_isCheckedVersion == false) {
			connect_server(TAG_CHECK_VERSION);
			ST_Global.g_isCheckedVersion = true;
		}
	}
	private void showCustomDialog() {
		// Back and outside touches cannot close this dialog. Its listener dismisses it and then
		// opens XieyiActivity.
		mDialog = new CustomDialog(this, "用户隐私保护指引", "", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(MainActivity.this,XieyiActivity.class);
				startActivity(intent);
			}
		}, "仅浏览", "同意");
		mDialog.setCanotBackPress();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	/**
	 * Badges are first redrawn from the cached global counts, then polling restarts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		set_news_count();
		
		// A new Timer is needed on each resume because onPause cancels the old one, and a
		// cancelled java.util.Timer cannot be scheduled again.
		news_timer = new Timer();
		set_timer_task();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// This stops polling while the screen is not visible. It pairs with the Timer created in
		// onResume.
		news_timer.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	private void init_sliding_menu() {
		// set the Behind View
		setBehindContentView(R.layout.layout_sliding_menu);

		// customize the SlidingMenu
		sliding_menu = getSlidingMenu();
		// Swiping is off, so the menu opens and closes only through show_mask.
		sliding_menu.setSlidingEnabled(false);
		sliding_menu.setTouchModeAbove(1);
		sliding_menu.setBehindWidthRes(R.dimen.width_right_sliding_menu);
		sliding_menu.setShadowDrawable(R.drawable.shadow);
		sliding_menu.setBehindScrollScale(0.25f);
		sliding_menu.setFadeDegree(0.25f);

		sliding_menu.findViewById(R.id.fl_user_photo).setOnClickListener(this);
		
		sliding_menu.findViewById(R.id.ll_info_item_scienauthor).setOnClickListener(this);
		sliding_menu.findViewById(R.id.ll_info_item_news).setOnClickListener(this);
		sliding_menu.findViewById(R.id.ll_info_item_activity).setOnClickListener(this);
		sliding_menu.findViewById(R.id.ll_info_item_collect).setOnClickListener(this);
		sliding_menu.findViewById(R.id.ll_info_item_subscription).setOnClickListener(this);
		sliding_menu.findViewById(R.id.ll_info_item_point).setOnClickListener(this);
		sliding_menu.findViewById(R.id.ll_info_item_setting).setOnClickListener(this);
		
		sliding_menu.findViewById(R.id.iv_info_item_qrcode).setOnClickListener(this);

		rl_sliding_news_count = (RelativeLayout) sliding_menu
				.findViewById(R.id.rl_info_item_news_count);
		rl_sliding_activity_news_count = (RelativeLayout) sliding_menu
				.findViewById(R.id.rl_activity_news_count);
		// The clone badge is found in the activity layout, not in the menu. It shows the combined
		// count on the main screen.
		rl_news_count_clone = (RelativeLayout) findViewById(R.id.rl_info_item_news_count_clone);

		tv_news_count = (TextView) sliding_menu
				.findViewById(R.id.tv_info_item_news_count);
		tv_activity_news_count = (TextView) sliding_menu
				.findViewById(R.id.tv_activity_news_count);
		tv_news_count_clone = (TextView) findViewById(R.id.tv_info_item_news_count_clone);
		
		btn_login = (Button) sliding_menu
				.findViewById(R.id.btn_info_item_login);
		btn_login.setOnClickListener(this);

		
		iv_user_photo = (CircleImageView) sliding_menu.findViewById(R.id.cv_user_photo);
		iv_default_user_photo = (ImageView) sliding_menu.findViewById(R.id.iv_default_user_photo);

		tv_user_name = (TextView) sliding_menu
				.findViewById(R.id.tv_user_name);
		
		sliding_menu.findViewById(R.id.fl_user_photo_tip).setOnClickListener(this);
		iv_user_photo_tip = (CircleImageView) sliding_menu.findViewById(R.id.cv_user_photo_tip);
		iv_default_user_photo_tip = (ImageView) sliding_menu.findViewById(R.id.iv_default_user_photo_tip);
		
		btn_understand = (Button) sliding_menu.findViewById(R.id.btn_understand);
		btn_understand.setOnClickListener(this);
	}
	
	private void init_layout() {
		findViewById(R.id.rl_main_user).setOnClickListener(this);
		
		rl_menu_subscript = (RelativeLayout) findViewById(R.id.rl_main_subscription);
		rl_menu_subscript.setOnClickListener(this);		
		rl_menu_subscript.setVisibility(View.GONE);
		tv_subscription = (TextView) findViewById(R.id.tv_subscription);

		refresh_main_footer();
		
		rl_content = (RelativeLayout) findViewById(R.id.rl_main_content);

		recommend_layout = new RecommendLayout(MainActivity.this, null);
		rl_content.addView(recommend_layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		rl_mask = (RelativeLayout) findViewById(R.id.rl_main_mask);
		rl_mask.setVisibility(View.GONE);
		rl_mask.setOnClickListener(this);
		
		findViewById(R.id.tv_kexuejia).setOnClickListener(this);
	}

	private void refresh_main_footer() {
		RelativeLayout main_footer = (RelativeLayout) findViewById(R.id.rl_main_footer);
		
		MainFooter footer = new MainFooter(this, null);
		main_footer.addView(footer);
		
		footer.findViewById(R.id.ll_footer_recom).setOnClickListener(this);
		footer.findViewById(R.id.ll_footer_search).setOnClickListener(this);
		footer.findViewById(R.id.ll_footer_group).setOnClickListener(this);
		footer.findViewById(R.id.ll_footer_sweep).setOnClickListener(this);
		
		rl_group_news_count = (RelativeLayout) footer.findViewById(R.id.rl_group_news_count);
		tv_group_news_count = (TextView) footer.findViewById(R.id.tv_group_news_count);
		
		// The badge is hidden at start when there is no group news. set_news_count recalculates it
		// later.
		if (ST_Global.g_nGroupNewsCount == 0)
			rl_group_news_count.setVisibility(View.GONE);
	}
	
	/**
	 * Starts from the framework's config_showNavigationBar; an id of 0 means the resource is
	 * missing and the result stays false. The qemu.hw.mainkeys property, read by reflection, then
	 * overrides it: "1" means no bar and "0" forces a bar. Any other value, or a failed reflection
	 * call, keeps the resource result.
	 */
	public static boolean hasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;
	}
	
	private void set_timer_task(){
		// The task runs on the Timer thread. It only posts a message, so the network call starts
		// on the main thread through the handler.
		news_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				get_news_count_handler.sendMessage(message);
			}
		}, 1000, 30000);// 每隔一段时间检查是否有新的推送消息过来
	}

	private Handler get_news_count_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:  
				// The timer keeps ticking when logged out, but the server is polled only when
				// logged in.
				if (ST_Global.isLogin()) {
					connect_server(TAG_GET_NEWS_COUNT);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_info_item_scienauthor: {
			go_author_info_activity();
			break;
		}
		case R.id.ll_info_item_news: {
			go_news_activity();
			break;
		}
		case R.id.ll_info_item_activity: {
			go_acts_activity();
			break;
		}			
		case R.id.ll_info_item_collect: {
			go_collect_activity();
			break;
		}		
		case R.id.ll_info_item_subscription: {
			go_subscription_activity();
			break;
		}
		case R.id.ll_info_item_point: {
			go_my_point_activity();
			break;
		}
		case R.id.ll_info_item_setting: {
			go_setting_activity();
			break;
		}
		case R.id.btn_info_item_login: {
			login();
			break;
		}
		case R.id.fl_user_photo: {
			go_gallery();
			break;
		}
		case R.id.rl_main_user: {
			click_user();
			break;
		}
		case R.id.fl_tip: {
			hide_tip();
			break;
		}
		case R.id.rl_main_mask: {
			show_mask();
			break;
		}	
		case R.id.tv_kexuejia: {
			go_top();
			break;
		}
		case R.id.ll_footer_recom: {
			show_recommend();
			break;
		}
		case R.id.ll_footer_search: {
			go_search();
			break;
		}
		case R.id.ll_footer_group: {
			go_group();
			break;
		}
		case R.id.ll_footer_sweep: {
			go_sweep();
			break;
		}
		case R.id.rl_main_subscription: {
			click_subscription();
			break;
		}
		// Both the tip button and the tip photo dismiss the tip and then open the gallery.
		case R.id.btn_understand:
		case R.id.fl_user_photo_tip: {
			hide_tip();
			go_gallery();
			break;
		}	
		case R.id.iv_info_item_qrcode: {
			show_qr_code();
			break;
		}	
		}
	}
	
	private void show_qr_code() {
	}

	private void hide_tip() {
		sliding_menu.findViewById(R.id.fl_tip).setVisibility(View.GONE);
		// This persisted flag stops show_tip from showing the tip again on later launches.
		KyaUtility.saveBoolPref(MainActivity.this,
				"scientech", "slide_tip", true);
	}
	
	private void show_tip() {
		if (KyaUtility.getBoolPref(MainActivity.this,
				"scientech", "slide_tip", false) == false) {
			sliding_menu.findViewById(R.id.fl_tip).setVisibility(View.VISIBLE);
			sliding_menu.findViewById(R.id.fl_tip).setOnClickListener(this);
		}
	}
	
	private void go_gallery() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			// The shared picture selection is cleared before the gallery opens. Request code 300
			// makes onActivityResult upload the avatar on RESULT_OK.
			ST_Global.g_arrayPicModel.clear();
			
			Intent intent = new Intent(MainActivity.this, StGalleryActivity.class);
			intent.putExtra("SEL_CNT", 8);
			startActivityForResult(intent, 300);
			
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
	
	private void go_author_info_activity() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			Class<?> to_class = null;
			// Author type picks the target screen. go_author_page maps type 0 to EnterTypeActivity
			// instead of ScienAuthorHelpActivity; the other types match.
			switch (ST_Global.g_authorType) {
			case 0:
				to_class = ScienAuthorHelpActivity.class;
				break;
			case 1:
				to_class = EnterActivity.class;
				break;
			case 2:
				to_class = ScienAuthorConsideringActivity.class;
				break;
			default:
				to_class = ScienAuthorDetailActivity.class;
				break;
			}
			
			Intent intent = new Intent(MainActivity.this, to_class);
			startActivity(intent);
			
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
	
	private void go_news_activity() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			Intent intent = new Intent(MainActivity.this, NewsActivity.class);
			// With request code 0, onActivityResult refreshes the menu whatever the result code.
			startActivityForResult(intent, 0);
			
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
	
	private void go_acts_activity() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			Intent intent = new Intent(MainActivity.this, MyActActivity.class);
			startActivityForResult(intent, 0);
			
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
	
	private void go_collect_activity() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			Intent intent = new Intent(MainActivity.this, CollectActivity.class);
			startActivity(intent);
			
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
	
	private void go_subscription_activity() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			Intent intent = new Intent(MainActivity.this, SubscriptionActivity.class);
			startActivity(intent);
			
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
	
	private void go_setting_activity() {
		Intent intent = new Intent(MainActivity.this, SettingActivity.class);
		startActivityForResult(intent, 0);
		
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void login() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			// When already logged in, this button closes the main screen.
			finish();
		}
	}
	
	private void go_login_activity() {
		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
		// Request code 100 refreshes the menu only when login returns RESULT_OK.
		startActivityForResult(intent, 100);
		
		overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
	}
	
	private void click_user() {
		show_tip();
		show_mask();

		update_sliding_menu();
	}
	
	private void go_my_point_activity() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			Intent intent = new Intent(MainActivity.this, PointMainActivity.class);
			startActivity(intent);
			
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
	
	private void show_recommend() {
		recommend_layout.show_recommend();
	}
	
	private void go_search() {
		Intent intent = new Intent(MainActivity.this, SearchActivity.class);
		// If SearchActivity is already in the task, the activities above it are cleared instead of
		// stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void go_group() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			Intent intent = new Intent(MainActivity.this, GroupActivity.class);
			startActivity(intent);
			
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}

	private void go_sweep() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			Intent intent = new Intent(MainActivity.this, SweepActivity.class);
			startActivity(intent);
			
			overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
		}
	}
	
	private void go_author_page() {
		switch (ST_Global.g_authorType) {
		case 0:
			go_author_page(EnterTypeActivity.class);
			break;
		case 1:
			go_author_page(EnterActivity.class);
			break;
		case 2:
			go_author_page(ScienAuthorConsideringActivity.class);
			break;
		default:
			go_author_page(ScienAuthorDetailActivity.class);
			break;
		}
	}
	
	private void go_author_page(Class<?> to_class) {
		Intent intent = new Intent(MainActivity.this, to_class);
		startActivity(intent);
	}
	
	private void click_subscription() {
		if (ST_Global.isLogin() == false) {
			go_login_activity();
		} else {
			// Authors go to their author page, and other users send a subscription request.
			if (is_author) {
				go_author_page();
			} else {
				connect_server(TAG_SEND_SUB);
			}
		}
	}

	private void go_top() {
		recommend_layout.go_top();
	}
	
	/**
	 * The mask and the menu are toggled together, and is_show_mask tracks both. Every open or
	 * close must go through here, or the two drift apart.
	 */
	private void show_mask() {
		is_show_mask = !is_show_mask;
		if (is_show_mask) {
			Animation anim = new AlphaAnimation(0, 1);
			anim.setDuration(300);
			rl_mask.setVisibility(View.VISIBLE);
			rl_mask.startAnimation(anim);
			
			// Opening the menu also refreshes the badge counts when logged in.
			if (ST_Global.isLogin())
				connect_server(TAG_GET_NEWS_COUNT);
		} else {
			Animation anim = new AlphaAnimation(1, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The mask is set to GONE only after the 300 ms fade ends, so it stays visible
					// while fading out.
					rl_mask.setVisibility(View.GONE);
				}
			});
			rl_mask.startAnimation(anim);
		}
		
		sliding_menu.toggle();
	}
	
	public void proc_show_subscription(boolean is_show) {
		if (is_show) {
			rl_menu_subscript.setVisibility(View.VISIBLE);
		} else {
			// Hiding the entry also clears author status, so a later click does not take the
			// author path.
			is_author = false;
			rl_menu_subscript.setVisibility(View.GONE);
		}
	}
	
	public void proc_set_subscription_title(boolean authorized, String strTitle) {
		is_author = authorized;
		tv_subscription.setText(strTitle);
		// Authorized users never see the subscription entry.
		if (authorized)
			rl_menu_subscript.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bRet = false;

		// Back closes an open menu and reports the key as unhandled (false). Other keys go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && is_show_mask) {
			show_mask();
		} else {
			bRet = super.onKeyUp(keyCode, event);
		}

		return bRet;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 refreshes on any result, including cancel. Codes 100, 200 and 300 act
		// only on RESULT_OK.
		switch (requestCode) {
		case 0:
			update_sliding_menu();
			break;
		default:
			break;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				update_sliding_menu();
				break;
			case 200:
				update_sliding_menu();
				break;
			case 300:
				connect_server(TAG_CHANGE_AVATAR);
				break;
			}
		}
	}
	
	private void update_sliding_menu() {
		if (ST_Global.isLogin() == false) {
			btn_login.setVisibility(View.VISIBLE);
			iv_default_user_photo.setVisibility(View.VISIBLE);
			iv_user_photo.setVisibility(View.GONE);
			
			iv_default_user_photo_tip.setVisibility(View.VISIBLE);
			iv_user_photo_tip.setVisibility(View.GONE);
			
			tv_user_name.setText(getString(R.string.str_no_reg_user));
			tv_user_name.setVisibility(View.GONE);
		} else {
			tv_user_name.setText(ST_Global.g_username);
			tv_user_name.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.GONE);
			iv_default_user_photo.setVisibility(View.GONE);
			iv_user_photo.setVisibility(View.VISIBLE);
			
			iv_default_user_photo_tip.setVisibility(View.GONE);
			iv_user_photo_tip.setVisibility(View.VISIBLE);
			
			ThumbnailLoader thumbnailLoader = new ThumbnailLoader(getResources().getDrawable(R.drawable.avatar_profile), 
					getResources().getDrawable(R.drawable.avatar_profile));
			thumbnailLoader.setImageToView(ST_Global.getHttpPhotoUrl(ST_Global.g_userphoto) , iv_user_photo);
			thumbnailLoader.setImageToView(ST_Global.getHttpPhotoUrl(ST_Global.g_userphoto) , iv_user_photo_tip);
		}
		
		// The badges are refreshed on every menu update, in both the logged-in and logged-out
		// states.
		set_news_count();
	}
	private void set_news_count() {
		int nCnt;
		if (ST_Global.g_nGroupNewsCount > 0) {
			rl_group_news_count.setVisibility(View.VISIBLE);
			// Counts above 99 are capped in the badge. For example, 150 shows "99+" and 42 shows
			// "42".
			if (ST_Global.g_nGroupNewsCount > 99)
				tv_group_news_count.setText("99+");
			else
				tv_group_news_count.setText(ST_Global.g_nGroupNewsCount + "");
		} else {
			rl_group_news_count.setVisibility(View.GONE);
		}
		
		// The main-screen badge shows news + join + purchase. For example, 3 + 1 + 2 = 6 on the
		// clone badge, with 3 on the menu news badge and 1 + 2 = 3 on the activity badge. A total
		// of 0 or less hides all three.
		nCnt = ST_Global.g_nNewsCount + ST_Global.g_nJoinNewsCount + ST_Global.g_nPurchaseNewsCount;
		if (nCnt <= 0) {
			rl_news_count_clone.setVisibility(View.GONE);
			
			rl_sliding_news_count.setVisibility(View.GONE);
			rl_sliding_activity_news_count.setVisibility(View.GONE);
		} else {
			rl_news_count_clone.setVisibility(View.VISIBLE);
			
			tv_news_count_clone.setText(nCnt > 99 ? "99+" : (nCnt + ""));
			
			if (ST_Global.g_nNewsCount > 0) {
				rl_sliding_news_count.setVisibility(View.VISIBLE);
				if (ST_Global.g_nNewsCount > 99)
					tv_news_count.setText("99+");
				else
					tv_news_count.setText(ST_Global.g_nNewsCount + "");
			} else {
				rl_sliding_news_count.setVisibility(View.GONE);
			}
			
			nCnt = ST_Global.g_nJoinNewsCount + ST_Global.g_nPurchaseNewsCount;
			if (nCnt > 0) {
				rl_sliding_activity_news_count.setVisibility(View.VISIBLE);
				if (nCnt > 99)
					tv_activity_news_count.setText("99+");
				else
					tv_activity_news_count.setText(nCnt + "");
			} else {
				rl_sliding_activity_news_count.setVisibility(View.GONE);
			}
		}
	}
	
	private void show_retry_dialog() {
		KyaUtility.getInstance().showDlgYesNo(MainActivity.this, 
				getString(R.string.app_name), 
				getString(R.string.server_no_response), false, 
				getString(R.string.str_dlg_cancel), getString(R.string.retry), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// The negative button resends whichever request connect_tag last recorded.
						case DialogInterface.BUTTON_NEGATIVE:
							connect_server(connect_tag);
							break;
						default:
							break;
						}
					}
				});
	}
	
	private void show_upgrade_dialog() {
		// No dialog is shown without a title and content, or when both button labels are empty.
		if (KyaUtility.isTextEmpty(ST_Global.g_app_upgrade_title) ||
				KyaUtility.isTextEmpty(ST_Global.g_app_upgrade_content) ||
				(KyaUtility.isTextEmpty(ST_Global.g_app_upgrade_ok) &&
				KyaUtility.isTextEmpty(ST_Global.g_app_upgrade_cancel)) ) {
			return;
		}
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		// UPGRADE_RATIO counts how often the dialog has been shown, across launches. With a ratio
		// of 3 it appears on the first three checks (counter 1, 2, 3) and then stops. A ratio of 0
		// never shows it, and nothing here resets the counter.
		int current_ratio = sp.getInt("UPGRADE_RATIO", 0);
		
		if (current_ratio >= ST_Global.g_app_upgrade_ratio) {
			return;
		} else {
			current_ratio++;
			sp.edit().putInt("UPGRADE_RATIO", current_ratio).commit();
		}
		
		VersionUpgradeDialog mDialog = new VersionUpgradeDialog(MainActivity.this, ST_Global.g_app_upgrade_title, 
				ST_Global.g_app_upgrade_content, ST_Global.g_app_upgrade_ok, ST_Global.g_app_upgrade_cancel, this, R.style.MyDialog);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	@Override
	public void onDismiss() {
		
	}
	/**
	 * The helper is a shared singleton, so init must come right before each send. The type string
	 * given to init is the req_type that comes back in onSuccessResponse and onFailResponse.
	 */
	private void connect_server(int tag) {
		connect_tag = tag;
		switch (connect_tag) {
		case TAG_SEND_SUB:
			AsyncHttpRequestHelper.getInstance().init(MainActivity.this, this, "025", false);
			AsyncHttpRequestHelper.getInstance().send_sub(16, "" + ST_Global.g_SubjectCatId);
			break;
		case TAG_CHANGE_AVATAR:
			AsyncHttpRequestHelper.getInstance().init(MainActivity.this, this, "007", false);
			AsyncHttpRequestHelper.getInstance().change_avatar();
			break;
		case TAG_DEL_MEMBER:
			AsyncHttpRequestHelper.getInstance().init(MainActivity.this, this, "003", false);
			AsyncHttpRequestHelper.getInstance().delete_member();
			break;
		case TAG_GET_NEWS_COUNT:
			AsyncHttpRequestHelper.getInstance().init(MainActivity.this, this, "097", false);
			AsyncHttpRequestHelper.getInstance().get_all_news_count();
			break;
		case TAG_CHECK_VERSION:
			AsyncHttpRequestHelper.getInstance().init(MainActivity.this, this, "083", false);
			AsyncHttpRequestHelper.getInstance().check_version();
		default:
			break;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// This only asks the VM to collect; it does not force memory to be freed.
		System.gc();
	}

	@Override
	public void onSuccessResponse(String req_type, JSONObject response)
			throws JSONException {
		boolean is_upgrade = true;
		// A missing or mistyped field ends processing of that reply. Globals assigned before it
		// keep their new values, and later ones keep their old values.
		try {
			if ("007".equalsIgnoreCase(req_type)) {
				ST_Global.g_userphoto = response.getString("url");
				update_sliding_menu();
			} else if ("097".equalsIgnoreCase(req_type)) {
				ST_Global.g_nNewsCount = response.getInt("count");
				ST_Global.g_nGroupNewsCount = response.getInt("group_count");
				ST_Global.g_nJoinNewsCount = response.getInt("join_count");
				ST_Global.g_nPurchaseNewsCount = response.getInt("purchase_count");
				ST_Global.g_strServerTime = response.getString("server_time");
				ST_Global.g_authorId = response.getString("author_id");
				ST_Global.g_authorType = response.getInt("author_type");
				set_news_count();
			} else if ("003".equalsIgnoreCase(req_type)) {
				ST_Global.logOut();
				update_sliding_menu();
			} else if ("083".equalsIgnoreCase(req_type)) {
				is_upgrade = (response.getInt("is_upgrade") == 1);
				ST_Global.g_bUpgrade = is_upgrade;
				ST_Global.g_strAppVersion = ST_Global.g_app_version = response.getString("version");
				ST_Global.g_app_upgrade_title = response.getString("title");
				ST_Global.g_app_upgrade_content = response.getString("content");
				ST_Global.g_app_upgrade_ok = response.getString("ok");
				ST_Global.g_app_upgrade_cancel = response.getString("cancel");
				String res = response.getString("ratio");
				// An empty ratio becomes 0, which stops the upgrade dialog from ever showing.
				// Otherwise the field is read as an int.
				if (res.equalsIgnoreCase("") || res == null) {
					ST_Global.g_app_upgrade_ratio = 0;
				} else {
					ST_Global.g_app_upgrade_ratio = response.getInt("ratio");
				}
				ST_Global.g_strAppVersionUpdateUrl = ST_Global.g_app_upgrade_url = response.getString("url");
				// The dialog is shown only when checkIfAppVersionUpdated returns true.
				if (ST_Global.checkIfAppVersionUpdated(MainActivity.this)) {
					show_upgrade_dialog();
				}
			} else if ("025".equalsIgnoreCase(req_type)) {
				Toast.makeText(MainActivity.this, getString(R.string.str_toast_subscription_success), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
		// Every failed request type except "061" and the news-count poll "097" offers a retry.
		if (!"061".equalsIgnoreCase(req_type) && !"097".equalsIgnoreCase(req_type))
			show_retry_dialog();
	}

	@Override
	public boolean onError(int result_code) {
		return false;
	}

}
