/*
 * Data part of a city reply: a hot-city list and a full city list, both empty lists until filled.
 */
package com.yy120.peihu.a.bean;

import java.util.ArrayList;
import java.util.List;

public class CityInfo {
	private List<CityInfoDetail> HotCityList = new ArrayList<CityInfoDetail>();
	private List<CityInfoDetail> List = new ArrayList<CityInfoDetail>();
	public List<CityInfoDetail> getHotCityList() {
		return HotCityList;
	}
	public List<CityInfoDetail> getList() {
		return List;
	}
}
