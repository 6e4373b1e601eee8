// Stand-in for the QQ SDK's Tencent entry object (a sign-in service): only keeps the app id.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
	public final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}
}
