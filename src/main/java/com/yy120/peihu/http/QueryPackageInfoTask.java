/*
 * Fetches the packages for one nursing type in the city stored by LocationUtil and hands them to a
 * Handler. doInBackground posts a PackageInfo command with Id and CityId. onPostExecute runs on
 * the UI thread and, when Code is "0", sends message 1109 carrying a PackageInfoDetail2. A reply
 * that parses but carries any other Code sends no message at all.
 */
package com.yy120.peihu.http;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yy120.peihu.nurse.bean.PackageInfoDetail2;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护理类型的套餐查询: 成功时发 1109 {PackageData}, 回复读不出时发 1101
 */
public class QueryPackageInfoTask extends AsyncTask<String, Integer, String> {
	private Activity mContext;
	private String typeId;
	private Handler mHandler;

	public QueryPackageInfoTask(Activity mContext, String typeId, Handler mHandler) {
		this.mContext = mContext;
		this.typeId = typeId;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		// typeId goes into the request exactly as passed to the constructor; nothing checks it for
		// null or empty.
		map.put("Id", typeId);
		map.put("CityId", LocationUtil.getCityID(mContext));
		String strResult = HttpUtils_2.doPost(
				"http://api.service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
				new DataForApi(mContext, "PackageInfo", map).getNameValuePairWithoutSign());
		return strResult.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("Code").equals("0")) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("PackageData", JsonUtil.Json2T(jsonObject.getJSONObject("Data").toString(), PackageInfoDetail2.class));
				Message msg = mHandler.obtainMessage(1109);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			// This path is also reached when the HTTP helper returned "doPostError", which is not
			// JSON, so a network failure shows up as 1101.
			e.printStackTrace();
			mHandler.sendEmptyMessage(1101);
		}
	}
}
