/*
 * Drives the account and settings screens end to end under Robolectric. Each test clicks through
 * real activities, waits for the asynchronous replies of the inherited server, then checks the UI,
 * ST_Global's static state and the server's store. The store is always read while holding its
 * lock. launch, restart, back, fill, click and smsCode copy what a user or the platform does
 * between screens, and Media stands in for the device's picture store.
 */
package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.member.FindPwdActivity;
import ralleno.mobile.a.scientech.member.LoginActivity;
import ralleno.mobile.a.scientech.member.RegisterActivity;
import ralleno.mobile.a.scientech.privacy.CheckApp;
import ralleno.mobile.a.scientech.setting.MyAccountActivity;
import ralleno.mobile.a.scientech.setting.PasswordActivity;
import ralleno.mobile.a.scientech.setting.PhoneNumActivity;
import ralleno.mobile.a.scientech.setting.QuestionInputActivity;
import ralleno.mobile.a.scientech.setting.SettingActivity;
import ralleno.mobile.a.scientech.util.DESUtil;

/** Account and settings: login, third-party login, register, find password, staying logged in, settings, my account, feedback. */
public class AccountTest extends AppTest {

	/**
	 * Phone login from the main menu: afterwards the main screen must show the user and hide the
	 * login button.
	 */
	@Test
	public void phoneLoginFromTheMenuShowsTheUser() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.btn_info_item_login).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		fill(login, R.id.et_login_phone_num, "13800000001", R.id.et_login_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// Login replies asynchronously, so the test polls until the activity finishes before
		// reading any global state.
		waitUntil("login", login::isFinishing);
		// The result is handed back by hand so MainActivity can refresh its user views.
		back(main, login);
		assertEquals("1", ST_Global.g_userId);
		// The store is read under its lock because the server writes it from its own thread.
		synchronized (server.store) { assertEquals(server.store.find("users", "id", "1").getInt("total_point"), ST_Global.g_userTotalPrice); }
		assertEquals(0, ST_Global.g_authorType);
		assertTrue(texts(main.findViewById(R.id.tv_user_name)).contains("13800000001"));
		assertEquals(View.GONE, main.findViewById(R.id.btn_info_item_login).getVisibility());
	}

	@Test
	public void loginRefusesAnEmptyFieldAndWrongPasswordsThenLocks() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		fill(login, R.id.et_login_phone_num, "13800000701", R.id.et_login_password, "");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.str_msg_input_all), ShadowToast.getTextOfLatestToast());
		fill(login, R.id.et_login_password, "wrong-pw");
		// click waits for each reply's toast, so each of the four attempts is checked against its
		// own reply.
		for (int i = 1; i <= 4; i++) {
			click(login.findViewById(R.id.btn_login));
			assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		}
		int before = ShadowToast.shownToastCount();
		login.findViewById(R.id.btn_login).performClick();
		// The fifth attempt must raise the toast count by two, and the latest toast must be the
		// lock message.
		waitUntil("lock", () -> "密码错误次数过多，请稍后再试".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == before + 2);
		fill(login, R.id.et_login_password, "12345678");
		click(login.findViewById(R.id.btn_login));
		assertEquals("密码错误次数过多，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(ST_Global.isLogin());
		synchronized (server.store) {
			// The lock is kept on the server as a time in milliseconds that must still be in the
			// future.
			assertTrue(server.store.find("users", "id", "701").getLong("locked_until") > System.currentTimeMillis());
		}
	}

	@Test
	public void thirdPartyLoginCreatesTheAccountThenFindsIt() throws Exception {
		// The user count before the login proves that exactly one account gets created.
		int users;
		synchronized (server.store) {
			users = server.store.all("users").length();
		}
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.rl_qq).performClick();
		waitUntil("qq login", login::isFinishing);
		String id = ST_Global.g_userId;
		synchronized (server.store) {
			assertEquals(users + 1, server.store.all("users").length());
			JSONObject u = server.store.find("users", "id", id);
			assertEquals(ST_Global.g_3rdId, u.getString("third_id"));
			// "1" is the third_type the server records for logins through this button.
			assertEquals("1", u.getString("third_type"));
			assertEquals(u.getString("userid"), ST_Global.g_username);
		}
		ST_Global.logOut();
		// Logging in again with the same third-party id must find the same user and add no row.
		LoginActivity again = start(LoginActivity.class, new Intent());
		again.findViewById(R.id.rl_qq).performClick();
		waitUntil("qq login again", again::isFinishing);
		assertEquals(id, ST_Global.g_userId);
		synchronized (server.store) {
			assertEquals(users + 1, server.store.all("users").length());
		}
	}

	@Test
	public void registerWithTheSmsCodeThenLogInWithThePassword() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.btn_info_item_login).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		login.findViewById(R.id.btn_save).performClick();
		RegisterActivity reg = next(login, RegisterActivity.class);
		fill(reg, R.id.et_user_name, "小科学家", R.id.et_phone_number, "13912345678");
		// The code is read from the server's SMS log, the way a user reads it off their phone.
		String code = smsCode(reg.findViewById(R.id.btn_req_cer), "13912345678");
		fill(reg, R.id.et_user_pwd, "kexue2026", R.id.et_check_pwd, "kexue2026", R.id.et_cer_num, code);
		reg.findViewById(R.id.btn_save).performClick();
		waitUntil("register", reg::isFinishing);
		// Registration hands its result back to login, which then finishes too, leaving only the
		// main screen.
		back(login, reg);
		assertTrue(login.isFinishing());
		back(main, login);
		assertTrue(texts(main.findViewById(R.id.tv_user_name)).contains("小科学家"));
		String id = ST_Global.g_userId;
		synchronized (server.store) {
			assertEquals("13912345678", server.store.find("users", "id", id).getString("phone_number"));
		}
		ST_Global.logOut();
		// Logging in with the new password proves it was stored for the new id.
		login("13912345678", "kexue2026");
		assertEquals(id, ST_Global.g_userId);
	}

	@Test
	public void registerRefusesAWrongCodeShortOrUnmatchedPasswordsAndAKnownPhone() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		fill(reg, R.id.et_user_name, "新用户", R.id.et_phone_number, "13800000001");
		String code = smsCode(reg.findViewById(R.id.btn_req_cer), "13800000001");
		// Picks a six-digit code that is sure to differ from the real one.
		String wrong = code.equals("123456") ? "654321" : "123456";
		// Each row holds the password, the confirmation, the code and the expected toast. Only the
		// last row is valid input, so the known phone 13800000001 is the only thing that rejects
		// it.
		String[][] cases = {{"kexue2026", "kexue2026", wrong, reg.getString(R.string.str_msg_error_cer)},
				{"kexue", "kexue", code, reg.getString(R.string.str_msg_pw_8)},
				{"kexue2026", "kexue2027", code, reg.getString(R.string.str_input_check_pwd)},
				{"kexue2026", "kexue2026", code, "该用户已存在"}};
		for (String[] c : cases) {
			fill(reg, R.id.et_user_pwd, c[0], R.id.et_check_pwd, c[1], R.id.et_cer_num, c[2]);
			click(reg.findViewById(R.id.btn_save));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(reg.isFinishing());
		synchronized (server.store) {
			// None of the attempts may have created the user.
			assertNull(server.store.find("users", "userid", "新用户"));
		}
	}

	@Test
	public void findPasswordReplacesTheOldOne() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.btn_pwd_find).performClick();
		FindPwdActivity find = next(login, FindPwdActivity.class);
		fill(find, R.id.et_phone_number, "13800000702");
		String code = smsCode(find.findViewById(R.id.btn_req_cer), "13800000702");
		fill(find, R.id.et_user_pwd, "abcd1234", R.id.et_check_pwd, "abcd1234", R.id.et_cer_num, code);
		find.findViewById(R.id.btn_save).performClick();
		waitUntil("new password", find::isFinishing);
		synchronized (server.store) {
			// encode has no random part, so the stored value can be checked by encoding the new
			// password again with the same key.
			assertEquals(DESUtil.encode("CHANGEME", "abcd1234"), server.store.find("users", "id", "702").getString("pw"));
		}
		// The old password must now be refused.
		fill(login, R.id.et_login_phone_num, "13800000702", R.id.et_login_password, "12345678");
		click(login.findViewById(R.id.btn_login));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(ST_Global.isLogin());
		login("13800000702", "abcd1234");
		assertEquals("702", ST_Global.g_userId);
	}

	@Test
	public void aLoginSurvivesARestartUntilLogOut() {
		MainActivity main = launch();
		main.findViewById(R.id.btn_info_item_login).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		fill(login, R.id.et_login_phone_num, "13800000001", R.id.et_login_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitUntil("login", login::isFinishing);
		// Only static state is reset, so the launch after it must restore the login from
		// preferences.
		restart();
		main = launch();
		assertTrue(ST_Global.isLogin());
		assertEquals("1", ST_Global.g_userId);
		assertTrue(texts(main.findViewById(R.id.tv_user_name)).contains("13800000001"));
		MyAccountActivity account = myAccount(main);
		account.findViewById(R.id.btn_logout).performClick();
		// Logging out finishes the account screen at once, with no server wait.
		assertTrue(account.isFinishing());
		restart();
		main = launch();
		assertFalse(ST_Global.isLogin());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_info_item_login).getVisibility());
	}

	@Test
	public void settingsClearTheCacheOpenTheirPagesAndCheckTheVersion() throws Exception {
		// A 3 MiB file in the cache makes the shown size at least 3.00MB.
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk/page.bin");
		junk.getParentFile().mkdirs();
		Files.write(junk.toPath(), new byte[3 * 1024 * 1024]);
		MainActivity main = launch();
		SettingActivity set = settings(main);
		TextView size = set.findViewById(R.id.tv_setting_clean_capacity);
		// The regex accepts an integer part of 3 to 9 or two or more digits, with two decimals,
		// such as "3.00MB" or "12.50MB".
		assertTrue(size.getText().toString(), size.getText().toString().matches("([3-9]|\\d\\d+)\\.\\d\\dMB"));
		set.findViewById(R.id.rl_setting_clean_cache).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work posted to the main thread, so the size label and the files are updated
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.00MB", size.getText().toString());
		assertFalse(junk.exists());
		set.findViewById(R.id.rl_setting_about).performClick();
		assertTrue(texts(next(set, AboutActivity.class).getWindow().getDecorView()).contains("关于我们"));
		set.findViewById(R.id.yszc).performClick();
		assertTrue(texts(next(set, XieyiActivity.class).getWindow().getDecorView()).contains("用户协议与隐私政策"));
		assertEquals("当前版本：1.0.0", ((TextView) set.findViewById(R.id.tv_app_version)).getText().toString());
		// Before g_strAppVersion is set, the version row starts a browser intent for the download
		// link.
		set.findViewById(R.id.ll_app_version).performClick();
		Intent store = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://www.sciapp.example/download/kexuejia.apk", store.getDataString());
		// Once g_strAppVersion equals the installed 1.0.0, the same click shows the up-to-date
		// dialog instead.
		ST_Global.g_strAppVersion = "1.0.0";
		set.findViewById(R.id.ll_app_version).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前已是最新版本"));
	}

	@Test
	public void thePushSwitchSurvivesARestart() {
		SettingActivity set = settings(launch());
		ImageView sw = set.findViewById(R.id.iv_setting_active_open);
		// getCreatedFromResId tells which drawable resource the switch image is showing.
		assertEquals(R.drawable.btn_switch_on, shadowOf(sw.getDrawable()).getCreatedFromResId());
		sw.performClick();
		assertEquals(R.drawable.btn_switch_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
		assertFalse(PushManager.getInstance().isPushTurnedOn(set));
		restart();
		set = settings(launch());
		sw = set.findViewById(R.id.iv_setting_active_open);
		assertEquals(R.drawable.btn_switch_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
		sw.performClick();
		assertTrue(PushManager.getInstance().isPushTurnedOn(set));
		// The switch state is kept under PUSH_MESSAGE in the default preferences, which is how it
		// outlasts restart.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(set).getBoolean("PUSH_MESSAGE", false));
	}

	@Test
	public void myAccountChangesTheNicknameAndTheAvatarFromTheGallery() throws Exception {
		// A 40x40 solid red PNG is written with java.awt, because these tests run on the desktop
		// JVM.
		File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
		java.awt.image.BufferedImage own = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) own.setRGB(x, y, 0xFF0000);
		javax.imageio.ImageIO.write(own, "png", pic);
		Media.pic = pic;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		// Media is registered under the MediaStore authority, so the gallery's queries return the
		// picture above.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		MainActivity main = launch();
		login("13800000705", "12345678");
		MyAccountActivity account = myAccount(main);
		assertTrue(texts(account.getWindow().getDecorView()).contains("物理小子"));
		account.findViewById(R.id.rl_nickname).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.et_review_present_content)).setText("量子物理小子");
		dlg.findViewById(R.id.btn_present_submit).performClick();
		TextView nick = account.findViewById(R.id.tv_nickname);
		waitUntil("nickname", () -> "量子物理小子".equals(nick.getText().toString()));
		account.findViewById(R.id.rl_profile_image).performClick();
		StGalleryActivity gallery = next(account, StGalleryActivity.class);
		GridView grid = gallery.findViewById(R.id.gv_file_list);
		// The grid only creates its cells after it has been measured and laid out, here at
		// 720x1280.
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 720, 1280);
		// The check box in the second cell is clicked.
		grid.getChildAt(1).findViewById(R.id.rl_check_file).performClick();
		gallery.findViewById(R.id.rl_done).performClick();
		back(account, gallery);
		// The avatar path records user 705 and the uploaded file.
		waitUntil("avatar", () -> ST_Global.g_userphoto.equals("upload/avatar_705_1.png"));
		synchronized (server.store) {
			JSONObject u = server.store.find("users", "id", "705");
			assertEquals("量子物理小子", u.getString("userid"));
			// The stored size equals the file's length, so the upload sent every byte of the
			// picture.
			assertEquals(pic.length(), u.getLong("photo_size"));
		}
		ImageView shown = account.findViewById(R.id.cv_user_photo);
		// The 40 px width and, below, the red centre pixel show that the picture written above is
		// the one displayed.
		waitUntil("own avatar shown", () -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
		assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(20, 20));
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() throws Exception {
		MainActivity main = launch();
		login("13800000704", "12345678");
		MyAccountActivity account = myAccount(main);
		account.findViewById(R.id.rl_password).performClick();
		PasswordActivity pwd = next(account, PasswordActivity.class);
		// "00000000" is a wrong old password, so the server must refuse the change.
		fill(pwd, R.id.et_old_pwd, "00000000", R.id.et_new_pwd, "kexue2026", R.id.et_check_pwd, "kexue2026");
		click(pwd.findViewById(R.id.btn_save));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		fill(pwd, R.id.et_old_pwd, "12345678");
		pwd.findViewById(R.id.btn_save).performClick();
		waitUntil("password", pwd::isFinishing);
		synchronized (server.store) {
			assertEquals(DESUtil.encode("CHANGEME", "kexue2026"), server.store.find("users", "id", "704").getString("pw"));
		}
		ST_Global.logOut();
		login("13800000704", "kexue2026");
		assertEquals("704", ST_Global.g_userId);
	}

	@Test
	public void phoneChangeNeedsTheCodeSentToTheNewNumber() throws Exception {
		MainActivity main = launch();
		login("13800000706", "12345678");
		MyAccountActivity account = myAccount(main);
		account.findViewById(R.id.rl_phone_num).performClick();
		PhoneNumActivity phone = next(account, PhoneNumActivity.class);
		assertEquals("13800000706", ((EditText) phone.findViewById(R.id.et_origin_phone_number)).getText().toString());
		fill(phone, R.id.et_new_phone_number, "13700000706");
		String code = smsCode(phone.findViewById(R.id.btn_req_cer), "13700000706");
		// The same wrong-code choice as in the register test.
		fill(phone, R.id.et_cer_num, code.equals("123456") ? "654321" : "123456");
		click(phone.findViewById(R.id.btn_save));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		fill(phone, R.id.et_cer_num, code);
		phone.findViewById(R.id.btn_save).performClick();
		TextView shown = account.findViewById(R.id.tv_phone_num);
		waitUntil("phone", () -> "13700000706".equals(shown.getText().toString()));
		synchronized (server.store) {
			assertEquals("13700000706", server.store.find("users", "id", "706").getString("phone_number"));
		}
	}

	@Test
	public void feedbackIsKeptByTheServer() throws Exception {
		SettingActivity set = settings(launch());
		set.findViewById(R.id.rl_setting_question_input).performClick();
		QuestionInputActivity q = next(set, QuestionInputActivity.class);
		fill(q, R.id.et_input, "希望增加天文专题。", R.id.et_input_address, "star@example.com");
		q.findViewById(R.id.btn_question_input_submit).performClick();
		waitUntil("feedback", q::isFinishing);
		synchronized (server.store) {
			// Exactly one matching row proves the feedback was stored once.
			assertEquals(1, server.store.where("opinions", "content", "希望增加天文专题。", "email", "star@example.com").length());
		}
	}

	/** Launches the app from its launcher intent (consent and guide on a first run) to the main screen. */
	private static MainActivity launch() {
		// Consent is read before the app starts, because the consent dialog appears only when it
		// has not been given yet.
		boolean agreed = ((CheckApp) RuntimeEnvironment.getApplication()).isAgreed();
		FirstRunActivity first = start(FirstRunActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// The right button of the consent dialog gives consent.
		if (!agreed) ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
		ViewPager pager = first.findViewById(R.id.vp_first_run);
		// Either the first-run screen finishes at once, or its guide pager fills with pages.
		waitUntil("first run", () -> first.isFinishing() || (pager.getAdapter() != null && pager.getChildCount() > 0));
		if (!first.isFinishing()) {
			// Jumps to the last guide page, where rl_select continues to the main screen.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			waitUntil("last guide page", () -> pager.getChildCount() > 0);
			first.findViewById(R.id.rl_select).performClick();
		}
		return next(first, MainActivity.class);
	}

	/** What a restart of the app's process forgets: its static state (the preferences stay). */
	private static void restart() {
		// Sets the statics to the values the tests treat as a fresh process; preferences are not
		// touched, so stored login and push settings come back on launch.
		ST_Global.g_userId = " ";
		ScienTechApplication.userId = "";
		ST_Global.g_username = "";
		ST_Global.g_context = null;
		ST_Global.g_bPushMessage = true;
		ST_Global.g_isCheckedVersion = false;
	}

	private static SettingActivity settings(MainActivity main) {
		main.findViewById(R.id.ll_info_item_setting).performClick();
		return next(main, SettingActivity.class);
	}

	private static MyAccountActivity myAccount(MainActivity main) {
		SettingActivity set = settings(main);
		set.findViewById(R.id.rl_setting_my_number).performClick();
		return next(set, MyAccountActivity.class);
	}

	/** Hands the finished activity's result back to the one that started it, as Android does. */
	private static void back(Activity to, Activity from) {
		// The finished activity's own intent, result code and result intent are passed to the one
		// that started it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void fill(Activity a, Object... idText) {
		// Arguments come in id, text pairs: fill(a, R.id.x, "t") sets one field. An odd count or a
		// wrong type makes this throw.
		for (int i = 0; i < idText.length; i += 2) ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
	}

	/** Clicks and waits for the toast the reply shows. */
	private static void click(View v) {
		int before = ShadowToast.shownToastCount();
		v.performClick();
		// Waits for a new toast only, so each call needs a reply that shows one.
		waitUntil("reply", () -> ShadowToast.shownToastCount() > before);
	}

	/** Asks for a code with the button and reads it from the SMS gateway, as a person reads their phone. */
	private String smsCode(View button, String phone) {
		int before;
		// The server object is locked because its thread adds to the SMS list.
		synchronized (server) {
			before = server.sms.size();
		}
		button.performClick();
		waitUntil("sms", () -> {
			synchronized (server) {
				return server.sms.size() > before;
			}
		});
		// Returns the last code the server sent to this phone number.
		return server.lastSmsCode(phone);
	}

	/** The device's media store, holding one picture for the gallery. */
	public static class Media extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; each query hands out this file's
		 * path.
		 */
		static File pic;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name", "bucket_id"});
			// Only image media queries get the one picture row, with bucket "Camera" and id "1";
			// every other URI gets an empty cursor, and the projection, selection and order are
			// ignored.
			if (uri.getPath().contains("images/media")) c.addRow(new Object[] {1L, pic.getPath(), "Camera", "1"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports PNG, the only format this provider serves.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert gives no URI, and delete and update change 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
