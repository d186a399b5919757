/*
 * Counts started activities to log when the app first becomes visible and when its last visible
 * activity stops, and logs the other activity and memory callbacks. The single counter is the only
 * state, so one instance must receive every start and stop for the foreground and background lines
 * to be right.
 */
package ralleno.mobile.a.scientech;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import ralleno.mobile.a.scientech.common.LogUtils;

/**
 * Logs the activities' lifecycle, the app going to the foreground and background (by counting
 * started activities), and the memory callbacks.
 */
public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

	private static final String TAG = "ApplicationLifecycleHandler";
	/**
	 * Activities between onStart and onStop; when one activity opens another, the new one starts
	 * before the old one stops, so the count stays at 1 or more and no false background line is
	 * logged.
	 */
	private int started_count = 0;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		LogUtils.d(TAG, "created: " + activity.getLocalClassName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		started_count++;
		if (started_count == 1)
			LogUtils.d(TAG, "app in foreground");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		LogUtils.d(TAG, "resumed: " + activity.getLocalClassName());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		LogUtils.d(TAG, "paused: " + activity.getLocalClassName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Guarded so a stop without a matching start, such as for an activity started before this
		// handler was registered, cannot push the count below zero.
		if (started_count > 0)
			started_count--;
		if (started_count == 0)
			LogUtils.d(TAG, "app in background");
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		LogUtils.d(TAG, "save state: " + activity.getLocalClassName());
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		LogUtils.d(TAG, "destroyed: " + activity.getLocalClassName());
	}

	@Override
	public void onTrimMemory(int level) {
		// level is one of the ComponentCallbacks2 TRIM_MEMORY constants; only
		// TRIM_MEMORY_UI_HIDDEN, meaning all of the app's UI has left the screen, gets a label.
		LogUtils.d(TAG, "trim memory: " + level + (level == TRIM_MEMORY_UI_HIDDEN ? " (ui hidden)" : ""));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtils.d(TAG, "configuration changed");
	}

	@Override
	public void onLowMemory() {
		LogUtils.d(TAG, "low memory");
	}
}
