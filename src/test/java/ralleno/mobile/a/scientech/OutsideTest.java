/*
 * Drives the app's ways in from outside and checks where each one lands. Browsable links are
 * resolved through the manifest, broadcasts are shaped like the Getui service's, and WeChat
 * command intents are sent in. A logged-out user or a stopped app is taken through
 * FirstRunActivity first, and the main screen opens the pending item once launched. The second
 * half opens an info detail and feeds URLs to its WebViewClient the way the page's script would.
 * It then checks polls, the floating audio player, image preview, outside links and the share
 * dialog with its points, reading server.store under its monitor.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import ralleno.mobile.a.scientech.common.GongYouZhiShiBiToast;
import ralleno.mobile.a.scientech.common.InlineAudioPlayer;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.ShareDialog;
import ralleno.mobile.a.scientech.common.ZoomImageJsListener;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.showmaximage.ImagePreviewActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.wxapi.WXEntryActivity;

/**
 * Ways in from outside (links, push messages, WeChat messages), as their outside callers send them,
 * and what the detail pages' web content and share dialog do.
 */
public class OutsideTest extends AppTest {

	/**
	 * The Robolectric application of the running test. Helpers reach the package manager,
	 * broadcasts and the application shadow through it.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A browser opening a link: the VIEW intent, resolved to its activity through the manifest. */
	private static SchemeActivity open_link(String url) {
		// With CATEGORY_BROWSABLE added, the intent only matches filters that declare that
		// category, as a link tapped in a browser would. Resolving it with flags 0 checks that the
		// manifest routes it to SchemeActivity before that same intent starts the activity.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo ri = app().getPackageManager().resolveActivity(view, 0);
		assertEquals(SchemeActivity.class.getName(), ri.activityInfo.name);
		return start(SchemeActivity.class, view);
	}

	/** The Getui service's broadcast to the app's receiver. */
	private static void push(int action, String key, Object value) {
		// The extra named action picks the message kind. These tests send 10001 with a byte[]
		// under payload and 10002 with a String under clientid.
		Intent i = new Intent("com.igexin.sdk.action.ralleno.mobile.a.scientech").putExtra("action", action);
		// A byte[] value also gets task and message ids, which the push test later finds in the
		// feedback list. Any other value is cast to String, so passing another type throws
		// ClassCastException.
		if (value instanceof byte[]) i.putExtra(key, (byte[]) value).putExtra("taskid", "task7").putExtra("messageid", "msg7");
		else i.putExtra(key, (String) value);
		app().sendBroadcast(i);
		// Idling the main looper delivers the queued broadcast to the receiver before push
		// returns, so callers can assert straight after it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Pumps until the activity (or the application, for null) asks to start one; returns that intent. */
	private static Intent started(Activity from) {
		// With null, the application's shadow is watched, because starts made from the receiver
		// are recorded there rather than on an activity. peek leaves the intent queued, so polling
		// doesn't consume it; getNext on the next line removes and returns it.
		waitUntil("an activity started", () -> (from == null ? shadowOf(app()) : shadowOf(from)).peekNextStartedActivity() != null);
		return (from == null ? shadowOf(app()) : shadowOf(from)).getNextStartedActivity();
	}

	/**
	 * The intent must name an explicit component, or getComponent() returns null and this throws.
	 * The id is compared as a String extra under the given key.
	 */
	private static void assert_opens(Intent i, Class<?> cls, String key, String id) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra(key));
	}

	@Test
	public void linkWhileLoggedInOpensThatDetail() {
		login();
		SchemeActivity a = open_link("scientech://4/2");
		assertTrue(a.isFinishing());
		SubjectDetailActivity d = next(a, SubjectDetailActivity.class);
		assertEquals("2", d.getIntent().getStringExtra("activity_id"));
	}

	/**
	 * Logged out, the link starts FirstRunActivity instead. After AppStart.launch the main screen
	 * opens InfoDetailActivity with info_id 41, and ScienTechApplication.articleId is empty again,
	 * so the held id is cleared after use.
	 */
	@Test
	public void linkWhileLoggedOutRunsTheStartThenTheInfoTabOpensIt() {
		SchemeActivity a = open_link("scientech://3/41");
		assertEquals(FirstRunActivity.class.getName(), started(a).getComponent().getClassName());
		MainActivity main = AppStart.launch();
		assert_opens(started(main), InfoDetailActivity.class, "info_id", "41");
		assertEquals("", ScienTechApplication.articleId);
	}

	/**
	 * A link with a kind but no id finishes SchemeActivity without starting any screen.
	 */
	@Test
	public void malformedLinkOpensNothingAndCloses() {
		SchemeActivity a = open_link("scientech://3");
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * The payload is JSON bytes with type 5 and news_id 1. With nothing running, the receiver
	 * starts FirstRunActivity from the application; once launched, the main screen opens
	 * HotspotDetailActivity for hotspot 1.
	 */
	@Test
	public void pushWhileTheAppIsNotRunningStartsItThenOpensTheDetail() {
		push(10001, "payload", "{\"type\":\"5\",\"news_id\":\"1\"}".getBytes(StandardCharsets.UTF_8));
		// The entry joins the taskid and messageid put on the broadcast with a code, showing the
		// receiver acknowledged the payload.
		assertTrue(PushManager.getInstance().getFeedbackMessages().contains("task7/msg7/90001"));
		Intent launch = started(null);
		assertEquals(FirstRunActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = AppStart.launch();
		assert_opens(started(main), HotspotDetailActivity.class, "hotspot_id", "1");
	}

	/**
	 * With the main screen up and its feed shown, a type 3 payload opens InfoDetailActivity at
	 * once. It is started from the application, so FLAG_ACTIVITY_NEW_TASK must be set; Android
	 * refuses a non-activity start without it.
	 */
	@Test
	public void pushWhileTheAppRunsOpensTheDetailAtOnceAndClientIdIsKept() {
		MainActivity main = AppStart.launch();
		waitUntil("the feed", () -> texts(main.getWindow().getDecorView()).contains("寒潮来袭"));
		// Drops starts recorded during launch, so started(null) returns only the one the push
		// causes.
		shadowOf(app()).clearNextStartedActivities();
		push(10001, "payload", "{\"type\":\"3\",\"news_id\":\"2\"}".getBytes(StandardCharsets.UTF_8));
		Intent i = started(null);
		assert_opens(i, InfoDetailActivity.class, "info_id", "2");
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// A client-id message is kept in two places: ST_Global.g_pushToken and the default shared
		// preferences under Client_ID.
		push(10002, "clientid", "cid-42");
		assertEquals("cid-42", ST_Global.g_pushToken);
		assertEquals("cid-42", PreferenceManager.getDefaultSharedPreferences(app()).getString("Client_ID", ""));
	}

	/**
	 * SHOWMESSAGE carries its target as small XML with type and detail_id. Type 6 with id 2 opens
	 * RumorDetailActivity, and WXEntryActivity finishes. GETMESSAGE carries no info and starts
	 * FirstRunActivity, as launching the app would.
	 */
	@Test
	public void wechatMessageOpensTheDetailItNamesOrStartsTheApp() {
		WXEntryActivity w = start(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)
				.putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX)
				.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "<detail_data><type>6</type><detail_id>2</detail_id></detail_data>"));
		assertTrue(w.isFinishing());
		assert_opens(started(w), RumorDetailActivity.class, "rumor_id", "2");
		WXEntryActivity g = start(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)
				.putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_GETMESSAGE_FROM_WX));
		assertEquals(FirstRunActivity.class.getName(), started(g).getComponent().getClassName());
	}

	@Test
	public void wechatMessageWithBadInfoOnlyTellsSo() {
		// Each pair is the extra info and the toast it must raise. Info with no type element is
		// reported as a parse error, and the unknown type 8 as a link error; neither starts a
		// screen.
		for (String[] c : new String[][] {{"<detail_id>2</detail_id>", "XML Parse error"}, {"<type>8</type><detail_id>2</detail_id>", "Link error"}}) {
			WXEntryActivity w = start(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)
					.putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX)
					.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, c[0]));
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(w).getNextStartedActivity());
		}
	}

	/** Opens the info as the app does and waits for its whole content (013, then 065). */
	private static InfoDetailActivity open_info(String id) {
		// Both conditions must hold in the same poll: data has reached the WebView through
		// loadDataWithBaseURL, and rl_more is GONE. If rl_more never hides, waitUntil fails under
		// the given label.
		InfoDetailActivity d = start(InfoDetailActivity.class, new Intent(app(), InfoDetailActivity.class).putExtra("info_id", id));
		waitUntil("the whole content", () -> !page(d).isEmpty() && d.findViewById(R.id.rl_more).getVisibility() == View.GONE);
		return d;
	}

	private static WebView web(Activity d) {
		return d.findViewById(R.id.wv_content);
	}

	private static String page(Activity d) {
		// Returns the data of the last loadDataWithBaseURL call, or "" before any. That way the
		// contains() checks inside polls never meet null.
		return shadowOf(web(d)).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web(d)).getLastLoadDataWithBaseURL().data;
	}

	/** The page's script loading a URL. */
	private static void script_loads(Activity d, String url) {
		// Calls the installed WebViewClient directly. The assert requires true, meaning the app
		// handled the URL itself instead of letting the WebView load it.
		assertTrue(shadowOf(web(d)).getWebViewClient().shouldOverrideUrlLoading(web(d), url));
	}

	@Test
	public void pollVoteIsCountedAndShownOnce() throws Exception {
		login();
		InfoDetailActivity d = open_info("41");
		// value lists options joined by &&& and URL-encoded (%26 is &), here options 2 and 3. The
		// rebuilt page shows each option's count in an element whose id ends in
		// polling_41_<option>. Option 2 reads 1, option 3 reads 2, and the unchosen option 1 keeps
		// 2.
		script_loads(d, "devst://polling?type=3&id=41&value=2%26%26%263%26%26%26");
		waitUntil("the new counts", () -> page(d).contains("polling_41_2\">1<") && page(d).contains("polling_41_3\">2<"));
		assertTrue(page(d).contains("polling_41_1\">2<"));
		// One poll_votes record per chosen option, so two options give 2 records for user 1 on
		// target 41.
		assertEquals(2, count("poll_votes", "userid", "1", "target_id", "41"));
		// A second vote by the same user is refused with a toast and stores nothing, so the count
		// stays 2.
		script_loads(d, "devst://polling?type=3&id=41&value=1%26%26%26");
		waitUntil("the refusal", () -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, count("poll_votes", "userid", "1", "target_id", "41"));
	}

	@Test
	public void pollScriptChecksAreShown() {
		InfoDetailActivity d = open_info("41");
		script_loads(d, "devst://polling_count_failed?count=0");
		assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());
		script_loads(d, "devst://polling_count_failed?count=2");
		assertEquals("最多只能选择2项", ShadowToast.getTextOfLatestToast());
		script_loads(d, "devst://polling_no_login");
		assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
	}

	@Test
	public void audioEventsDriveTheFloatingPlayer() {
		login();
		InfoDetailActivity d = open_info("41");
		InlineAudioPlayer ap = d.findViewById(R.id.floating_ap);
		script_loads(d, "devst://audioplay");
		assertEquals(View.VISIBLE, ap.getVisibility());
		// Seconds are shown as mm:ss with the fraction dropped: time 30.2 gives 00:30, and
		// duration 125.4 gives 2×60+5, that is 02:05. The title arrives URL-encoded and is shown
		// decoded.
		script_loads(d, "devst://audiotimeupdate?title=" + Uri.encode("行星之歌") + "&imageurl=upload/planet1.png&duration=125.4&time=30.2");
		assertEquals("行星之歌", ((TextView) ap.findViewById(R.id.ap_title)).getText().toString());
		assertEquals("00:30", ((TextView) ap.findViewById(R.id.ap_time)).getText().toString());
		assertEquals("02:05", ((TextView) ap.findViewById(R.id.ap_duration)).getText().toString());
		assertEquals(InlineAudioPlayer.STATUS_PLAY, ap.getStatus());
		// audiopause only moves the status to STATUS_PAUSE; audioended hides the whole player.
		script_loads(d, "devst://audiopause");
		assertEquals(InlineAudioPlayer.STATUS_PAUSE, ap.getStatus());
		script_loads(d, "devst://audioended");
		assertEquals(View.GONE, ap.getVisibility());
	}

	@Test
	public void audioPlayWhileLoggedOutAsksToLogIn() {
		InfoDetailActivity d = open_info("41");
		script_loads(d, "devst://audioplay");
		assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
		assertEquals(View.GONE, d.findViewById(R.id.floating_ap).getVisibility());
	}

	@Test
	public void pictureTappedOpensThePreviewAndLinksOpenOutside() {
		InfoDetailActivity d = open_info("41");
		// The JavaScript bridge is fetched by the name the activity registered it under. The two
		// openZoomImage calls build a list of two images, and openZoomIndex(1) opens the preview
		// at the second, so its title reads 2/2.
		ZoomImageJsListener js = (ZoomImageJsListener) shadowOf(web(d)).getJavascriptInterface("zoomimagelistener");
		js.openZoomImage("http://www.scienceapp.example/upload/planet1.png");
		js.openZoomImage("http://www.scienceapp.example/upload/planet2.png");
		js.openZoomIndex(1);
		ImagePreviewActivity p = next(d, ImagePreviewActivity.class);
		assertEquals("2/2", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
		// A plain http URL from the page is handed to the system as ACTION_VIEW with the same URL,
		// so it opens outside the app.
		script_loads(d, "http://www.scienceapp.example/more/planets");
		Intent i = started(d);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.scienceapp.example/more/planets", i.getDataString());
	}

	/** Taps away the page's first-visit tip, then the footer's share button. */
	private static ShareDialog share_dialog(Activity d) {
		// Checking visibility first lets the helper run again in the same test, once the tip is
		// already gone.
		if (d.findViewById(R.id.fl_tip).getVisibility() == View.VISIBLE) d.findViewById(R.id.fl_tip).performClick();
		d.findViewById(R.id.rl_detail_footer_share).performClick();
		// ShareDialog.self is the static instance the dialog exposes. The assert makes sure the
		// tap showed it before callers touch its buttons.
		assertTrue(ShareDialog.self.isShowing());
		return ShareDialog.self;
	}

	/** How many records of a kind match, read under the store's lock. */
	private int count(String kind, String... kv) {
		// where returns a JSON array of matching records, so length() is the count. kv alternates
		// field and value, e.g. "userid","1","target_id","41". Store exceptions are rethrown
		// unchecked, so the method fits in waitUntil lambdas.
		synchronized (server.store) {
			try {
				return server.store.where(kind, kv).length();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Reads user 1's total_point from the store, so tests compare the server's balance rather than
	 * what the screen shows.
	 */
	private int points() throws Exception {
		synchronized (server.store) {
			return server.store.find("users", "id", "1").getInt("total_point");
		}
	}

	/** The points toast keeps the first context it is given; each test is a fresh app. */
	private static void fresh_points_toast() throws Exception {
		// set(null, null) writes the private static _instance, since a null target means a static
		// field; the next toast then builds a new instance.
		java.lang.reflect.Field f = GongYouZhiShiBiToast.class.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void shareEarnsPointsOnceWithItsToastOnceADay() throws Exception {
		fresh_points_toast();
		login();
		InfoDetailActivity d = open_info("41");
		int before = points();
		ShareDialog s = share_dialog(d);
		s.findViewById(R.id.ll_share_weixin).performClick();
		assertEquals("微信未安装，请先安装。", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isShowing());
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		shadowOf(app().getPackageManager()).installPackage(wx);
		s.findViewById(R.id.ll_share_weixin).performClick();
		// The points toast uses a custom view. getView() is polled until it holds
		// tv_increase_point, since plain text toasts have no such view.
		waitUntil("the points toast", () -> ShadowToast.getLatestToast().getView() != null
				&& ShadowToast.getLatestToast().getView().findViewById(R.id.tv_increase_point) != null);
		View t = ShadowToast.getLatestToast().getView();
		// The award is 5, and both the total on the toast and ST_Global.g_userTotalPrice read
		// before+5: with 120 before, both are 125.
		assertEquals("+5", ((TextView) t.findViewById(R.id.tv_increase_point)).getText().toString());
		assertEquals(String.valueOf(before + 5), ((TextView) t.findViewById(R.id.tv_all_point)).getText().toString());
		assertEquals(before + 5, ST_Global.g_userTotalPrice);
		// Toasts counted so far; the repeated share below must add exactly one toast and no
		// points.
		int toasts = shadowOf(app()).getShownToasts().size();
		share_dialog(d).findViewById(R.id.ll_share_sina).performClick();
		// The second share is still recorded, making two share records for user 1, type 3, target
		// 41. Waiting for the dialog to close makes sure its reply is handled before the points
		// and toast asserts below. The balance stays at before+5, and the single new toast is the
		// plain success text.
		waitUntil("the second share", () -> count("shares", "userid", "1", "type", "3", "target_id", "41") == 2);
		waitUntil("its reply", () -> !ShareDialog.self.isShowing());
		assertEquals(before + 5, points());
		assertEquals(toasts + 1, shadowOf(app()).getShownToasts().size());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareToTheGroupPostsTheItemAndSmsReportsNothing() throws Exception {
		fresh_points_toast();
		login();
		InfoDetailActivity d = open_info("3");
		share_dialog(d).findViewById(R.id.ll_share_group).performClick();
		waitUntil("the group post", () -> count("groups", "user_id", "1", "type", "3", "connect_id", "3") == 1);
		share_dialog(d).findViewById(R.id.ll_share_qq).performClick();
		assertEquals("QQ未安装，请先安装。", ShadowToast.getTextOfLatestToast());
		ShareDialog.self.findViewById(R.id.ll_share_sms_msg).performClick();
		waitUntil("the sms share", () -> !ShareDialog.self.isShowing());
		assertEquals(1, count("shares", "userid", "1", "type", "3", "target_id", "3"));
	}
}
