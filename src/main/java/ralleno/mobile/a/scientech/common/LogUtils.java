package ralleno.mobile.a.scientech.common;

import android.util.Log;

/**
 * Debug log helper; forwards to android.util.Log.
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}
}
