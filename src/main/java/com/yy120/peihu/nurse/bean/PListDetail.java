/*
 * Holds one set of sub-package price and display values, all as text: price, duration, unit,
 * people limit, a package URL, and image width and height. It has the same seven fields and
 * accessors as SubPriceDetail, and no nested lists.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class PListDetail implements Serializable {
	/**
	 * No field has an initializer, so each reads null until its setter runs; width, height and
	 * price stay strings, and any numeric use needs parsing by the caller.
	 */
	private String SubPrice;
	private String SubDuration;
	private String SubUnit;
	private String SubPeopleLimit;
	private String SubPackageUrl;
	private String SubImgWidth;
	private String SubImgHeight;

	public String getSubPrice() {
		return SubPrice;
	}

	public void setSubPrice(String subPrice) {
		SubPrice = subPrice;
	}

	public String getSubDuration() {
		return SubDuration;
	}

	public void setSubDuration(String subDuration) {
		SubDuration = subDuration;
	}

	public String getSubUnit() {
		return SubUnit;
	}

	public void setSubUnit(String subUnit) {
		SubUnit = subUnit;
	}

	public String getSubPeopleLimit() {
		return SubPeopleLimit;
	}

	public void setSubPeopleLimit(String subPeopleLimit) {
		SubPeopleLimit = subPeopleLimit;
	}

	public String getSubPackageUrl() {
		return SubPackageUrl;
	}

	public void setSubPackageUrl(String subPackageUrl) {
		SubPackageUrl = subPackageUrl;
	}

	public String getSubImgWidth() {
		return SubImgWidth;
	}

	public void setSubImgWidth(String subImgWidth) {
		SubImgWidth = subImgWidth;
	}

	public String getSubImgHeight() {
		return SubImgHeight;
	}

	public void setSubImgHeight(String subImgHeight) {
		SubImgHeight = subImgHeight;
	}
}
