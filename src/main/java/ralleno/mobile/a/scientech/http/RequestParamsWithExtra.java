/*
 * Builds HTTP request params that always carry the app version, read through KyaUtility, under the
 * key "version".
 */
package ralleno.mobile.a.scientech.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import ralleno.mobile.a.scientech.util.KyaUtility;

public class RequestParamsWithExtra extends RequestParams {
    public RequestParamsWithExtra(Context context) {
        String version = KyaUtility.getInstance().getAppVersion(context);
        put("version", version);
    }
}
