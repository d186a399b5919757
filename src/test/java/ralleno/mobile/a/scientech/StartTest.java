/*
 * Robolectric tests of the app's start screens: they launch activities, click views and wait on
 * conditions while a test server answers from its store. Tests that need other server data edit
 * the store's records under the store's lock and put the old values back in finally blocks, so
 * later tests see the usual data. Replies fill globals in ST_Global, such as the help link, app
 * version and download URL. The version tests reset two things so a second check runs from
 * scratch: the checked flag, and the list of dialogs already shown.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.common.VersionUpgradeDialog;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.setting.SettingActivity;

/** The start: first and later launches, the side menu, the message badges and the version check. */
public class StartTest extends AppTest {

	@Test
	public void firstLaunchShowsFeedColumnsAndSubjectsThenLaterLaunchesGoStraightOn() {
		MainActivity main = AppStart.launch();
		View root = main.getWindow().getDecorView();
		waitUntil("feed and columns", () -> texts(root).contains("寒潮来袭") && texts(root).contains("自然探索"));
		main.findViewById(R.id.iv_recom_sel_subject).performClick();
		waitUntil("subject tiles and recommended subjects", () -> texts(root).contains("走进大自然") && texts(root).contains("芯片是怎样制成的"));

		// A second launcher start after AppStart.launch: the consent was already given, so the
		// first-run screen finishes at once and hands over to MainActivity.
		FirstRunActivity again = start(FirstRunActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue("a later launch shows no consent and no guide", again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void consentsAgreementLinkShowsTheServersAgreementPageBeforeTheChoice() {
		FirstRunActivity first = start(FirstRunActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Dialog consent = ShadowDialog.getLatestDialog();
		TextView text = consent.findViewById(R.id.tv_dialog_content);
		// The link's target comes from ST_Global.g_strHelpUrl, so the click has to wait until the
		// 001 reply has set it.
		waitUntil("act 001's links", () -> !ST_Global.g_strHelpUrl.isEmpty());
		Spanned span = (Spanned) text.getText();
		// Fires the first clickable span of the consent text directly, as a tap on the agreement
		// link would.
		span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(text);
		XieyiActivity page = next(first, XieyiActivity.class);
		assertEquals("http://www.scienceapp.example/help.html", shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
		// The consent dialog is still up behind the agreement page, so the choice remains open.
		assertTrue(consent.isShowing());
	}

	@Test
	public void aFailedAct001LeavesTheConsentChoiceToTheUser() throws Exception {
		JSONObject app = server.store.all("app").getJSONObject(0);
		Object help;
		// Taking help_url out of the stored app record is what makes the 001 reply fail, as the
		// awaited log line confirms; the removed value is kept for the restore below.
		synchronized (server.store) { help = app.remove("help_url"); }
		try {
			FirstRunActivity first = start(FirstRunActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
			waitUntil("act 001's failure", () -> ShadowLog.getLogsForTag("FirstRunActivity").stream().anyMatch(l -> l.msg.equals("request failed: 001")));
			assertFalse("no main screen before the choice", first.isFinishing());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Puts help_url back so later tests get a working 001 reply.
			synchronized (server.store) { app.put("help_url", help); }
		}
	}

	@Test
	public void sideMenuOpensClosesAndSendsLoggedOutUsersToLogin() {
		MainActivity main = AppStart.launch();
		// Looked up before the menu opens, so the visibility check below is on the same view.
		View menuUser = main.getSlidingMenu().findViewById(R.id.btn_info_item_login);
		main.findViewById(R.id.rl_main_user).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals(View.VISIBLE, menuUser.getVisibility());
		main.findViewById(R.id.ll_info_item_news).performClick();
		next(main, LoginActivity.class);
		// Back while the menu is showing closes the menu rather than leaving the screen.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.getSlidingMenu().isMenuShowing());

		login();
		main.findViewById(R.id.rl_main_user).performClick();
		// After login() the menu header shows the logged-in account's number instead of the login
		// entry.
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		main.findViewById(R.id.ll_info_item_setting).performClick();
		next(main, SettingActivity.class);
	}

	@Test
	public void badgesCountUnreadMessagesAndCapAt99() throws Exception {
		synchronized (server.store) {
			// Adds 120 news rows for user 1 whose hours cycle through i % 10 (i = 23 gives
			// "2026-12-17 03:00:00"). Each is tagged "by" StartTest so the finally block deletes
			// exactly these rows.
			for (int i = 0; i < 120; i++) server.store.all("news").put(new JSONObject().put("userid", "1").put("time", "2026-12-17 0" + (i % 10) + ":00:00").put("by", "StartTest"));
			for (int i = 0; i < 3; i++) server.store.all("news_group").put(new JSONObject().put("userid", "1").put("time", "2026-12-17 10:00:00").put("by", "StartTest"));
		}
		try {
			login();
			MainActivity main = AppStart.launch();
			TextView clone = main.findViewById(R.id.tv_info_item_news_count_clone);
			// 120 is past the two-digit cap, so the badge reads "99+"; the 3 group messages stay
			// under it and show as "3".
			waitUntil("the news badge", () -> "99+".contentEquals(clone.getText()));
			assertEquals("3", ((TextView) main.findViewById(R.id.tv_group_news_count)).getText().toString());
		} finally {
			synchronized (server.store) {
				server.store.remove("news", "by", "StartTest");
				server.store.remove("news_group", "by", "StartTest");
			}
		}
	}

	@Test
	public void versionCheckOffersTheUpgradeOnlyWhenTheServerHasANewerVersion() throws Exception {
		MainActivity main = AppStart.launch();
		// With the stored version 1.2.0 the first launch offers the upgrade, and the reply also
		// fills the version and download URL globals checked next.
		waitUntil("the upgrade dialog", StartTest::upgradeOffered);
		assertEquals("1.2.0", ST_Global.g_strAppVersion);
		assertEquals("http://www.sciapp.example/download/kexuejia.apk", ST_Global.g_strAppVersionUpdateUrl);

		JSONObject app = server.store.all("app").getJSONObject(0);
		synchronized (server.store) { app.put("version", "1.0.0"); }
		try {
			// The version check is gated by this flag, so it is cleared for the next launch to
			// check again. Old dialogs are dropped so upgradeOffered only sees what this launch
			// shows.
			ST_Global.g_isCheckedVersion = false;
			ShadowDialog.reset();
			MainActivity later = start(MainActivity.class, new Intent());
			waitUntil("the version reply", () -> "1.0.0".equals(ST_Global.g_strAppVersion));
			// 1.0.0 is not newer, so no VersionUpgradeDialog may be showing.
			assertFalse("no upgrade offered", upgradeOffered());
			SettingActivity settings = start(SettingActivity.class, new Intent());
			// Asking from the settings screen with no newer version gives a plain alert whose
			// message is str_version_update_msg.
			settings.findViewById(R.id.ll_app_version).performClick();
			android.app.AlertDialog latest = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(later.getString(R.string.str_version_update_msg), shadowOf(latest).getMessage().toString());
		} finally {
			synchronized (server.store) { app.put("version", "1.2.0"); }
		}
	}

	@Test
	public void aTwoPartServerVersionIsComparedToo() throws Exception {
		JSONObject app = server.store.all("app").getJSONObject(0);
		// A two-part version, 1.3, must still be taken as newer than 1.2.0.
		synchronized (server.store) { app.put("version", "1.3"); }
		try {
			AppStart.launch();
			waitUntil("the upgrade dialog", StartTest::upgradeOffered);
		} finally {
			synchronized (server.store) { app.put("version", "1.2.0"); }
		}
	}

	private static boolean upgradeOffered() {
		// Shown dialogs may include ones already dismissed, so only a VersionUpgradeDialog that is
		// still showing counts.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof VersionUpgradeDialog && d.isShowing()) return true;
		return false;
	}
}
