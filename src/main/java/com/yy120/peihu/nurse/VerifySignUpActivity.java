/*
 * Runs the phone-verification step of caregiver sign-up. The user requests an SMS code, and the
 * code the server returns is kept and compared with what the user typed. On a match, the server is
 * asked for the applicant's sign-up state, and that state picks the next screen. Three AsyncTasks
 * do the network work off the UI thread and write their results into this activity's fields in
 * onPostExecute: GetCodeTask fills valiCode and starts the resend countdown, TipsTask fills the
 * agreement title and URL, and VerifyValideCodeTask routes by state. While the screen is resumed,
 * an SMS receiver pastes incoming codes into the code field.
 */
package com.yy120.peihu.nurse;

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
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.ui.MainTabActivity;
import com.yy120.peihu.nurse.bean.NursingInfoItem;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifySignUpActivity extends ParentActivity  {
	private EditText mobile_num;
	private EditText mobile_valide_code;
	private TextView get_valide_code;
	private InputMethodManager mInputMethodManager;
	private TimeCount mTimeCount;
	private TextView activity_title_content;
	private TextView tv_tips3;
	private String mState;
	/**
	 * Set only by a successful GetCodeTask and compared with the typed code in valiValiCode; it
	 * starts non-null so that comparison can call equals directly.
	 */
	private String valiCode="";//服务器获取的验证码
	/**
	 * Parsed from the verification response; its photo paths and apply id decide the route and are
	 * saved to preferences.
	 */
	public NursingInfoItem mInfoItem;
	/**
	 * mWebUrl and mStrTitle are filled only by a successful TipsTask; the agreement link and
	 * onResume both check them before use.
	 */
	public String mWebUrl;
	public String mStrTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_code);
		initView();
		requestData();
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn:
			// valiValiCode starts the server check only when every local check passes; hideView
			// runs afterwards whatever the outcome, so the keyboard is hidden even when an error
			// toast is shown.
			valiValiCode();
			hideView();
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.get_valide_code:
			// The number format is checked before the network state, so a malformed number never
			// triggers a request; a network state of 0 is treated as offline.
			if (!StringUtil.isMobileNO((mobile_num.getText().toString()))) {
				Toast.makeText(VerifySignUpActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			} else if (DeviceInfo.getNetworkState(this) == 0) {	
				ToastDialog.showToast(this,getResources().getString(R.string.network_error));		
			} else {
				
				new GetCodeTask().execute();
			}
			break;
		case R.id.tv_tips3:
			if (!DeviceInfo.isNetworkConnected(this)) {
				ToastDialog
						.showToast(this, getResources().getString(R.string.network_error));
			} else if (TextUtils.isEmpty(mStrTitle)|| TextUtils.isEmpty(mWebUrl)) {
				ToastDialog.showToast(this, "协议加载失败，请重新加载");
			} else {
				Intent intent = new Intent(this, TipsActivity.class);
				intent.putExtra("WebUrl", mWebUrl);
				intent.putExtra("TITLE", mStrTitle);
				startActivity(intent);
			}
			break;	
		default:
			break;

		}
	}

	private void initView() {
		mInputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		activity_title_content=(TextView) findViewById(R.id.activity_title_content);
		mobile_num = (EditText) findViewById(R.id.mobile_num);
		get_valide_code = (TextView) findViewById(R.id.get_valide_code);
		tv_tips3 = (TextView) findViewById(R.id.tv_tips3);
		mobile_valide_code = (EditText) findViewById(R.id.mobile_valide_code);
		activity_title_content.setText("陪护师报名");
	}

	/**
	 * Integer division truncates, so 59,400 ms remaining shows as "59".
	 */
	private String showTime(long time) {
		return java.lang.Long.toString(time / 1000);
	}

	
	
	/**
	 * 本地验证验证码
	 */
	private void valiValiCode() {			
			// The checks run in order: empty phone, empty code, then mismatch with the server
			// code. Each failure shows its own toast and returns, and only a full pass reaches
			// getNext.
			if (TextUtils.isEmpty(mobile_num.getText().toString())) {
				ToastDialog.showToast(this,getResources().getString(R.string.please_input_mobile));
				return;
			}	
			
			if("".equals(mobile_valide_code.getText().toString())){
				ToastDialog.showToast(this,getResources().getString(R.string.pls_input_valide_code));	
				return;
			}
			
			// The typed code is trimmed before comparison, so surrounding spaces do not cause a
			// mismatch.
			String inputCode=mobile_valide_code.getText().toString().trim();
			if(!valiCode.equals(inputCode)){
				ToastDialog.showToast(this,"验证码填写不正确");	
				return;
			}
			getNext();
	}

	private class GetCodeTask extends AsyncTask<String, Integer, String> {  
        @Override  
        protected void onPreExecute() {  
            super.onPreExecute(); 
            showProgressDialog("正在发送验证码...");
        }  
      
        @Override  
        protected String doInBackground(String... params) {  
        	String result = null;
    		
    		try {
    			Map<String, String> map = new HashMap<String, String>();
    			map.put("Mobile", mobile_num.getText().toString().trim());
    			// Posts the "GetNurseValideCode" action with only the mobile number, built by
    			// DataForApi as unsigned name/value pairs.
    			String strResult = HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
    					new DataForApi(mBaseContext, "GetNurseValideCode", map)
    							.getNameValuePairWithoutSign());
    			
    			result = strResult.toString();
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
    		
    		return result;  
        }  
      
        @SuppressLint("NewApi")
		@Override  
        protected void onPostExecute(String result) {   
            dismissProgressDialog();
           
            try {
    			JSONObject json = new JSONObject(result);
    			// A Code of "0" means success; any other code shows the server's Msg. A
    			// JSONException is only printed, so the user sees no message after the progress
    			// dialog closes.
    			if (json.getString("Code").equals("0")) {
    				JSONObject data = json.getJSONObject("Data");
    				valiCode=data.getString("ValideCode");
    				Toast.makeText(VerifySignUpActivity.this, "已成功发送验证码到你的手机",
    						Toast.LENGTH_LONG).show();
    				// 60,000 ms with 1,000 ms ticks, so the button stays disabled and counts down
    				// about 60 seconds until TimeCount.onFinish re-enables it.
    				mTimeCount = new TimeCount(60000, 1000);
    				mTimeCount.start();
    				get_valide_code.setEnabled(false);
    				// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
    				// setBackgroundDrawable; the NewApi suppression covers this branch for lint.
    				if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN){
    				   get_valide_code.setBackgroundDrawable(getResources().getDrawable( R.drawable.activity_gray_with_c_n)); 
    				}else{
    				   get_valide_code.setBackground(getResources().getDrawable( R.drawable.activity_gray_with_c_n)); 
    				}
    			} else {
    				Toast.makeText(VerifySignUpActivity.this,json.getString("Msg").toString(), Toast.LENGTH_LONG).show();
    				
    			}
    		} catch (JSONException e) {
    			
    			e.printStackTrace();
    		}
        }  
	}
	
	private class VerifyValideCodeTask extends AsyncTask<String, Integer, String> {  
        @Override  
        protected void onPreExecute() {  
            super.onPreExecute(); 
            showProgressDialog("生成中...");
        }  
      
        @Override  
        protected String doInBackground(String... params) {  
        	String result = null;
    		
    		try {
    			Map<String, String> map = new HashMap<String, String>();
    			map.put("Mobile", mobile_num.getText().toString().trim());
    			// Sends both the phone number and the typed code with the "VerifyValideCode5"
    			// action, so the server checks the pair again and returns the applicant's state.
    			map.put("SecurityCode", mobile_valide_code.getText().toString().trim());
    		
    			String strResult = HttpUtils_2.doPost(
    					"https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",new DataForApi(mBaseContext, "VerifyValideCode5", map).getNameValuePairWithoutSign());
    			result = strResult.toString();
    		} catch (ParseException e) {
    			
    			e.printStackTrace();
    		}
    		
    		return result;  
        }  
      
        @SuppressLint("NewApi")
		@Override  
        protected void onPostExecute(String result) {   
            dismissProgressDialog();

               try {
       			JSONObject json = new JSONObject(result);
       			if (json.getString("Code").equals("0")) {
       				JSONObject data = json.getJSONObject("Data");
       				// The state picks the route. State 5 means frozen and the user stays here.
       				// State 4 opens NursingSignUp2Activity with WHICH_DATA "0". State 1 opens it
       				// with "1" or "2", depending on the photos. State 3 opens it with "2". State 2
       				// opens MainTabActivity only when an apply id exists.
       				mState=data.getString("State");
       				// Json2T maps the whole Data object onto NursingInfoItem, which supplies the
       				// photo paths and apply id read below.
       				mInfoItem = JsonUtil.Json2T(data.toString(), NursingInfoItem.class);
                   
       				if("5".equals(mState)){
       				  ToastDialog.showToast(VerifySignUpActivity.this, "该帐号处于冻结中，请联系客服");	
       				}else{
       				 if("4".equals(mState)){
       					Intent intent = new Intent(VerifySignUpActivity.this, NursingSignUp2Activity.class); 
       					intent.putExtra("Mobile", mobile_num.getText().toString().trim());
       					intent.putExtra("SecurityCode", mobile_valide_code.getText().toString().trim());
       					intent.putExtra("WHICH_DATA", "0");
       					startActivity(intent);
       				 }else if("1".equals(mState)){//照片不全时从第一步资料页开始，否则进入第二步
        					String photoPth = mInfoItem.getPhotoPth();
        					String photoPth2 =mInfoItem.getPhotoPth2();        									
           			        Intent intent = new Intent(VerifySignUpActivity.this, NursingSignUp2Activity.class);
           			        intent.putExtra("Mobile", mobile_num.getText().toString().trim());
            				intent.putExtra("SecurityCode", mobile_valide_code.getText().toString().trim());
        					if(TextUtils.isEmpty(photoPth) || TextUtils.isEmpty(photoPth2)){						
        						intent.putExtra("WHICH_DATA", "1");
        						startActivity(intent);
        					}else{
        					    intent.putExtra("WHICH_DATA", "2");
        						startActivity(intent);        						
        					}
           			   }else if("3".equals(mState)){
           			    	 Intent intent = new Intent(VerifySignUpActivity.this, NursingSignUp2Activity.class);
           			    	intent.putExtra("Mobile", mobile_num.getText().toString().trim());
            				intent.putExtra("SecurityCode", mobile_valide_code.getText().toString().trim());
        					intent.putExtra("WHICH_DATA", "2");
        					startActivity(intent);
          			 }else if("2".equals(mState)){
           			    	String applyId=mInfoItem.getApplyId();
           			     	if(!TextUtils.isEmpty(applyId)){
        					   Intent intent = new Intent(VerifySignUpActivity.this, MainTabActivity.class); 
        					   intent.putExtra("NurseId", applyId);//护工师id
        					   intent.putExtra("WHICH_DATA", "2");
        					   startActivity(intent);
           			     	}
           			   	}
       				     // These preferences are written for every state except 5, including state
       				     // 2 with an empty apply id and any unlisted state, where no screen is
       				     // started.
       				     PreferenceUtils.setPrefString(mBaseContext, "SIGN_UP_MOBILE", mobile_num.getText().toString().trim());//护工师报名存入手机号
						 PreferenceUtils.setPrefString(mBaseContext,  "SIGN_UP_NURSING_ID", mInfoItem.getApplyId());//护工师报名存入报名ID
       				
       				}
       				
       			} else {
       				Toast.makeText(VerifySignUpActivity.this,json.getString("Msg").toString(), Toast.LENGTH_LONG).show();
       				
       			}
       		} catch (JSONException e) {
       			
       			e.printStackTrace();
       		}
             
         }
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so each register has a matching unregister
		// and codes are auto-filled only while the screen is in front.
		IntentFilter mIntentFiter1 = new IntentFilter();
		mIntentFiter1.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(bcrIntenal1, mIntentFiter1);

		// Retries loading the agreement when the screen returns, if the earlier attempt left the
		// title or URL empty.
		if (TextUtils.isEmpty(mStrTitle) || TextUtils.isEmpty(mWebUrl)) {
			requestData();
		}
		MobclickAgent.onResume(this);
	}

	private void requestData() {
		if (DeviceInfo.isNetworkConnected(this)) {			
			new TipsTask(2).execute();
		} else {
			// 断网提示
			ToastDialog.showToast(mBaseContext, "抱歉，协议加载失败");
		}
	}
	
	private BroadcastReceiver bcrIntenal1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ConfigUtils extracts the code from the SMS parts and overwrites the input field; the
			// user still has to press the register button to verify.
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				// 获取发送验证码短信中的 验证码
				SmsMessage[] messages = ConfigUtils
						.getMessagesFromIntent(intent);
				mobile_valide_code.setText(ConfigUtils.getCodeFromMessage(messages));
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// 注销广播
		unregisterReceiver(bcrIntenal1);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending onTick and onFinish callbacks from touching this activity's
		// views after it is destroyed.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	private void hideView() {
		// The window token of mobile_num identifies the window whose soft keyboard is hidden.
		mInputMethodManager.hideSoftInputFromWindow(mobile_num.getWindowToken(), 0);
	}

	/**
	 * 获取短信验证码的倒数计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Marks setBackground as API 16 code for lint; the SDK check below keeps older devices on
		 * setBackgroundDrawable.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
		@Override
		public void onFinish() {
			get_valide_code.setEnabled(true);
			get_valide_code.setText("获取验证码");
			if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.JELLY_BEAN){
			   get_valide_code.setBackgroundDrawable(getResources().getDrawable( R.drawable.activity_green_with_c_selector)); 
			}else{
			   get_valide_code.setBackground(getResources().getDrawable( R.drawable.activity_green_with_c_selector)); 
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled again on each tick, and every "%" in the dlg_get_code_time
			// string is replaced with the remaining whole seconds.
			get_valide_code.setEnabled(false);
			get_valide_code.setText(getString(R.string.dlg_get_code_time)
					.replace("%", showTime(millisUntilFinished)));
		}
	}
	
	/*
	 * @param position 作为 protocol_type 参数提交
	 */
	class TipsTask extends AsyncTask<String, Integer, String> {
		/**
		 * Sent as protocol_type; requestData always passes 2.
		 */
		private int position;//协议类型

		public TipsTask(int i) {
			position = i;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载中...");
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("protocol_type", position+"");
				// Posts the "GetNurseProtocol" action; the response's Name and Url become the
				// agreement title and address.
				String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(VerifySignUpActivity.this, "GetNurseProtocol", map)
								.getNameValuePairWithoutSign());
				result = strResult.toString();
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				// On a non-zero Code, nothing is shown and both fields stay empty, so the
				// agreement link refuses to open and onResume retries.
				if (json.getString("Code").equals("0")) {
					JSONObject data = json.getJSONObject("Data");
					mStrTitle = data.getString("Name");
					mWebUrl = data.getString("Url");
					tv_tips3.setText("查阅" + mStrTitle);
					

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getNext() {
		// A network state of 0 shows the network-error toast instead of starting
		// VerifyValideCodeTask.
		if (DeviceInfo.getNetworkState(this) == 0) {	
			ToastDialog.showToast(this,getResources().getString(R.string.network_error));		
		} else {
		    new VerifyValideCodeTask().execute();
		}
	}

}
