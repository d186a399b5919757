/** Stand-in for the Baidu map SDK's Marker (not served by any registry here): a marker on the map. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private LatLng position;
	private final String title;
	private BitmapDescriptor icon;
	private final Bundle extra_info;

	Marker(LatLng position, String title, BitmapDescriptor icon, Bundle extra_info) {
		this.position = position;
		this.title = title;
		this.icon = icon;
		this.extra_info = extra_info;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public Bundle getExtraInfo() {
		return extra_info;
	}
}
