/*
 * Serializable record of one ad: an id, an image URL and a target URL, each a string that starts
 * empty and has a plain getter and setter.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class ADDetail implements Serializable{
	private String AdId = "";
	private String AdPhotoUrl = "";
	private String AdUrl = "";
	public String getAdId() {
		return AdId;
	}
	public void setAdId(String adId) {
		AdId = adId;
	}
	public String getAdPhotoUrl() {
		return AdPhotoUrl;
	}
	public void setAdPhotoUrl(String adPhotoUrl) {
		AdPhotoUrl = adPhotoUrl;
	}
	public String getAdUrl() {
		return AdUrl;
	}
	public void setAdUrl(String adUrl) {
		AdUrl = adUrl;
	}
	
}
