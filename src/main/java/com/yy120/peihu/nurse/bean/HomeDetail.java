/*
 * Serializable bundle of three lists (ads, recommendations and nurse types), each starting empty
 * and exposed through a getter and setter.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeDetail implements Serializable{
	private List<ADDetail> AdList = new ArrayList<ADDetail>();
	private List<RecommendDetail> RecommendList = new ArrayList<RecommendDetail>();
	private List<HuliTypeDetail> NurseTypeList = new ArrayList<HuliTypeDetail>();
	public List<ADDetail> getAdList() {
		return AdList;
	}
	/**
	 * Replaces the list reference outright. Passing null makes getAdList return null, and the
	 * other two setters behave the same way.
	 */
	public void setAdList(List<ADDetail> adList) {
		AdList = adList;
	}
	public List<RecommendDetail> getRecommendList() {
		return RecommendList;
	}
	public void setRecommendList(List<RecommendDetail> recommendList) {
		RecommendList = recommendList;
	}
	public List<HuliTypeDetail> getNurseTypeList() {
		return NurseTypeList;
	}
	public void setNurseTypeList(List<HuliTypeDetail> nurseTypeList) {
		NurseTypeList = nurseTypeList;
	}
	
	
}
