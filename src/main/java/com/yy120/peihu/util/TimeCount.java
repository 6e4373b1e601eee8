/*
 * Countdown timer that drives a "get code" TextView: while it runs, each tick disables the view
 * and shows the whole seconds left through a string resource, and on finish it re-enables the view
 * and restores its label. onTick and onFinish need both the activity and the view, which only the
 * four-argument constructor sets.
 */
package com.yy120.peihu.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.yy120.peihu.R;

/**
 * 计时器
 */

public class TimeCount extends CountDownTimer {
	private Activity mContext;
	private TextView get_code;

	/**
	 * millisInFuture is the total duration and countDownInterval the tick spacing, both in
	 * milliseconds, passed to CountDownTimer.
	 */
	public TimeCount(Activity mContext, TextView get_code, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		this.mContext = mContext;
		this.get_code = get_code;
	}

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		get_code.setEnabled(true);
		get_code.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		get_code.setEnabled(false);
		// Every "%" in the resource string is replaced with the remaining seconds.
		get_code.setText(mContext.getResources()
				.getString(R.string.dlg_get_code_time)
				.replace("%", showTime(millisUntilFinished)));
	}

	private String showTime(long millisUntilFinished) {
		// Integer division floors the value: 59999 ms left shows "59", and anything under 1000 ms
		// shows "0".
		return java.lang.Long.toString(millisUntilFinished / 1000);
	}
}
