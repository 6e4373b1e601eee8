/*
 * Static helpers persist the member's profile, remembered login, WeChat values, the device push
 * token, onboarding flags and search history in one SharedPreferences file named by MEMBER_INFO.
 * Every setter opens its own editor and commits at once. Every getter falls back to a default when
 * the key was never written: "" for strings, false for flags, 0 for the int state, and "0" for the
 * device user id. saveUserInfo spreads a login JSON object over the single-field setters, sets the
 * token state to 2 and then calls isNeedAddToken, which uses that state, the stored device token
 * and the user id to decide whether to start a SubmitDeviceTokenTask. clearLogin blanks the
 * profile keys, including the user id, so isLogin, which looks only at the user id, sends the user
 * to the login screen.
 */
package com.yy120.peihu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yy120.peihu.http.SubmitDeviceTokenTask;
import com.yy120.peihu.member.MemberUserLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class UserPreference {

	/**
	 * Keys inside the preferences file. Each getter/setter pair reads and writes one key, so
	 * changing a string here leaves values already stored under the old key unreachable.
	 */
	private static String GUIDE = "guide";
	private static String PHONEGUIDE = "phoneguide";
	private static String HOSPITALGUIDE = "hospitalguide";
    private static String APPLY = "apply";
	/**
	 * Name of the preferences file itself, not a key inside it. Every accessor reaches the file
	 * through getInfoSharedPreferences with this name.
	 */
	public static String MEMBER_INFO = "member_info";
	private static String MEMBER_USERID = "userid";
	private static String COUPON = "coupon";
	private static String MEMBER_EMAIL = "email";
	private static String MEMBER_MOBILE = "mobile";
	private static String MEMBER_NIKENAME = "nikename";
	private static String MEMBER_BIRTHDAY = "birthday";
	private static String MEMBER_IMAGEURL = "imageUrl";
	private static String MEMBER_IMAGEURL1 = "imageUrl1";
	private static String MEMBER_IMAGEURL2 = "imageUrl2";
	private static String MEMBER_PROVINCE = "provinceid";
	private static String MEMBER_BALANCE = "balance";
	private static String MEMBER_CITYID = "cityId";
	private static String MEMBER_Longitude = "Longitude";
	private static String MEMBER_Latitude = "Latitude";
	private static String MEMBER_ADRESS = "adress";
	private static String MEMBER_GRADE = "grade";
	private static String MEMBER_SEX = "sex";
	private static String MEMBER_PASSWORD = "password";
	private static String MEMBER_STATE = "state";
	private static String MEMBER_ACCOUNT="Account";
	private static String SAVE_ACCOUNT = "save_account";
	private static String SAVE_PSW = "save_password";
	private static String IS_SAVE_PSW = "is_save";
	private static String WX_TOKENS = "wx_tokens";
    private static String WEIXIN_CODE = "code";
    private static String WX_expires_in = "wx_expires_in";
    private static String WX_refresh_token = "wx_refresh_token";
    private static String WX_OPENID = "wx_opendId";
    private static String WX_NICKNAME = "wx_nickname";
    private static String WX_PAY_TOKENS = "wx_pay_tokens";
	private static String WX_PAY_TOKENS_PASSTIME = "wx_pay_tokens_passtime";
	private static String HUANYOU_HISTORY = "huanyouhistory";
	/**
	 * If this key string changes, getNavigate returns its default false for every user, because
	 * the flag saved under the old key is no longer read.
	 */
	private static String NAVIGATE = "navigate_yy_3.1";
	private static String DEVICE_TOKENS = "device_tokens";
	/**
	 * Int state read by isNeedAddToken. Only 0, 2 and 3 trigger any work there, and saveUserInfo
	 * always writes 2.
	 */
	private static String AddTokenId = "addTokenId";
	/**
	 * Its getter defaults to "0" rather than "", so an unset value never equals an empty user id
	 * in isNeedAddToken.
	 */
	private static String DEVICE_TOKENS_USERID = "device_tokens_userid";
	//地址
	private static String NEARBY_LON="nearby_lon";
	/**
	 * Nearby coordinates are kept apart from the member's own MEMBER_Longitude/MEMBER_Latitude, so
	 * saveUserInfo and clearLogin never touch them.
	 */
	private static String NEARBY_LAT="nearby_lat";
	/**
	 * "city_id" is a different key from MEMBER_CITYID ("cityId"). saveCityId and saveUserCityId
	 * therefore hold independent values.
	 */
	private static String CITY_ID="city_id";
	
	public static android.content.SharedPreferences getInfoSharedPreferences(
			Context c) {
		// Mode 0 is Context.MODE_PRIVATE. The platform caches one SharedPreferences instance per
		// name, so calling this on every access does not reopen the file each time.
		return c.getSharedPreferences(MEMBER_INFO, 0);
	}
	
	
	/**
	 * @param context
	 * @param has_help
	 *
	 * 描述：保存已经看过帮助页面
	 */
	public static void saveNavigate(Context context , boolean has_help){
		  // commit() writes to disk on the calling thread before returning. Its boolean success
		  // result is ignored here, as in every setter below.
		  android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
                  context).edit();
		  localEditor.putBoolean(NAVIGATE, has_help);
		  localEditor.commit();

	}
	/**
	 * @param context
	 * @return
	 * 
	 * 描述：判断是否看过帮助页面
	 */
	public static boolean getNavigate(Context context){
		 // Returns false until saveNavigate(…, true) has run once on this install.
		 return getInfoSharedPreferences(
	                context).getBoolean(NAVIGATE, false);
	}
	
	/**
	 * The amount is stored as the caller's string, unparsed; getBalance returns "" when nothing
	 * was saved.
	 */
	public static void saveBalance(Context c, String money) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_BALANCE, money);
		localEditor.commit();
	}

	public static String getBalance(Context c) {
		
		return getInfoSharedPreferences(c).getString(
				MEMBER_BALANCE, "");
	}
	
	
	/**
	 * Only "UserId" is read with getString, so a response without it throws before anything is
	 * written, and nothing is saved and no token task starts. Every other field uses optString,
	 * which gives "" for an absent key, so a missing field overwrites the earlier stored value
	 * with "". Each setter commits on its own, so the fields are not written as one atomic batch.
	 * The Activity type is needed because isNeedAddToken takes an Activity.
	 */
	public static void saveUserInfo(Activity c, JSONObject data) {
		try {

			saveUserId(c, data.getString("UserId"));
			saveUserEmail(c, data.optString("Email"));

			saveUserMobile(c, data.optString("MobilePhone"));

			saveUserName(c, data.optString("Name"));
			saveUserGrade(c, data.optString("Grade"));
			// Gender is converted through StringUtil.getSex before storage, so getUserSex returns
			// the converted value rather than the raw field.
			saveUserSex(c, StringUtil.getSex(data.optString("Gender")));
			// Birthday is the one field skipped when empty, so a previously stored birthday
			// survives a response that omits it. A non-empty value is reformatted by TimeUtil
			// before it is saved.
			if (!(data.optString("Birthday").equals(""))) {
				saveUserBirthday(c,
						TimeUtil.getDateFromtimeNodayTime(data
								.optString("Birthday")));
			}
			saveUserUrl(c, data.optString("PortraitUrl"));
			
			saveUserProvinceId(c, data.optString("ProvinceId"));
			
			saveUserCityId(c, data.optString("CityId"));
			saveUserLatitude(c, data.optString("Latitude"));
			saveUserLongitude(c, data.optString("Longitude"));
			
			saveUserAdress(c, data.optString("Address"));
			saveUserState(c, data.optString("State"));
			saveUserAccount(c, data.optString("Account"));
			
			// The state must be 2 before the next call, so that isNeedAddToken takes its case 2
			// branch for this login.
			saveAddTokenId(c,2);
			
			isNeedAddToken(c);

		} catch (JSONException e) {
			// Any earlier setter commits stay on disk; only the fields after the failing getString
			// are lost.
			e.printStackTrace();
		}

	}
	/**
	 * Keys are set to "" rather than removed, so each getter returns "" just as it would for a
	 * never-set key. The image URLs 1/2, balance, coupon, remembered account/password, WeChat
	 * values, device token and token state are left as they were.
	 */
	public static void clearLogin(Context c){
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		
		localEditor.putString(MEMBER_USERID, "");
		localEditor.putString(MEMBER_IMAGEURL, "");
		localEditor.putString(MEMBER_MOBILE, "");
		localEditor.putString(MEMBER_NIKENAME, "");
		localEditor.putString(MEMBER_SEX, "");
		localEditor.putString(MEMBER_EMAIL, "");
		localEditor.putString(MEMBER_BIRTHDAY, "");
		localEditor.putString(MEMBER_ADRESS, "");
		localEditor.putString(MEMBER_PROVINCE, "");
		localEditor.putString(MEMBER_CITYID, "");
		localEditor.putString(MEMBER_Longitude, "");
		localEditor.putString(MEMBER_Latitude, "");
		localEditor.putString(MEMBER_GRADE, "");
		localEditor.putString(MEMBER_PASSWORD, "");
		localEditor.putString(MEMBER_STATE, "");
		localEditor.putString(MEMBER_ACCOUNT, "");
		localEditor.commit();
	}

	
	/**
	 * Coupon value is stored as given and survives clearLogin.
	 */
	public static void saveCoupon(Context c, String coupon) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(COUPON, coupon);
		localEditor.commit();
	}

	public static String getCoupon(Context c) {
		
		return getInfoSharedPreferences(c).getString(
				COUPON, "");
	}
	
	
	
	/**
	 * The user id alone decides isLogin, and isNeedAddToken compares it with getDeviceUserId.
	 */
	public static void saveUserId(Context c, String userid) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_USERID, userid);
		localEditor.commit();
	}

	public static String getUserId(Context c) {
		
		return getInfoSharedPreferences(c).getString(
				MEMBER_USERID, "");
	}
	
	/**
	 * The value is written under MEMBER_STATE, which getUserState reads back.
	 */
	public static void saveUserState(Context c, String userid) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_STATE, userid);
		localEditor.commit();
	}
	
	//guide
	public static void saveGuide(Context c, boolean userid) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putBoolean(GUIDE, userid);
		localEditor.commit();
	}

	public static boolean getGuide(Context c) {
		
		return getInfoSharedPreferences(c).getBoolean(
				GUIDE, false);
	}
	
	//第一次打开手机
	public static void savePhoneGuide(Context c, boolean userid){
		// First-launch flag; getPhoneGuide is false until this stores true.
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putBoolean(PHONEGUIDE, userid);
		localEditor.commit();
	}

	public static boolean getPhoneGuide(Context c) {
		return getInfoSharedPreferences(c).getBoolean(
				PHONEGUIDE, false);
	}
    
    //审核
    public static void saveApply(Context c,boolean apply){
	// Stored as a plain flag with default false; nothing in this class reads it besides getApply.
	android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
			c).edit();
	localEditor.putBoolean(APPLY, apply);
	localEditor.commit();
     }

    public static boolean getApply(Context c) {
    return getInfoSharedPreferences(c).getBoolean(
			APPLY, false);
    }
    
	//nearby nearbylon
	public static void saveNearbyLon(Context c, String lon) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		// Coordinates stay strings; no numeric check is made on write or read.
		localEditor.putString(NEARBY_LON, lon);
		localEditor.commit();
	}

	public static String getNearbyLon(Context c) {
		
		return getInfoSharedPreferences(c).getString(
				NEARBY_LON, "");
	}
	
	//nearby nearbylat
	public static void saveNearbyLat(Context c, String lat) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(NEARBY_LAT, lat);
		localEditor.commit();
	}

	public static String getNearbyLat(Context c) {
		
		return getInfoSharedPreferences(c).getString(
				NEARBY_LAT, "");
	}
	
	public static void saveCityId(Context c, String lat) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		// Stored under CITY_ID, not the profile's MEMBER_CITYID, so clearLogin leaves it intact.
		localEditor.putString(CITY_ID, lat);
		localEditor.commit();
	}

	public static String getCityId(Context c) {
		
		return getInfoSharedPreferences(c).getString(
				CITY_ID, "");
	}
	
	
	
	public static void saveUserAccount(Context c, String userid) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		// Account comes from saveUserInfo's "Account" field; it is a different key from the
		// remembered SAVE_ACCOUNT.
		localEditor.putString(MEMBER_ACCOUNT, userid);
		localEditor.commit();
	}

	public static String getUserAccount(Context c) {
		
		return getInfoSharedPreferences(c).getString(
				MEMBER_ACCOUNT, "");
	}
	/**
	 * After clearLogin this returns "", the same as for a user who never logged in.
	 */
	public static String getUserState(Context c) {
		
		return getInfoSharedPreferences(c).getString(
				MEMBER_STATE, "");
	}
	public static void saveUserMobile(Context c, String userid) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_MOBILE, userid);
		localEditor.commit();
	}
	

	public static String getUserMobile(Context c) {
		
		return getInfoSharedPreferences(c).getString(
				MEMBER_MOBILE, "");

	}
	
	/**
	 * Primary portrait URL, cleared by clearLogin; the numbered image URLs below are not.
	 */
	public static void saveUserUrl(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(MEMBER_IMAGEURL, url);
		localEditor.commit();
	}

	public static String getUserUrl(Context c) {
		return getInfoSharedPreferences(c).getString(
				MEMBER_IMAGEURL, "");
	}
	
	/**
	 * Kept across clearLogin; only an explicit save replaces it.
	 */
	public static void saveUserImage1Url(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(MEMBER_IMAGEURL1, url);
		localEditor.commit();
	}

	public static String getUserImage1Url(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_IMAGEURL1, "");
	}
	
	public static void saveUserImage2Url(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(MEMBER_IMAGEURL2, url);
		localEditor.commit();
	}

	public static String getUserImage2Url(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_IMAGEURL2, "");
	}
	
	/**
	 * MEMBER_PASSWORD is distinct from SAVE_PSW used by saveAccountAndPwd, and only this key is
	 * blanked by clearLogin.
	 */
	public static void saveUserPsw(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(MEMBER_PASSWORD, url);
		localEditor.commit();
	}

	public static String getUserPsw(Context c) {

		return getInfoSharedPreferences(c).getString(MEMBER_PASSWORD, "");
	}
	
	
	public static void saveUserEmail(Context c, String url) {

		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(MEMBER_EMAIL, url);
		localEditor.commit();
	}

	public static String getUserEmail(Context c) {

		return getInfoSharedPreferences(c).getString(MEMBER_EMAIL, "");
	}
	
	public static void saveUserName(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		// Stored under the MEMBER_NIKENAME key; saveUserInfo fills it from the "Name" field.
		localEditor.putString(MEMBER_NIKENAME, url);
		localEditor.commit();
	}

	public static String getUserName(Context c) {
		
		return getInfoSharedPreferences(c).getString(MEMBER_NIKENAME, "");
	}
	
	public static void saveUserGrade(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_GRADE, url);
		localEditor.commit();
	}

	public static String getUserGrade(Context c) {
		
		return getInfoSharedPreferences(c).getString(MEMBER_GRADE, "");
	}
	

	public static void saveUserSex(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_SEX, url);
		localEditor.commit();
	}

	public static String getUserSex(Context c) {
		// The "男" default applies only when the key was never written. A stored empty value, such
		// as after clearLogin, is returned as "" by the check below. For example, a fresh install
		// yields "男", and after login followed by clearLogin it yields "".
		String sex_name = getInfoSharedPreferences(c).getString(MEMBER_SEX, "男");
		
		if (StringUtil.isEmpty(sex_name)) {
			sex_name = "";
		} 
		
		return sex_name;
	}
	
	public static void saveUserBirthday(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		// saveUserInfo passes the TimeUtil-formatted date, and getUserBirthday returns that form
		// unchanged.
		localEditor.putString(MEMBER_BIRTHDAY, url);
		localEditor.commit();
	}

	public static String getUserBirthday(Context c) {
		
		return getInfoSharedPreferences(c).getString(MEMBER_BIRTHDAY, "");

	}
	
	public static void saveUserAdress(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_ADRESS, url);
		localEditor.commit();
	}

	public static String getUserAdress(Context c) {
		
		return getInfoSharedPreferences(c).getString(MEMBER_ADRESS, "");

	}
	
	
	public static void saveUserProvinceId(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		// The province and city ids and the coordinates below have no getters in this class; they
		// are written by saveUserInfo and blanked by clearLogin.
		localEditor.putString(MEMBER_PROVINCE, url);
		localEditor.commit();
	}
	
	public static void saveUserCityId(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_CITYID, url);
		localEditor.commit();
	}
	
	public static void saveUserLongitude(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_Longitude, url);
		localEditor.commit();
	}
	
	public static void saveUserLatitude(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putString(MEMBER_Latitude, url);
		localEditor.commit();
	}

	/**
	 * All three values go in one editor and one commit, so the remembered account, password and
	 * flag are written together. The remember flag is a caller-defined string, and isRemberPwd
	 * returns "" when nothing was saved.
	 */
	public static void saveAccountAndPwd(Context c, String mobile, String pwd, String isRemember){
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(SAVE_ACCOUNT, mobile);
		localEditor.putString(SAVE_PSW, pwd);
		localEditor.putString(IS_SAVE_PSW, isRemember);
		localEditor.commit();
	}

	public static String getSaveAccount(Context c){
		return getInfoSharedPreferences(c).getString(SAVE_ACCOUNT, "");
	}
	
	public static String getSavePwd(Context c){
		
		// Returns "" until saveAccountAndPwd runs; clearLogin does not reset this key.
		String psw = getInfoSharedPreferences(c).getString(SAVE_PSW, "");
		
		return psw;
	}
	
	public static String isRemberPwd(Context c){

		return getInfoSharedPreferences(c).getString(IS_SAVE_PSW, "");
	}
	
	
	public static void saveDevice_tokens(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		// An empty value means no device token, which makes isNeedAddToken skip case 0 and changes
		// its case 2 test.
		localEditor.putString(DEVICE_TOKENS, url);
		localEditor.commit();
	}

	public static String getDevice_tokens(Context c) {
		return getInfoSharedPreferences(c).getString(DEVICE_TOKENS, "");
	}
	
	
	public static void saveWX_PAY_TOKENS(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(WX_PAY_TOKENS, url);
		localEditor.commit();
	}

	public static String getWX_PAY_TOKENS(Context c) {
		return getInfoSharedPreferences(c).getString(WX_PAY_TOKENS, "");
	}
	
	public static void saveWX_PAY_TOKENS_PASSTIME(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		// The expiry is kept as an opaque string; no comparison with the current time happens in
		// this class.
		localEditor.putString(WX_PAY_TOKENS_PASSTIME, url);
		localEditor.commit();
	}

	public static String getWX_PAY_TOKENS_PASSTIME(Context c) {
		return getInfoSharedPreferences(c).getString(WX_PAY_TOKENS_PASSTIME, "");
	}
	
	
	public static void saveWXToken(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		// The WeChat values below are each independent string keys with "" defaults, and none is
		// cleared by clearLogin.
		localEditor.putString(WX_TOKENS, url);
		localEditor.commit();
	}

	public static String getWXToken(Context c) {
		return getInfoSharedPreferences(c).getString(WX_TOKENS, "");
	}

	public static void saveWX_OPENID(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(WX_OPENID, url);
		localEditor.commit();
	}

	public static String getWX_OPENID(Context c) {
		return getInfoSharedPreferences(c).getString(WX_OPENID, "");
	}

	public static void saveWX_refresh_token(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(WX_refresh_token, url);
		localEditor.commit();
	}

	public static String getWX_refresh_token(Context c) {
		return getInfoSharedPreferences(c).getString(WX_refresh_token, "");
	}

	public static void saveWX_expires_in(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(WX_expires_in, url);
		localEditor.commit();
	}

	public static String getWX_expires_in(Context c) {
		return getInfoSharedPreferences(c).getString(WX_expires_in, "");
	}
	
	/**
	 * The key is just "code", the shortest key in the file, so no other value may be stored under
	 * "code".
	 */
	public static void saveWX_CODE(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(WEIXIN_CODE, url);
		localEditor.commit();
	}

	public static String getWX_CODE(Context c) {
		return getInfoSharedPreferences(c).getString(WEIXIN_CODE, "");
	}

	public static void saveWX_NICKNAME(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(WX_NICKNAME, url);
		localEditor.commit();
	}

	public static String getWX_NICKNAME(Context c) {
		return getInfoSharedPreferences(c).getString(WX_NICKNAME, "");
	}
	
	public static void saveDeviceUserId(Context c, String url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		localEditor.putString(DEVICE_TOKENS_USERID, url);
		localEditor.commit();
	}

	public static String getDeviceUserId(Context c) {
		// The "0" default means that, with nothing recorded, any stored user id other than "0",
		// even "", counts as different in isNeedAddToken's case 2.
		return getInfoSharedPreferences(c).getString(DEVICE_TOKENS_USERID, "0");
	}
	
	
	/**
	 * Each entry is followed by a comma, so ["a","b"] is stored as "a,b," and an empty list as "".
	 * An entry that itself contains a comma reads back as several entries.
	 */
	public static void saveHuanyouSearch(Context c, List<String> mList) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		String history_data = "";
		for (int i = 0; i < mList.size(); i++) {
			history_data = history_data + mList.get(i);
			history_data = history_data + ",";
		}

		localEditor.putString(HUANYOU_HISTORY, history_data);
		localEditor.commit();
	}

	public static List<String> getHuanyouSearch(Context c) {
		List<String> mStringList = new ArrayList<String>();

		String result = getInfoSharedPreferences(c).getString(HUANYOU_HISTORY,
				"");

		if (!result.equals("")) {

			// String.split drops trailing empty strings, so "a,b," gives ["a","b"], while an empty
			// middle entry survives ("a,,b," gives ["a","","b"]). A list holding only [""] is
			// stored as "," and reads back as an empty list.
			String[] mList = result.split(",");

			for (int i = 0; i < mList.length; i++) {
				mStringList.add(mList[i]);
			}
			
			return mStringList;
		} else {
			return mStringList;
		}

	}
	
	public static void saveAddTokenId(Context c, int url) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();

		// Stored with putInt, so it must be read back with getInt, as getAddTokenId does.
		localEditor.putInt(AddTokenId, url);
		localEditor.commit();
	}

	public static int getAddTokenId(Context c) {
		return getInfoSharedPreferences(c).getInt(AddTokenId, 0);
	}
	
	public static void isNeedAddToken(Activity context) {
		// Values other than 0, 2 and 3 fall to default and start no task.
		switch (UserPreference.getAddTokenId(context)) {
		case 0://表示未添加
			// State 0 submits with mode 0 only once a device token exists. With no token nothing
			// happens.
			if (!UserPreference.getDevice_tokens(context).equals("")) {
				new SubmitDeviceTokenTask(context, 0).execute();
			}
			break;

		case 2://只添加tokens
			// With no device token, mode 2 is submitted only when the user id differs from the
			// recorded device user id. For example, user "15" against the default "0" submits,
			// while user "15" against a recorded "15" does nothing. With a token present, mode 2
			// is always submitted.
			if (UserPreference.getDevice_tokens(context).equals("")) {
				// NOTHING TODO
				if (!UserPreference.getUserId(context).equals(String.valueOf(UserPreference.getDeviceUserId(context)))) {
					new SubmitDeviceTokenTask(context, 2).execute();
				}
			} else {
				new SubmitDeviceTokenTask(context, 2).execute();
			}
			break;

		case 3://只添加用户userId
			// State 3 also passes mode 2 to the task, but only when a user id is stored.
			if (!UserPreference.getUserId(context).equals("")) {
				new SubmitDeviceTokenTask(context, 2).execute();
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * @param mContext
	 * @return true表示登陆、否则跳转到登陆页面
	 *
	 * 描述：判断是否登陆
	 */
	public static boolean isLogin(Context mContext){
		// Any non-empty user id counts as logged in; no other field is checked. When the id is
		// empty, the login screen is started as a side effect before false is returned, so callers
		// should stop their own flow on false rather than open the login screen again.
		boolean isLogin=false;
		if(UserPreference.getUserId(mContext).equals("") ){
			Intent intent=new Intent(mContext, MemberUserLoginActivity.class);
			mContext.startActivity(intent);
			isLogin=false;
		}else{
			isLogin=true;
		}
		return isLogin;
	}

	//判断用户操作医院详情有无进行过
	public static boolean getHospitalGuide(Context c) {
		// Reads false until saveHospitalGuide stores true; clearLogin does not reset it.
		return getInfoSharedPreferences(c).getBoolean(
				HOSPITALGUIDE, false);
	}

	/**
	 * Flag kept in the same file as every other value, and overwritten on each call.
	 */
	public static void saveHospitalGuide(Context c, boolean userid) {
		android.content.SharedPreferences.Editor localEditor = getInfoSharedPreferences(
				c).edit();
		localEditor.putBoolean(HOSPITALGUIDE, userid);
		localEditor.commit();
	}



}
