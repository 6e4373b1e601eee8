/*
 * Subclass of view.ClearEditText that only forwards the XML-inflation constructor, so the same
 * field is available under the widget package.
 */
package com.yy120.peihu.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的输入框, 同 view.ClearEditText
 */
public class ClearEditText extends com.yy120.peihu.view.ClearEditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
