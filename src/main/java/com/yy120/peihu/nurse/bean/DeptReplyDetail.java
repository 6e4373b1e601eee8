/*
 * Serializable record of one reply with its text, audio link and length, timestamp, sender flag
 * and attached images, each with a getter and setter except the image list.
 */
package com.yy120.peihu.nurse.bean;

import com.yy120.peihu.a.bean.ImageDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 回复内容
 */
public class DeptReplyDetail implements Serializable {

    private String Content = "";
    private String IsDoctor = "";
    private String ReplyTime = "";
    private String AudioUrl = "";
    private String AudioTime = "";
    /**
     * ReplyId and IsRead start as null, while the other string fields here start empty, so readers
     * must check these two for null.
     */
    private String ReplyId;
    private String IsRead;
    
    /**
     * A public field with no accessors that is read and written directly. It starts as an empty
     * list, and Java serialization writes each ImageDetail in it.
     */
    public List<ImageDetail> imgList = new ArrayList<ImageDetail>();
    
    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getIsDoctor() {
        return IsDoctor;
    }

    public void setIsDoctor(String isDoctor) {
        IsDoctor = isDoctor;
    }

    public String getReplyTime() {
        return ReplyTime;
    }

    public void setReplyTime(String replyTime) {
        ReplyTime = replyTime;
    }

    public String getAudioUrl() {
        return AudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        AudioUrl = audioUrl;
    }

    public String getAudioTime() {
        return AudioTime;
    }

    public void setAudioTime(String audioTime) {
        AudioTime = audioTime;
    }

	public String getReplyId() {
		return ReplyId;
	}

	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}

	public String getIsRead() {
		return IsRead;
	}

	public void setIsRead(String isRead) {
		IsRead = isRead;
	}

}
