/*
 * Lets a logged-in user change the account's mobile number in two steps: first request an SMS
 * security code for the new number, then submit that code. The code button trims and validates the
 * typed number, stores it in the shared mobile field, and starts GetSecurityCodeTask. The submit
 * button then starts ChangePwdTask with that stored number and the code. While the screen is in
 * the foreground, an SMS broadcast receiver fills the code field. Both tasks post to the same
 * service through DataForApi, signed for the change and unsigned for the code request, and read
 * the JSON reply on the UI thread.
 */
package com.yy120.peihu.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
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

public class MemberEditMobileActivtiy extends ParentActivity {

	private TextView activity_back_btn;
	private TextView activity_title_content;
	private TextView edit_get_code;
	private EditText edit_num, edit_code;
	private Button edit_mobile_btn;
	private TimeCount mTimeCount;
	/**
	 * Set only by the code-request click. Submission and both tasks read this value rather than
	 * edit_num, so editing the number after requesting a code does not change what is sent.
	 */
	private String mobile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_edit_mobile);
		initView();
		activity_title_content.setText("修改手机号");
	}

	private void initView() {
		this.activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		this.activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		this.edit_get_code = (TextView) findViewById(R.id.edit_get_code);
		this.edit_num = (EditText) findViewById(R.id.edit_num);
		this.edit_code = (EditText) findViewById(R.id.edit_code);
		this.edit_mobile_btn = (Button) findViewById(R.id.edit_mobile_btn);

		this.activity_back_btn.setOnClickListener(clickEvent);
		this.edit_get_code.setOnClickListener(clickEvent);
		this.edit_mobile_btn.setOnClickListener(clickEvent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onPause, so it only fires while the
		// screen is resumed. The pair must stay balanced, because unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(bcrIntenal1, filter);

	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(bcrIntenal1);
	}

	@Override
	protected void onDestroy() {
		// Null unless a code request has succeeded at least once. Only the most recent TimeCount
		// is held, so only that one is cancelled.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwrites the code field with whatever string ConfigUtils derives from the incoming
			// messages, replacing anything the user typed.
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				SmsMessage[] messages = ConfigUtils
						.getMessagesFromIntent(intent);
				String message = ConfigUtils.getCodeFromMessage(messages);
				edit_code.setText(message);
			}
		}
	};

	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The back, code and submit views share this listener and are told apart by view id.
			switch (arg0.getId()) {

			case R.id.edit_get_code:
				// The checks run in order: empty, then number format, then network. Each failure
				// shows a toast and returns before any task starts. For example, " 13800000000 "
				// is trimmed to "13800000000" before it is validated and stored.
				mobile = MemberEditMobileActivtiy.this.edit_num.getText()
						.toString().trim();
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
				
			case R.id.edit_mobile_btn:
				// Re-checks the number stored by the last code request, not the field's current
				// text. The code field is only checked for emptiness.
				if (StringUtil.isEmpty(mobile)) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.please_input_mobile));
					return;
				} else if (!(StringUtil.isMobileNO(mobile))) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.mobile_InValid));
					return;
				}  else if (StringUtil.isEmpty(edit_code.getText()
						.toString())) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.please_input_code));
					return;
				} 
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(
							mBaseContext,
							getResources().getString(
									R.string.network_error));
					return;
				}
				new ChangePwdTask().execute();
				break;

			case R.id.activity_back_btn:
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sends the UserUpdateAccount request that binds the stored number to the logged-in user,
	 * using the SMS code as proof.
	 */
	private class ChangePwdTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before doInBackground runs; onPostExecute dismisses it.
			showProgressDialog("正在发送...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Account", mobile + "");
			// The user id comes from saved preferences, so this screen relies on an earlier login
			// having stored it.
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("SecurityCode", edit_code.getText().toString() + "");
			DataForApi form = new DataForApi(mBaseContext,
					"UserUpdateAccount", map);
			// This request uses the signed parameter list, while the code request sends the
			// unsigned one.
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					form.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissing first closes the dialog on every outcome, including a reply that is not
			// valid JSON.
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A Code of "0" means success. Any other code shows the server's Msg. A parse
				// failure is logged and a failure message is shown, and the screen stays open.
				if (jsonObject.getString("Code").equals("0")) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.psw_edit_sucess));
					// Stores the number that was sent, the one captured when the code was requested.
					UserPreference.saveUserMobile(mBaseContext, mobile);
					// RESULT_OK lets the launching screen know the stored number has changed.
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
			// Sends the trimmed value that was validated.
			map.put("Account", mobile);
			// Type "2" is what separates this request from the password-reset screen's code
			// request, which sends "1".
			map.put("Type", "2");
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
				String resultMsg = jsonObject.getString("Msg");
				// Success is judged by Msg equalling "success", whereas ChangePwdTask checks Code.
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.get_code_sucess));
					// Each successful request replaces mTimeCount, which onDestroy cancels.
					// Disabling the button blocks repeat requests while the countdown runs.
					mTimeCount = new TimeCount(mBaseContext, edit_get_code,
							60000, 1000);
					mTimeCount.start();
					edit_get_code.setEnabled(false);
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
