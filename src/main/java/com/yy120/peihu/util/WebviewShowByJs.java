package com.yy120.peihu.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

/**
 * 供 assets/package_introduce.html 调用的 JS 接口 (注册名 "JavaScriptInterface"): 页面取 Content 显示
 */
public class WebviewShowByJs {
	private JSONObject mJSONObject;

	public WebviewShowByJs(Context context, JSONObject jsonObject) {
		this.mJSONObject = jsonObject;
	}

	/** 介绍内容 (HTML 片段) */
	@JavascriptInterface
	public String getContent() {
		return mJSONObject.optString("Content");
	}
}
