/*
 * Serializable bundle of two lists, one of BBSQuestionDetail and one of NewPostBBSList, each
 * starting empty.
 */
package com.yy120.peihu.nurse.bean;

import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.bbs.bean.NewPostBBSList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewBBSList implements Serializable{
	/**
	 * This is the only field here that starts lowercase. Its setter assigns through this because
	 * the parameter has the same name.
	 */
	private List<BBSQuestionDetail> newBBSListEntry = new ArrayList<BBSQuestionDetail>();
	private List<NewPostBBSList> InfoList = new ArrayList<NewPostBBSList>();
	public List<BBSQuestionDetail> getNewBBSListEntry() {
		return newBBSListEntry;
	}
	public void setNewBBSListEntry(List<BBSQuestionDetail> newBBSListEntry) {
		this.newBBSListEntry = newBBSListEntry;
	}
	public List<NewPostBBSList> getInfoList() {
		return InfoList;
	}
	public void setInfoList(List<NewPostBBSList> infoList) {
		InfoList = infoList;
	}
	
}
