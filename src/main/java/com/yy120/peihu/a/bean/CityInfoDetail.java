/*
 * Serializable city entry with id, name, and latitude and longitude kept as strings, so it can
 * travel in Intent extras.
 */
package com.yy120.peihu.a.bean;

import java.io.Serializable;

public class CityInfoDetail implements Serializable {
	private String CityId;
	private String CityName;
	private String Latitude;
	private String Longitude;
	public String getCityId() {
		return CityId;
	}
	public String getCityName() {
		return CityName;
	}
	public String getLatitude() {
		return Latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
}
