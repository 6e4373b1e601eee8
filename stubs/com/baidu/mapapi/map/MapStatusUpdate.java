// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change (new centre and/or zoom) that BaiduMap records.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	LatLng target;
	Float zoom;
}
