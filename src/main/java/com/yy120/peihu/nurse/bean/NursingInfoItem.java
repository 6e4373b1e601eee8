/*
 * Carries one record with profile text, state and apply fields, two photo paths, location ids and
 * an address, plus three nested lists of PhotoBean, SkillTagBean and EvaluateTagBean entries.
 * Scalars start null while the lists start empty, and each accessor reads or replaces its field
 * directly without checks.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NursingInfoItem implements Serializable
{

	/**
	 * Prints eleven of the scalar fields in declaration order; ProvinceId, Address and the three
	 * lists are not included, and an unset field prints as the word null.
	 */
	@Override
	public String toString() {
		return "NursingInfoItem [CityId="
				+ CityId
				+ ", NurseType="
				+ NurseType
				+ ", Name="
				+ Name
				+ ", Sex="
				+ Sex
				+ ", WorkAge="
				+ WorkAge
				+ ", Introdution="
				+ Introdution
				+ ", State="
				+ State
				+ ", ApplyId="
				+ ApplyId
				+ ", PhotoPth="
				+ PhotoPth
				+ ", PhotoPth2="
				+ PhotoPth2
				+ ", ApplyType="
				+ ApplyType
				+ "]";
	}

	/**
	 * Unlike the lists below, these text fields have no initializer, so their getters return null
	 * until set.
	 */
	private String CityId;
	private String NurseType;
	private String Name ;
	private String Sex;
	private String WorkAge ;
	private String Introdution;

	private String State;
	private String ApplyId;
	private String PhotoPth;
	private String PhotoPth2;
	private String ApplyType;

	private String ProvinceId;

	private String Address;//地址

	/**
	 * The three lists are created empty for each instance, so their getters return null only if a
	 * setter was given null.
	 */
	private List<PhotoBean> AuthList = new ArrayList<PhotoBean>();

	private List<SkillTagBean> SkillList = new ArrayList<SkillTagBean>();

	private List<EvaluateTagBean> TagList = new ArrayList<EvaluateTagBean>();

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	/**
	 * Returns the live list, so changes made through it show up in this object.
	 */
	public List<PhotoBean> getAuthList() {
		return AuthList;
	}

	/**
	 * Stores the given reference as is, with no copy or null check.
	 */
	public void setAuthList(List<PhotoBean> authList) {
		AuthList = authList;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public List<SkillTagBean> getSkillList() {
		return SkillList;
	}

	public void setSkillList(List<SkillTagBean> skillList) {
		SkillList = skillList;
	}

	public List<EvaluateTagBean> getTagList() {
		return TagList;
	}

	public void setTagList(List<EvaluateTagBean> tagList) {
		TagList = tagList;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getNurseType() {
		return NurseType;
	}

	public void setNurseType(String nurseType) {
		NurseType = nurseType;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getWorkAge() {
		return WorkAge;
	}

	public void setWorkAge(String workAge) {
		WorkAge = workAge;
	}

	public String getIntrodution() {
		return Introdution;
	}

	public void setIntrodution(String introdution) {
		Introdution = introdution;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getApplyId() {
		return ApplyId;
	}

	public void setApplyId(String applyId) {
		ApplyId = applyId;
	}

	public String getPhotoPth() {
		return PhotoPth;
	}

	public void setPhotoPth(String photoPth) {
		PhotoPth = photoPth;
	}

	public String getPhotoPth2() {
		return PhotoPth2;
	}

	public void setPhotoPth2(String photoPth2) {
		PhotoPth2 = photoPth2;
	}

	public String getApplyType() {
		return ApplyType;
	}

	public void setApplyType(String applyType) {
		ApplyType = applyType;
	}
}
