/*
 * Holds one reply returned for a question thread as plain string fields, each with a getter and
 * setter. Every field starts as an empty string, so a getter returns "" rather than null until its
 * setter is called. Serializable with a fixed version id lets an instance be written to a stream
 * or put into an Intent or Bundle extra.
 */
package com.yy120.peihu.bbs.bean;

import java.io.Serializable;

/**
 * 回帖返回的数据列表
 *
 */
public class QuestionReplyDetail implements Serializable{
    /**
     * Kept at 1 so serialized instances keep the same version id; after fields change, default
     * serialization rules apply instead of a version mismatch error.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Field names start with a capital letter, so setters can assign them without "this." only
     * because each parameter name starts lowercase; renaming a parameter to match its field would
     * make the assignment a no-op.
     */
    private String SubId = "";
    private String SubAddTime = "";
    private String SubContent="";
    private String SubState="";
    private String ParentName="";
    private String IsReplyFloor="";
    private String SubNickName="";
    private String SubUserName="";
    private String SubImgUrl="";
    private String SubUserId="";
    private String SubUserType="";
    /**
     * The Parent user id and type form a second id and type pair beside the Sub user pair, read
     * and written the same way.
     */
    private String ParentUserId="";
    private String ParentUserType="";

    public String getSubUserId() {
        return SubUserId;
    }

    /**
     * Setters store the argument unchanged, so passing null replaces the empty-string default and
     * later getters return null.
     */
    public void setSubUserId(String subUserId) {
        SubUserId = subUserId;
    }

    public String getSubUserType() {
        return SubUserType;
    }

    public void setSubUserType(String subUserType) {
        SubUserType = subUserType;
    }

    public String getParentUserId() {
        return ParentUserId;
    }

    public void setParentUserId(String parentUserId) {
        ParentUserId = parentUserId;
    }

    public String getParentUserType() {
        return ParentUserType;
    }

    public void setParentUserType(String parentUserType) {
        ParentUserType = parentUserType;
    }

    public String getSubId() {
        return SubId;
    }

    public void setSubId(String subId) {
        SubId = subId;
    }

    public String getSubAddTime() {
        return SubAddTime;
    }

    public void setSubAddTime(String subAddTime) {
        SubAddTime = subAddTime;
    }

    public String getSubContent() {
        return SubContent;
    }

    public void setSubContent(String subContent) {
        SubContent = subContent;
    }

    public String getSubState() {
        return SubState;
    }

    public void setSubState(String subState) {
        SubState = subState;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getIsReplyFloor() {
        return IsReplyFloor;
    }

    public void setIsReplyFloor(String isReplyFloor) {
        IsReplyFloor = isReplyFloor;
    }

    public String getSubNickName() {
        return SubNickName;
    }

    public void setSubNickName(String subNickName) {
        SubNickName = subNickName;
    }

    public String getSubUserName() {
        return SubUserName;
    }

    public void setSubUserName(String subUserName) {
        SubUserName = subUserName;
    }

    public String getSubImgUrl() {
        return SubImgUrl;
    }

    public void setSubImgUrl(String subImgUrl) {
        SubImgUrl = subImgUrl;
    }


}
