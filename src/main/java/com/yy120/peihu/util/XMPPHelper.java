/*
 * Finds face keys from the application's face map in text and covers each match with an ImageSpan
 * of the mapped drawable, sized from the static textSize. The regex of all keys is built on first
 * use and then kept for the life of the process.
 */
package com.yy120.peihu.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.yy120.peihu.MyApplication;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文本转图片: 文字中的表情键 (MyApplication.getFaceMap() 的键, 如 ":f000:") 显示为表情图片
 */
public class XMPPHelper {
	/** 表情图片参照的文字大小 (px), 显示前由所在 TextView 设置 */
	public static float textSize = 40;
	private static Pattern facePattern;

	/** 返回替换了表情的文字; small 为 true 时表情与文字同高, 否则为 1.5 倍 */
	public static CharSequence convertNormalStringToSpannableString(Context context, String text, boolean small) {
		// A null text becomes an empty string, so this method returns a non-null result.
		SpannableString ss = new SpannableString(text == null ? "" : text);
		convertNormalStringToSpannableString(context, ss, small);
		return ss;
	}

	/** 在 ss 上直接加表情图片 */
	public static void convertNormalStringToSpannableString(Context context, SpannableString ss, boolean small) {
		Map<String, Integer> faceMap = MyApplication.getApp().getFaceMap();
		// Keys are quoted so regex characters in them match literally. Alternatives are tried in
		// map iteration order, so when one key is a prefix of another, whichever comes first wins.
		if (facePattern == null) {
			StringBuilder sb = new StringBuilder();
			for (String key : faceMap.keySet()) {
				sb.append(sb.length() > 0 ? "|" : "").append(Pattern.quote(key));
			}
			facePattern = Pattern.compile(sb.toString());
		}
		// With the default of 40, a small face is 40 px square and a large one is 60 px.
		int size = (int) (small ? textSize : textSize * 1.5f);
		Matcher m = facePattern.matcher(ss);
		while (m.find()) {
			Drawable drawable = context.getResources().getDrawable(faceMap.get(m.group()));
			drawable.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
