/*
 * Checks a mobile number and password typed by the user, then sends them as a signed UserLogin
 * request from a background task. When the reply's Code is "0", it stores the returned profile and
 * the credentials and finishes with RESULT_OK. The click handler writes account and password
 * before starting the task, and the task reads them both for the request and for saving.
 * Registering or recovering a password opens a child screen, and any RESULT_OK from either one
 * ends this screen the same way a login does, through loginDone.
 */
package com.yy120.peihu.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：用户登录 (手机号 + 密码); 注册或找回密码成功后也算登录。登录成功返回 RESULT_OK
 */
public class MemberUserLoginActivity extends ParentActivity {
	private TextView activity_back_btn, activity_title_content, login_register, login_forget_pwd;
	private EditText login_account, login_password;
	private Button login_btn;
	/**
	 * Trimmed input captured when the login button is pressed; LoginTask reads these rather than
	 * the text boxes, so edits made while the request runs have no effect on it.
	 */
	private String account, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_user_login);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_register = (TextView) findViewById(R.id.login_register);
		login_forget_pwd = (TextView) findViewById(R.id.login_forget_pwd);
		activity_title_content.setText("登录");
		// Prefills both boxes from the account and password held in UserPreference, so a returning
		// user can press login directly.
		login_account.setText(UserPreference.getSaveAccount(mBaseContext));
		login_password.setText(UserPreference.getSavePwd(mBaseContext));
		activity_back_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.login_btn:
			account = login_account.getText().toString().trim();
			password = login_password.getText().toString().trim();
			// Checks run in a fixed order and stop at the first failure, each showing one toast:
			// empty account, invalid mobile format, empty password, then no network. Only when all
			// pass is a request sent; an empty account with no network reports the missing number,
			// not the network.
			if (StringUtil.isEmpty(account)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.please_input_mobile));
			} else if (!StringUtil.isMobileNO(account)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.mobile_InValid));
			} else if (StringUtil.isEmpty(password)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.please_input_password));
			} else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			} else {
				new LoginTask().execute();
			}
			break;
		case R.id.login_register:
			startActivityForResult(new Intent(mBaseContext, MemberRegisterActivity.class), 1);
			break;
		case R.id.login_forget_pwd:
			startActivityForResult(new Intent(mBaseContext, MemberFindPwdActivity.class), 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册、找回密码成功时已保存用户信息
		if (resultCode == RESULT_OK) {
			// Request codes 1 and 2 are not told apart, so success from either child screen
			// counts; a cancelled child leaves this screen open.
			loginDone();
		}
	}

	private void loginDone() {
		// Raises the app-wide refresh flag through setMeRefrsh, then returns RESULT_OK to the
		// caller and closes.
		MyApplication.getApp().setMeRefrsh(true);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 登录
	 */
	private class LoginTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在登录...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Account", account);
			map.put("Password", password);
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "UserLogin", map).getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				// Only Code "0" counts as success; any other code shows the server's Msg text and
				// leaves the screen open so the user can retry.
				if (json.getString("Code").equals("0")) {
					UserPreference.saveUserInfo(mBaseContext, json.getJSONObject("Data"));
					UserPreference.saveUserPsw(mBaseContext, password);
					UserPreference.saveAccountAndPwd(mBaseContext, account, password, "1");
					ToastDialog.showToast(mBaseContext, getString(R.string.login_sucess));
					loginDone();
				} else {
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON, or lacks Code, Msg or Data, ends here with a
				// generic failure toast.
				ToastDialog.showToast(mBaseContext, "登录失败");
				e.printStackTrace();
			}
		}
	}
}
