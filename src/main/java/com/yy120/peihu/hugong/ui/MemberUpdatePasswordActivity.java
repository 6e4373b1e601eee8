/*
 * Lets a signed-in nurse change their password. The submit button checks the three fields, shows a
 * progress dialog and starts UpdatePasswordTask. That task posts the old and new passwords, with
 * the nurse ID from MyApplication.nurseInfoBean, to the nurse service. Its result handler closes
 * the dialog and then finishes the screen on success, or shows the server message or a network
 * error toast.
 */
package com.yy120.peihu.hugong.ui;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberUpdatePasswordActivity extends ParentActivity implements View.OnClickListener{

	private TextView activity_back_btn;
	private TextView comm_top_bar_mid_text;
	private Button fbtn_submit;
	private EditText update_pwd_original_edit;//原始密码
	private EditText update_pwd_new_edit;
	private EditText update_pwd_again_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		setupView();
	}
	/**
	 * Looks up the views and sets this activity as click listener on the back and submit views.
	 * onClick depends on these listeners, and validation and the task read the edit fields, so
	 * this must run after setContentView.
	 */
	public void setupView(){
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);	
		comm_top_bar_mid_text = (TextView) findViewById(R.id.activity_title_content);
		comm_top_bar_mid_text.setText("修改密码");
		update_pwd_original_edit = (EditText) findViewById(R.id.update_pwd_original_edit);
		update_pwd_new_edit = (EditText) findViewById(R.id.update_pwd_new_edit);
		update_pwd_again_edit = (EditText) findViewById(R.id.update_pwd_again_edit);
	    fbtn_submit = (Button) findViewById(R.id.fbtn_submit);
	    fbtn_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
	     case R.id.activity_back_btn:
	    	 this.finish();
		    break;			
		  case R.id.fbtn_submit:
			 // The progress dialog opens only when validation passes; the task's onPostExecute
			 // dismisses it on every outcome, including a null response.
			 if(checkInputLegal()){
			   showProgressDialog("提交中...");
			   new UpdatePasswordTask().execute();
			 }
			break;	  
		}	
	}
	/** 检查输入是否合法*/
	public boolean checkInputLegal() {
		// 检查密码是否为空
		if (update_pwd_original_edit.getText().toString().trim().equals("")) {
			ToastDialog.showToast(mBaseContext, "原始密码为空");
		} 
		else if (update_pwd_new_edit.getText().toString().trim().equals("")) {
			ToastDialog.showToast(mBaseContext, "新密码为空");			
		}
		else if (update_pwd_again_edit.getText().toString().trim().equals("")) {
			ToastDialog.showToast(mBaseContext, "确认密码为空");			
		}
		else if (!update_pwd_new_edit.getText().toString().trim().equals(update_pwd_again_edit.getText().toString().trim())) {
			ToastDialog.showToast(mBaseContext, "两次输入的密码不一致");
		}
		else {
			// Reached only when all three fields are non-blank after trimming and the new and
			// confirm values match once trimmed, so "abc " and "abc" count as equal. Each earlier
			// branch shows one toast for the first failed check and falls through to return false.
			return true;
		}
		return false;
	}
	/**
	 * Runs the password change off the UI thread; doInBackground reads the edit fields when it
	 * runs, not when the button was pressed.
	 */
	private class UpdatePasswordTask extends AsyncTask<Void,Void,String>{

		@Override
		protected String doInBackground(Void... params) {
			String response =null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());//护工ID
				map.put("OldPassword", update_pwd_original_edit.getText().toString().trim());//老密码
				map.put("NewPassword", update_pwd_new_edit.getText().toString().trim());//新密码
				// Sends action "NurseUpdatePassword" with the signed parameter set. Any exception
				// leaves response null, which onPostExecute reports as a network error.
				response = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext,
						"NurseUpdatePassword", map).getNameValueWithSign());
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return response;
		}

		@Override
		 protected void onPostExecute(String result) {
				dismissProgressDialog();
				if(result != null){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Code "0" is the only success value, and any other code shows the
						// server's Msg text. A missing key or a body that is not JSON throws and
						// reaches the catch below, which shows the same network error toast.
						if(jsonObject.getString("Code").equals("0")){                             //成功的情况
							MemberUpdatePasswordActivity.this.finish();
							ToastDialog.showToast(mBaseContext, "更改成功");	
						}
						else {//其它情况
							ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));				
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastDialog.showToast(mBaseContext, "网络连接错误,无法更改密码");
					}
					
				} else {
					ToastDialog.showToast(mBaseContext, "网络连接错误,无法更改密码");
				}
		}
	}
}
