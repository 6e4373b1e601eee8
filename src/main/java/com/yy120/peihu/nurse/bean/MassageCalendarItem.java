/*
 * One month of work times: year and month start as "", and the time list starts empty, so
 * getWorkTimeList returns a list even when JsonUtil finds no list key.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 排班日历的一个月 (GetNurseWorkTime2 Data.List)
 */
public class MassageCalendarItem implements Serializable {
	private String Year = "";
	private String Month = "";
	private List<MassageTimeDetail> WorkTimeList = new ArrayList<MassageTimeDetail>();
	public String getYear() {
		return Year;
	}
	public String getMonth() {
		return Month;
	}
	public List<MassageTimeDetail> getWorkTimeList() {
		return WorkTimeList;
	}
}
