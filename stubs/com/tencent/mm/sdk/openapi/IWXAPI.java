// Stand-in for the WeChat SDK's IWXAPI (a share service): keeps the app id and the last request, and accepts every request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {
	public String appId;
	public SendMessageToWX.Req lastReq;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		lastReq = req;
		return true;
	}
}
