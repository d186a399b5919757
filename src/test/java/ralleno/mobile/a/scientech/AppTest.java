package ralleno.mobile.a.scientech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the server stand-in runs in the test JVM; screens start as the app
 * starts them and the main looper is pumped until a reply is handled (bounded wait).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;
	/** The test's screens still in the foreground: the end of its process pauses them. */
	private final java.util.Set<Activity> resumed = new java.util.LinkedHashSet<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// Each test is a fresh install of the app: no screen open, nobody logged in.
		ralleno.mobile.a.scientech.common.ST_Global.g_context = null;
		ralleno.mobile.a.scientech.common.ST_Global.g_isCheckedVersion = false;
		ralleno.mobile.a.scientech.common.ST_Global.g_strHelpUrl = "";
		ralleno.mobile.a.scientech.common.ST_Global.registered_usercontact_count = 0;
		ralleno.mobile.a.scientech.common.ST_Global.logOut();
		org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) { resumed.add(a); }
			public void onActivityPaused(Activity a) { resumed.remove(a); }
			public void onActivityCreated(Activity a, android.os.Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// The database helper is a per-process singleton: each test's process has its own, open
		// already for a late reply to an earlier test's request.
		java.lang.reflect.Field db = ralleno.mobile.a.scientech.db.DataBaseControl.class.getDeclaredField("_instance");
		db.setAccessible(true);
		db.set(null, null);
		ralleno.mobile.a.scientech.db.DataBaseControl.get_instance(org.robolectric.RuntimeEnvironment.getApplication()).open();
	}

	/** Ends the test's process: no screen's timer, image or reply of this test is left to land in the next one. */
	@After
	public void settle() throws InterruptedException {
		for (Activity a : new java.util.ArrayList<>(resumed)) org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
		}
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	/** Pumps the main looper, the clock moving on as it does, until the condition holds; fails after 10 s. */
	public static void waitUntil(String what, BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 10_000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts an activity with the intent as the app would, through its whole start. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity the given one asked Android to start last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), i);
		if (!expected.getName().equals(i.getComponent().getClassName())) {
			fail("started " + i.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return start(expected, i);
	}

	/** Logs in through the login screen with the seeded user (stubs/data/seed.json) unless given another. */
	public static void login(String phone, String password) {
		ralleno.mobile.a.scientech.member.LoginActivity a = start(ralleno.mobile.a.scientech.member.LoginActivity.class, new Intent());
		((android.widget.EditText) a.findViewById(R.id.et_login_phone_num)).setText(phone);
		((android.widget.EditText) a.findViewById(R.id.et_login_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		waitUntil("login", ralleno.mobile.a.scientech.common.ST_Global::isLogin);
	}

	public static void login() {
		login("13800000001", "123456");
	}

	/** The texts of the visible TextViews under a view, joined by newlines. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
