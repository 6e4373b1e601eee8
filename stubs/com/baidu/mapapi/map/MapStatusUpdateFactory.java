// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.target = latLng;
		return u;
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.zoom = zoom;
		return u;
	}
}
