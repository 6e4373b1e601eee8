/*
 * Holds a WorkDate and an APM value as strings that start empty, with plain accessors and no
 * parsing or validation.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class ZhongyiOrderDetail implements Serializable {
	private String WorkDate = "";
	private String APM = "";

	public String getWorkDate() {
		return WorkDate;
	}

	public void setWorkDate(String workDate) {
		WorkDate = workDate;
	}

	public String getAPM() {
		return APM;
	}

	public void setAPM(String aPM) {
		APM = aPM;
	}

}
