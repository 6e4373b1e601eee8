/*
 * Collects colored text pieces in one builder; parse then shows every piece appended so far in a
 * TextView, with face keys drawn as images.
 */
package com.yy120.peihu.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 分段着色的文字: 按顺序 append 各段及其颜色, parse 时连同表情一起显示到 TextView
 */
public class TextParser {
	private SpannableStringBuilder builder = new SpannableStringBuilder();

	public void append(String text, int color) {
		int start = builder.length();
		builder.append(text);
		builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void parse(Context context, TextView textView) {
		SpannableString ss = new SpannableString(builder);
		// The shared face size must match this TextView before conversion, because small faces are
		// drawn exactly textSize pixels high.
		XMPPHelper.textSize = textView.getTextSize();
		XMPPHelper.convertNormalStringToSpannableString(context, ss, true);
		textView.setText(ss);
	}
}
