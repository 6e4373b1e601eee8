/*
 * Base screen that all activities extend. On create it records itself in the static list, and on
 * destroy it removes itself. It routes Handler messages to onResult, shows one reusable progress
 * dialog, and toggles the soft keyboard.
 */
package com.yy120.peihu.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.yy120.peihu.R;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的父类: 消息处理、进度框、键盘
 */
public class ParentActivity extends Activity implements OnClickListener {
	/** 已打开的界面 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	protected Activity mBaseContext;
	private CustomProgressDlg dialog;

	/**
	 * Created during construction on the main thread, so onResult runs on that thread even when
	 * sendMessage is called from background work.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onResult(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseContext = this;
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog window does not outlive the activity.
		dismissProgressDialog();
		activityList.remove(this);
		super.onDestroy();
	}

	/** 子类处理 handler 收到的消息 */
	protected void onResult(Message msg) {
	}

	public void sendMessage(int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	@Override
	public void onClick(View v) {
	}

	public void showProgressDialog(String msg) {
		// Built once and reused, with only the message changed on later calls.
		if (dialog == null) {
			dialog = new CustomProgressDlg(this, R.style.MyDialog, msg);
		}
		dialog.setMessage(msg);
		// Never shows a second time while visible, and never over an activity that is finishing.
		if (!dialog.isShowing() && !isFinishing()) {
			dialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 打开或关闭软键盘 */
	public void toggleKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flips the keyboard between shown and hidden, whatever its current state is.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
