/** Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served by any registry here). */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int res_id) {
		return new BitmapDescriptor(res_id);
	}
}
