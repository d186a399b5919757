package ralleno.mobile.a.scientech;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;

public class SchemeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish runs even when run_from_scheme returns early, so a rejected link does not leave
		// this activity open.
		run_from_scheme(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		run_from_scheme(intent);
		super.onNewIntent(intent);
	}

    protected void run_from_scheme(Intent intent) {
        LogUtils.d("run_from_scheme", "run_from_scheme");
        if (intent == null)
            return;

        // Only the exact, case-sensitive scheme "scientech" is handled; any other intent is
        // ignored.
        String scheme = intent.getScheme();
        if (TextUtils.isEmpty(scheme) || !scheme.equals("scientech"))
        	return;

		Uri uri = intent.getData();
		if (uri == null)
			return;

		// strip the "scientech://" prefix
		String data = uri.toString();
		if (data.length() < scheme.length() + 3)
			return;
		data = data.substring(scheme.length() + 3);
		LogUtils.d("Test", "uri data = " + data);
		
		// Segments past the second are ignored; "3/42" gives type "3" and id "42".
		String[] params = data.split("/");
		if (params == null || params.length < 2) 
			return;
		
        String type = params[0];
    	String id = params[1];
    	// A type segment that is not an integer ends handling, logged in or not.
    	int pushType;
    	try {
    		pushType = Integer.parseInt(type);
    	} catch (NumberFormatException e) {
    		finish();
    		return;
    	}
        if (ST_Global.isLogin()) {
        	ST_Global.g_isPushNotification = true;
        	ST_Global.g_PushNotificationDetailId = id;
        	ST_Global.g_PushNotificationType = pushType;
        	ST_Global.goDetailPageAtPush(this);
        } else {
        	// Resets the push globals to their empty values, with type -1, and leaves the link's
        	// raw type and id on the application class instead.
        	ST_Global.g_isPushNotification = false;
        	ST_Global.g_PushNotificationDetailId = "";
        	ST_Global.g_PushNotificationType = -1;
            
            ScienTechApplication.articleType = type;
            ScienTechApplication.articleId = id;
            start_splash();
        }
        finish();
    }

	protected void start_splash() {
		Intent intent = new Intent(this, FirstRunActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK with the launcher action and category starts FirstRunActivity as an entry-point
		// launch.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
}
