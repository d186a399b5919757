/** Stand-in for the Baidu map SDK's MarkerOptions (not served by any registry here): a marker's position, title, icon and extra data. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private Bundle extra_info;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extra_info) {
		this.extra_info = extra_info;
		return this;
	}

	@Override
	Marker create(BaiduMap map) {
		return new Marker(position, title, icon, extra_info);
	}
}
