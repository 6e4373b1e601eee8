/*
 * Serializable place for a post, with name, address and city defaulting to empty strings. It also
 * holds coordinates, which have setters only, and a selected flag.
 */
package com.yy120.peihu.bbs.bean;

import java.io.Serializable;

/**
 * 发帖位置: 由定位结果的 POI 填写 (不是服务器 JSON), 在位置列表和发帖页之间以 Serializable 传递
 */
public class BBSAddressDetail implements Serializable {
	private String Name = "";
	private String Addr = "";
	private String City = "";
	private double Latitude;
	private double Longitude;
	/**
	 * Set by the position list so that only the tapped entry is true.
	 */
	private boolean Selected;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAddr() {
		return Addr;
	}
	public void setAddr(String addr) {
		Addr = addr;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public boolean isSelected() {
		return Selected;
	}
	public void setSelected(boolean selected) {
		Selected = selected;
	}
}
