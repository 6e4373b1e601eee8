// Stand-in for the Baidu location SDK's LocationClient (a device): reports the position of system property "stub.location" ("lat,lng"), once per start()/requestLocation(), on the main looper.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Options are ignored in this stub, unlike the Baidu SDK, which applies them, such as
	 * repeating fixes every scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				String[] p = System.getProperty("stub.location", "39.915,116.404").split(",");
				BDLocation location = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
