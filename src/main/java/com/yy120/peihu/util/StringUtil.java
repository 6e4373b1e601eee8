/*
 * Static helpers that validate phone numbers, format prices, distances and decimals, map codes to
 * labels, and join image paths. They also sign request JSON with MD5 and run small view tasks. The
 * public static fields are not final, so they are shared, writable state for every caller.
 */
package com.yy120.peihu.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.yy120.peihu.a.bean.ImageDetail;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 字符串相关的小工具
 */
public class StringUtil {
	/** 标签颜色 */
	public static String[] random_color = { "#F06292", "#BA68C8", "#7986CB", "#4FC3F7", "#4DB6AC", "#AED581",
			"#FFD54F", "#FF8A65", "#A1887F", "#90A4AE", "#E57373", "#64B5F6" };
	/** BaiduHttpLocation 读 citys.xml 时的临时值 */
	public static String CityId, CityName, ProvinceId, ProvinceName;

	public static boolean isEmpty(String s) {
		// Strings of only whitespace count as empty, and so does null.
		return s == null || s.trim().length() == 0;
	}

	/** Code "-2" 和 "300" 表示没有数据 */
	public static boolean isNoData(String code) {
		return "-2".equals(code) || "300".equals(code);
	}

	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string to fit: exactly 11 digits starting with 1, so a leading
		// "+86" or any spaces fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 固定电话, 如 0755-12345678 */
	public static boolean isFixedPhone(String phone) {
		// Optional area code of 0 plus two or three digits, then an optional hyphen, then seven or
		// eight digits; "12345678" alone also passes.
		return phone != null && phone.matches("(0\\d{2,3}-?)?\\d{7,8}");
	}

	public static String getStringURLEncoder(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	/** 签名: 参数 JSON 文本的 MD5 (小写十六进制) */
	public static String getSignOfJSONObject(JSONObject param) {
		try {
			// The digest covers the exact text that toString yields, so any change in that text
			// changes the signature.
			byte[] b = MessageDigest.getInstance("MD5").digest(param.toString().getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// %02x prints two digits for each byte, even a negative one, so the 16 digest bytes
			// always give 32 characters.
			for (byte x : b)
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** "1" 男, "0" 女 */
	public static String getSex(String code) {
		return "1".equals(code) ? "男" : "0".equals(code) ? "女" : "";
	}

	public static String getSexIndex(String sex) {
		// Anything other than "男", null included, maps to "0".
		return "男".equals(sex) ? "1" : "0";
	}

	/** 11 位手机号中间四位打星: 138****1234 */
	public static String keepSecretOfPhone(String phone) {
		if (phone == null || phone.length() < 11)
			return phone;
		// Keeps the first three characters and everything from index 7, so "13812345678" becomes
		// "138****5678"; shorter or null input comes back unchanged.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** 价格文字: "150.00" -> "￥150" */
	public static String getPirce(String price) {
		try {
			return "￥" + formatNumber(Double.parseDouble(price));
		} catch (Exception e) {
			// Unparsable input, null included, comes back unchanged and without the currency sign.
			return price;
		}
	}

	/** 护理类型 1~4 */
	public static String getNurseType(String type) {
		if ("1".equals(type))
			return "医院陪护";
		if ("2".equals(type))
			return "老人护理";
		if ("3".equals(type))
			return "母婴护理";
		if ("4".equals(type))
			return "中医护理";
		return "";
	}

	/** 保留两位小数: "12.5" -> "12.50" */
	public static String getDecimalFormat(String num) {
		try {
			return new DecimalFormat("0.00").format(Double.parseDouble(num));
		} catch (Exception e) {
			return num;
		}
	}

	/** 去掉多余的小数: 450.0 -> "450", 12.345 -> "12.35" */
	public static String formatNumber(double d) {
		return new DecimalFormat("0.##").format(d);
	}

	/** 距离 (米): 850 -> "850m", 1234 -> "1.2km" */
	public static String getStringDistance(String distance) {
		try {
			double d = Double.parseDouble(distance);
			// Metres below 1000 are truncated, so 999.6 gives "999m"; from 1000 on, the value is
			// shown in km with one decimal, so 15000 gives "15km".
			return d < 1000 ? (int) d + "m" : new DecimalFormat("0.#").format(d / 1000) + "km";
		} catch (Exception e) {
			return distance;
		}
	}

	public static String getDateFromtimeNodayTime(String time) {
		return TimeUtil.getDateFromtimeNodayTime(time);
	}

	/** 相册返回的 Uri 转成文件路径 */
	public static String getDatabasePhotoPath(Context context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		// A null cursor, or a cursor with no row, falls back to the URI's own path.
		if (cursor == null)
			return uri.getPath();
		String path = cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		cursor.close();
		return path;
	}

	/** 已上传图片的地址, 逗号分隔 */
	public static String getImagesString(List<ImageDetail> list) {
		StringBuilder sb = new StringBuilder();
		// The comma goes before every item except the first, so an empty list gives "".
		for (ImageDetail d : list)
			sb.append(sb.length() > 0 ? "," : "").append(d.getPhotoPath());
		return sb.toString();
	}

	/** 已上传图片的缩略图地址, 逗号分隔 */
	public static String getImagesMisString(List<ImageDetail> list) {
		StringBuilder sb = new StringBuilder();
		for (ImageDetail d : list)
			sb.append(sb.length() > 0 ? "," : "").append(d.getPhotoPathMin());
		return sb.toString();
	}

	/** 逗号连接 */
	public static String getStringSplit(Set<String> set) {
		StringBuilder sb = new StringBuilder();
		for (String s : set)
			sb.append(sb.length() > 0 ? "," : "").append(s);
		return sb.toString();
	}

	/** 微信请求的 transaction */
	public static String buildTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public static int dip2px(Context context, int dp) {
		return DeviceInfo.dipToPx(context, dp);
	}

	/** 光标放在第 position 个字符之后 (调用者传 length()-1, 即末尾) */
	public static void setEditTextSelectPosition(EditText editText, int position) {
		// Clamped to the text length, so passing length()-1 or anything larger puts the cursor at
		// the end without throwing.
		editText.setSelection(Math.min(position + 1, editText.length()));
	}

	/** 左右抖动提示 */
	public static void shakeAnimation(Context context, View view) {
		TranslateAnimation anim = new TranslateAnimation(0, dip2px(context, 10), 0, 0);
		// CycleInterpolator runs seven sine cycles within 1000 ms, moving the view between 10 dp
		// left and 10 dp right of where it sits.
		anim.setInterpolator(new CycleInterpolator(7));
		anim.setDuration(1000);
		view.startAnimation(anim);
	}
}
