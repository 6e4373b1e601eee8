/*
 * Feedback form where the user types a suggestion and a contact mobile number, which is pre-filled
 * from UserPreference when stored. A TextWatcher keeps a remaining-characters counter against a
 * 200-character limit and trims input past it. Submit sends the user to the login screen when no
 * user id is stored. Otherwise it checks for a non-empty suggestion and a valid mobile, then runs
 * SuggestTask to post a "UserAppFeedback" request. A reply with Code "0" clears the form and
 * closes the screen; any other code shows the server's Msg.
 */
package com.yy120.peihu.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *建议反馈 页面
 */
public class MemberProposeBack extends ParentActivity implements View.OnClickListener{
	private TextView activity_back_btn,activity_title_content;
	private EditText suggest_view;//建议框
	private TextView number;//数字
	private EditText mobile_num;//手机号
	private Button confirm_btn;//提交按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_suggest);
		initView();
		activity_title_content.setText("建议反馈");
		// Pre-fills the number only when one is stored, so the field hint shows otherwise.
		if (!UserPreference.getUserMobile(mBaseContext).equals("")) {
			mobile_num.setText(UserPreference.getUserMobile(mBaseContext));
		}
	}
	/**
	 * 初始化
	 */
	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);


		suggest_view = (EditText) findViewById(R.id.suggest_textview);
		mobile_num = (EditText) findViewById(R.id.contact_textview);
		confirm_btn = (Button) findViewById(R.id.submit_button);
		number = (TextView) findViewById(R.id.number);

		suggest_view.addTextChangedListener(new EditChangedListener());

		activity_back_btn.setOnClickListener(this);
		activity_title_content.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			this.finish();
			break;
		case R.id.submit_button://提交
			// An empty stored user id means not logged in; the login screen opens and the form
			// keeps its text.
			if (UserPreference.getUserId(mBaseContext).equals("")) {
				Intent login_intent = new Intent(mBaseContext, MemberUserLoginActivity.class);
				startActivity(login_intent);
			}else {
				// Checks run in order, and only the first failing one shows a toast.
				if (StringUtil.isEmpty(suggest_view.getText().toString())) {
					ToastDialog.showToast(mBaseContext, getString(R.string.please_input_suggest));
				}else if (StringUtil.isEmpty(mobile_num.getText().toString())) {
					ToastDialog.showToast(mBaseContext, getString(R.string.please_input_mobile));
				}else if (!StringUtil.isMobileNO(mobile_num.getText().toString())) {
					ToastDialog.showToast(mBaseContext, getString(R.string.mobile_InValid));
				}
				else {
					new SuggestTask().execute();
				}
			}
			break;
		default:
			break;
		}
	}
	class EditChangedListener implements TextWatcher{
		private CharSequence temp;
		private int editStart ;
		private int editEnd ;
		private final int charMaxNum = 200;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// afterTextChanged reads the length through this reference to detect overflow.
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Remaining count, e.g. 150 characters shows "50/200".
			number.setText((charMaxNum - s.length()) + "/" + charMaxNum);
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = suggest_view.getSelectionStart();
			editEnd = suggest_view.getSelectionEnd();
			// Over the limit, the character just before the cursor is removed, e.g. a 201st
			// character typed at position 200 is deleted. The text is then re-set and the cursor
			// restored to its old position.
			if (temp.length() > charMaxNum) {  
				Toast.makeText(getApplicationContext(), 
						"你输入的字数已经超过了限制！", Toast.LENGTH_LONG)
						.show();  
				s.delete(editStart - 1, editEnd);  
				int tempSelection = editStart;  
				suggest_view.setText(s);  
				suggest_view.setSelection(tempSelection);  
			}
		}
	}


	/**
	 * 意见反馈
	 */
	private class SuggestTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交信息...");
		}
		@Override
		protected String doInBackground(String... params) {
			// Both fields are URL-encoded before signing; UserId is sent as stored.
			Map<String ,String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("Content", StringUtil.getStringURLEncoder(suggest_view.getText().toString())+"");
			map.put("Contact", StringUtil.getStringURLEncoder(mobile_num.getText().toString())+"");
			// Runs the POST synchronously on the task's worker thread; onPostExecute then parses
			// the returned string.
			String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "UserAppFeedback", map).getNameValueWithSign());
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				// Code "0" is success; any other code shows the server's Msg.
				if (jo3.getString("Code").equals("0")) {
					ToastDialog.showToast(mBaseContext, getString(R.string.thanks_for_your_suggest));
					mobile_num.setText("");
					suggest_view.setText("");
					finish();
				}else {
					ToastDialog.showToast(mBaseContext,jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "提交失败，请稍后重试");
			}
			super.onPostExecute(result);
		}
	}
}
