/*
 * Holds one forum section as strings that default to "": its id, name, URL, follower count and
 * whether the user follows it. Only IsMyForum has a setter, so the follow state is the only value
 * that can change after the bean is filled.
 */
package com.yy120.peihu.bbs.bean;

import java.io.Serializable;

/**
 * 论坛版块 (QueryMyForumList Data.List, BBSMainList.AttentionedForum/RecommendForum)
 */
public class ForumDetail implements Serializable {
	private String ForumId = "";
	private String ForumName = "";
	private String ForumUrl = "";
	private String AttentCount = "";
	private String IsMyForum = "";
	public String getForumId() {
		return ForumId;
	}
	public String getForumName() {
		return ForumName;
	}
	public String getForumUrl() {
		return ForumUrl;
	}
	public String getAttentCount() {
		return AttentCount;
	}
	public String getIsMyForum() {
		return IsMyForum;
	}
	public void setIsMyForum(String isMyForum) {
		IsMyForum = isMyForum;
	}
}
