/** Stand-in for the Mob SDK's MobApplication (not served by any registry here): an Application that initializes MobSDK. */
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		MobSDK.init(this);
	}
}
