/*
 * Care category whose id, name and link are read-only and start as "", which JsonUtil keeps for
 * missing or null keys. The two image ids have setters and stay 0 until set.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

/**
 * 护理分类 (HomeInfo Data.NurseTypeList); TypeImg_* 是本地图标资源 id, 由 FragmentCategory 设置
 */
public class HuliTypeDetail implements Serializable {
	private String TypeId = "";
	private String TypeName = "";
	private String TypeUrl = "";
	private int TypeImg_nomal;
	private int TypeImg_press;
	public String getTypeId() {
		return TypeId;
	}
	public String getTypeName() {
		return TypeName;
	}
	public String getTypeUrl() {
		return TypeUrl;
	}
	public int getTypeImg_nomal() {
		return TypeImg_nomal;
	}
	public void setTypeImg_nomal(int typeImg_nomal) {
		TypeImg_nomal = typeImg_nomal;
	}
	public int getTypeImg_press() {
		return TypeImg_press;
	}
	public void setTypeImg_press(int typeImg_press) {
		TypeImg_press = typeImg_press;
	}
}
