package com.yy120.peihu.bbs.bean;

import java.io.Serializable;

/**
 * 互友 (关注、粉丝、点赞的人) 列表项, 也作为 "mHuanYouDetail" 传给某人的帖子列表
 */
public class BBSAttentionDetail implements Serializable {
	private String UserId = "";
	private String PersonId = "";
	private String UserType = "";
	private String UserName = "";
	private String NickName = "";
	private String ImgUrl = "";
	/** 最近一帖 */
	private String Content = "";
	private String AddTime = "";
	private String ReplyNum = "";
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getPersonId() {
		return PersonId;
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
	public String getContent() {
		return Content;
	}
	public String getAddTime() {
		return AddTime;
	}
	public String getReplyNum() {
		return ReplyNum;
	}
}
