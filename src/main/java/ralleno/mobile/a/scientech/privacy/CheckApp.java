package ralleno.mobile.a.scientech.privacy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ralleno.mobile.a.scientech.FirstRunActivity;
import ralleno.mobile.a.scientech.common.Const;
import ralleno.mobile.a.scientech.common.LogUtils;

/**
 * Privacy gate: the SDKs, database and image loader (initSDK) are set up at start only once the
 * user has agreed to the privacy guide; before that FirstRunActivity asks, and agree() or
 * browse() set them up for this process.
 */
public abstract class CheckApp extends Application {

	private static final String TAG = "CheckApp";
	private static final String PREF_PRIVACY_AGREED = "privacy_agreed";

	private boolean is_sdk_ready = false;

	protected abstract void initSDK();

	@Override
	public void onCreate() {
		super.onCreate();
		if (isAgreed()) {
			init_sdk_once();
		} else {
			// A screen reached without the launcher (a link) browses without consent for this run.
			registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					if (!(activity instanceof FirstRunActivity))
						browse();
				}
				@Override
				public void onActivityStarted(Activity activity) {}
				@Override
				public void onActivityResumed(Activity activity) {}
				@Override
				public void onActivityPaused(Activity activity) {}
				@Override
				public void onActivityStopped(Activity activity) {}
				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
				@Override
				public void onActivityDestroyed(Activity activity) {}
			});
		}
	}

	public boolean isAgreed() {
		return getSharedPreferences(Const.PREF_SCIENTECH, MODE_PRIVATE).getBoolean(PREF_PRIVACY_AGREED, false);
	}

	/** Stores the user's consent and sets up the SDKs. */
	public void agree() {
		getSharedPreferences(Const.PREF_SCIENTECH, MODE_PRIVATE).edit().putBoolean(PREF_PRIVACY_AGREED, true).commit();
		init_sdk_once();
	}

	/** Browse only: sets up the SDKs for this process without storing consent. */
	public void browse() {
		init_sdk_once();
	}

	private synchronized void init_sdk_once() {
		if (is_sdk_ready)
			return;
		is_sdk_ready = true;
		LogUtils.d(TAG, "initSDK");
		initSDK();
	}
}
