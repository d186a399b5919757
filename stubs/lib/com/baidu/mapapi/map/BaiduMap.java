/** Stand-in for the Baidu map SDK's BaiduMap (not served by any registry here): keeps the markers added to the map; performMarkerClick and performMapClick play a user's tap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener marker_click_listener;
	private OnMapClickListener map_click_listener;
	private OnMapStatusChangeListener map_status_change_listener;

	public List<Marker> addOverlays(List<OverlayOptions> options) {
		List<Marker> added = new ArrayList<Marker>();
		for (OverlayOptions option : options) added.add(option.create(this));
		markers.addAll(added);
		return added;
	}

	public void clear() {
		markers.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		marker_click_listener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		map_click_listener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		map_status_change_listener = l;
	}

	/** Taps the index-th marker on the map, in the order they were added; false if none handled it. */
	public boolean performMarkerClick(int index) {
		return marker_click_listener != null && marker_click_listener.onMarkerClick(markers.get(index));
	}

	public void performMapClick(LatLng point) {
		if (map_click_listener != null) map_click_listener.onMapClick(point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		void onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
