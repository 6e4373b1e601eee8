package com.yy120.peihu.nurse.bean;

/**
 * 当前选中的筛选项: Type 为筛选组 (1 价格, 2 护龄, 3 性别), ParmaType 为所选 ParamType ("-1" 不限)
 */
public class FilterBean {
	private String ParmaType;
	private String Type;
	public String getParmaType() {
		return ParmaType;
	}
	public void setParmaType(String parmaType) {
		ParmaType = parmaType;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
}
