/*
 * Static readers for third-party login values kept in the "qq_sina_info" preference file, opened
 * in mode 0 (private). Each getter returns "" when its key is absent. clearThirdLogin removes
 * every key in the file.
 */
package com.yy120.peihu.widget.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * QQ、新浪第三方登录信息 (文件 "qq_sina_info": uid, token, nickname)
 */
public class QQAndSinaSharePreference {
	public static String QQ_SINA_INFO = "qq_sina_info";
	private static String QQ_UID = "uid";
	private static String QQ_TOKEN = "token";
	private static String NICK_NAME = "nickname";

	public static SharedPreferences getInfoSharedPreferences(Context c) {
		return c.getSharedPreferences(QQ_SINA_INFO, 0);
	}

	public static String getQQUid(Context c) {
		return getInfoSharedPreferences(c).getString(QQ_UID, "");
	}

	public static String getQQToken(Context c) {
		return getInfoSharedPreferences(c).getString(QQ_TOKEN, "");
	}

	public static String getNickName(Context c) {
		return getInfoSharedPreferences(c).getString(NICK_NAME, "");
	}

	/** 退出登录时清除第三方登录信息 */
	public static void clearThirdLogin(Context c) {
		// commit writes synchronously and returns only after the file is saved.
		getInfoSharedPreferences(c).edit().clear().commit();
	}
}
