/*
 * Pairs a package name with a list of SubPackageDetail entries; PackageInfoDetail2 keeps a list of
 * these, giving a name-then-entries grouping.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Package2List implements Serializable {

	private String PackageName;
	/**
	 * Starts empty; the getter returns this same list and the setter swaps in a new reference.
	 */
	private List<SubPackageDetail> Package3List = new ArrayList<SubPackageDetail>();

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public List<SubPackageDetail> getPackage3List() {
		return Package3List;
	}

	public void setPackage3List(List<SubPackageDetail> package3List) {
		Package3List = package3List;
	}
}
