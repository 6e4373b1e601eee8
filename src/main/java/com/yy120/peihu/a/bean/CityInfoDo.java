/*
 * Top-level city reply: Code and Msg strings plus the CityInfo payload.
 */
package com.yy120.peihu.a.bean;

public class CityInfoDo {
	private String Code;
	private String Msg;
	private CityInfo Data;
	public String getCode() {
		return Code;
	}
	public String getMsg() {
		return Msg;
	}
	public CityInfo getData() {
		return Data;
	}
}
