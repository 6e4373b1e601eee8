/*
 * Draws the 27 index labels in equal vertical slots and turns a touch position into a label. Touch
 * events set choose, which onDraw uses to color that label. The listener is told only when the
 * slot changes, and the optional TextView shows the letter until the finger lifts or the gesture
 * is cancelled.
 */
package com.yy120.peihu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条: 按住或滑过某个字母时回调, 并在 mTextDialog 中放大显示该字母
 */
public class SideBar extends View {
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener mListener;
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets height/27, and its baseline sits a quarter slot above the slot bottom;
		// e.g. height 540 gives slots of 20, so label 0 is drawn at y 15.
		float singleHeight = getHeight() / (float) b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#2E9E8F") : Color.parseColor("#777777"));
			canvas.drawText(b[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight / 4, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps y to a slot; e.g. y 100 of 540 gives (int) 5.0 = 5, which is "F". Indexes outside
		// 0..26 are ignored below.
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null)
				mTextDialog.setVisibility(View.INVISIBLE);
		} else if (c != choose && c >= 0 && c < b.length) {
			choose = c;
			if (mListener != null)
				mListener.onTouchingLetterChanged(b[c]);
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
