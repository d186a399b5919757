/*
 * Receives push SDK broadcasts and branches on the integer "action" extra. A payload message is
 * acknowledged to the SDK and parsed as JSON for a type and news id. When both are present they
 * are stored in ST_Global and the app is either launched or sent to the detail page. A client-id
 * message stores the id in ST_Global and in default shared preferences.
 */
package ralleno.mobile.a.scientech.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.common.LogUtils;
import ralleno.mobile.a.scientech.common.ST_Global;

public class GetuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        LogUtils.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // Only the two action codes below are handled; any other value falls to the default branch
        // and is ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                LogUtils.d("GetuiSdk", "第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes with the platform default charset.
                    String data = new String(payload);

                    LogUtils.d("GetuiSdk", "Got Payload:" + data);

                    String extra = data;
                    String type = "";
                    String news_id = "";
                    try {
                        // If the payload is not valid JSON the exception is printed and type and
                        // news_id stay empty, so the check below skips all navigation.
                        JSONObject jsObj = new JSONObject(extra);
                        // optString yields an empty string for a missing key, so a payload lacking
                        // either field is also skipped by the emptiness check.
                        type = jsObj.optString("type");
                        news_id = jsObj.optString("news_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(!type.isEmpty() && !news_id.isEmpty()) {
                        ST_Global.g_isPushNotification = true;
                        // type must be a decimal integer string, for example "3" gives 3;
                        // Integer.parseInt throws NumberFormatException on anything else.
                        ST_Global.g_PushNotificationType = Integer.parseInt(type);
                        // All three globals are set before launching or navigating, so whichever
                        // path runs next can read the pending push from ST_Global.
                        ST_Global.g_PushNotificationDetailId = news_id;

                        // No running context yet: launch the app, which handles the pending push
                        if(ST_Global.g_context==null){
                            Intent iLaunchMyself = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            // NEW_TASK is needed because a BroadcastReceiver context is not an
                            // Activity.
                            iLaunchMyself.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(iLaunchMyself);
                        }
                        // App already running: go straight to the detail page
                        else{
                            ST_Global.goDetailPageAtPush(context);
                        }
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // Kept in memory for the running process.
                ST_Global.g_pushToken = cid;

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // Also saved under "Client_ID" so the id survives restarts; apply() writes
                // asynchronously.
                sp.edit().putString("Client_ID", cid).apply();

                LogUtils.d("GetuiSdk", "ClientID = " + cid);
                break;

            default:
                break;
        }
    }
}
