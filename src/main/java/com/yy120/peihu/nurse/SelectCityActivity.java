/*
 * Fetches the list of open cities once in onCreate, caches the raw reply and lists the city names,
 * and tapping a row returns that city. mCityList and mCityNames are filled together in the same
 * order, so a row position picks the matching CityInfoDetail. With no network nothing is requested
 * and the list stays empty.
 */
package com.yy120.peihu.nurse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.CityInfo;
import com.yy120.peihu.a.bean.CityInfoDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.CachePreference;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.FileUtil;
import com.yy120.peihu.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择服务城市 (开通城市列表 NurseCityList). 返回 CityId, CityName, CityLatitude, CityLongitude 和整个 mCityInfoDetail
 */
public class SelectCityActivity extends ParentActivity implements AdapterView.OnItemClickListener {
	private ListView lv_city;
	private List<CityInfoDetail> mCityList = new ArrayList<CityInfoDetail>();
	/**
	 * Names shown by mAdapter, in the same order as mCityList.
	 */
	private List<String> mCityNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		lv_city = (ListView) findViewById(R.id.lv_city);
		// The adapter wraps mCityNames itself, so adding names and calling notifyDataSetChanged
		// refreshes the rows.
		mAdapter = new ArrayAdapter<String>(this, R.layout.select_city_item, R.id.text_city, mCityNames);
		lv_city.setAdapter(mAdapter);
		lv_city.setOnItemClickListener(this);
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new CityListTask().execute();
		} else {
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Works because row positions equal mCityList indices; the whole CityInfoDetail is also
		// returned for callers that need more fields.
		CityInfoDetail city = mCityList.get(position);
		Intent data = new Intent();
		data.putExtra("CityId", city.getCityId());
		data.putExtra("CityName", city.getCityName());
		data.putExtra("CityLatitude", city.getLatitude());
		data.putExtra("CityLongitude", city.getLongitude());
		data.putExtra("mCityInfoDetail", city);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_btn)
			finish();
	}

	/** 开通城市列表, 同时存为 city.txt 缓存 */
	private class CityListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在获取城市...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends an empty parameter map in the unsigned form, unlike the signed requests of the
			// other screens.
			return HttpUtils_2.doPost(
					"http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "NurseCityList", new HashMap<String, String>())
							.getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {
					// Only when Code is "0" is the full reply written to the city cache file, and
					// this happens before parsing.
					FileUtil.saveNetInfo(mBaseContext, jsonObject, CachePreference.CityInfoFILE);
					CityInfo cityInfo = JsonUtil.Json2T(jsonObject.getJSONObject("Data").toString(), CityInfo.class);
					// Appends; the task runs once per onCreate, so both lists start empty.
					mCityList.addAll(cityInfo.getList());
					for (CityInfoDetail city : mCityList)
						mCityNames.add(city.getCityName());
					mAdapter.notifyDataSetChanged();
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				// Any malformed reply is reported as a network error.
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			}
		}
	}
}
