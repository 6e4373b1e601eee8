/*
 * Serializable address record whose fields start as null. SelectAdressActivtiy fills every field:
 * it turns the double coordinates into strings with String.valueOf and the city and province names
 * into ids through LocationUtil.
 */
package com.yy120.peihu.member.bean;

import java.io.Serializable;

/**
 * 用户地址信息: 选地址界面返回 (extra "mInfoDetail")
 */
public class UserInfoDetail implements Serializable {
	private String ProvinceId;
	private String CityId;
	private String Latitude;
	private String Longitude;
	private String Address;
	public String getProvinceId() {
		return ProvinceId;
	}
	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}
	public String getCityId() {
		return CityId;
	}
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public void setAddress(String address) {
		Address = address;
	}
}
