/*
 * Holds a list of SkillTagBean and a list of EvaluateTagBean, both starting empty. Unlike
 * NurseDetail, which holds the same two element types, this class is not Serializable.
 */
package com.yy120.peihu.nurse.bean;

import java.util.ArrayList;
import java.util.List;

/*
 * Describe:护理服务内容Bean
 */
public class NurseTagBean {
	private List<SkillTagBean> SkillList = new ArrayList<SkillTagBean>();
	private List<EvaluateTagBean> TagList = new ArrayList<EvaluateTagBean>();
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
	
	
}
