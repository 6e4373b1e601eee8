// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, as a Bitmap or a drawable resource id.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	public final Bitmap bitmap;
	public final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}
}
