/*
 * Static helpers that read the connectivity state, display metrics and the app's version name from
 * a Context.
 */
package com.yy120.peihu.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备信息: 网络状态、屏幕、版本
 */
public class DeviceInfo {

	public static boolean isNetworkConnected(Context context) {
		return getNetworkState(context) != 0;
	}

	/** 0 无网络, 1 WIFI, 2 其他网络 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network; that counts as state 0,
		// the same as a network that exists but is not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** 接口 Data 的 Info 字段: 系统|机型|系统版本|应用版本 */
	public static String getDeviceInfo(Context context) {
		// Four parts joined by "|"; the last part is "" when getVerName cannot find the package.
		return "android|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + getVerName(context);
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int dipToPx(Context context, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5
		// + 0.5 = 23.0, so 23 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDisplayW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** dp 转 px */
	public static float typedValueApplyDimension(Context context, float value) {
		return ConfigUtils.typedValueApplyDimension(context, value);
	}
}
