/*
 * Holds one reply row: the replying user's name, nickname and id, the reply text, a second name
 * and nickname pair for a Sub user, and the reply's id.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class ReplyListEntry implements Serializable {
	/**
	 * No field has an initializer, so a getter on an unset field returns null.
	 */
	private String ReplyUserName;
	private String ReplyNickName;

	private String ReplyContent;

	/**
	 * A separate name and nickname pair stored apart from the Reply pair above; nothing in this
	 * class links the two.
	 */
	private String SubUserName;
	private String SubReplyNickName;

	/**
	 * Ids are strings, so comparing them needs equals rather than ==.
	 */
	private String ReplyUserId;
	private String ReplyId;

	public String getReplyUserName() {
		return ReplyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		ReplyUserName = replyUserName;
	}

	public String getReplyNickName() {
		return ReplyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		ReplyNickName = replyNickName;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}

	public String getSubUserName() {
		return SubUserName;
	}

	public void setSubUserName(String subUserName) {
		SubUserName = subUserName;
	}

	public String getSubReplyNickName() {
		return SubReplyNickName;
	}

	public void setSubReplyNickName(String subReplyNickName) {
		SubReplyNickName = subReplyNickName;
	}

	public String getReplyUserId() {
		return ReplyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}

	public String getReplyId() {
		return ReplyId;
	}

	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}
}
