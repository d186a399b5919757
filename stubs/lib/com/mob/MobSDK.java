/** Stand-in for the Mob SDK's MobSDK (not served by any registry here): keeps the application context the sign-in and share stand-ins use. */
package com.mob;

import android.content.Context;
import android.content.SharedPreferences;

public class MobSDK {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		if (context == null) {
			try {
				init((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
			} catch (Exception e) {
				throw new IllegalStateException("MobSDK is not initialized", e);
			}
		}
		return context;
	}

	/** The app's "sharesdk" preferences; "account" there names the signed-in third-party account. */
	public static SharedPreferences getPrefs() {
		return getContext().getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
	}
}
