/*
 * Callback that receives the JSON reply whose statuscode is 200.
 */
package ralleno.mobile.a.scientech.http;

import org.json.JSONObject;

public interface OnParseJSonListener {
	public void onParseJSon(JSONObject jResult);
}
