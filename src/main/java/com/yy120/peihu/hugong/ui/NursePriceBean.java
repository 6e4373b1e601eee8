/*
 * Public string fields for a price unit and its minimum and maximum.
 */
package com.yy120.peihu.hugong.ui;

public class NursePriceBean {

	public String Unit;
	public String minPrice;
	public String maxPrice;
}
