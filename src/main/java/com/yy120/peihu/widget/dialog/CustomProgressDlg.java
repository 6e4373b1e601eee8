/*
 * Dialog that shows a message in custom_progress_dialog and cannot be cancelled by touching
 * outside it; the back key keeps Dialog's default behaviour.
 */
package com.yy120.peihu.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.yy120.peihu.R;

/**
 * 加载中进度框
 */
public class CustomProgressDlg extends Dialog {
	private TextView mMessage;

	public CustomProgressDlg(Context context, int theme, String msg) {
		super(context, theme);
		setContentView(R.layout.custom_progress_dialog);
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.progress_message);
		setMessage(msg);
	}

	public void setMessage(String msg) {
		mMessage.setText(msg);
	}
}
