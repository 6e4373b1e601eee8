/*
 * Keeps the signed-in member's profile, prices, bank details, device token and login flags as
 * named entries in one private SharedPreferences file, with paired save/get methods. Reads of an
 * entry that was never written return "" for strings, 0 for ints, false for booleans and "0" for
 * the device user id. Beside the store sit stateless helpers: dialogs built from layouts that
 * report item clicks to a caller-supplied listener, keyboard and unit helpers, and a price
 * SpannableString. getMaxPageIndex, isLoadEnd and isClearData feed dealResult, which parses a list
 * response, fills the caller's list and signals the caller's handler. The only shared mutable
 * state besides the preferences file is lastClickTime, used by the double-click guard.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Handler;
import android.telephony.gsm.SmsMessage;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.MapView;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.bean.DataDetailDo;
import com.yy120.peihu.hugong.SubmitDeviceTokenTask;
import com.yy120.peihu.nurse.bean.SkillTagBean;
import com.yy120.peihu.nurse.bean.SubPackageDetail;
import com.yy120.peihu.view.CustomListView;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置工具类
 * 
 */
public class ConfigUtils {

	/**
	 * Public int constant that other code can reference; nothing in this class reads it.
	 */
	public final static int CHANGE_ADRESS = 1008;

	public final static int MAPPOI = 1013;

	// 个人信息
	public static String MEMBER_INFO = "member_info";

	private static String NAVIGATE2 = "navigate_yy14";

	private static String GUIDE = "guide2";
	/**
	 * Each key string from here down names one entry in the member_info file. Renaming a value
	 * makes data stored under the old key unreachable, so existing installs would read the
	 * defaults instead.
	 */
	private static String MEMBER_NURID2 = "nurid2";

	private static String MEMBER_INTRODUTION2 = "introdution2";

	private static String MEMBER_TRUENAME2 = "trueName2";

	private static String MEMBER_MOBILE2 = "mobile22";

	private static String MEMBER_SEX2 = "sex2";

	private static String MEMBER_AGE = "age2";

	private static String MEMBER_PHONE2 = "phone2";

	private static String MEMBER_EMAIL = "email";

	/**
	 * Same key string as BALANCE, so saveUserBalance and saveBalance overwrite one shared entry
	 * and getUserBalance and getBalance return the same value.
	 */
	private static String MENBER_BALANCE = "balance2";

	private static String MEMBER_BIRTHDAY2 = "birthday2";

	private static String MEMBER_IMAGEURL2 = "imageUrl2";

	private static String MEMBER_GEDNDER2 = "Gender2";

	private static String MEMBER_GEDNDE = "Grade2";

	private static String MEMBER_NATIVEPLACE = "NativePlace2";

	private static String MEMBER_NAME = "Name2";

	private static String MEMBER_PRICE = "Price2";

	private static String MEMBER_RANKING = "Ranking2";

	private static String MEMBER_SKILLED = "Skilled2";

	private static String mEMBER_STATE = "State2";

	private static String mEMBER_WORKAGE = "WorkAge2";

	private static String mEMBER_PORTRAITURL = "PortraitUrl2";

	private static String mEMBER_SERVIVECOUNT = "ServiceCount2";

	private static String MEMBER_ADRESS2 = "adress2";

	private static String MEMBER_PROVINCE2 = "provinceid2";

	private static String MEMBER_CITYID2 = "cityId2";

	private static String MEMBER_Longitude2 = "Longitude2";

	private static String MEMBER_Latitude2 = "Latitude2";

	private static String MEMBER_PASSWORD = "password2";

	private static String MEMBER_WORDSCHEDULE = "work_schedule2";

	private static String MEMBER_PEIVATESCHEDULE = "private_schedule2";

	private static String DEVICE_TOKENS = "device_tokens2";

	// 是否需要提交设备
	private static String AddTokenId = "addTokenId2";

	/**
	 * Read with a default of "0" and compared against the stored user id in isNeedAddToken.
	 */
	private static String DEVICE_TOKENS_USERID = "device_tokens_userid2";

	private static String TEL_HISTORY2 = "telhistory2";

	private static String CardName = "cardname2";

	private static String BankNo = "bankno2";

	private static String BankName = "bankname2";

	private static String BALANCE = "balance2";

	/**
	 * These four keys are separate from PRICE_12 and PRICE_24 further down, so the min/max prices
	 * and the per-unit prices never overwrite each other.
	 */
	private static String PRICE12MIN = "price_12_min";
	private static String PRICE12MAX = "price_12_max";
	private static String PRICE24MIN = "price_24_min";
	private static String PRICE24MAX = "price_24_max";

	private static String MONEY = "money2";

	private static String CITY = "city2";

	private static String NURSETYPE = "nursetype2";

	private static String CUSTOMERNUM = "CustomerNum2";

	private static String EVALUATIONNUM = "EvaluationNum2";

	private static String CANORDER = "CanOrder2";

	private static String SERVICELIST = "ServiceList2";

	public static int getMaxPageIndex(String count) {
		// Integer.valueOf throws NumberFormatException for a null or non-numeric count; nothing
		// here catches it.
		int mConnt = Integer.valueOf(count);
		// Ceiling division with a page size of 10: "25" gives 2 plus one partial page, so 3; "30"
		// gives exactly 3; "0" gives 0.
		return mConnt % 10 == 0 ? mConnt / 10 : mConnt / 10 + 1;
	}

	// 随机数生成 4位随机数，针对验证码
	public static String getRandomNum() {
		// Builds four decimal digits, each 0 to 9 from SecureRandom, so leading zeros are kept, as
		// in "0371".
		String returnStr = "";
		Random ran = new SecureRandom();
		for (int i = 0; i < 4; i++) {
			returnStr += ran.nextInt(10) + "";
		}
		return returnStr;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param app
	 */
	public static void hideKeyboard(Activity app) {
		// When no view has focus, getCurrentFocus returns null and the resulting exception is
		// swallowed, so the call quietly does nothing.
		try {
			InputMethodManager imm = (InputMethodManager) app
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(app.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	
	public static void isNeedAddToken(Activity context) {
		// The stored mode picks the branch: 0 submits with mode 0 when a device token exists, 1
		// does nothing, and 2 submits with mode 2 when a token exists or the stored user id
		// differs from the device's user id. Any other value does nothing.
		switch (ConfigUtils.getAddTokenId(context)) {
		case 0:
			if (!"".equals(ConfigUtils.getDevice_tokens(context))) {
				new SubmitDeviceTokenTask(context, 0).execute();
			}
			break;
		case 1:
			break;
		case 2:
			// getDeviceUserId already returns a String, so String.valueOf leaves it unchanged;
			// with nothing saved, its "0" is compared with getUserId's "".
			if (!"".equals(ConfigUtils.getDevice_tokens(context))
					|| !ConfigUtils.getUserId(context).equals(
							String.valueOf(ConfigUtils
									.getDeviceUserId(context)))) {
				new SubmitDeviceTokenTask(context, 2).execute();
			}
			break;
		}
	}

	public static int getAddTokenId(Context c) {
		// Returns 0 when the key has never been saved, which sends isNeedAddToken down its first
		// branch.
		return getInfoSharedPreferences(c).getInt(AddTokenId, 0);
	}

	public static void showSoftKeyBoard(Activity app, EditText editText) {
		try {

			// Focus is requested first so the input method attaches to this field when
			// showSoftInput runs.
			editText.requestFocus();

			InputMethodManager imm = (InputMethodManager) app
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);

		} catch (Exception e) {
		}
	}

	/**
	 * 隐藏地图缩放控件
	 * 
	 * @param bmapView
	 */
	@SuppressWarnings("deprecation")
	public static void hideMapZoom(MapView bmapView) {
		// Hides the first ZoomControls child found, then removes whichever child sits at index 1.
		// The map view is expected to hold a ZoomControls child and at least two children.
		int childCount = bmapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = bmapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		bmapView.removeViewAt(1);
	}

	/**
	 * 单位转换
	 * 
	 * @param context
	 * @param value
	 * @return
	 */
	public static float typedValueApplyDimension(Context context, float value) {
		try {
			// Converts dp to pixels with the current display density: 10 at density 2.0 gives 20.
			// If the lookup throws, the input is returned unchanged.
			value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					value, context.getResources().getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 是否安装了微信
	 */
	public static boolean hasInstallWechat(Activity mContext) {
		// Scans every installed package and sets the flag only for a match that is not a system
		// app and whose package name equals the fixed string below.
		List<PackageInfo> pklist = mContext.getPackageManager()
				.getInstalledPackages(0);

		boolean hasWx = false;

		for (int i = 0; i < pklist.size(); i++) {
			PackageInfo pak = pklist.get(i);

			// flags & FLAG_SYSTEM is 0 exactly when the system bit is clear, so the <= 0 test
			// keeps user-installed packages only.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
					&& pak.applicationInfo.packageName.equals("com.tencent.mm")) {
				hasWx = true;
			}
		}
		return hasWx;
	}

	public static boolean isInstallByread(String packageName) {
		// Only tests whether the app's data directory path exists; no package manager query is
		// made.
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * 从广播中解析短信
	 * 
	 * @param intent
	 * @return
	 */
	public static final SmsMessage[] getMessagesFromIntent(Intent intent) {
		// The intent must carry a "pdus" extra of byte arrays; each array becomes one SmsMessage,
		// in the same order.
		Object[] messages;
		messages = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pduObjs = new byte[messages.length][];
		for (int i = 0; i < messages.length; i++) {
			pduObjs[i] = (byte[]) messages[i];
		}
		byte[][] pdus = new byte[pduObjs.length][];
		int pduCount = pdus.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pdus[i] = pduObjs[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}
		return msgs;
	}

	public final static String getCodeFromMessage(SmsMessage[] messages) {
		String displayMessageBody = null;
		// An empty array returns null. Otherwise only the first message is read, and its whole
		// body is returned unless it contains the bracketed marker.
		if (messages.length != 0) {
			SmsMessage message = messages[0];
			displayMessageBody = message.getDisplayMessageBody();
			if (displayMessageBody.contains("【e陪护】")) {
				// Returns the text between the first full-width colon and the first full-width
				// comma. For "...：1234，..." the result is "1234".
				displayMessageBody = displayMessageBody.substring(
						displayMessageBody.indexOf("：") + 1,
						displayMessageBody.indexOf("，"));
			}
		}
		return displayMessageBody;
	}

	public static Dialog createSexDialog(final Activity mContext,
			OnClickListener clickEvent, final String sexName) {
		// show() runs before setContentView because an AlertDialog installs its own layout when
		// first shown, which would replace content set earlier.
		final Dialog mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		Window window = mDialog.getWindow();
		final View mMenuView = LayoutInflater.from(mContext).inflate(
				R.layout.member_select_sex_pop, null);

		TextView select_sex_cancel = (TextView) mMenuView
				.findViewById(R.id.select_sex_cancel);

		TextView select_sex_man = (TextView) mMenuView
				.findViewById(R.id.select_sex_man);

		TextView select_sex_woman = (TextView) mMenuView
				.findViewById(R.id.select_sex_woman);

		ImageView select_sex_man_img = (ImageView) mMenuView
				.findViewById(R.id.select_sex_man_img);

		ImageView select_sex_woman_img = (ImageView) mMenuView
				.findViewById(R.id.select_sex_woman_img);

		// sexName must be non-null. "男" ticks only the first option and "女" only the second; any
		// other value hides both ticks.
		if (sexName.equals("男")) {
			select_sex_man_img.setVisibility(View.VISIBLE);
		} else {
			select_sex_man_img.setVisibility(View.GONE);
		}

		if (sexName.equals("女")) {
			select_sex_woman_img.setVisibility(View.VISIBLE);
		} else {
			select_sex_woman_img.setVisibility(View.GONE);
		}

		// All three options report to the one caller listener, which tells them apart by view id
		// and is responsible for dismissing the dialog.
		select_sex_woman.setOnClickListener(clickEvent);
		select_sex_man.setOnClickListener(clickEvent);
		select_sex_cancel.setOnClickListener(clickEvent);

		// A finger lifted above the top edge of the popup body counts as a tap outside and
		// dismisses the dialog. Returning true consumes every touch on the root view.
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.tel_popup_window_main)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mDialog.dismiss();
					}
				}
				return true;
			}
		});
		mDialog.setContentView(mMenuView);
		// Width is forced to full screen and height to content height, then the window is pinned
		// to the bottom with the shared slide animation.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		// 设置出现的位置
		window.setGravity(Gravity.BOTTOM);
		// 设置动画
		window.setWindowAnimations(R.style.Animation2);
		return mDialog;
	}

	public static Dialog createNursingDialog(final Activity mContext,
			OnClickListener clickEvent, String nursingName) {
		// Same construction as createSexDialog, but with a single clickable row and the window
		// centered vertically.
		final Dialog mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		Window window = mDialog.getWindow();
		final View mMenuView = LayoutInflater.from(mContext).inflate(
				R.layout.member_select_nursing_pop, null);

		RelativeLayout rl_hospital_nursing = (RelativeLayout) mMenuView
				.findViewById(R.id.rl_hospital_nursing);

		// The row is the only view wired to the caller's listener; an outside tap is handled by
		// the touch listener below.
		rl_hospital_nursing.setOnClickListener(clickEvent);

		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.tel_popup_window_main)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mDialog.dismiss();
					}
				}
				return true;
			}
		});
		mDialog.setContentView(mMenuView);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		// 设置出现的位置
		window.setGravity(Gravity.CENTER_VERTICAL);
		// 设置动画
		window.setWindowAnimations(R.style.Animation2);
		return mDialog;
	}

	public static Dialog createLongDialog(final Activity mContext,
			OnClickListener clickEvent) {
		// Same show-then-set-content pattern, with one item wired to the listener and vertical
		// centering.
		final Dialog mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		Window window = mDialog.getWindow();
		final View mMenuView = LayoutInflater.from(mContext).inflate(
				R.layout.member_select_shouzan, null);

		TextView tv_shoucang = (TextView) mMenuView
				.findViewById(R.id.tv_shoucang);
		tv_shoucang.setOnClickListener(clickEvent);

		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.tel_popup_window_main)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mDialog.dismiss();
					}
				}
				return true;
			}
		});
		mDialog.setContentView(mMenuView);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		// 设置出现的位置
		window.setGravity(Gravity.CENTER_VERTICAL);
		// 设置动画
		window.setWindowAnimations(R.style.Animation2);
		return mDialog;
	}

	public static Dialog createPhotoDialog(final Activity mContext,
			OnClickListener clickEvent) {
		// Bottom sheet with three options that all go to the caller's listener; its outside-tap
		// handler also stops any running animation on the popup body before dismissing.
		final Dialog mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		Window window = mDialog.getWindow();
		final View mMenuView = LayoutInflater.from(mContext).inflate(
				R.layout.member_takphoto_pop, null);

		TextView take_photo = (TextView) mMenuView
				.findViewById(R.id.take_photo);
		TextView select_from_local = (TextView) mMenuView
				.findViewById(R.id.select_from_local);
		TextView cancel = (TextView) mMenuView.findViewById(R.id.cancel);
		final LinearLayout tel_popup_window_main = (LinearLayout) mMenuView
				.findViewById(R.id.tel_popup_window_main);

		cancel.setOnClickListener(clickEvent);
		select_from_local.setOnClickListener(clickEvent);
		take_photo.setOnClickListener(clickEvent);

		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = tel_popup_window_main.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						// Clearing the body's animation first stops a still-running entry
						// animation as the dialog closes.
						tel_popup_window_main.clearAnimation();
						mDialog.dismiss();
					}
				}
				return true;
			}
		});
		mDialog.setContentView(mMenuView);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		// 设置出现的位置
		window.setGravity(Gravity.BOTTOM);
		// 设置动画
		window.setWindowAnimations(R.style.Animation2);
		return mDialog;
	}

	public static Dialog showChooseEditDialog(Activity mContext,
			OnClickListener clickEvent) {
		// Reuses the camera/album layout but relabels the second button to "删除", so callers handle
		// it by its R.id.btn_album id.
		final Dialog mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		Window window = mDialog.getWindow();
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.apk_dialog_edit_image, null);

		TextView btn_camera = (TextView) contentView
				.findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(clickEvent);
		TextView btn_album = (TextView) contentView.findViewById(R.id.btn_album);
		btn_album.setText("删除");
		btn_album.setOnClickListener(clickEvent);
		// No custom touch listener is installed here; outside taps rely on
		// setCanceledOnTouchOutside.
		mDialog.setContentView(contentView);

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		// 设置出现的位置
		window.setGravity(Gravity.BOTTOM);
		// 设置动画
		window.setWindowAnimations(R.style.Animation2);
		return mDialog;
	}

	/**
	 * 分享弹出框
	 * 
	 * @param mContext
	 * @param clickEvent
	 * @return
	 */
	public static Dialog showShareDialog(Activity mContext,
			OnClickListener clickEvent) {
		// Unlike the other builders, this dialog is created but not shown; the caller must call
		// show(). All five share targets and the cancel item report to the same listener.
		View diaView = View.inflate(mContext, R.layout.share_pos, null);
		Dialog mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(diaView);
		diaView.findViewById(R.id.sina_share).setOnClickListener(clickEvent);
		diaView.findViewById(R.id.wechat_share).setOnClickListener(clickEvent);
		diaView.findViewById(R.id.wxcircle_share)
				.setOnClickListener(clickEvent);
		diaView.findViewById(R.id.qq_share).setOnClickListener(clickEvent);
		diaView.findViewById(R.id.dialog_cancel).setOnClickListener(clickEvent);
		Window dialogWindow = mDialog.getWindow();
		mDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// Alpha 1.0 keeps the sheet fully opaque on top of the MyDialog style.
		layoutParams.alpha = 1.0f;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(layoutParams);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.Animation2);
		return mDialog;
	}

	/**
	 * 判断是否最后一页
	 * 
	 * @param curPage
	 * @param count
	 * @return
	 */
	public static boolean isLoadEnd(int curPage, String count) {
		// True once the current page reaches the page count: page 3 with count "25" (3 pages) is
		// the end; page 2 is not.
		int maxPage = getMaxPageIndex(count);
		return curPage >= maxPage;
	}

	/**
	 * 是否清空数据
	 * 
	 * @param QUERY_TAG
	 * @return
	 */
	public static boolean isClearData(int QUERY_TAG) {
		// Only these two tags make dealResult empty the list before appending; every other tag
		// appends to the existing rows.
		return QUERY_TAG == 1203
				|| QUERY_TAG == 1201;
	}

	/**
	 * 处理返回数据列表数据
	 * 
	 * @param mContext
	 * @param listview
	 * @param QUERY_TAG
	 * @param result
	 * @param pageIndex
	 */
	public static <T> void dealResult(Activity mContext,
			CustomListView listview, int QUERY_TAG, List<T> mList,
			String result, Class<T> mClass, int pageIndex,
			BaseAdapter mAdapter, Handler mListViewHandler) {
		// Both list indicators are stopped first, so the spinner ends whatever the outcome below.
		listview.onRefreshComplete();
		listview.onLoadMoreComplete();
		// Clearing happens before the response code is checked, so under a clearing tag the list
		// is emptied even when the response reports an error.
		if (ConfigUtils.isClearData(QUERY_TAG))
			mList.clear();
		// The response must parse into a DataDetailDo with a code; a "0" code also needs data
		// carrying a count and a list.
		DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
		if (mResult.getCode().equals("0")) {
			// Marks the list as finished when pageIndex has reached the page count derived from
			// the total, which stops further load-more requests.
			if (ConfigUtils.isLoadEnd(pageIndex, mResult.getData().getCount())) {
				listview.setIsLoadEnd(true);
			} else {
				listview.setIsLoadEnd(false);
			}
			// Rows are appended after the load-end flag is set, then turned into mClass instances
			// from the raw list JSON.
			mList.addAll(JsonUtil.Json2List(mResult.getData().getList()
					.toString(), mClass));
			// 1105: 无数据, 1103: 查询成功
			if (mList.size() == 0) {
				// The adapter is notified only when the list holds rows; an empty list is reported
				// to the handler alone.
				mListViewHandler.sendEmptyMessage(1105);
			} else {
				mListViewHandler.sendEmptyMessage(1103);
				mAdapter.notifyDataSetChanged();
			}
		} else if (StringUtil.isNoData(mResult.getCode())) {
			// A code that StringUtil.isNoData accepts is treated like an empty result; any other
			// code shows the server's message as a toast.
			mListViewHandler.sendEmptyMessage(1105);
		} else {
			ToastDialog.showToast(mContext, mResult.getMsg());
		}
	}

	/**
	 * 防止双击
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		// Returns true for any call within 3000 ms of the last accepted click. Only an accepted
		// call resets lastClickTime, so taps at 0, 2000 and 3500 ms give false, true, false, with
		// the window restarting at 3500.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A negative difference, such as after the clock moves backwards, falls through to false
		// and resets the timestamp.
		if (timeD >= 0 && timeD <= 3 * 1000) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

	/**
	 * Shared by every caller, so a click accepted on one screen also blocks clicks on another
	 * within the same 3 s; it starts at 0, so the first call returns false.
	 */
	private static long lastClickTime;

	/** 改变价格字体 */
	public static SpannableString getPrice(List<SubPackageDetail> subPackageDetail, int position) {
		// Text is "￥" + price + "/" + duration + unit. For price "120", duration "1" and unit "U"
		// this gives "￥120/1U": the symbol at index 0 is shrunk to 70%, indices 1 to 3 are
		// colored, and index 4 to the end is shrunk.
		SpannableString sp = new SpannableString(
				"￥" + subPackageDetail.get(position).getSubPrice() +"/"+subPackageDetail.get(position).getSubDuration()+ subPackageDetail.get(position).getSubUnit());
		sp.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The colored span ends at price length + 1, so it covers exactly the price digits after
		// the one-character currency sign.
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7f66")), 1, subPackageDetail.get(position).getSubPrice().length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(0.7f), subPackageDetail.get(position).getSubPrice().length() + 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	public static SharedPreferences getInfoSharedPreferences(Context c) {
		// Every getter and setter in this class goes through this one file, opened in
		// MODE_PRIVATE.
		return c.getSharedPreferences(MEMBER_INFO, Activity.MODE_PRIVATE);
	}

	public static void saveNurId(Context c, String doctorId) {
		// Like all setters here, it writes one key and calls commit(), which writes synchronously
		// before returning; the boolean result is ignored.
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_NURID2, doctorId);
		localEditor.commit();
	}

	public static void saveUserAdress(Context c, String add) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_ADRESS2, add);
		localEditor.commit();
	}

	public static void saveLoginage(Context c, String url) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_AGE, url);
		localEditor.commit();
	}

	public static String getLoginage(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_AGE, "");
	}

	public static void saveMoney(Context c, String money) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MONEY, money);
		localEditor.commit();
	}

	public static String getMoney(Context c) {
		return getInfoSharedPreferences(c).getString(MONEY, "");
	}

	public static void saveLoginemail(Context c, String url) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_EMAIL, url);
		localEditor.commit();
	}

	public static void saveUserPhone(Context c, String phone) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_PHONE2, phone);
		localEditor.commit();
	}

	public static String getUserAdressDetail(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_ADRESS2, "");
	}

	public static String getUserPhone(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_PHONE2, "");
	}

	public static void saveUserBalance(Context c, String balance) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		// Writes the same "balance2" entry as saveBalance.
		localEditor.putString(MENBER_BALANCE, balance);
		localEditor.commit();
	}

	public static void saveUserIntrodution(Context c, String intro) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_INTRODUTION2, intro);
		localEditor.commit();
	}

	public static void saveBalance(Context c, String money) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		// Shares its key with saveUserBalance, so the last of the two calls wins.
		localEditor.putString(BALANCE, money);
		localEditor.commit();
	}

	public static void savePrice12Min(Context c, String money) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(PRICE12MIN, money);
		localEditor.commit();
	}
	public static void savePrice12Max(Context c, String money) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(PRICE12MAX, money);
		localEditor.commit();
	}
	public static void savePrice24Min(Context c, String money) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(PRICE24MIN, money);
		localEditor.commit();
	}
	public static void savePrice24Max(Context c, String money) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(PRICE24MAX, money);
		localEditor.commit();
	}
	
	public static String getPrice12Min(Context c) {
		// Like the other string getters here, it returns "" when the key has never been saved.
		return getInfoSharedPreferences(c).getString(PRICE12MIN, "");
	}
	public static String getPrice12Max(Context c) {
		return getInfoSharedPreferences(c).getString(PRICE12MAX, "");
	}
	public static String getPrice24Min(Context c) {
		return getInfoSharedPreferences(c).getString(PRICE24MIN, "");
	}
	public static String getPrice24Max(Context c) {
		return getInfoSharedPreferences(c).getString(PRICE24MAX, "");
	}

	public static String getBalance(Context c) {
		return getInfoSharedPreferences(c).getString(BALANCE, "");
	}

	public static void saveGender(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_GEDNDER2, doctorId);
		localEditor.commit();
	}

	public static String getGender(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_GEDNDER2, "");
	}

	public static void saveNativePlace(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_NATIVEPLACE, doctorId);
		localEditor.commit();
	}

	public static String getNativePlace(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_NATIVEPLACE, "");
	}

	public static void saveName(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_NAME, doctorId);
		localEditor.commit();
	}

	public static String getName(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_NAME, "");
	}

	/**
	 * Writes the "Grade2" entry, not the gender entry that saveGender uses.
	 */
	public static void saveGende(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_GEDNDE, doctorId);
		localEditor.commit();
	}

	public static String getGende(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_GEDNDE, "");
	}

	/**
	 * "city_id2" is a different entry from MEMBER_CITYID2 ("cityId2"), so saveCityId and
	 * saveUserCityId do not see each other's values, and clearLogin blanks only the latter.
	 */
	private static final String CITY_ID = "city_id2";

	public static String getCityId(Context c) {
		return getInfoSharedPreferences(c).getString(CITY_ID, "");
	}

	public static void saveCityId(Context c, String cityId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(CITY_ID, cityId);
		localEditor.commit();
	}

	/**
	 * Likewise separate from MEMBER_PROVINCE2, which saveUserProvinceId writes and clearLogin
	 * blanks.
	 */
	private static final String PROVINCE_ID = "province_id2";

	public static String getProvinceId(Context c) {
		return getInfoSharedPreferences(c).getString(PROVINCE_ID, "");
	}

	public static void saveProvinceId(Context c, String provinceId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(PROVINCE_ID, provinceId);
		localEditor.commit();
	}

	public static String getCity(Context c) {
		return getInfoSharedPreferences(c).getString(CITY, "");
	}

	public static String getUserIntrodution(Context c) {
		return getInfoSharedPreferences(c)
				.getString(MEMBER_INTRODUTION2, "");

	}

	public static String getUserBalance(Context c) {
		return getInfoSharedPreferences(c).getString(MENBER_BALANCE, "");
	}

	public static void savePrice(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_PRICE, doctorId);
		localEditor.commit();
	}

	public static String getPrice(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_PRICE, "");
	}

	public static void saveUserLongitude(Context c, String url) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_Longitude2, url);
		localEditor.commit();
	}

	public static void saveUserLatitude(Context c, String url) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_Latitude2, url);
		localEditor.commit();
	}

	public static void saveRanking(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_RANKING, doctorId);
		localEditor.commit();
	}

	public static String getRanking(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_RANKING, "");
	}

	public static void saveSkilled(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_SKILLED, doctorId);
		localEditor.commit();
	}

	public static String getSkilled(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_SKILLED, "");
	}

	public static void saveState(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(mEMBER_STATE, doctorId);
		localEditor.commit();
	}

	public static String getState(Context c) {
		return getInfoSharedPreferences(c).getString(mEMBER_STATE, "");
	}

	public static void saveWorkage(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(mEMBER_WORKAGE, doctorId);
		localEditor.commit();
	}

	public static String getWorkage(Context c) {
		return getInfoSharedPreferences(c).getString(mEMBER_WORKAGE, "");
	}

	public static void savePortraiturl(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(mEMBER_PORTRAITURL, doctorId);
		localEditor.commit();
	}

	public static String getPortraiturl(Context c) {
		return getInfoSharedPreferences(c).getString(mEMBER_PORTRAITURL, "");
	}

	public static void saveServiceCount(Context c, String doctorId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(mEMBER_SERVIVECOUNT, doctorId);
		localEditor.commit();
	}

	public static void SaveCustomerNum(Context c, String customnum) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(CUSTOMERNUM, customnum);
		localEditor.commit();
	}

	public static void SaveEvaluation(Context c, String evaluation) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(EVALUATIONNUM, evaluation);
		localEditor.commit();
	}

	public static void SaveCanOrder(Context c, String canorder) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(CANORDER, canorder);
		localEditor.commit();
	}

	public static String getCanOrder(Context c) {
		return getInfoSharedPreferences(c).getString(CANORDER, "");
	}

	public static String getEvaluation(Context c) {
		return getInfoSharedPreferences(c).getString(EVALUATIONNUM, "");
	}

	public static String getCustomerNum(Context c) {
		return getInfoSharedPreferences(c).getString(CUSTOMERNUM, "");
	}

	public static void saveCardname(Context c, String cardname) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(CardName, cardname);
		localEditor.commit();
	}

	public static String getCardname(Context c) {
		return getInfoSharedPreferences(c).getString(CardName, "");
	}

	/**
	 * Public so other code can use the same key; it is not blanked by clearLogin.
	 */
	public final static String DOCTOR_LOGIN_NAME = "doctor_login_name2";

	/** 保存用户名 */
	public static void setDoctorLoginName(Context context,
			String doctorLoginName) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(context)
				.edit();
		localEditor.putString(DOCTOR_LOGIN_NAME, doctorLoginName);
		localEditor.commit();
	}

	public static String getDoctorLoginName(Context context) {
		return getInfoSharedPreferences(context).getString(DOCTOR_LOGIN_NAME,
				"");
	}

	public static void saveLoginPsw(Context c, String url) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_PASSWORD, url);
		localEditor.commit();
	}

	public static void saveBankName(Context c, String banknname) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(BankName, banknname);
		localEditor.commit();
	}

	public static String getBankName(Context c) {
		return getInfoSharedPreferences(c).getString(BankName, "");
	}

	public static void saveBankNo(Context c, String bankno) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(BankNo, bankno);
		localEditor.commit();
	}

	public static String getBankNo(Context c) {
		return getInfoSharedPreferences(c).getString(BankNo, "");
	}

	public static void saveNurseType(Context c, String workDays) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(NURSETYPE, workDays);
		localEditor.commit();
	}

	public static String getNurseType(Context c) {
		return getInfoSharedPreferences(c).getString(NURSETYPE, "");
	}

	public static void savePrivateSchedule(Context c, String privateDays) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_PEIVATESCHEDULE, privateDays);
		localEditor.commit();
	}

	public static String getPrivateSchedule(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_PEIVATESCHEDULE,
				"");
	}

	public static void saveServicelist(Context c, String servicelist) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(SERVICELIST, servicelist);
		localEditor.commit();
	}

	public static String getServiceList(Context c) {
		return getInfoSharedPreferences(c).getString(SERVICELIST, "");
	}

	public static void saveAddTokenId(Context c, int addTokenId) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		// Stored as an int; isNeedAddToken branches on 0, 1 and 2.
		localEditor.putInt(AddTokenId, addTokenId);
		localEditor.commit();
	}

	public static void saveLoginStatus(Context context, int status) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(context)
				.edit();
		// The key is a literal repeated in getLoginStatus; both must stay identical.
		localEditor.putInt("login_result14", status);
		localEditor.commit();
	}

	public static final String REMEMBER_PASSWORD = "remember_password2";

	public static void setRememberPassword(Context context,
			boolean rememberPassword) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(context)
				.edit();
		localEditor.putBoolean(REMEMBER_PASSWORD, rememberPassword);
		localEditor.commit();
	}

	public static boolean getRememberPassword(Context context) {
		// Returns false until setRememberPassword has been called.
		return getInfoSharedPreferences(context).getBoolean(REMEMBER_PASSWORD,
				false);
	}

	public static String getUserPsw(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_PASSWORD, "");
	}

	/**
	 * Hold service fees keyed by the unit codes "7" and "8" below; distinct from the
	 * PRICE12MIN-style keys above.
	 */
	private static final String PRICE_12 = "price_12";
	private static final String PRICE_24 = "price_24";
	private static final String UNIT = "unit";

	public static void saveUserPrices(Context context, JSONArray prices) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(context)
				.edit();
		// A null array writes nothing. Elements whose Unit is "7" go to PRICE_12 and "8" to
		// PRICE_24; other units are ignored, and a later element with the same unit overwrites an
		// earlier one.
		if (prices != null) {
			for (int i = 0; i < prices.length(); i++) {
				JSONObject price;
				try {
					// A malformed element throws JSONException, which is logged; the loop then
					// moves on to the next element, and earlier commits remain.
					price = (JSONObject) prices.get(i);
					String unit = price.getString("Unit");
					String serviceFee = price.getString("ServiceFee");
					if ("7".equals(unit)) {
						localEditor.putString(PRICE_12, serviceFee);
						localEditor.commit();
					} else if ("8".equals(unit)) {
						localEditor.putString(PRICE_24, serviceFee);
						localEditor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void savePrices(Context context, String price,
			String unit) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(context)
				.edit();
		// Same unit mapping as saveUserPrices, for a single value; any other unit writes nothing.
		if ("7".equals(unit)) {
			localEditor.putString(PRICE_12, price);
			localEditor.commit();
		} else if ("8".equals(unit)) {
			localEditor.putString(PRICE_24, price);
			localEditor.commit();
		}
	}

	public static void saveUserProvinceId(Context c, String url) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_PROVINCE2, url);
		localEditor.commit();
	}

	public static void saveUserCityId(Context c, String url) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_CITYID2, url);
		localEditor.commit();
	}

	public static int getLoginStatus(Context context) {
		// Returns 0 when no status has been saved.
		return getInfoSharedPreferences(context).getInt("login_result14", 0);
	}

	public static String getServiceCount(Context c) {
		return getInfoSharedPreferences(c).getString(mEMBER_SERVIVECOUNT, "");
	}

	public static String getUserPrice(Context c, String unit) {
		// Reads back what saveUserPrices or savePrices stored for "7" or "8"; any other unit, null
		// included, returns "".
		if ("7".equals(unit)) {
			return getInfoSharedPreferences(c).getString(PRICE_12, "");
		} else if ("8".equals(unit)) {
			return getInfoSharedPreferences(c).getString(PRICE_24, "");
		}
		return "";
	}

	public static void saveWorkSchedule(Context c, String workDays) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_WORDSCHEDULE, workDays);
		localEditor.commit();
	}

	public static String getUserIntrofution(Context c) {
		// Reads the same key as getUserIntrodution and returns the same value.
		return getInfoSharedPreferences(c)
				.getString(MEMBER_INTRODUTION2, "");
	}

	/**
	 * The member id saved by saveNurId; "" when logged out or never saved, which isNeedAddToken
	 * compares with the device user id.
	 */
	public static String getUserId(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_NURID2, "");
	}

	public static String getUserMobile(Context c) {
		return getInfoSharedPreferences(c).getString(MEMBER_MOBILE2, "");
	}

	public static void saveUserMobile(Context c, String mobile) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_MOBILE2, mobile);
		localEditor.commit();
	}

	public static void saveDeviceUserId(Context c, String url) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(DEVICE_TOKENS_USERID, url);
		localEditor.commit();
	}

	// 设备id
	public static void saveDevice_tokens(Context c, String url) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(DEVICE_TOKENS, url);
		localEditor.commit();
	}

	public static String getDevice_tokens(Context c) {
		return getInfoSharedPreferences(c).getString(DEVICE_TOKENS, "");
	}

	public static String getDeviceUserId(Context c) {
		// Defaults to "0", not "", unlike the other string getters.
		return getInfoSharedPreferences(c).getString(DEVICE_TOKENS_USERID, "0");
	}

	// 清除登陆信息
	public static void clearLogin(Context c) {
		// Blanks the listed entries to "" instead of removing them, so getters return the same ""
		// as when never set. Password, device token, bank, price and login-status entries are not
		// touched.
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putString(MEMBER_NURID2, "");
		localEditor.putString(MEMBER_IMAGEURL2, "");
		localEditor.putString(MEMBER_MOBILE2, "");
		localEditor.putString(MEMBER_INTRODUTION2, "");
		localEditor.putString(MEMBER_TRUENAME2, "");
		localEditor.putString(MEMBER_SEX2, "");
		localEditor.putString(MEMBER_PHONE2, "");
		localEditor.putString(MEMBER_BIRTHDAY2, "");
		localEditor.putString(MEMBER_GEDNDER2, "");
		localEditor.putString(MEMBER_GEDNDER2, "");
		localEditor.putString(MEMBER_ADRESS2, "");
		localEditor.putString(MEMBER_PROVINCE2, "");
		localEditor.putString(MEMBER_CITYID2, "");
		localEditor.putString(MEMBER_Longitude2, "");
		localEditor.putString(MEMBER_Latitude2, "");
		localEditor.commit();
	}

	public static void saveGuide(Context c, boolean guide) {
		SharedPreferences.Editor localEditor = getInfoSharedPreferences(c)
				.edit();
		localEditor.putBoolean(GUIDE, guide);
		localEditor.commit();
	}

	public static boolean getGuide(Context c) {
		// False until saveGuide stores true.
		return getInfoSharedPreferences(c).getBoolean(GUIDE, false);
	}

	private static final String SKILL_TAGS = "skill_tags2";

	public static void saveSkillTags(Context context,
			List<SkillTagBean> list) {
		// Keeps only beans whose state is "1" before joining their names.
		List<SkillTagBean> tempList = new ArrayList<SkillTagBean>();
		if (list != null) {
			for (SkillTagBean bean : list) {
				if ("1".equals(bean.getState())) {
					tempList.add(bean);
				}
			}
		}
		StringBuffer strSkill = new StringBuffer();
		// Names are joined with a full-width comma: tags A(state 1), B(0) and C(1) store "A，C".
		// When the list is null or no tag has state "1", nothing is written and the previous value
		// stays.
		if (tempList != null && tempList.size() > 0) {
			for (int i = 0; i < tempList.size(); i++) {
				if (i != tempList.size() - 1) {
					strSkill.append(tempList.get(i).getSkillName() + "，");
				} else {
					strSkill.append(tempList.get(i).getSkillName());
				}
			}
			SharedPreferences.Editor localEditor = getInfoSharedPreferences(context)
					.edit();
			localEditor.putString(SKILL_TAGS, strSkill.toString());
			localEditor.commit();
		}
	}

	public static String getSkillTags(Context c) {
		// Returns the comma-joined string as stored; "" if saveSkillTags never wrote anything.
		return getInfoSharedPreferences(c).getString(SKILL_TAGS, "");
	}
}
