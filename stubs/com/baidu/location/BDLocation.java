// Stand-in for the Baidu location SDK's BDLocation: one position fix; the city is the nearest one of CityTable.
package com.baidu.location;

import com.baidu.mapapi.search.geocode.CityTable;

public class BDLocation {
	private double latitude;
	private double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度(米)，固定值 */
	public float getRadius() {
		return 30f;
	}

	public String getCity() {
		return CityTable.nearest(latitude, longitude)[0];
	}
}
