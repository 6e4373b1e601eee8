/*
 * Serializable response model for the forum home page. It carries lists of hot and latest posts
 * and lists of followed and recommended forums. The fields are public and also have getters and
 * setters.
 */
package com.yy120.peihu.bbs.bean;

import com.yy120.peihu.member.bean.PulicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BBSMainList extends PulicCommonModel implements Serializable{

	public BBSMainList(){
		
	}
	

	/**
	 * HotPost	array	最热话题，每个列表项，返回类型为贴子
	 * LatestPost	array	最新话题，每个列表项，返回类型为贴子
	 * AttentionedForum	array	已关注的论坛
	 * RecommendForum	array	推荐的论坛
	 */
	
	public List<BBSQuestionDetail> HotPost = new ArrayList<BBSQuestionDetail>();
	
	/**
	 * Every list starts empty, so getters return a usable list until a setter replaces it,
	 * possibly with null.
	 */
	public List<BBSQuestionDetail> LatestPost = new ArrayList<BBSQuestionDetail>();
	
	/**
	 * Forum lists hold ForumDetail entries, while the post lists above hold BBSQuestionDetail
	 * entries.
	 */
	public List<ForumDetail> AttentionedForum = new ArrayList<ForumDetail>();
	
	public List<ForumDetail> RecommendForum = new ArrayList<ForumDetail>();


	public List<BBSQuestionDetail> getHotPost() {
		return HotPost;
	}

	public void setHotPost(List<BBSQuestionDetail> hotPost) {
		HotPost = hotPost;
	}

	public List<BBSQuestionDetail> getLatestPost() {
		return LatestPost;
	}

	public void setLatestPost(List<BBSQuestionDetail> latestPost) {
		LatestPost = latestPost;
	}

	public List<ForumDetail> getAttentionedForum() {
		return AttentionedForum;
	}

	public void setAttentionedForum(List<ForumDetail> attentionedForum) {
		AttentionedForum = attentionedForum;
	}

	public List<ForumDetail> getRecommendForum() {
		return RecommendForum;
	}

	public void setRecommendForum(List<ForumDetail> recommendForum) {
		RecommendForum = recommendForum;
	}





}
