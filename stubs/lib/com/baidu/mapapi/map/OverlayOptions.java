/** Stand-in for the Baidu map SDK's OverlayOptions (not served by any registry here): what to draw on the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Marker create(BaiduMap map);
}
