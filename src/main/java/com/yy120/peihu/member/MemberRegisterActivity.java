/*
 * Registers a user by phone number, using an SMS verification code. Tapping the code button checks
 * the number and runs GetCodeTask, which posts it to the service; on success it starts a
 * one-minute countdown on that button. While the screen is in the foreground, an SMS receiver
 * fills the code field from incoming messages. Tapping the register button checks the inputs again
 * and runs RegisterTask, which posts the account and code, saves the returned user data and
 * finishes with RESULT_OK. Both tasks read the shared mobile field that onClick sets just before
 * starting them.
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
import android.widget.LinearLayout;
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

/**
 * 描述：用户注册
 */
public class MemberRegisterActivity extends ParentActivity implements View.OnClickListener {
	
	private TextView  activity_back_btn, activity_title_content,get_valide_code;
	private EditText mobile_num, mobile_valide_code;
	private Button regist_btn;
	private LinearLayout ll_sep;
	/**
	 * Holds the trimmed number from the last click; the background tasks read it instead of the
	 * EditText.
	 */
	private String mobile = null;
	private TimeCount mTimeCount;   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_user_register);
		initView();
		activity_title_content.setText("注册");
	}


	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		get_valide_code = (TextView) findViewById(R.id.get_valide_code);
		mobile_valide_code = (EditText) findViewById(R.id.mobile_valide_code);
		mobile_num = (EditText) findViewById(R.id.mobile_num);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		
		ll_sep = (LinearLayout)findViewById(R.id.ll_sep_01);
		ll_sep.setVisibility(View.GONE);
		activity_back_btn.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		get_valide_code.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.get_valide_code:
			// The number is read again on each click, so a request always uses what is typed at
			// that moment.
			mobile = mobile_num.getText().toString().trim() ;
			if (StringUtil.isEmpty(mobile)) {
				ToastDialog.showToast(mBaseContext,getString(R.string.please_input_mobile));
			} else if(!StringUtil.isMobileNO(mobile)){
				ToastDialog.showToast(mBaseContext,getString(R.string.mobile_InValid));
			}else  if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext,getResources().getString(R.string.network_error));
			} else {
				new GetCodeTask().execute();
			}
			
			break;
		case R.id.regist_btn:
			mobile = mobile_num.getText().toString().trim() ;
			if (StringUtil.isEmpty(mobile)) {
				ToastDialog.showToast(mBaseContext,getString(R.string.please_input_mobile));
			} else if(!StringUtil.isMobileNO(mobile)){
				ToastDialog.showToast(mBaseContext,getString(R.string.mobile_InValid));
			} else if(StringUtil.isEmpty(mobile_valide_code.getText().toString())){
				ToastDialog.showToast(mBaseContext,getString(R.string.please_input_code));
			}else  if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext,getResources().getString(R.string.network_error));
			}else {
				new RegisterTask().execute();
			}
			break;

		default:
			break;
		}
	}

	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到短信时自动填入验证码
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				SmsMessage[] messages = ConfigUtils.getMessagesFromIntent(intent);
				// Whatever ConfigUtils pulls from the messages overwrites the code field,
				// including anything the user has already typed.
				mobile_valide_code.setText(ConfigUtils.getCodeFromMessage(messages));
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The receiver is registered here and unregistered in onPause, so it listens only while
		// the activity is in the foreground. The calls must stay paired, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		registerReceiver(bcrIntenal1, filter2);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(bcrIntenal1);
	}

	@Override
	protected void onDestroy() {
		// mTimeCount stays null until a code request succeeds. Cancelling it here stops ticks from
		// reaching a destroyed activity.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * 用户注册
	 * 
	 */
	private class RegisterTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Account and ValideCode are the request fields. The code field is read on the
			// background thread.
			map.put("Account", mobile + "");
			map.put("ValideCode", mobile_valide_code.getText().toString() + "");
			// Registration builds its parameters with getNameValueWithSign, while the code request
			// uses the variant without a sign.
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "UserRegister", map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject json;
			try {
				json = new JSONObject(result);
				// Only a Code of "0" counts as success. Any other value shows the server's Msg
				// text instead.
				if (json.getString("Code").equals("0")) {
					UserPreference.saveUserInfo(mBaseContext, json.getJSONObject("Data"));
					// Fixed values are passed as they stand: empty account and password strings
					// and "1".
					UserPreference.saveAccountAndPwd(mBaseContext, "", "", "1");
					ToastDialog.showToast(mBaseContext,getString(R.string.register_sucess));
					setResult(RESULT_OK);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			}
		}

	}
	
	/**
	 * 获取验证码
	 * 
	 */
	private class GetCodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Account", mobile + "");
			// Type is sent as the constant "3" along with the account.
			map.put("Type", "3");
			String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "GetSecurityCode", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject json;
			try {
				json = new JSONObject(result);
				String resultMsg = json.getString("Msg");
				// Success is judged by Msg equal to "success", not by the Code field that
				// RegisterTask checks.
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext, getString(R.string.get_code_sucess));
					// The countdown runs 60000 ms in 1000 ms steps, giving 60 ticks bound to the
					// code button.
					mTimeCount = new TimeCount(mBaseContext, get_valide_code, 60000L, 1000L);
					mTimeCount.start();
					// The button is disabled as soon as the countdown starts, so no second request
					// can be sent during the countdown.
					get_valide_code.setEnabled(false);
				}else{
					// The failure text is shown with a plain long Toast, unlike the other
					// messages, which go through ToastDialog.
					Toast.makeText(mBaseContext, resultMsg.toString(), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			}
		}

	}

}
