/*
 * Read-only holder for one review: each field starts as an empty string and has only a getter, so
 * an unfilled value reads as "" rather than null.
 */
package com.yy120.peihu.member.bean;

import java.io.Serializable;

/**
 * 用户评价 (NurseDetail.NurseEvaluateList, NurseCustomerEvaluationList); UserEvaluateGrade 按 float 解析
 */
public class PingJiaDetail implements Serializable {
	private String UserName = "";
	private String UserPhoto = "";
	private String UserEvaluateContent = "";
	private String UserEvaluateTime = "";
	private String UserEvaluateGrade = "";
	public String getUserName() {
		return UserName;
	}
	public String getUserPhoto() {
		return UserPhoto;
	}
	public String getUserEvaluateContent() {
		return UserEvaluateContent;
	}
	public String getUserEvaluateTime() {
		return UserEvaluateTime;
	}
	public String getUserEvaluateGrade() {
		return UserEvaluateGrade;
	}
}
