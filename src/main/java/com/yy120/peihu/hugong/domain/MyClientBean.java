/*
 * Holds one served customer's contact and profile data as strings that default to "", and is
 * Serializable so it can pass through an Intent or Bundle.
 */
package com.yy120.peihu.hugong.domain;

import java.io.Serializable;

/**
 * 服务过的客户
 */
public class MyClientBean implements Serializable {
	private String UserId = "";
	private String Address = "";
	/**
	 * Age, gender and grade are text, so numeric use needs parsing, and "" means the value was
	 * never set.
	 */
	private String Age = "";
	private String Gender = "";
	private String Grade = "";
	private String UserName = "";
	/**
	 * The mobile number is kept as given; nothing here formats or validates it.
	 */
	private String Mobile = "";
	private String PortraitUrl = "";

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getPortraitUrl() {
		return PortraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}
}
