/*
 * Holds one customer review (reviewer id and name, text, grade and time) as strings that default
 * to "", and is Serializable for passing between screens.
 */
package com.yy120.peihu.hugong.domain;

import java.io.Serializable;

/**
 * 客户评价
 */
public class CustomBean implements Serializable {
	private String UserId = "";
	private String UserName = "";
	private String UserEvaluateContent = "";
	/**
	 * The grade is a string, so any score display must parse it; "" means it was never set.
	 */
	private String UserEvaluateGrade = "";
	private String UserEvaluateTime = "";

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserEvaluateContent() {
		return UserEvaluateContent;
	}

	public void setUserEvaluateContent(String userEvaluateContent) {
		UserEvaluateContent = userEvaluateContent;
	}

	public void setUserEvaluateGrade(String userEvaluateGrade) {
		UserEvaluateGrade = userEvaluateGrade;
	}

	public String getUserEvaluateTime() {
		return UserEvaluateTime;
	}

	public void setUserEvaluateTime(String userEvaluateTime) {
		UserEvaluateTime = userEvaluateTime;
	}
}
