/*
 * Shows a long toast and cancels it after the given number of milliseconds. The cancel is posted
 * to the main looper.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示指定时长 (毫秒) 的提示
 */
public class CustomToast {

	public static void showToast(Context context, String msg, int duration) {
		final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
