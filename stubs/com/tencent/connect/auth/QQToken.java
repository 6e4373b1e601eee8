// Stand-in for the QQ SDK's QQToken: the app id a QQShare works for.
package com.tencent.connect.auth;

public class QQToken {
	public final String appId;

	QQToken(String appId) {
		this.appId = appId;
	}
}
