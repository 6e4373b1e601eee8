/*
 * Holds a forum user's profile fields as strings that default to "", and is Serializable so it can
 * travel in an Intent extra. Only UserId and UserType have setters; the name, nickname and image
 * are read-only here.
 */
package com.yy120.peihu.bbs.bean;

import java.io.Serializable;

/**
 * 互友资料 (QueryHuanYouInfo Data), 以 "mHuanYouDetail" 传给互友资料页
 */
public class HuanYouDetail implements Serializable {
	private String UserId = "";
	private String UserType = "";
	private String UserName = "";
	private String NickName = "";
	private String ImgUrl = "";
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getUserName() {
		return UserName;
	}
	public String getNickName() {
		return NickName;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
}
