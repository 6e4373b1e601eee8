/*
 * Callback handing a mode code and a reverse-geocoding result from the Baidu map search library.
 */
package com.yy120.peihu.widget.listener;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public interface LocationListener {
	public void execute(int mode, ReverseGeoCodeResult mReverseGeoCodeResult);
}
