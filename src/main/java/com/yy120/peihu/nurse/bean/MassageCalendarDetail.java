/*
 * Serializable wrapper around one list of MassageCalendarItem that starts empty.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MassageCalendarDetail implements Serializable{
	/**
	 * The field is named List; in expression position that name resolves to this field, not to the
	 * type.
	 */
	private List<MassageCalendarItem> List = new ArrayList<MassageCalendarItem>();

	public List<MassageCalendarItem> getList() {
		return List;
	}

	public void setList(List<MassageCalendarItem> list) {
		List = list;
	}
	
	
}
