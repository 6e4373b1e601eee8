/*
 * Refreshes the cached list of nurse tag types in the background. It posts the NurseTagList
 * command with an empty, unsigned Param. When the reply's Code is "0", the whole reply is written
 * to tag.txt through FileUtil, and then the version passed to the constructor is recorded in
 * CachePreference.
 */
package com.yy120.peihu.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.yy120.peihu.util.CachePreference;
import com.yy120.peihu.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特色介绍类型列表接口
 * 
 */
public class NurseTagListTask extends AsyncTask<String, Integer, String> {
	private Activity mContext;
	/**
	 * Saved to CachePreference only after the reply has been written to tag.txt.
	 */
	private String mNurseTagTypeVer;
	public NurseTagListTask(Activity mContext, String mNurseTypeVer) {
		super();
		this.mContext = mContext;
		this.mNurseTagTypeVer = mNurseTypeVer;
	}
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String strResult = null;
		Map<String, String> map = new HashMap<String, String>();
		// Runs on a worker thread; the empty map yields an empty Param object.
		strResult = HttpUtils_2
				.doPost(
						"http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mContext, "NurseTagList", map)
								.getNameValuePairWithoutSign());
		return strResult.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// Any other Code, or a reply that fails to parse, leaves both the file and the stored
			// version untouched.
			if (jsonObject.getString("Code").equals("0")) {
				FileUtil.saveNetInfo(mContext, jsonObject, "tag.txt");
				CachePreference.saveNurseTagVer(mContext, mNurseTagTypeVer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
