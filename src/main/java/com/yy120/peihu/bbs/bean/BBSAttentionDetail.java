/*
 * Extends HuanYouDetail with a person id, the latest post's text and time, and a reply count. All
 * of these are strings that default to empty.
 */
package com.yy120.peihu.bbs.bean;

/**
 * 互友 (关注、粉丝、点赞的人) 列表项, 也作为 "mHuanYouDetail" 传给某人的帖子列表
 */
public class BBSAttentionDetail extends HuanYouDetail {
	private String PersonId = "";
	/** 最近一帖 */
	private String Content = "";
	private String AddTime = "";
	private String ReplyNum = "";
	public String getPersonId() {
		return PersonId;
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
