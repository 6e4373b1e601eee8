/*
 * Holds only a list of Package2List groups, each a name with its SubPackageDetail entries; the
 * list starts empty and is shared through the getter.
 */
package com.yy120.peihu.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageInfoDetail2 implements Serializable {

	private List<Package2List> Package2List = new ArrayList<Package2List>();

	public List<Package2List> getPackage2List() {
		return Package2List;
	}

	public void setPackage2List(List<Package2List> package2List) {
		Package2List = package2List;
	}

}
