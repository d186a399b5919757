/*
 * Callback for a network file response, delivered either as bytes or as a File.
 */
package ralleno.mobile.a.scientech.common;

import java.io.File;

public interface OnNetworkFileResponseListener {
	public void onGetNetworkFileResponse(byte[] rspBytes);
	public void onGetNetworkFileResponse(File rspBytes);
}
