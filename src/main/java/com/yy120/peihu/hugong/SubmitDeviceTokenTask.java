/*
 * Registers this device's push registration id with the server. The constructor runs on the
 * calling thread: it gets the PushAgent, reports app start, turns push on when the saved
 * preference allows it, and reads the registration id. doInBackground posts the nurse id, the
 * token and platform "1" under "AppUploadNurseToken". On Code "0", onPostExecute updates settings
 * according to the tag given to the constructor.
 */
package com.yy120.peihu.hugong;

import android.app.Activity;
import android.net.ParseException;
import android.os.AsyncTask;

import com.umeng.message.PushAgent;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitDeviceTokenTask  extends AsyncTask<String, Integer, String>{
	private Activity mContext;
	/**
	 * Chooses what is recorded after a successful upload: 0 and 2 each update settings, and any
	 * other value records nothing.
	 */
	private int currentTagId;
	private PushAgent mPushAgent;
	private String registrationId;
	public SubmitDeviceTokenTask(Activity context,int tag) {
		mContext=context;
		currentTagId=tag;
	 	mPushAgent=PushAgent.getInstance(mContext);
		//上报应用启动统计数据
		mPushAgent.onAppStart();
		// enable is called when "push_state" is false or was never saved, because the default is
		// false.
		boolean state = PreferenceUtils.getPrefBoolean(mContext, "push_state", false);
		if(!state){
			mPushAgent.enable();
		}
		 //获取设备码的方法
		registrationId=mPushAgent.getRegistrationId();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String strResult = null;
		try {
			Map<String, String> jsonObject2 = new HashMap<String, String>();
			// A nurse with no stored user id (an empty string) is sent as "0".
			if(!ConfigUtils.getUserId(mContext).equals("")){
				jsonObject2.put("NurseId", ConfigUtils.getUserId(mContext));
			}else{
				jsonObject2.put("NurseId", "0");
			}
			jsonObject2.put("Token", registrationId);
			jsonObject2.put("Platform", "1");
			strResult = HttpUtils_2.doPost("http://api.nursing.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mContext, "AppUploadNurseToken", jsonObject2).getNameValueWithSign());
			strResult.toString();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return strResult;
	}

	// 这个方法是主线程 onPostExecute是在主线程运行的
	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject jo3 = new JSONObject(result);
			if (jo3.getString("Code").equals("0")) {
				switch (currentTagId) {
				// Tag 0 sets the token marker to 1.
				case 0:
					ConfigUtils.saveAddTokenId(mContext, 1);
					break;
				// Tag 2 saves the user id the token was sent for and then moves the marker to 3.
				case 2:
					ConfigUtils.saveDeviceUserId(mContext, ConfigUtils.getUserId(mContext));
					ConfigUtils.saveAddTokenId(mContext, 3);
					break;
				default:
					break;
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
