/*
 * Plain holder with two public string fields and one private one, all starting null.
 */
package com.yy120.peihu.nurse.bean;

public class Data {
	public String wType;
	public String pType;
	private String sType;
	public Data(){}
}
