/*
 * Callback that receives a network response as a raw byte array.
 */
package ralleno.mobile.a.scientech.common;

public interface OnNetworkByteResponseListener {
	public void onGetNetworkByteResponse(byte[] rspBytes);
}
