/*
 * Serializable holder for four separate lists of MassageTimeDetail, each starting empty and
 * exposed through its own getter and setter.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MassageScheduleDetail implements Serializable{
	/**
	 * The four lists are independent, and nothing ties their sizes or contents together. A setter
	 * given null makes the matching getter return null.
	 */
	private List<MassageTimeDetail> List1 = new ArrayList<MassageTimeDetail>();
	private List<MassageTimeDetail> List2 = new ArrayList<MassageTimeDetail>();
	private List<MassageTimeDetail> List3 = new ArrayList<MassageTimeDetail>();
	private List<MassageTimeDetail> List4 = new ArrayList<MassageTimeDetail>();
	public List<MassageTimeDetail> getList1() {
		return List1;
	}
	public void setList1(List<MassageTimeDetail> list1) {
		List1 = list1;
	}
	public List<MassageTimeDetail> getList2() {
		return List2;
	}
	public void setList2(List<MassageTimeDetail> list2) {
		List2 = list2;
	}
	public List<MassageTimeDetail> getList3() {
		return List3;
	}
	public void setList3(List<MassageTimeDetail> list3) {
		List3 = list3;
	}
	public List<MassageTimeDetail> getList4() {
		return List4;
	}
	public void setList4(List<MassageTimeDetail> list4) {
		List4 = list4;
	}
	
	
}
