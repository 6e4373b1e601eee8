package com.yy120.peihu.member.bean;

import java.io.Serializable;

/**
 * 列表 model 的公共父类 (BBSListModel, BBSMainList, CustomListModel ...); 子类不使用它的任何成员
 */
public class PulicCommonModel implements Serializable {
}
