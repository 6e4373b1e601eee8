/*
 * Registers this device's push token with the server, optionally tied to the signed-in user, and
 * records the outcome in UserPreference. The constructor runs on the caller's thread: it starts
 * the push agent and captures the registration id and user id. doInBackground sends them as a
 * signed AppUploadUserToken request, and onPostExecute updates the stored token state according to
 * the tag.
 */
package com.yy120.peihu.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.umeng.message.PushAgent;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报用户端推送设备码 (tag 0: 只添加设备码, 2: 同时绑定用户)
 */
public class SubmitDeviceTokenTask extends AsyncTask<String, Integer, String> {
	private Activity mContext;
	private int currentTagId;
	private String registrationId;
	private String userId;

	public SubmitDeviceTokenTask(Activity context, int tag) {
		mContext = context;
		currentTagId = tag;
		PushAgent mPushAgent = PushAgent.getInstance(mContext);
		mPushAgent.onAppStart();
		// The agent is enabled whenever the stored push_status preference is false or absent.
		if (!PreferenceUtils.getPrefBoolean(mContext, "push_status", false)) {
			mPushAgent.enable();
		}
		registrationId = mPushAgent.getRegistrationId();
		// A signed-out user, whose id is empty, is sent as "0".
		userId = UserPreference.getUserId(mContext).equals("") ? "0" : UserPreference.getUserId(mContext);
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserId", userId);
		map.put("Token", registrationId);
		map.put("Platform", "1");
		return HttpUtils_2.doPost("http://api.nursing.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
				new DataForApi(mContext, "AppUploadUserToken", map).getNameValueWithSign());
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (new JSONObject(result).getString("Code").equals("0")) {
				switch (currentTagId) {
				case 0:
					// Tag 0 stores state 1, and tag 2 stores the device owner and state 3. Any
					// other tag, or any non-zero Code, changes nothing.
					UserPreference.saveAddTokenId(mContext, 1);
					break;
				case 2:
					// This reads the user id again instead of using the field, so with no
					// signed-in user it stores "" rather than "0".
					UserPreference.saveDeviceUserId(mContext, UserPreference.getUserId(mContext));
					UserPreference.saveAddTokenId(mContext, 3);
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
