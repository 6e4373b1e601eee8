// Stand-in for the Baidu location SDK's LocationClientOption: the settings are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setAddrType(String type) {
	}

	public void setScanSpan(int ms) {
	}
}
