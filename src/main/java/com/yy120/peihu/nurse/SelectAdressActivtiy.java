/*
 * Offers two ways to pick a service address, and both end in returnAddress. On start, the location
 * client takes one fix, stops and reverse geocodes it, and the answer is kept in mLocationResult
 * and shown in tv_location, which can then be tapped. Typing asks for suggestions, limited to the
 * located city once known, and tapping one reverse geocodes its point to learn its city and
 * province. Both lookups share one GeoCoder callback, so mLocating and mPicked tell it which
 * request answered.
 */
package com.yy120.peihu.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.member.adapter.AddressListAdapter;
import com.yy120.peihu.member.bean.UserInfoDetail;
import com.yy120.peihu.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务地址: 当前定位的地址, 或输入关键字后从联想地址中选. 返回 latitude, longitude (double), address, city,
 * 以及同样内容的 mInfoDetail (含城市、省份 id)
 */
public class SelectAdressActivtiy extends ParentActivity implements OnGetGeoCoderResultListener,
		OnGetSuggestionResultListener, AdapterView.OnItemClickListener {
	private EditText et_search;
	private TextView tv_location;
	private ListView lv_address;
	/**
	 * This is the same list instance the adapter shows, so the suggestion callback clears and
	 * refills it in place and then notifies the adapter.
	 */
	private List<SuggestionResult.SuggestionInfo> mSuggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
	private AddressListAdapter mAdapter;
	private LocationClient mLocClient;
	private GeoCoder mSearch;
	private SuggestionSearch mSuggestionSearch;
	/** 当前定位的结果 */
	private ReverseGeoCodeResult mLocationResult;
	/** 选中的联想地址, 等反查到城市、省份后返回 */
	private SuggestionResult.SuggestionInfo mPicked;
	/** 当前定位的反查尚未返回 */
	private boolean mLocating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		((TextView) findViewById(R.id.activity_title_content)).setText("选择地址");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_location.setOnClickListener(this);
		lv_address = (ListView) findViewById(R.id.lv_address);
		mAdapter = new AddressListAdapter(this, mSuggestionInfos);
		lv_address.setAdapter(mAdapter);
		lv_address.setOnItemClickListener(this);

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke sends a new request with the trimmed text; until the location
				// resolves, the city is an empty string.
				mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString().trim())
						.city(mLocationResult == null ? "" : mLocationResult.getAddressDetail().city));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Stopping after the first non-null fix means the current position is looked
					// up once per screen.
					mLocClient.stop();
					// Set before the request so the shared reverse-geocode callback treats the
					// next answer as the current location.
					mLocating = true;
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(),
							location.getLongitude())));
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.tv_location:
			// Does nothing until the location lookup has succeeded.
			if (mLocationResult != null)
				returnAddress(mLocationResult, mLocationResult.getAddress());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the point is known here, so the choice is kept in mPicked and returned once the
		// reverse lookup supplies its city and province.
		mPicked = mSuggestionInfos.get(position);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mPicked.pt));
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		mSuggestionInfos.clear();
		if (result != null && result.getAllSuggestions() != null)
			mSuggestionInfos.addAll(result.getAllSuggestions());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Reads and clears the flag first, so each answer is claimed once. The location lookup's
		// answer updates tv_location, and a later answer with a pick waiting returns that pick.
		boolean forLocation = mLocating;
		mLocating = false;
		// A failed lookup only shows a toast, and mPicked stays set, so tapping a suggestion again
		// retries.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastDialog.showToast(mBaseContext, "抱歉，未能找到结果");
		} else if (!forLocation && mPicked != null) {
			// Joins the suggestion's city, district and key with no separator, e.g. "X", "Y" and
			// "Z" give "XYZ".
			returnAddress(result, mPicked.city + mPicked.district + mPicked.key);
		} else {
			mLocationResult = result;
			tv_location.setText("当前位置：" + result.getAddress());
		}
	}

	/** 返回选中的地址; 坐标以 result 的位置为准 */
	private void returnAddress(ReverseGeoCodeResult result, String address) {
		// Coordinates come from the geocoder's answer rather than the suggestion point. They are
		// returned both as double extras and as strings inside mInfoDetail.
		LatLng ll = result.getLocation();
		String city = result.getAddressDetail().city;
		UserInfoDetail info = new UserInfoDetail();
		info.setCityId(LocationUtil.getLoactionId(this, city));
		info.setProvinceId(LocationUtil.getLoactionId(this, result.getAddressDetail().province));
		info.setLatitude(String.valueOf(ll.latitude));
		info.setLongitude(String.valueOf(ll.longitude));
		info.setAddress(address);
		Intent data = new Intent();
		data.putExtra("latitude", ll.latitude);
		data.putExtra("longitude", ll.longitude);
		data.putExtra("address", address);
		data.putExtra("city", city);
		data.putExtra("mInfoDetail", info);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the location client and both search objects before the activity is torn down.
		mLocClient.stop();
		mSuggestionSearch.destroy();
		mSearch.destroy();
		super.onDestroy();
	}
}
