/*
 * Serializable record of one user's forum standing: identity, avatar, score, level, post and reply
 * counts, rank and user type. Every value is held as a String, including the numeric ones, and
 * each has a plain getter and setter.
 */
package com.yy120.peihu.bbs.bean;

import java.io.Serializable;

public class BBSListMinRenTangDetail implements Serializable{

	//UserId	int	用户ID
	//ImgUrl	string	头像
	//NickName	string	昵称
	//UserName	string	用户名
	//UserScore	int	用户总积分
	//UserLevel	int	用户等级
	//UserPost	int	发帖数
	//UserReply	int	回复数
	//UserRank	int	用户排名
	//Level	number	用户等级
	//UserType	number	类型：1|用户，2|黄V，3普V，4|工作人员，5|护工
	
	public BBSListMinRenTangDetail(){
		
	}
	/**
	 * Each field starts as an empty string, so a getter returns "" rather than null until a setter
	 * stores something else. Numeric values such as score or rank must be parsed by callers before
	 * any arithmetic.
	 */
	private String UserId="";
	private String ImgUrl="";
	private String NickName="";
	private String UserName="";
	private String UserScore="";
	private String UserLevel="";
	private String UserPost ="";
	private String UserReply ="";
	private String UserRank="";
	private String Level="";
	/**
	 * Held as a string code, so compare it with values such as "1" rather than with numbers.
	 */
	private String UserType="";

	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserScore() {
		return UserScore;
	}
	public void setUserScore(String userScore) {
		UserScore = userScore;
	}
	public String getUserLevel() {
		return UserLevel;
	}
	public void setUserLevel(String userLevel) {
		UserLevel = userLevel;
	}
	public String getUserPost() {
		return UserPost;
	}
	public void setUserPost(String userPost) {
		UserPost = userPost;
	}
	public String getUserReply() {
		return UserReply;
	}
	public void setUserReply(String userReply) {
		UserReply = userReply;
	}
	public String getUserRank() {
		return UserRank;
	}
	public void setUserRank(String userRank) {
		UserRank = userRank;
	}
	
	
}
