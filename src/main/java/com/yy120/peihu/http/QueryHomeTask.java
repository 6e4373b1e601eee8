/*
 * Fetches the home screen data in the background and reports the outcome to a Handler on the UI
 * thread. doInBackground posts a HomeInfo command, adding CityId only when one is known.
 * onPostExecute parses the reply and sends either message 1205 with the parsed HomeDetail or
 * message 1101. A "doPostError" result from the HTTP helper is not JSON, so it also ends as 1101.
 */
package com.yy120.peihu.http;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yy120.peihu.nurse.bean.HomeDetail;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据查询: 成功时发 1205 {HomeData, flag, locationflag}, 无数据或失败时发 1101
 */
public class QueryHomeTask extends AsyncTask<String, Integer, String> {
	private Activity mContext;
	private String cityId;
	private Handler mHandler;

	public QueryHomeTask(Activity mContext, String cityId, Handler mHandler) {
		this.mContext = mContext;
		this.cityId = cityId;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		// When StringUtil.isEmpty reports no city, CityId is left out of the request instead of
		// being sent blank.
		if (!StringUtil.isEmpty(cityId)) {
			map.put("CityId", cityId);
		}
		String strResult = HttpUtils_2.doPost(
				"http://service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
				new DataForApi(mContext, "HomeInfo", map).getNameValuePairWithoutSign());
		// doPost never returns null (on failure it returns "doPostError"), so this call cannot
		// throw.
		return strResult.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String resultCode = jsonObject.getString("Code");
			// Code "0" is the only success case; Data is converted to HomeDetail and travels in
			// the Bundle as a Serializable.
			if (resultCode.equals("0")) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("HomeData", JsonUtil.Json2T(jsonObject.getJSONObject("Data").toString(), HomeDetail.class));
				// 数据已加载, 界面不必再请求
				bundle.putBoolean("flag", false);
				bundle.putBoolean("locationflag", true);
				Message msg = mHandler.obtainMessage(1205);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else if (StringUtil.isNoData(resultCode)) {
				// The no-data branch and the general failure branch send the same 1101, so the
				// Handler cannot tell them apart.
				mHandler.sendEmptyMessage(1101);
			} else {
				mHandler.sendEmptyMessage(1101);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(1101);
		}
	}
}
