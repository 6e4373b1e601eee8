// Stand-in for the Baidu map SDK's Marker: a marker added to a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	public final LatLng position;
	public final BitmapDescriptor icon;
	private int zIndex;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		zIndex = options.zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}
}
