/*
 * Plain holder for one city entry: id, name and sort letters, each with a getter and a setter.
 * Nothing is checked, and every field starts as null.
 */
package com.yy120.peihu.nurse.bean;

/**
 * 城市列表的一项 (assets/citys.xml), SortLetters 为拼音首字母
 */
public class CitysModel {
	private String CityID;
	private String CityName;
	private String SortLetters;
	public String getCityID() {
		return CityID;
	}
	public void setCityID(String cityID) {
		CityID = cityID;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getSortLetters() {
		return SortLetters;
	}
	public void setSortLetters(String sortLetters) {
		SortLetters = sortLetters;
	}
}
