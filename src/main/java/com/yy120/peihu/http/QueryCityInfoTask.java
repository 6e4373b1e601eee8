/*
 * Refreshes the cached list of service cities in the background. It posts the NurseCityList
 * command with an empty, unsigned Param. When the reply's Code is "0", the whole reply is written
 * to city.txt through FileUtil, and then the version given at construction is stored in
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
 * 开通城市列表查询
 * 
 */
public class QueryCityInfoTask extends AsyncTask<String, Integer, String> {
	private Activity mContext;
	/**
	 * Saved to CachePreference only after the reply has been written to city.txt.
	 */
	private String mCityInfoVer;
	public QueryCityInfoTask(Activity mContext, String mCityInfoVer) {
		super();
		this.mContext = mContext;
		this.mCityInfoVer = mCityInfoVer;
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
						new DataForApi(mContext, "NurseCityList", map)
								.getNameValuePairWithoutSign());
		return strResult.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// Any other Code, or a reply that fails to parse, leaves both the cached file and the
			// stored version unchanged.
			if (jsonObject.getString("Code").equals("0")) {
				FileUtil.saveNetInfo(mContext, jsonObject, "city.txt");
				CachePreference.saveCityInfoVer(mContext, mCityInfoVer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
