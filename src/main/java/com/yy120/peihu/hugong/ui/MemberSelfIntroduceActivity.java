/*
 * Lets the nurse edit the self-introduction. The current text arrives as the "introdution" extra
 * and fills the edit box. ModifyIntroTask posts the edited text URL-encoded along with NurseId.
 * When the reply's Code is "0", the app-wide nurseInfoBean gets the new text and the screen
 * finishes with RESULT_OK.
 */
package com.yy120.peihu.hugong.ui;

import android.content.Intent;
import android.net.ParseException;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSelfIntroduceActivity extends ParentActivity implements
		View.OnClickListener {

	/**
	 * 返回
	 */
	private TextView activity_back_btn;

	/**
	 * Activity标题
	 */
	private TextView activity_title_content;

	/**
	 * 完成
	 */
	private Button regist_btn;

	/**
	 * 简介输入框
	 */
	private EditText mobile_num;

	/**
	 * 自我简介
	 */
	private String introdution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyintro);
		// The extra must be present, because its length is used below to place the cursor.
		introdution = getIntent().getStringExtra("introdution");
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("修改简介");
		mobile_num = (EditText) findViewById(R.id.mobile_num);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		mobile_num.setText(introdution);
		// Puts the cursor at the end of the existing text.
		mobile_num.setSelection(introdution.length());
		regist_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.regist_btn:
			// A network state of 0 blocks the request and shows the network error string.
			if (DeviceInfo.getNetworkState(this) == 0) {
				ToastDialog.showToast(this, getResources().getString(
						R.string.network_error));
				return;
			}
			new ModifyIntroTask().execute();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A child result for request code 3 with RESULT_OK is passed back up as RESULT_OK, and
			// this screen closes.
			case 3:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	private class ModifyIntroTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the android.net.ParseException handler runs.
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
				// The text is URL-encoded before it goes into the request map.
				map.put("Introduction",
						"" + StringUtil.getStringURLEncoder(mobile_num.getText().toString()));
				String strResult = HttpUtils_2
						.doPost(
								"http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(mBaseContext,
										"NurseUpdateIntroduction", map)
										.getNameValueWithSign());
				result=strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {
					ToastDialog.showToast(MemberSelfIntroduceActivity.this, "更改成功");
					setResult(RESULT_OK);
					// Stores the plain text, not the encoded form that was sent to the server.
					MyApplication.nurseInfoBean.setIntrodution(mobile_num.getText().toString());
					finish();
				} else {
					ToastDialog.showToast(MemberSelfIntroduceActivity.this,
							jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				// A reply that isn't valid JSON ends with a failure toast, and the screen stays
				// open.
				e.printStackTrace();
				ToastDialog.showToast(MemberSelfIntroduceActivity.this, "更改失败");
			}
		}
	}
}
