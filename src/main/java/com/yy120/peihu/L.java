/*
 * Writes error-level log lines under the fixed tag "peihu".
 */
package com.yy120.peihu;

import android.util.Log;

/**
 * 日志
 */
public class L {
	private static final String TAG = "peihu";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
