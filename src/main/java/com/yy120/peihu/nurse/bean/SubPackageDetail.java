/*
 * Describes one sub-package: its name, id, URL and image size, a price, duration, unit and people
 * limit, plus lists of IntroDetail and SubPriceDetail entries. PackageDetail and Package2List hold
 * lists of this type.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubPackageDetail implements Serializable {
	/**
	 * The nine text fields start as empty strings, unlike SubPriceDetail, whose fields with the
	 * same names start null.
	 */
	private String SubPackageName = "";
	private String SubPackageId = "";
	private String SubPackageUrl = "";
	private String SubImgWidth = "";
	private String SubImgHeight = "";

	/**
	 * These four scalar price fields sit alongside SubPriceList; the class keeps no rule linking
	 * them to that list's entries.
	 */
	private String SubPrice = "";
	private String SubDuration = "";
	private String SubUnit = "";
	private String SubPeopleLimit = "";

	private List<IntroDetail> IntroList = new ArrayList<IntroDetail>();
	/**
	 * Both lists start empty, so a loop over them runs zero times instead of failing when nothing
	 * was set.
	 */
	private List<SubPriceDetail> SubPriceList = new ArrayList<SubPriceDetail>();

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

	public String getSubPackageName() {
		return SubPackageName;
	}

	public void setSubPackageName(String subPackageName) {
		SubPackageName = subPackageName;
	}

	public String getSubPackageId() {
		return SubPackageId;
	}

	public void setSubPackageId(String subPackageId) {
		SubPackageId = subPackageId;
	}

	public List<IntroDetail> getIntroList() {
		return IntroList;
	}

	public void setIntroList(List<IntroDetail> introList) {
		IntroList = introList;
	}

	/**
	 * Returns the stored list, so edits through it change this object; setSubPriceList stores the
	 * reference as given.
	 */
	public List<SubPriceDetail> getSubPriceList() {
		return SubPriceList;
	}

	public void setSubPriceList(List<SubPriceDetail> subPriceList) {
		SubPriceList = subPriceList;
	}

}
