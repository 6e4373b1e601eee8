// Stand-in for the Baidu geocoding search (a server): reverseGeoCode answers with the nearest city of CityTable, on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng ll = option.location;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(lookUp(ll));
				}
			}
		});
	}

	private static ReverseGeoCodeResult lookUp(LatLng ll) {
		// Answers with the nearest CityTable row however far away the point is, unlike the Baidu
		// service, which geocodes the actual position.
		String[] c = CityTable.nearest(ll.latitude, ll.longitude);
		ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		r.addressDetail.city = c[0];
		r.addressDetail.province = c[1];
		r.addressDetail.district = c[2];
		r.addressDetail.street = c[3];
		r.addressDetail.streetNumber = c[4];
		// 直辖市的地址不重复省名
		r.address = (c[1].equals(c[0]) ? "" : c[1]) + c[0] + c[2] + c[3] + c[4];
		r.location = ll;
		// 附近的兴趣点：该城市表中的街道
		PoiInfo poi = new PoiInfo();
		poi.name = c[2] + c[3];
		poi.address = r.address;
		poi.location = new LatLng(Double.parseDouble(c[5]), Double.parseDouble(c[6]));
		r.poiList.add(poi);
		return r;
	}
}
