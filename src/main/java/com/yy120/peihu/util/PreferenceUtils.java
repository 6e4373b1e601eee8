/*
 * Thin static wrappers over the default SharedPreferences file; each setter commits synchronously,
 * and each getter returns the given default when the key is absent.
 */
package com.yy120.peihu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的读写
 */
public class PreferenceUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getPrefString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static long getPrefLong(Context context, String key, long defValue) {
		// Reading a key stored with another type throws ClassCastException, so a long key must
		// always be written through setSettingLong.
		return prefs(context).getLong(key, defValue);
	}

	public static void setSettingLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
