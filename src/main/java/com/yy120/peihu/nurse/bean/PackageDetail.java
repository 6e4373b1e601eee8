/*
 * Describes one package with text fields for name, id, URL, price, duration, people limit and
 * unit, and a nested list of SubPackageDetail entries. PackageInfoDetail and NursetTypeDetail both
 * hold lists of this type.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageDetail implements Serializable {
	/**
	 * Each text field defaults to an empty string, so reads see null only if a setter passed null;
	 * price, duration and limit are stored as text, not numbers.
	 */
	private String PackageName = "";
	private String PackageId = "";
	private String PackageUrl = "";
	private String Price = "";
	private String Duration = "";
	private String PeopleLimit = "";
	private String Unit = "";

	/**
	 * Starts as an empty list for each instance; the getter exposes it directly and the setter
	 * replaces the reference without copying.
	 */
	private List<SubPackageDetail> SubPackageList = new ArrayList<SubPackageDetail>();

	public String getPackageUrl() {
		return PackageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		PackageUrl = packageUrl;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getPeopleLimit() {
		return PeopleLimit;
	}

	public void setPeopleLimit(String peopleLimit) {
		PeopleLimit = peopleLimit;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public String getPackageId() {
		return PackageId;
	}

	public void setPackageId(String packageId) {
		PackageId = packageId;
	}

	public List<SubPackageDetail> getSubPackageList() {
		return SubPackageList;
	}

	public void setSubPackageList(List<SubPackageDetail> subPackageList) {
		SubPackageList = subPackageList;
	}
}
