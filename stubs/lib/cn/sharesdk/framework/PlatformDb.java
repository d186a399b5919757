/** Stand-in for ShareSDK's PlatformDb (not served by any registry here): one platform's signed-in account, kept in the app's "sharesdk" preferences. */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

import com.mob.MobSDK;

public class PlatformDb {
	private final String platform_name;

	PlatformDb(String platform_name) {
		this.platform_name = platform_name;
	}

	public String get(String key) {
		return MobSDK.getPrefs().getString(platform_name + "." + key, "");
	}

	public void put(String key, String value) {
		MobSDK.getPrefs().edit().putString(platform_name + "." + key, value).apply();
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getToken() {
		return get("token");
	}

	public String getPlatformNname() {
		return platform_name;
	}

	/**
	 * Only a non-empty token counts here; ShareSDK's PlatformDb also checks whether the token has
	 * expired.
	 */
	public boolean isValid() {
		return !getToken().isEmpty();
	}

	public void removeAccount() {
		SharedPreferences.Editor editor = MobSDK.getPrefs().edit();
		for (String key : MobSDK.getPrefs().getAll().keySet()) {
			if (key.startsWith(platform_name + ".")) editor.remove(key);
		}
		editor.apply();
	}
}
