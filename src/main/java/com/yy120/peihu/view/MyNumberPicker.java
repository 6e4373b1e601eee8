/*
 * A NumberPicker subclass with only the inflation constructor and no added behavior.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 底部弹框中的数字选择器
 */
public class MyNumberPicker extends NumberPicker {

	public MyNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
