/** Stand-in for the Getui push SDK's PushManager (not served by any registry here): keeps whether push is on (in the app's "getui" preferences) and records feedback receipts. */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private final List<String> feedback_messages = new ArrayList<String>();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		set_turned_on(context, true);
	}

	public void stopService(Context context) {
		set_turned_on(context, false);
	}

	public boolean isPushTurnedOn(Context context) {
		return context.getSharedPreferences("getui", Context.MODE_PRIVATE).getBoolean("push_on", false);
	}

	private void set_turned_on(Context context, boolean on) {
		context.getSharedPreferences("getui", Context.MODE_PRIVATE).edit().putBoolean("push_on", on).apply();
	}

	/** Records "taskid/messageid/actionid"; fails without both ids. */
	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		if (taskid == null || messageid == null) return false;
		feedback_messages.add(taskid + "/" + messageid + "/" + actionid);
		return true;
	}

	public synchronized List<String> getFeedbackMessages() {
		return new ArrayList<String>(feedback_messages);
	}
}
