/*
 * Mutable holder for one evaluation tag, with Is_Checked tracking whether it is selected. Unlike
 * the other beans its fields start as null and it is not Serializable, so it cannot go into an
 * intent extra as it stands.
 */
package com.yy120.peihu.member.bean;

/**
 * 评价标签
 */
public class PingjiaTagDetail {
	private String TagId;
	private String TagName;
	private String Color;
	private boolean Is_Checked;
	public String getTagId() {
		return TagId;
	}
	public void setTagId(String tagId) {
		TagId = tagId;
	}
	public String getTagName() {
		return TagName;
	}
	public void setTagName(String tagName) {
		TagName = tagName;
	}
	public String getColor() {
		return Color;
	}
	public void setColor(String color) {
		Color = color;
	}
	public boolean isIs_Checked() {
		return Is_Checked;
	}
	public void setIs_Checked(boolean is_Checked) {
		Is_Checked = is_Checked;
	}
}
