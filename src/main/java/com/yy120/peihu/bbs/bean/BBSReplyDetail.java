/*
 * Holds one reply to a post: its author, floor, text, time, moderation state and praise data, plus
 * its images and nested replies in two public lists. All scalar fields start as "" and both lists
 * start empty, so the getters return non-null values until a setter stores null.
 */
package com.yy120.peihu.bbs.bean;

import com.yy120.peihu.a.bean.ImageDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的一层回复 (QueryBBSReplyList2 Data.List 第二项起), 带图片和楼中回复
 */
public class BBSReplyDetail implements Serializable {
	private String ReplyId = "";
	private String QuestionId = "";
	/**
	 * Floor is text, so ordering replies by floor needs a numeric parse; comparing the strings
	 * directly puts "10" before "9".
	 */
	private String Floor = "";
	private String ReplyUserId = "";
	private String ReplyUserName = "";
	private String NickName = "";
	private String ReplyImgUrl = "";
	private String ReplyUserLevel = "";
	private String Content = "";
	private String AddTime = "";
	/** "1" 已屏蔽 */
	private String State = "";
	/**
	 * Praise state and count are strings that stay "" until set.
	 */
	private String IsPraise = "";
	private String PraiseNum = "";
	/**
	 * This list is public and also returned by getImgList; both paths reach the same object, so a
	 * write through either is seen by the other.
	 */
	public List<ImageDetail> ImgList = new ArrayList<ImageDetail>();
	/**
	 * Replies inside this floor are typed QuestionReplyDetail, not BBSReplyDetail, and this list
	 * is shared the same way through getSubReplyList.
	 */
	public List<QuestionReplyDetail> SubReplyList = new ArrayList<QuestionReplyDetail>();
	public String getReplyId() {
		return ReplyId;
	}
	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public String getFloor() {
		return Floor;
	}
	public void setFloor(String floor) {
		Floor = floor;
	}
	public String getReplyUserId() {
		return ReplyUserId;
	}
	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}
	public String getReplyUserName() {
		return ReplyUserName;
	}
	public void setReplyUserName(String replyUserName) {
		ReplyUserName = replyUserName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getReplyImgUrl() {
		return ReplyImgUrl;
	}
	public void setReplyImgUrl(String replyImgUrl) {
		ReplyImgUrl = replyImgUrl;
	}
	public String getReplyUserLevel() {
		return ReplyUserLevel;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public void setIsPraise(String isPraise) {
		IsPraise = isPraise;
	}
	public void setPraiseNum(String praiseNum) {
		PraiseNum = praiseNum;
	}
	public List<ImageDetail> getImgList() {
		return ImgList;
	}
	public List<QuestionReplyDetail> getSubReplyList() {
		return SubReplyList;
	}
}
