/*
 * Gathers one package's display data as text fields for URL, name, price, duration and unit, along
 * with three lists of IntroDetail, PackageDetail and NurseDetail entries. Each list starts empty,
 * and each accessor reads or writes its field directly.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageInfoDetail implements Serializable {
	/**
	 * Text fields default to empty strings rather than null.
	 */
	private String Url = "";
	private String Name = "";
	private String Price = "";
	private String Duration = "";
	private String Unit = "";
	private List<IntroDetail> IntroList = new ArrayList<IntroDetail>();
	/**
	 * Each PackageDetail here can itself hold SubPackageDetail entries, so this list nests two
	 * levels deep.
	 */
	private List<PackageDetail> PackageList = new ArrayList<PackageDetail>();

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public List<IntroDetail> getIntroList() {
		return IntroList;
	}

	public void setIntroList(List<IntroDetail> introList) {
		IntroList = introList;
	}

	public List<PackageDetail> getPackageList() {
		return PackageList;
	}

	public void setPackageList(List<PackageDetail> packageList) {
		PackageList = packageList;
	}

	/**
	 * Declared after the methods but still initialized while the object is built, so it is empty,
	 * not null, from the start.
	 */
	private List<NurseDetail> NurseList = new ArrayList<NurseDetail>();

	public List<NurseDetail> getNurseList() {
		return NurseList;
	}

	public void setNurseList(List<NurseDetail> nurseList) {
		NurseList = nurseList;
	}

}
