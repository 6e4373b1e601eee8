/*
 * Resets a forgotten password through an SMS security code, using the same two-step flow as the
 * change-number screen. The code button trims and validates the number, stores it in mobile, and
 * starts GetSecurityCodeTask with Type "1". The reset button checks the stored number, the code,
 * both password fields, their equality and the network, then starts FindPwdTask, which sends a
 * signed UserResetPassword request. On success the reply's Data object is saved as user info,
 * account preferences are saved, and the screen finishes with RESULT_OK. While the screen is
 * resumed, an SMS receiver fills the code field.
 */
package com.yy120.peihu.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeCount;
import com.yy120.peihu.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberFindPwdActivity extends ParentActivity {

	private TextView activity_back_btn;
	private TextView activity_title_content;
	private TextView get_code;
	private EditText mobile_num, mobile_code, new_password,
			confirm_new_password;
	private Button regist_btn;
	private TimeCount mTimeCount;
	/**
	 * Written only when a code is requested. The reset path and both tasks read this value instead
	 * of mobile_num, so the number must be entered and a code requested first.
	 */
	private String mobile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_user_findpwd);
		initView();
		activity_title_content.setText("找回密码");
	}

	private void initView() {
		this.activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		this.activity_title_content = (TextView) findViewById(R.id.activity_title_content);

		this.mobile_code = (EditText) findViewById(R.id.mobile_code);
		this.new_password = (EditText) findViewById(R.id.new_password);
		this.confirm_new_password = (EditText) findViewById(R.id.confirm_new_password);
		this.get_code = (TextView) findViewById(R.id.get_code);
		this.mobile_num = (EditText) findViewById(R.id.mobile_num);
		this.regist_btn = (Button) findViewById(R.id.regist_btn);

		this.regist_btn.setOnClickListener(clickEvent);
		this.get_code.setOnClickListener(clickEvent);
		this.activity_back_btn.setOnClickListener(clickEvent);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The receiver is registered here and removed in onPause, which limits SMS handling to the
		// foreground. This pairing must stay balanced, or unregisterReceiver throws.
		registerReceiver(bcrIntenal1, filter);

	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(bcrIntenal1);
	}

	@Override
	protected void onDestroy() {
		// Null until a code request succeeds, and only the latest TimeCount is kept and cancelled.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				SmsMessage[] messages = ConfigUtils
						.getMessagesFromIntent(intent);
				String message = ConfigUtils.getCodeFromMessage(messages);
				// Replaces any typed code with the string ConfigUtils extracts from the SMS.
				mobile_code.setText(message);
			}
		}
	};

	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.regist_btn:
				// Checks run top to bottom and stop at the first failure. For example, with a code
				// entered and passwords "abc" and "abd", the mismatch toast shows and no request
				// is sent.
				if (StringUtil.isEmpty(mobile)) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.please_input_mobile));
					return;
				} else if (!(StringUtil.isMobileNO(mobile))) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.mobile_InValid));
					return;
				} else if (StringUtil.isEmpty(mobile_code.getText().toString())) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.please_input_code));
					return;
				} else if (StringUtil.isEmpty(new_password.getText().toString())) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.newpassword_is_null));
					return;
				} else if (StringUtil.isEmpty(confirm_new_password.getText()
						.toString())) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.confirmpassword_is_null));
					return;
				} else if (!confirm_new_password
						.getText()
						.toString()
						.equals(new_password.getText().toString())) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.password_is_not_equal));
					return;
				}
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(
							mBaseContext,
							getResources().getString(
									R.string.network_error));
					return;
				}
				new FindPwdTask().execute();
				break;

			case R.id.activity_back_btn:
				finish();
				break;

			case R.id.get_code:
				// Trimming happens before validation, and the trimmed value is what every later
				// request sends.
				mobile = mobile_num.getText().toString().trim();
				if (StringUtil.isEmpty(mobile)) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.please_input_mobile));
					return;
				} else if (!(StringUtil.isMobileNO(mobile))) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.mobile_InValid));
					return;
				}
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(
							mBaseContext,
							getResources().getString(
									R.string.network_error));
					return;
				}
				new GetSecurityCodeTask().execute();
				break;

			default:
				break;
			}
		}
	};

	private class FindPwdTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Account", mobile + "");
			// The new password is sent exactly as typed.
			map.put("Password", new_password.getText().toString() + "");
			map.put("SecurityCode", mobile_code.getText().toString() + "");
			DataForApi form = new DataForApi(mBaseContext, "UserResetPassword",
					map);
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					form.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A Code of "0" means success. A missing "Data" object throws before anything is
				// saved, and a parse failure is logged and a failure message is shown.
				if (jsonObject.getString("Code").equals("0")) {
					// getJSONObject throws before any preference is written if Data is absent, so
					// a partial save cannot happen here.
					UserPreference.saveUserInfo(mBaseContext,
							jsonObject.getJSONObject("Data"));
					// Stores an empty account and password with the flag "1", replacing any
					// previously saved credentials.
					UserPreference.saveAccountAndPwd(mBaseContext, "", "", "1");
					ToastDialog.showToast(mBaseContext,
							getString(R.string.login_sucess));
					setResult(RESULT_OK);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext,
							jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "修改失败，请稍后重试");
			}
		}
	}

	private class GetSecurityCodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// Sends the trimmed number that validation used.
			map.put("Account", mobile + "");
			// Type "1" marks this as the reset-password code request; the change-number screen
			// sends "2".
			map.put("Type", "1");
			DataForApi form = new DataForApi(mBaseContext, "GetSecurityCode",
					map);
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					form.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The log line runs only after the reply parses as JSON, but it does run before
				// Msg is read, so the raw reply is logged even when Msg is missing.
				Log.d("epeihu", result + "");
				String resultMsg = jsonObject.getString("Msg");
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.get_code_sucess));
					// Each success replaces mTimeCount with a new TimeCount tied to get_code, and
					// the button is disabled so the user cannot request again during the
					// countdown.
					mTimeCount = new TimeCount(mBaseContext, get_code, 60000,
							1000);
					mTimeCount.start();
					get_code.setEnabled(false);
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "验证码发送失败，请稍后重试");
			}
		}
	}

}
