/*
 * Lets a nurse change the mobile number on their account through an SMS code. The get-code button
 * checks the number and network, then GetCodeTask posts an unsigned "GetValideCode" request. On a
 * "success" reply it starts a 60-second TimeCount that locks the button and shows the remaining
 * seconds. While the screen is resumed, an SMS receiver pulls the code from incoming messages into
 * the code field. The submit button runs the same checks and starts UpphoneTask, which posts a
 * signed "NurseUpdateMobilePhone" request. On success it updates the shared nurseInfoBean, returns
 * RESULT_OK and finishes.
 */
package com.yy120.peihu.hugong.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.gsm.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberUpdatePhoneActivity extends ParentActivity implements View.OnClickListener{
	private EditText mobile_num;
	private EditText mobile_valide_code;
	private Button regist_btn;
	private TextView activity_title_content;
	private TextView get_valide_code;
	/**
	 * Created only after a code is sent successfully, so it stays null until then; onDestroy
	 * checks for that.
	 */
	private TimeCount mTimeCount;

	private TextView activity_back_btn;//返回
	/**
	 * 收到短信时读取其中的验证码并填入输入框
	 */
	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only SMS_RECEIVED broadcasts are handled. The receiver is registered just for that
			// action, so the check guards against any other intent reaching it.
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
			{ 
				SmsMessage[] messages = ConfigUtils.getMessagesFromIntent(intent);
				 mobile_valide_code.setText(ConfigUtils.getCodeFromMessage(messages));
			} 
		}
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upphone);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);	

		activity_title_content  = (TextView) findViewById(R.id.activity_title_content);
		get_valide_code = (TextView) findViewById(R.id.get_valide_code);
		 
		 activity_title_content.setText("更改手机号");
		 mobile_valide_code = (EditText) findViewById(R.id.mobile_valide_code);
		 mobile_num = (EditText) findViewById(R.id.mobile_num);
		 regist_btn = (Button) findViewById(R.id.regist_btn);		
		
		 
		regist_btn.setOnClickListener(this);
		get_valide_code.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {  
		switch (v.getId()){
		case R.id.regist_btn:
			// Checks run in order (empty, format, network), and each failure shows one toast and
			// leaves the switch before any request starts.
			if(mobile_num.getText().toString().equals("")){
				Toast.makeText(MemberUpdatePhoneActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();				
				break;
			}
			if(!(StringUtil.isMobileNO(mobile_num.getText().toString()))){
				Toast.makeText(MemberUpdatePhoneActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();				
				break;
			}
			
			// A network state of 0 is handled as no connection, so no request is sent.
			if(DeviceInfo.getNetworkState(MemberUpdatePhoneActivity.this) == 0){
				ToastDialog.showToast(MemberUpdatePhoneActivity.this, getResources().getString(R.string.network_error));
				break;
			}
			new UpphoneTask().execute();
			break;
		case R.id.activity_back_btn:
			MemberUpdatePhoneActivity.this.finish();
			break;
		case R.id.get_valide_code:
			// Unlike submit, there is no separate empty check here; the format check alone decides
			// whether a code request is sent.
			if(!(StringUtil.isMobileNO(mobile_num.getText().toString()))){
				Toast.makeText(MemberUpdatePhoneActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();				
				break;
			}
			if(DeviceInfo.getNetworkState(MemberUpdatePhoneActivity.this) == 0){
				ToastDialog.showToast(MemberUpdatePhoneActivity.this, getResources().getString(R.string.network_error));
			}else{
				new GetCodeTask().execute();
			}
			break;
		default:
			break;
		} 
	}
	 /**
	  * Converts remaining milliseconds to whole seconds by integer division, so 59999 gives "59"
	  * and 999 gives "0".
	  */
	 private String showTime(long millisUntilFinished) {  
	        StringBuilder sb = new StringBuilder();  
	        long s = millisUntilFinished / 1000;  
	        sb.append(Long.toString(s));
	        return sb.toString();  
	  }  
	@Override
	protected void onResume() {
		super.onResume(); 
		// The receiver is registered here and unregistered in onPause, so codes are auto-filled
		// only while the screen is in the foreground. The two calls must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED"); 	
		registerReceiver(bcrIntenal1, filter);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(bcrIntenal1);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels a running countdown so its ticks do not keep updating the button after the
		// activity is destroyed.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1004 with RESULT_OK, passes RESULT_OK on to this screen's caller and
		// closes it. Other request codes and results are ignored.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			
			case 1004:
				this.setResult(RESULT_OK);
				MemberUpdatePhoneActivity.this.finish();
				break;
			default:
				break;
			}		
		}
	}
	/** 获取验证码
	 */
	private class GetCodeTask extends AsyncTask<String,Integer,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送验证码...");
		}
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try { 
				Map<String,String> map = new HashMap<String,String>();
				// Sends the number as typed, without URL encoding, whereas UpphoneTask encodes it.
				map.put("Mobile", mobile_num.getText().toString()+"");
				String strResult = HttpUtils_2.doPost(
						"https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext,"GetValideCode",map).getNameValuePairWithoutSign());
				response = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return response;
		}
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
 		    try {
				JSONObject jsonObject = new JSONObject(result);
				String resultMsg =jsonObject.getString("Msg");
				// Success is signalled by Msg equal to "success", not by Code as in UpphoneTask.
				// Any other Msg is shown to the user as is.
				if(resultMsg.equals("success")){
					Toast.makeText(MemberUpdatePhoneActivity.this, "已成功发送验证码到你的手机",
							Toast.LENGTH_LONG).show();
			        // 60000 ms with a 1000 ms step gives about one tick per second for a minute
			        // before onFinish unlocks the button.
			        mTimeCount = new TimeCount(60000, 1000);

			        mTimeCount.start();
					get_valide_code.setEnabled(false);
					// setBackground exists only from API 16 (Jelly Bean), so older devices fall
					// back to setBackgroundDrawable; TimeCount.onFinish repeats the same split.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						get_valide_code.setBackgroundDrawable(getResources().getDrawable(R.color.gray));
					} else {
						get_valide_code.setBackground(getResources().getDrawable(R.color.gray));
					}
				}else{
					Toast.makeText(MemberUpdatePhoneActivity.this, resultMsg.toString(),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		    
		}	
	}
    /**
     * Drives the resend lockout on the get-code button. onTick shows the remaining seconds and
     * onFinish restores the original text, the enabled state and the green background.
     */
    class TimeCount extends CountDownTimer {  

        public TimeCount(long millisInFuture, long countDownInterval) {  
                super(millisInFuture, countDownInterval);  
        }
        @SuppressLint("NewApi")
		@Override  
        public void onFinish() {
               get_valide_code.setEnabled(true);
               get_valide_code.setText("获取验证码");  
               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                   get_valide_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_green_with_c_selector));
               } else {
                   get_valide_code.setBackground(getResources().getDrawable(R.drawable.activity_green_with_c_selector));
               }
        }  

        @Override  
        public void onTick(long millisUntilFinished) {  
             get_valide_code.setEnabled(false);
	         // Replaces each "%" character in the dlg_get_code_time string with the seconds left,
	         // for example "59" after one second.
	         get_valide_code.setText(getString(R.string.dlg_get_code_time).replace("%", showTime(millisUntilFinished)));
        }  
} 
	/** 提交更改手机号信息
	 */
	private class UpphoneTask extends AsyncTask<String,Integer,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try { 
				Map<String,String> map = new HashMap<String,String>();
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());//护工ID
				// The phone number and code are URL-encoded before signing, and the trailing ""
				// just turns the result into a String.
				map.put("MobilePhone", StringUtil.getStringURLEncoder(mobile_num.getText().toString())+"");//电话号码	
				map.put("SecurityCode", StringUtil.getStringURLEncoder(mobile_valide_code.getText().toString())+"");//验证码	
				String strResult = HttpUtils_2.doPost(
						"https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext,"NurseUpdateMobilePhone",map).getNameValueWithSign());
				response = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
			JSONObject jsonObject = new JSONObject(result);
			// Code "0" means success. Only then is the shared nurseInfoBean given the new number,
			// with RESULT_OK set for the caller before finishing. Any other code shows the
			// server's Msg, and a reply that is not JSON shows a retry toast.
			if(jsonObject.getString("Code").equals("0")){			
				ToastDialog.showToast(MemberUpdatePhoneActivity.this, "更换成功");
				MyApplication.nurseInfoBean.setMobilePhone(mobile_num.getText().toString());
				MemberUpdatePhoneActivity.this.setResult(RESULT_OK);
				MemberUpdatePhoneActivity.this.finish();
			}else{//出错
				ToastDialog.showToast(MemberUpdatePhoneActivity.this, jsonObject.getString("Msg"));
			}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(MemberUpdatePhoneActivity.this, "更换失败，请重试");
			}
		}
	}
}
