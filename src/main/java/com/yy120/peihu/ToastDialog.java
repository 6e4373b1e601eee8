/*
 * Shows a message as a short toast over the given context.
 */
package com.yy120.peihu;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastDialog {
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
