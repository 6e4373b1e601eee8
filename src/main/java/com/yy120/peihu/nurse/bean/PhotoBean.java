/*
 * Pairs AuthName with AuthUrl as two text fields that read null until set; NursingInfoItem keeps a
 * list of these in AuthList.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {

	private String AuthName;
	private String AuthUrl;
	public void setAuthName(String authName) {
		AuthName = authName;
	}
	public String getAuthName() {
		return AuthName;
	}
	public void setAuthUrl(String authUrl) {
		AuthUrl = authUrl;
	}
	public String getAuthUrl() {
		return AuthUrl;
	}
}
