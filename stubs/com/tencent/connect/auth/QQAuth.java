// Stand-in for the QQ SDK's QQAuth (a sign-in service): hands out a QQToken for the app id.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private QQToken token;

	private QQAuth(String appId) {
		token = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
