/*
 * Shows a Baidu map centred on the device and plots avatars of nearby nurses as markers; tapping a
 * marker opens that nurse's detail screen. initMap starts a location client whose listener, on the
 * first fix only, centres the map, stores lat and lon, and starts NearbyNurseList3Task. The task
 * posts those coordinates with the typeId from the launching intent. On success, initMapData draws
 * a marker for each nurse that has coordinates and installs the long-press and marker-click
 * listeners. A long press replaces lat and lon, clears the markers and the list, and runs the task
 * again.
 */
package com.yy120.peihu.nurse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.PackageInfoDetail;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CircularImage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyMapActivity extends ParentActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	public double lat;
	public double lon;
	private TextView activity_title_content;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	/**
	 * NurseType for the request, also passed on to the detail screen; read from the launching
	 * intent, so it is null when the extra is absent.
	 */
	private String typeId;
	// 定位相关
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared on the first fix, so later updates only move the location dot and never trigger
	 * another fetch.
	 */
	public boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Holds the nurses shown on the map; initMapData receives its list, and marker zIndex values
	 * index into it.
	 */
	PackageInfoDetail packageInfoDetail = new PackageInfoDetail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_nearby_map);
		typeId = getIntent().getStringExtra("typeId");
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("地图");
		
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		initMap();
		MyApplication.getApp().addActivity(mBaseContext);
	}

	// 初始化地图
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 设置自定义图标
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.location_mark);
		// NORMAL mode with direction shown, using the location_mark drawable as the own-position
		// icon.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms, so onReceiveLocation keeps firing until onDestroy stops
		// the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// 在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onResult(Message msg) {
		super.onResult(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// With the view nulled, the listener drops any fix delivered after destruction.
		mMapView = null;
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Every fix updates the own-location dot with its accuracy radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向固定为100
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				lat = location.getLatitude();
				lon = location.getLongitude();
				mBaiduMap.animateMapStatus(u);
				// Started after lat and lon are set, since doInBackground reads them.
				new NearbyNurseList3Task().execute();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private class NearbyNurseList3Task extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			 // Asks only for page 1 with up to 10 nurses near lat and lon in the saved city; no
			 // further pages are requested.
			 Map<String, String> map = new HashMap<String, String>();
			 map.put("NurseType", typeId);
		     map.put("CityId", UserPreference.getCityId(NearbyMapActivity.this));
		     map.put("isTJ", "0");
		     map.put("Latitude", "" + lat);
		     map.put("Longitude", "" + lon);
		     map.put("PageIndex", "1");
		     map.put("PageSize", "10");
             DataForApi dataForApi = new DataForApi(NearbyMapActivity.this, "NearbyNurseList3", map);
             String strResult = HttpUtils_2.doPost("http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", dataForApi.getNameValuePairWithoutSign());
             return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					// An empty List leaves the map as it is; nurses are appended, which is why the
					// long-press handler clears the list before each new query.
					if (mList.length() != 0) {
						packageInfoDetail.getNurseList().addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));
						initMapData(packageInfoDetail.getNurseList());
					}
				} else {
					// Nonzero codes rejected by isNoData show Msg; no-data codes stay silent.
					if (!StringUtil.isNoData(resultCode)) {
						 ToastDialog.showToast(NearbyMapActivity.this, jo3.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	           /**
	            * Nurses with an empty latitude or longitude get no marker, but zIndex still uses 1
	            * + i, so each marker keeps pointing at its list position. For example, if item 0
	            * is skipped, item 1 gets zIndex 2 and a tap reads index 1. Each added marker
	            * recentres the map, so the view ends on the last one.
	            */
	           private void initMapData( List<NurseDetail> nurseList) {
					// 添加在地图上显示的护理员头像
					for (int i = 0; i < nurseList.size(); i++) {
						if(!nurseList.get(i).getLatitude().equals("") &&!nurseList.get(i).getLongitude().equals("") ){
									View pops = View.inflate(getApplicationContext(),R.layout.query_map, null);
									TextView nurse_name = (TextView) pops.findViewById(R.id.nurse_name);
									CircularImage hugong_imgae = (CircularImage) pops.findViewById(R.id.hugong_imgae);
									nurse_name.setText(nurseList.get(i).getNurseName());
									ImageUtils.setImageFast(nurseList.get(i).getPortraitUrl(), hugong_imgae, R.drawable.user_default);
									BitmapDescriptor  mbitmap = BitmapDescriptorFactory.fromView(pops);
									LatLng mLatLng = new LatLng(Double.valueOf(nurseList.get(i).getLatitude()),Double.valueOf(nurseList.get(i).getLongitude()));
									OverlayOptions options = new MarkerOptions().position(mLatLng).zIndex(1+i).icon(mbitmap);
									mBaiduMap.addOverlay(options);
									MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLatLng);
							        mBaiduMap.setMapStatus(u);
							}
					}
					// 长按地图后按该位置重新查询附近护理员
					mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
						@Override
						public void onMapLongClick(LatLng ll) {
							lat = ll.latitude;
							lon = ll.longitude;
							// Clearing the list and the overlays first keeps zIndex values aligned
							// with the fresh list, since the task appends.
							packageInfoDetail.getNurseList().clear();
							mBaiduMap.clear();
							new NearbyNurseList3Task().execute();
						}
					});
					// 标记的zIndex为列表下标加1
					mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						
						@Override
						public boolean onMarkerClick(Marker arg0) {
						  Intent detail_intent = new Intent(NearbyMapActivity.this, MassageDetailActivity2.class);
						  detail_intent.putExtra("orderType", "0");
						  // zIndex - 1 recovers the list index set in the loop above, in the
						  // nurseList captured when this listener was installed.
						  detail_intent.putExtra("mNurseDetail", (Serializable)nurseList.get(arg0.getZIndex()-1));
						  detail_intent.putExtra("typeId", typeId);
						  detail_intent.putExtra("selectTypeFlag", "1");
						  Bundle bundle = new Bundle();
						  bundle.putString("isShowPhonew", "false");
						  detail_intent.putExtras(bundle);
						  // Request code 102; the same bundle that carries isShowPhonew also goes
						  // in as the start options.
						  startActivityForResult(detail_intent, 102, bundle);
						  // Returning true consumes the tap.
						  return true;
						}
					});

				
	         }
	}
}
