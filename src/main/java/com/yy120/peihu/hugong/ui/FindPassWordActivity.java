/*
 * Password-recovery screen, with the phone number pre-filled from the "MOBILE" extra. The
 * verify-code button checks that the phone is non-empty and valid, then starts GetVerifyCodeTask.
 * The confirm button reads all four fields, requires them to be non-empty through istrue, and
 * compares the two passwords before starting FindpasswordTask. While the screen is resumed, an SMS
 * receiver writes the code it finds in incoming messages into the verify field. onDestroy cancels
 * the verify-code task's timer.
 */
package com.yy120.peihu.hugong.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.hugong.FindpasswordTask;
import com.yy120.peihu.hugong.GetVerifyCodeTask;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.StringUtil;

/**
 * 找回密码
 * 
 */
public class FindPassWordActivity extends ParentActivity implements View.OnClickListener {

	private TextView mTvBack, mTvTitleContent;

	private Button mGetVerifyCode, mConfirmBtn;
	private EditText mEtPhone, mEtNewPsw, mEtReNewPsw, mEtVerify;
	/** 用户手机号 */
	private String phone, vercode;
	/** 密码 */
	private String newpassword, newpassword_again;
	private String MOBILE;
	private GetVerifyCodeTask mGetVerifyCodeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		// May be null; initView fills the phone field only when it is non-empty.
		MOBILE = getIntent().getStringExtra("MOBILE");
		init();
		initView();
		initListener();
		requestData();
	}

	private void init() {

	}

	private void initView() {
		mTvBack = (TextView) findViewById(R.id.activity_back_btn);
		mTvTitleContent = (TextView) findViewById(R.id.activity_title_content);

		mEtPhone = (EditText) findViewById(R.id.bankname_editext);
		mEtVerify = (EditText) findViewById(R.id.verifi_eiditext);
		mEtNewPsw = (EditText) findViewById(R.id.newpassword_editext);
		mGetVerifyCode = (Button) findViewById(R.id.vercode_button);
		mConfirmBtn = (Button) findViewById(R.id.login_btn);
		mEtReNewPsw = (EditText) findViewById(R.id.newpassword_editext_again);

		mTvTitleContent.setText("找回密码");

		if (!StringUtil.isEmpty(MOBILE)) {
			mEtPhone.setText(MOBILE);
			// Passes MOBILE.length()-1 as the selection position, e.g. 10 for an 11-digit number.
			StringUtil.setEditTextSelectPosition(mEtPhone, MOBILE.length()-1);
		}
	}

	private void initListener() {
		mTvBack.setOnClickListener(this);
		mGetVerifyCode.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	private void requestData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vercode_button:
			// Trimmed, so a field holding only spaces counts as empty.
			phone = mEtPhone.getText().toString().trim();
			if (phone.equals("")) {
				ToastDialog.showToast(mBaseContext, "手机号不能为空");
			} else if (!StringUtil.isMobileNO(phone)) {
				ToastDialog.showToast(mBaseContext, "手机号格式不正确");
			} else {
				mGetVerifyCodeTask = new GetVerifyCodeTask(FindPassWordActivity.this, phone, mGetVerifyCode);
				mGetVerifyCodeTask.execute();
			}
			break;
		case R.id.login_btn:
			//提交新密码（confirm）
			phone = mEtPhone.getText().toString().trim();
			vercode = mEtVerify.getText().toString().trim();
			newpassword = mEtNewPsw.getText().toString().trim();
			newpassword_again = mEtReNewPsw.getText().toString().trim();
			// Emptiness is checked first and equality second, so a blank confirmation gets its own
			// message instead of the mismatch message.
			if (istrue()) {
				if (newpassword.equals(newpassword_again)) {
					new FindpasswordTask(FindPassWordActivity.this, phone, newpassword, vercode).execute();
				} else {
					ToastDialog.showToast(mBaseContext, "密码输入不一致，请重新输入！");
				}
			}
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Active only between onResume and onPause.
	 */
	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果捕捉到的action是SMS_RECEIVED_ACTION，开始解析
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				// The extracted code overwrites whatever the user has already typed in the verify
				// field.
				SmsMessage[] messages = ConfigUtils.getMessagesFromIntent(intent);
				mEtVerify.setText(ConfigUtils.getCodeFromMessage(messages));

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// 动态注册一个短信验证码监听接收器
		IntentFilter intentFilterIntenal1 = new IntentFilter();
		intentFilterIntenal1.addAction("android.provider.Telephony.SMS_RECEIVED");

		// Registered on every resume; onPause unregisters it, so the two calls must stay paired.
		registerReceiver(bcrIntenal1, intentFilterIntenal1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// relies on the registration in onResume.
		unregisterReceiver(bcrIntenal1);// 注销监听器

	}

	@Override
	protected void onDestroy() {
		if (mGetVerifyCodeTask != null) {
			// Null until a code has been requested, so the timer is cancelled only in that case.
			mGetVerifyCodeTask.cancelTimer();
		}
		super.onDestroy();
	}

	public boolean istrue() {

		// True only when all four fields are non-empty. Otherwise it shows a toast for the first
		// empty field, in the order phone, password, confirmation, code.
		boolean flog = false;
		if ("".equals(phone)) {
			ToastDialog.showToast(mBaseContext, "手机号不能为空");
		} else if ("".equals(newpassword)) {
			ToastDialog.showToast(mBaseContext, "密码不能为空");
		} else if ("".equals(newpassword_again)) {
			ToastDialog.showToast(mBaseContext, "确认密码不能为空");
		} else if ("".equals(vercode)) {
			ToastDialog.showToast(mBaseContext, "验证码不能为空");
		} else {
			flog = true;
		}
		return flog;
	}

}
