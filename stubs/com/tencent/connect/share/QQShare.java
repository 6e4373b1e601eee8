// Stand-in for the QQ SDK's QQShare (a share service): keeps the last params and answers listener.onComplete on the main looper.
package com.tencent.connect.share;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QQShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";

	public final QQToken token;
	public Bundle lastParams;

	public QQShare(Context context, QQToken token) {
		this.token = token;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		lastParams = params;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
