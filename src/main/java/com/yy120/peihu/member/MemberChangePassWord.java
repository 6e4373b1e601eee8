/*
 * Lets a logged-in user change the login password. onClick validates the three fields and checks
 * the network. It then builds a signed UserUpdatePassword request with the stored UserId and hands
 * it to AsyncTaskUtil together with mRequestDataListener. The listener dismisses the progress
 * dialog on every reply. Only for flag 1106 does it save the new password to UserPreference and
 * close the screen.
 */
package com.yy120.peihu.member;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.AsyncTaskUtil;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.widget.listener.RequestDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 *  修改登录密码
 */
public class MemberChangePassWord extends ParentActivity implements
		OnClickListener {
	private TextView activity_back_btn, activity_title_content;
	private EditText oldPassWord, newPassWord, confirmPassword;
	/**
	 * Copies of the field text taken on each OK press, used only for the validation comparisons.
	 */
	private String confirm_pass, new_pass;
	private Button surebutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		init();
	}

	public void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		oldPassWord = (EditText) findViewById(R.id.old_password);
		newPassWord = (EditText) findViewById(R.id.new_password);
		confirmPassword = (EditText) findViewById(R.id.second_password);
		surebutton = (Button) findViewById(R.id.ok_btn);
		activity_back_btn.setOnClickListener(this);
		surebutton.setOnClickListener(this);
		activity_title_content.setText("修改密码");
	}

	RequestDataListener mRequestDataListener = new RequestDataListener() {

		@Override
		public void execute(int flag, String result, String maxPage) {
			// Runs for every flag, so a reply other than 1106 clears the dialog but keeps the
			// screen open.
			dismissProgressDialog();
			// 1106: 修改密码请求的返回标识
			if (flag == 1106) {
				// The saved value is read from the field when the reply arrives, not from
				// new_pass.
				UserPreference.saveUserPsw(mBaseContext, newPassWord.getText().toString());
				Toast.makeText(mBaseContext, "密码修改成功", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			confirm_pass = confirmPassword.getText().toString();
			new_pass = newPassWord.getText().toString();
			// Fields are compared untrimmed, so "abc" and "abc " count as different, and a
			// password made only of spaces passes the empty checks. An empty confirmation fails
			// the equality test, so it needs no check of its own.
			if (oldPassWord.getText().toString().equals("")) {
				Toast.makeText(mBaseContext, "旧密码不能为空", Toast.LENGTH_LONG).show();
			} else if (new_pass.equals("")) {
				Toast.makeText(mBaseContext, "新密码不能为空", Toast.LENGTH_LONG).show();
			} else if (!new_pass.equals(confirm_pass)) {
				Toast.makeText(mBaseContext, "确认密码与新密码不一致",
						Toast.LENGTH_LONG).show();
			} else {
				if(!DeviceInfo.isNetworkConnected(mBaseContext)){
					ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
				}else{
					// The dialog appears only after validation and the network check have passed;
					// mRequestDataListener is what dismisses it.
					showProgressDialog("正在提交信息...");
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserId", UserPreference.getUserId(mBaseContext));
					map.put("OldPassword", oldPassWord.getText().toString());
					map.put("NewPassword", newPassWord.getText().toString());
					DataForApi queryData = new DataForApi(mBaseContext,
							"UserUpdatePassword", map);
					// The AsyncTaskUtil instance is not kept; results come back only through
					// mRequestDataListener.execute.
					new AsyncTaskUtil(mBaseContext, mRequestDataListener,
							queryData.getNameValueWithSign());
				}	
			}
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		}
	}

}
