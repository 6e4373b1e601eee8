/*
 * Holds a service fee and its unit as two strings, both null until set, with plain getters and
 * setters and no parsing.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class PriceBean implements Serializable {
	private String ServiceFee;
	private String Unit;
	public String getServiceFee() {
		return ServiceFee;
	}
	public void setServiceFee(String serviceFee) {
		ServiceFee = serviceFee;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
}
