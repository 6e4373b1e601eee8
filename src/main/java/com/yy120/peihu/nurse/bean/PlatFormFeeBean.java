/*
 * Holds PlatFormFee and an IsClose value, both as strings that read null until set; any numeric or
 * true/false meaning is left to the caller to parse.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class PlatFormFeeBean implements Serializable {

	private String PlatFormFee;

	private String IsClose;

	public void setPlatFormFee(String platFormFee) {
		PlatFormFee = platFormFee;
	}

	public String getPlatFormFee() {
		return PlatFormFee;
	}

	public String getIsClose() {
		return IsClose;
	}

	public void setIsClose(String isClose) {
		IsClose = isClose;
	}
}
