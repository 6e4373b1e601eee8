// Stand-in for the Baidu map SDK's BaiduMap (a renderer): keeps overlays, camera, location layer and listeners in public fields; draws nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public List<Marker> overlays = new ArrayList<Marker>();
	public LatLng target;
	public float zoom;
	public MyLocationData myLocationData;
	public MyLocationConfiguration myLocationConfiguration;
	public boolean myLocationEnabled;
	public OnMapLongClickListener onMapLongClickListener;
	public OnMarkerClickListener onMarkerClickListener;

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		myLocationConfiguration = config;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	/**
	 * Applies the change at once here; the Baidu SDK animates it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only MarkerOptions work here; other overlay options, which the Baidu SDK accepts, throw
		// ClassCastException.
		Marker marker = new Marker((MarkerOptions) options);
		overlays.add(marker);
		return marker;
	}

	public void clear() {
		overlays.clear();
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}
}
