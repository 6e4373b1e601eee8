/*
 * Tag holder with getters only; each field starts as "", which JsonUtil keeps when the JSON key is
 * missing or null.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

/**
 * 评价标签 (NurseDetail.NurseTagList, GetNurseApplyInfo / QueryTagList 的 TagList); State "1" = 已选
 */
public class EvaluateTagBean implements Serializable {
	private String TagId = "";
	private String TagName = "";
	private String State = "";
	public String getTagId() {
		return TagId;
	}
	public String getTagName() {
		return TagName;
	}
	public String getState() {
		return State;
	}
}
