// Stand-in for the Umeng analytics SDK's MobclickAgent: statistics are not collected (no-op).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}
}
