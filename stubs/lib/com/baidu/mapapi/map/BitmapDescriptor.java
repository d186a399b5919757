/** Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry here): a marker image, by drawable resource. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int res_id;

	BitmapDescriptor(int res_id) {
		this.res_id = res_id;
	}

}
