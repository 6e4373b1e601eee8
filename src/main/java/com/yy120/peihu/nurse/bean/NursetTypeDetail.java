/*
 * Holds one type record with an id, a name and a count kept as text, plus two nested lists of
 * SkillDetail and PackageDetail entries; it is declared Serializable so an instance can move as
 * one object.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NursetTypeDetail implements Serializable {
	/**
	 * Text fields start as empty strings, so a fresh instance returns an empty string rather than
	 * null until a setter stores something else.
	 */
	private String TypeId = "";
	private String TypeName = "";
	/**
	 * The count is a String that is set on its own; nothing here keeps it equal to the size of
	 * NurseSkillList.
	 */
	private String NurseSkillCount = "";
	/**
	 * Both lists start empty, never null, until a setter replaces them.
	 */
	private List<SkillDetail> NurseSkillList = new ArrayList<SkillDetail>();
	private List<PackageDetail> PackageList = new ArrayList<PackageDetail>();

	/**
	 * Returns the stored list itself, so adding to it changes this object.
	 */
	public List<PackageDetail> getPackageList() {
		return PackageList;
	}

	public void setPackageList(List<PackageDetail> packageList) {
		PackageList = packageList;
	}

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getNurseSkillCount() {
		return NurseSkillCount;
	}

	public void setNurseSkillCount(String nurseSkillCount) {
		NurseSkillCount = nurseSkillCount;
	}

	public List<SkillDetail> getNurseSkillList() {
		return NurseSkillList;
	}

	public void setNurseSkillList(List<SkillDetail> nurseSkillList) {
		NurseSkillList = nurseSkillList;
	}


}
