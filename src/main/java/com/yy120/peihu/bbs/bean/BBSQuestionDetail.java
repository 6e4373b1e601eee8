/*
 * Holds one forum post as serializable string fields plus two lists, so a post can move between
 * list screens, the detail screen and Intents or Bundles. Every scalar field starts as an empty
 * string and each list starts empty, so a fresh instance returns no null from its getters unless a
 * setter stores null. The list getters return the stored lists themselves, so adding to them
 * changes the post in place.
 */
package com.yy120.peihu.bbs.bean;

import com.yy120.peihu.a.bean.ImageDetail;
import com.yy120.peihu.nurse.bean.ReplyListEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子 (NewQueryBBSList / QueryPostList Data.List); 详情页另外手工填写 Is*、Location*、Reply* 等字段
 */
public class BBSQuestionDetail implements Serializable {
	/**
	 * Post identity and author are kept as text, so ids are compared with equals, not as numbers.
	 */
	private String QuestionId = "";
	private String UserId = "";
	private String UserName = "";
	private String NickName = "";
	private String ImgUrl = "";
	private String Tag = "";
	private String Content = "";
	/**
	 * The three time strings are kept exactly as given; nothing here parses or orders them, so any
	 * sorting or formatting is up to the caller.
	 */
	private String AddTime = "";
	private String AskTime = "";
	private String UpdateTime = "";
	/**
	 * Flags are text, so test them with equals against the expected string; an unset flag is ""
	 * and matches no non-empty value.
	 */
	private String IsRead = "";
	/**
	 * Counters are strings, so parse them before doing arithmetic; an unfilled counter is "",
	 * which Integer.parseInt rejects with NumberFormatException.
	 */
	private String ReadNum = "";
	private String ReplyNum = "";
	private String Count = "";
	private String PraiseCount = "";
	private String PraiseName = "";
	private String IsPraise = "";
	private String FavoriteCount = "";
	private String CollectCount = "";
	private String IsFavorite = "";
	private String IsAdmin = "";
	private String IsGood = "";
	private String IsTop = "";
	private String IsHot = "";
	private String IsRecommend = "";
	private String IsVisable = "";
	private String HasImg = "";
	private String ForumName = "";
	/**
	 * These stay "" on a post built straight from a list reply until the detail screen sets them.
	 */
	private String LocationName = "";
	private String LocationCity = "";
	private String ReplyUserId = "";
	private String ReplyUserType = "";
	private String ReplyUserLevel = "";
	/**
	 * Starts as an empty ArrayList rather than null, so callers can iterate or add without a null
	 * check; ArrayList itself is Serializable, so the list goes along when the post is serialized.
	 */
	private List<ImageDetail> PicList = new ArrayList<ImageDetail>();
	private List<ReplyListEntry> ReplyList = new ArrayList<ReplyListEntry>();
	/** 详情页的帖子图片 (BBSDetailActivity 从 ImgList 手工填写) */
	public List<ImageDetail> mList = new ArrayList<ImageDetail>();
	/**
	 * These accessors neither copy nor validate, so a setter accepts null and the matching getter
	 * then returns it.
	 */
	public String getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getTag() {
		return Tag;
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
	public String getAskTime() {
		return AskTime;
	}
	public void setAskTime(String askTime) {
		AskTime = askTime;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
	}
	public void setReadNum(String readNum) {
		ReadNum = readNum;
	}
	public String getReplyNum() {
		return ReplyNum;
	}
	public void setReplyNum(String replyNum) {
		ReplyNum = replyNum;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getPraiseName() {
		return PraiseName;
	}
	public void setPraiseName(String praiseName) {
		PraiseName = praiseName;
	}
	public String getIsPraise() {
		return IsPraise;
	}
	public void setIsPraise(String isPraise) {
		IsPraise = isPraise;
	}
	public String getFavoriteCount() {
		return FavoriteCount;
	}
	public void setFavoriteCount(String favoriteCount) {
		FavoriteCount = favoriteCount;
	}
	public void setCollectCount(String collectCount) {
		CollectCount = collectCount;
	}
	public String getIsFavorite() {
		return IsFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}
	public String getIsAdmin() {
		return IsAdmin;
	}
	public void setIsAdmin(String isAdmin) {
		IsAdmin = isAdmin;
	}
	public String getIsGood() {
		return IsGood;
	}
	public void setIsGood(String isGood) {
		IsGood = isGood;
	}
	public String getIsTop() {
		return IsTop;
	}
	public void setIsTop(String isTop) {
		IsTop = isTop;
	}
	public void setIsHot(String isHot) {
		IsHot = isHot;
	}
	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getIsVisable() {
		return IsVisable;
	}
	public void setIsVisable(String isVisable) {
		IsVisable = isVisable;
	}
	public void setHasImg(String hasImg) {
		HasImg = hasImg;
	}
	public void setForumName(String forumName) {
		ForumName = forumName;
	}
	public String getLocationName() {
		return LocationName;
	}
	public void setLocationName(String locationName) {
		LocationName = locationName;
	}
	public String getLocationCity() {
		return LocationCity;
	}
	public void setLocationCity(String locationCity) {
		LocationCity = locationCity;
	}
	public String getReplyUserId() {
		return ReplyUserId;
	}
	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}
	public void setReplyUserType(String replyUserType) {
		ReplyUserType = replyUserType;
	}
	public String getReplyUserLevel() {
		return ReplyUserLevel;
	}
	public void setReplyUserLevel(String replyUserLevel) {
		ReplyUserLevel = replyUserLevel;
	}
	/**
	 * Returns the live list, not a copy, so an add or clear by the caller changes this post.
	 */
	public List<ImageDetail> getPicList() {
		return PicList;
	}
	/**
	 * Like getPicList, this returns the bean's own reply list object.
	 */
	public List<ReplyListEntry> getReplyList() {
		return ReplyList;
	}
}
