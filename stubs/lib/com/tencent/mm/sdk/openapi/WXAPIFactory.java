/** Stand-in for the old WeChat SDK's WXAPIFactory (not served by any registry here): an IWXAPI that checks for the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String app_id, boolean check_signature) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			public String getAppId() {
				return app_id;
			}

			public boolean isWXAppInstalled() {
				try {
					app.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}
		};
	}
}
