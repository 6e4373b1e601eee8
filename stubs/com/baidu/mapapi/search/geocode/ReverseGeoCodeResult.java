// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: address parts, address text, position and POIs of a reverse geocode.
package com.baidu.mapapi.search.geocode;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city;
		public String province;
		public String district;
		public String street;
		public String streetNumber;
	}

	AddressComponent addressDetail = new AddressComponent();
	String address;
	LatLng location;
	List<PoiInfo> poiList = new ArrayList<PoiInfo>();

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
