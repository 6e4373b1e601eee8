/*
 * Darkens its image while pressed by applying a gray MULTIPLY filter on touch down and removing it
 * on up or cancel.
 */
package com.yy120.peihu.hugong.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 按下时变暗的图片
 */
public class ColorFilterImageView extends ImageView {

	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			break;
		case MotionEvent.ACTION_UP:
		// Cancel also clears the filter, so a press that a parent takes over does not leave the
		// image dark.
		case MotionEvent.ACTION_CANCEL:
			clearColorFilter();
			break;
		}
		// Delegates so normal click handling still happens; a MOVE event leaves the filter as it
		// is.
		return super.onTouchEvent(event);
	}
}
