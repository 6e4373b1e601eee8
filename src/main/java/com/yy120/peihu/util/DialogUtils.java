/*
 * Shows a number-wheel dialog docked to the bottom of the screen and reports the chosen value
 * through a callback. The static fields hold the current dialog, its picker, its buttons and its
 * listener, and each call to createTimeDialog overwrites them all, so only the most recent
 * dialog's buttons and callback are live. The commit button sends the picker value to the listener
 * and then dismisses. Cancel, or a tap released above the picker panel, dismisses without calling
 * the listener. Before the dialog is shown, the picker's divider color and height are changed by
 * reflection.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import com.yy120.peihu.R;
import com.yy120.peihu.view.MyNumberPicker;

import java.lang.reflect.Field;

/**
 * Static state is shared by every instance, so two dialogs open at once would share one listener
 * and one picker reference.
 */
public class DialogUtils {
	private static Dialog mDialog;
	private static MyNumberPicker mNumPicker;
	private static Button mBtnDialogCommit;
	private static Button mBtnDialogCancel;
	private static OnMyNumberSetListener mListener;

	public interface OnMyNumberSetListener {
		void onNumberSet(String num);
	}

	/**
	 * Forwards to the static listener stored by the most recent createTimeDialog call.
	 */
	private void onNumberSet(String num) {
		mListener.onNumberSet(num);
	}

	// 弹出数字选择对话框
	@SuppressWarnings("static-access")
	public void createTimeDialog(final Activity mContext, int start, int end,
			int mCurrent, OnMyNumberSetListener mListener) {
		// Assigns the static field through the instance, which is why the static-access warning is
		// suppressed.
		this.mListener = mListener;
		mDialog = new Dialog(mContext, R.style.MyDialogTime);
		mDialog.show();
		Window window = mDialog.getWindow();

		final View mTimeView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_num_picker, null);
		mNumPicker = (MyNumberPicker) mTimeView.findViewById(R.id.num_select);

		mBtnDialogCommit = (Button) mTimeView.findViewById(R.id.btnSubmit);
		mBtnDialogCancel = (Button) mTimeView.findViewById(R.id.btnCancel);
		mBtnDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mBtnDialogCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is sent as plain decimal text, so a wheel resting on 5 produces "5".
				String tx = mNumPicker.getValue() + "";
				onNumberSet(tx);
				mDialog.dismiss();
			}
		});
		// Renders each wheel entry as its plain integer, with no padding or units.
		mNumPicker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				String tmpStr = String.valueOf(value);
				return tmpStr;
			}
		});

		mNumPicker
				.setOnScrollListener(new NumberPicker.OnScrollListener() {
					@Override
					public void onScrollStateChange(NumberPicker view,
							int scrollState) {
						switch (scrollState) {
						case SCROLL_STATE_FLING:
							break;
						case SCROLL_STATE_IDLE:
							break;
						case SCROLL_STATE_TOUCH_SCROLL:
							break;
						}
					}
				});
		// The range is set before the value so that mCurrent is applied against the new bounds;
		// values outside start..end are brought into that range by NumberPicker.
		mNumPicker.setMinValue(start);
		mNumPicker.setMaxValue(end);
		mNumPicker.setValue(mCurrent);
		// Blocking descendant focus keeps NumberPicker's inner text field from taking focus, so
		// the wheel can only be scrolled and not typed into.
		mNumPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// With wrapping off, scrolling stops at start and end instead of cycling from one back to
		// the other.
		mNumPicker.setWrapSelectorWheel(false);
		setNumberPickerDividerColor(mContext, mNumPicker);
		// Dismisses only on a finger lift whose y is above the top edge of rl_time_picker; for
		// example, with the panel top at 400 px, a tap released at y=120 closes the dialog.
		// Returning true consumes every touch on this view.
		mTimeView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mTimeView.findViewById(R.id.rl_time_picker)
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
		mDialog.setContentView(mTimeView);
		// Window attributes are changed after setContentView: the width fills the screen, the
		// height follows the content, and gravity pins the dialog to the bottom edge.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.TimePickerAnimation);
		mDialog.show();
	}

	// 通过反射修改分割线颜色和高度
	private void setNumberPickerDividerColor(Context context,
			NumberPicker picker) {
		// Both loops look up private NumberPicker fields by name, and each stops at the first
		// match. If a field is absent, its loop ends without changing anything.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					// The gray color resource replaces the selection divider drawable; any failure
					// is only printed, and the default divider stays.
					ColorDrawable colorDrawable = new ColorDrawable(context
							.getResources().getColor(R.color.gray));
					pf.set(picker, colorDrawable);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDividerHeight")) {
				pf.setAccessible(true);
				// A height of 1 is written into the divider thickness field, so the lines drawn
				// above and below the selected row become thin.
				int dividerHeight = 1;
				try {
					pf.set(picker, dividerHeight);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
