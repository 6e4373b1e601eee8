/*
 * Serializable filter group: a name, a type and a list of ParamBean entries, each entry holding a
 * type and a value as strings.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NurseFilterBean implements Serializable{
	
	/**
	 * ParamName and Type start as null, while ParamList starts empty.
	 */
	private String ParamName;
	private String Type ;
	private List<ParamBean> ParamList = new ArrayList<ParamBean>();
	public List<ParamBean> getParamList() {
		return ParamList;
	}
	public void setParamList(List<ParamBean> paramList) {
		ParamList = paramList;
	}
	public String getParamName() {
		return ParamName;
	}
	public void setParamName(String paramName) {
		ParamName = paramName;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	/**
	 * ParamBean is an inner, non-static class, so creating an instance needs an enclosing
	 * NurseFilterBean. Each instance also carries a hidden reference to that enclosing object,
	 * which Java serialization writes too.
	 */
	public class ParamBean implements Serializable{
		private String ParamType;
		private String ParamValue;
		public String getParamType() {
			return ParamType;
		}
		public void setParamType(String paramType) {
			ParamType = paramType;
		}
		public String getParamValue() {
			return ParamValue;
		}
		public void setParamValue(String paramValue) {
			ParamValue = paramValue;
		}
		
	}

}
