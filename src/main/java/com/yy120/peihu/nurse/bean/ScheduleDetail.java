/*
 * Holds two lists of DateDetail entries, WorkDateList and OrderDateList, each paired with a count
 * field kept as text.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleDetail implements Serializable {
	/**
	 * Counts default to empty strings and are set separately, so nothing ties them to the sizes of
	 * the lists below.
	 */
	private String WorkDateCount = "";
	private String OrderDateCount = "";
	/**
	 * Both lists start empty for each instance; the getters return them directly and the setters
	 * swap the reference.
	 */
	private List<DateDetail> WorkDateList = new ArrayList<DateDetail>();
	private List<DateDetail> OrderDateList = new ArrayList<DateDetail>();

	public String getWorkDateCount() {
		return WorkDateCount;
	}

	public void setWorkDateCount(String workDateCount) {
		WorkDateCount = workDateCount;
	}

	public String getOrderDateCount() {
		return OrderDateCount;
	}

	public void setOrderDateCount(String orderDateCount) {
		OrderDateCount = orderDateCount;
	}

	public List<DateDetail> getWorkDateList() {
		return WorkDateList;
	}

	public void setWorkDateList(List<DateDetail> workDateList) {
		WorkDateList = workDateList;
	}

	public List<DateDetail> getOrderDateList() {
		return OrderDateList;
	}

	public void setOrderDateList(List<DateDetail> orderDateList) {
		OrderDateList = orderDateList;
	}

}
