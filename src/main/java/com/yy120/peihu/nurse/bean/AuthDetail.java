/*
 * Serializable record of one certification entry with five string fields that each start empty;
 * NurseDetail keeps a list of these.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class AuthDetail implements Serializable{
	private String AuthId = "";
	private String AuthName = "";
	private String AuthUrl = "";
	/**
	 * AuthUrlMin is a separate field from AuthUrl, and setting one does not fill in the other.
	 */
	private String AuthUrlMin = "";
	/**
	 * The colour is stored as text and its format is not checked.
	 */
	private String AuthColor = "";
	public String getAuthUrlMin() {
		return AuthUrlMin;
	}
	public void setAuthUrlMin(String authUrlMin) {
		AuthUrlMin = authUrlMin;
	}
	public String getAuthId() {
		return AuthId;
	}
	public void setAuthId(String authId) {
		AuthId = authId;
	}
	public String getAuthName() {
		return AuthName;
	}
	public void setAuthName(String authName) {
		AuthName = authName;
	}
	public String getAuthUrl() {
		return AuthUrl;
	}
	public void setAuthUrl(String authUrl) {
		AuthUrl = authUrl;
	}
	public String getAuthColor() {
		return AuthColor;
	}
	public void setAuthColor(String authColor) {
		AuthColor = authColor;
	}
	
	
}
