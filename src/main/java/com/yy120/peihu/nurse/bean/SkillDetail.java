package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

/**
 * 护理分类下的技能 (NursetTypeDetail.NurseSkillList); 树中没有代码读取它的字段
 */
public class SkillDetail implements Serializable {
}
