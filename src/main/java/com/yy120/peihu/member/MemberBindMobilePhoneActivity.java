/*
 * Binds a phone number to a third-party login and then stores the profile the server returns. The
 * Type extra read in onCreate decides which saved credentials go into the bind request:
 * QQAndSinaSharePreference values for "0" or "1", and WeChat values from UserPreference for "2".
 * The code button runs GetCodeTask; on success it starts a TimeCount on that button and disables
 * the button. The bind button runs BindMobilePhone; on success it saves every Data field to
 * UserPreference, sets RESULT_OK and finishes. Both paths validate input on the UI thread first,
 * show a progress dialog while posting, and dismiss it when the JSON reply arrives.
 */
package com.yy120.peihu.member;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeCount;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.widget.wxapi.QQAndSinaSharePreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 **/
public class MemberBindMobilePhoneActivity extends ParentActivity {
	/**
	 * Holds the Type extra. Only "0", "1" or "2" fill the bind map; any other value leaves the map
	 * empty, and the request is still posted.
	 */
	private String type;
	private EditText input_mobie,input_IDcode;
	/**
	 * Created only after a successful code request, so it stays null until then; onDestroy cancels
	 * it only if it was set.
	 */
	private TimeCount mTimeCount;
	private TextView get_IDcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bing_mobilephone);
		// getExtras() must be non-null, so this screen has to be started with an Intent that
		// carries extras; if the Type key is missing, type is null.
		type = getIntent().getExtras().getString("Type");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it does not keep running after the activity is destroyed.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		input_mobie = (EditText) findViewById(R.id.input_mobie);
		input_IDcode = (EditText) findViewById(R.id.input_IDcode);
		get_IDcode = (TextView) findViewById(R.id.get_IDcode);
		get_IDcode.setOnClickListener(clickEvent);
		((Button) findViewById(R.id.bind_btn)).setOnClickListener(clickEvent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the stored login state and finishes, then still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserPreference.clearLogin(mBaseContext);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.get_IDcode:
				// The checks run in order and stop at the first failure: empty number, then
				// StringUtil.isMobileNO, then connectivity. A request is sent only when all three
				// pass. The input is trimmed, so surrounding spaces do not fail the format check.
				if (StringUtil.isEmpty(input_mobie.getText().toString().trim())) {
					ToastDialog
							.showToast(mBaseContext, "请输入手机号");
				} else if (!StringUtil.isMobileNO(input_mobie.getText()
						.toString().trim())) {
					ToastDialog.showToast(mBaseContext,
							"请输入正确的手机号");
				} else {
					if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext,
								getString(R.string.network_error));
					} else {
						new GetCodeTask().execute();
					}

				}
				break;
			case R.id.bind_btn:
				// These are the same checks as for the code request, plus a non-empty code;
				// whether the code is correct is decided by the server's reply.
				if (StringUtil.isEmpty(input_mobie.getText().toString().trim())) {
					ToastDialog.showToast(mBaseContext,
							"请输入手机号!");
				} else if (!StringUtil.isMobileNO(input_mobie.getText()
						.toString().trim())) {
					ToastDialog.showToast(mBaseContext,
							"请输入正确的手机号!");
				} else if (StringUtil.isEmpty(input_IDcode.getText()
						.toString().trim())) {
					ToastDialog.showToast(mBaseContext,
							"请输入验证码!");
				} else {
					if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
						ToastDialog.showToast(mBaseContext,
								getString(R.string.network_error));
					} else {
						new BindMobilePhone().execute();
					}
				}
				break;
			case R.id.activity_back_btn:
				finish();
				break;
			}
		}
	};

	// 绑定手机
	private class BindMobilePhone extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在绑定...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// Both branches send the same seven keys; only the source of Uid, Token and nickname
			// differs. The nickname is URL-encoded through StringUtil before the parameters are
			// signed, and PhotoPath comes from UserPreference in both branches.
			if("0".equals(type)||"1".equals(type)){
				map.put("Uid", QQAndSinaSharePreference.getQQUid(mBaseContext));
				map.put("Type", type);
				map.put("Token", QQAndSinaSharePreference.getQQToken(mBaseContext));
				map.put("UserName", StringUtil.getStringURLEncoder(QQAndSinaSharePreference.getNickName(mBaseContext)));
				map.put("PhotoPath", UserPreference.getUserUrl(mBaseContext));
				map.put("Mobile", input_mobie.getText().toString().trim());
				map.put("ValideCode", input_IDcode.getText().toString().trim());
			}else if("2".equals(type)){
				map.put("Uid", UserPreference.getWX_OPENID(mBaseContext));
				map.put("Type", type);
				map.put("Token", UserPreference.getWXToken(mBaseContext));
				map.put("UserName", StringUtil.getStringURLEncoder(UserPreference.getWX_NICKNAME(mBaseContext)));
				map.put("PhotoPath", UserPreference.getUserUrl(mBaseContext));
				map.put("Mobile", input_mobie.getText().toString().trim());
				map.put("ValideCode", input_IDcode.getText().toString().trim());
			}
			
			DataForApi dataForApi = new DataForApi(mBaseContext,
					"LoginMobileBanding", map);
			// The bind call uses the signed parameter list, while GetCodeTask uses the unsigned
			// one.
			List<NameValuePair> paramsList = dataForApi.getNameValueWithSign();
			String strResult = HttpUtils_2.doPost("http://svrapi.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", paramsList);
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonobj = new JSONObject(result);
				// "0" is the only success Code. Any other Code shows the server's Msg and leaves
				// the screen open so the user can retry.
				if (jsonobj.getString("Code").equals("0")) {
					ToastDialog.showToast(mBaseContext, "绑定成功！");
					JSONObject dps = jsonobj.getJSONObject("Data");
					// Each field is read with getString, so a missing key throws JSONException
					// partway through. Fields saved before that key stay saved, and the catch
					// block shows the failure toast without finishing.
					UserPreference.saveUserId(mBaseContext,
							dps.getString("UserId"));
					UserPreference.saveUserEmail(mBaseContext,
							dps.getString("Email"));
					UserPreference.saveUserMobile(mBaseContext,
							dps.getString("MobilePhone"));
					UserPreference.saveUserName(mBaseContext,
							dps.getString("Name"));
					UserPreference.saveUserGrade(mBaseContext,
							dps.getString("Grade"));
					UserPreference.saveUserSex(mBaseContext,
							dps.getString("Gender"));
					UserPreference.saveUserBirthday(mBaseContext,
							dps.getString("Birthday"));
					UserPreference.saveUserUrl(mBaseContext,
							dps.getString("PortraitUrl"));
					UserPreference.saveUserProvinceId(mBaseContext,
							dps.getString("ProvinceId"));
					UserPreference.saveUserCityId(mBaseContext,
							dps.getString("CityId"));
					UserPreference.saveUserLatitude(mBaseContext,
							dps.getString("Latitude"));
					UserPreference.saveUserLongitude(mBaseContext,
							dps.getString("Longitude"));
					UserPreference.saveUserAdress(mBaseContext,
							dps.getString("Address"));
					UserPreference.saveUserState(mBaseContext, dps.getString("State"));
					UserPreference.saveBalance(mBaseContext, dps.getString("Account"));
					// Reports the completed binding to the calling activity before this screen
					// closes.
					MemberBindMobilePhoneActivity.this.setResult(Activity.RESULT_OK);
					finish();
				} else {
					ToastDialog.showToast(mBaseContext, jsonobj.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "绑定失败，请重试！");
			}
		}

	}

	// 获取验证码
	private class GetCodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// Only the trimmed phone number is sent.
			map.put("Mobile", input_mobie.getText().toString().trim());
			DataForApi dataForApi = new DataForApi(mBaseContext,
					"GetMobileCode", map);
			List<NameValuePair> paramsList = dataForApi.getNameValuePairWithoutSign();
			String strResult = HttpUtils_2.doPost("http://svrapi.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", paramsList);
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject resultObject = new JSONObject(result);
				String resultMsg = resultObject.getString("Msg");
				// Success here is judged by Msg being equal to "success", not by a Code field as
				// in the bind reply.
				if (resultMsg.equals("success")) {
					ToastDialog.showToast(mBaseContext, getString(R.string.get_code_sucess));
					// TimeCount gets the button plus 60000 and 1000 as arguments, and the button
					// is disabled so no second request can be sent from it.
					mTimeCount = new TimeCount(mBaseContext,get_IDcode, 60000,1000);
					mTimeCount.start();
					get_IDcode.setEnabled(false);
				} else {
					// Any other Msg text is shown to the user as a long toast, as received.
					Toast.makeText(mBaseContext, resultMsg.toString(), Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "验证码发送失败，请稍后重试");
			}

		}

	}
}
