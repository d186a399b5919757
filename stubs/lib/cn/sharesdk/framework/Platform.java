/**
 * Stand-in for ShareSDK's Platform (not served by any registry here): share() and showUser()
 * report to the listener on the main thread. The signed-in user id is the platform name plus the
 * "account" value of the app's "sharesdk" preferences (made and kept on first use).
 */
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final int id;
	private final String client_package;
	private final boolean client_required;
	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean sso_disabled;

	protected Platform(String name, int id, String client_package, boolean client_required) {
		this.name = name;
		this.id = id;
		this.client_package = client_package;
		this.client_required = client_required;
		db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * The value is only stored and nothing here reads it; in ShareSDK it turns off sign-in through
	 * the platform's app.
	 */
	public void SSOSetting(boolean disabled) {
		sso_disabled = disabled;
	}

	/** True when the platform needs no app, or its app is installed. */
	public boolean isClientValid() {
		if (client_package == null) return true;
		try {
			MobSDK.getContext().getPackageManager().getPackageInfo(client_package, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	public void removeAccount(boolean remove_cookie) {
		db.removeAccount();
	}

	/**
	 * The account argument is ignored and no platform is contacted: the user is built from a
	 * stored "account" value, unlike ShareSDK, which fetches the profile from the platform.
	 */
	public void showUser(String account) {
		if (client_missing(ACTION_USER_INFOR)) return;
		String acc = MobSDK.getPrefs().getString("account", "");
		if (acc.isEmpty()) {
			acc = Long.toString(System.currentTimeMillis() % 100000000L);
			MobSDK.getPrefs().edit().putString("account", acc).apply();
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", name + "_" + acc);
		res.put("nickname", name + "用户" + acc);
		res.put("icon", "");
		if ("Wechat".equals(name)) res.put("unionid", "union_" + acc);
		for (String key : res.keySet()) db.put(key.equals("id") ? "userID" : key, (String) res.get(key));
		if ("QZone".equals(name)) db.put("iconQQ", "");
		db.put("token", name + "." + acc + "." + System.currentTimeMillis());
		complete(ACTION_USER_INFOR, res);
	}

	/** Reports the shared fields back as the result. */
	public void share(ShareParams sp) {
		// Nothing is sent anywhere: the listener just gets the share fields back, unlike ShareSDK,
		// which posts the share to the platform.
		if (client_missing(ACTION_SHARE)) return;
		complete(ACTION_SHARE, new HashMap<String, Object>(sp.values));
	}

	private boolean client_missing(final int action) {
		if (!client_required || isClientValid()) return false;
		post(new Runnable() {
			public void run() {
				if (listener != null) listener.onError(Platform.this, action, new IllegalStateException(name + " client is not installed"));
			}
		});
		return true;
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		post(new Runnable() {
			public void run() {
				if (listener != null) listener.onComplete(Platform.this, action, res);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Stand-in for Platform.ShareParams: the fields of one share. */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String url) {
			values.put("titleUrl", url);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String url) {
			values.put("imageUrl", url);
		}

		public void setImageData(Bitmap bitmap) {
			values.put("imageData", bitmap);
		}

		public void setSiteUrl(String url) {
			values.put("siteUrl", url);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int type) {
			values.put("shareType", type);
		}
	}
}
