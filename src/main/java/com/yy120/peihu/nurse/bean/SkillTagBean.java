/*
 * Holds one skill entry with a nurse id, a skill id and name, an Introduce text and a state, all
 * strings; NursingInfoItem keeps a list of these as SkillList.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class SkillTagBean implements Serializable {
	/**
	 * No field has an initializer, so each getter returns null until its setter runs, and ids
	 * compare with equals, not ==.
	 */
	private String NurseId;
	private String Introduce;
	private String SkillId;
	private String SkillName;
	private String State;
	public String getNurseId() {
		return NurseId;
	}
	public void setNurseId(String nurseId) {
		NurseId = nurseId;
	}
	public String getIntroduce() {
		return Introduce;
	}
	public void setIntroduce(String introduce) {
		Introduce = introduce;
	}
	public String getSkillId() {
		return SkillId;
	}
	public void setSkillId(String skillId) {
		SkillId = skillId;
	}
	public String getSkillName() {
		return SkillName;
	}
	public void setSkillName(String skillName) {
		SkillName = skillName;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
}
