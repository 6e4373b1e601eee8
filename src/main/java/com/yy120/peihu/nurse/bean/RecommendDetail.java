/*
 * Describes one package entry with text fields for name, id, content, URL, price, photo width and
 * height, duration and unit, and no nested lists. Its name, id, URL, price, duration and unit
 * fields parallel those of PackageDetail, but under Package-prefixed names.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;

public class RecommendDetail implements Serializable {
	/**
	 * The nine fields default to empty strings, so a getter returns an empty string rather than
	 * null until its setter runs.
	 */
	private String PackageName = "";
	private String PackageId = "";
	private String PackageContent = "";
	private String PackageUrl = "";
	private String PackagePrice = "";
	/**
	 * Width and height are strings; a caller needing numeric sizes must parse them and handle the
	 * empty default, on which Integer.parseInt throws NumberFormatException.
	 */
	private String PackagePhotoWidth = "";
	private String PackagePhotoHeight = "";
	private String PackageDuration = "";
	private String PackageUnit = "";

	public String getPackagePhotoWidth() {
		return PackagePhotoWidth;
	}

	public void setPackagePhotoWidth(String packagePhotoWidth) {
		PackagePhotoWidth = packagePhotoWidth;
	}

	public String getPackagePhotoHeight() {
		return PackagePhotoHeight;
	}

	public void setPackagePhotoHeight(String packagePhotoHeight) {
		PackagePhotoHeight = packagePhotoHeight;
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

	public String getPackageContent() {
		return PackageContent;
	}

	public void setPackageContent(String packageContent) {
		PackageContent = packageContent;
	}

	public String getPackageUrl() {
		return PackageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		PackageUrl = packageUrl;
	}

	public String getPackagePrice() {
		return PackagePrice;
	}

	public void setPackagePrice(String packagePrice) {
		PackagePrice = packagePrice;
	}

	public String getPackageDuration() {
		return PackageDuration;
	}

	public void setPackageDuration(String packageDuration) {
		PackageDuration = packageDuration;
	}

	public String getPackageUnit() {
		return PackageUnit;
	}

	public void setPackageUnit(String packageUnit) {
		PackageUnit = packageUnit;
	}

}
