/** Stand-in for the Getui analytics SDK's GsManager (not served by any registry here): records that it was initialized, and with which context. */
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {
	private static final GsManager instance = new GsManager();
	private Context context;

	public static GsManager getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

}
