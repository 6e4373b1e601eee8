/*
 * Wraps a single list of NursingInfoItem records; the list starts empty, and the getter returns
 * that same list, so callers can fill it in place.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NursingInfo implements Serializable
{

	private List<NursingInfoItem> nursingInfoItem = new ArrayList<NursingInfoItem>();

	public List<NursingInfoItem> getNursingInfoItem() {
		return nursingInfoItem;
	}

	public void setNursingInfoItem(List<NursingInfoItem> nursingInfoItem) {
		this.nursingInfoItem = nursingInfoItem;
	}
}
