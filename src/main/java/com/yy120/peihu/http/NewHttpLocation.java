/*
 * Turns the device's position, or any given coordinate, into a Baidu reverse-geocoded address and
 * passes it to a LocationListener. The LocationClient is static and shared by instances; each
 * constructor registers this instance's listener on it and sets a 3-second scan. A fix moves the
 * map's my-location marker, and the first fix only starts a reverse geocode. The geocoder callback
 * hides the progress dialog, may save the address through LocationUtil, reports it with status 0,
 * then stops the client and unregisters the listener. getLoactionInfoByLatlng skips the client and
 * geocodes a supplied point directly.
 */
package com.yy120.peihu.http;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;
import com.yy120.peihu.widget.listener.LocationListener;

/**
 * 享护百度定位获取城市信息（包括无参定位、经纬度定位）
 * 
 */
public class NewHttpLocation {
	private Activity mContext;
	private LocationListener mLocationListener;
	/**
	 * Registered on the shared client in each constructor and removed again after a successful
	 * reverse geocode.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Created only when still null, from the application context, and then reused by later
	 * instances.
	 */
	public static LocationClient mLocClient;
	private CustomProgressDlg dialog;
	private LatLng mMyLatLng = null;
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private BaiduMap mBaiduMap = null;
	/**
	 * Decides whether the next geocode result is persisted; restartLoacation sets it to true and
	 * getLoactionInfoByLatlng sets it to its argument.
	 */
	private boolean saveLocationData = true;// 是否保存数据（当前位置是否改变），true为是，false为否
	public NewHttpLocation(Activity mContext, BaiduMap mBaiduMap,
			LocationListener mLocationListener) {
		super();
		this.mContext = mContext;
		this.mLocationListener = mLocationListener;
		this.mBaiduMap = mBaiduMap;
		
		if (mLocClient == null) {
			mLocClient = new LocationClient(mContext.getApplicationContext());
		}
		
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		setLocOption();
		mSearch = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				dismissProgressDialog();
				// On a failed lookup only the dialog is dismissed; the client keeps running and
				// its listener stays registered.
				if (result == null|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
					return;
				} else {
					// 城市信息为“海南省直辖县级行政单位”时替换为琼海市
					if (result.getAddressDetail().city.equals("海南省直辖县级行政单位")) {
						result.getAddressDetail().city = "琼海市";
					}
					if (saveLocationData) {
						LocationUtil.saveLoactionData(mContext, result);
					}
					
					
					mLocationListener.execute(0, result);
					if (mLocClient.isStarted()) {
						mLocClient.stop();
					}
					mLocClient.unRegisterLocationListener(myListener);
				}
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
	}

	/**
	 * Same wiring as the three-argument constructor, except that the initial save flag comes from
	 * the caller.
	 */
	public NewHttpLocation(Activity mContext, BaiduMap mBaiduMap,
			LocationListener mLocationListener, boolean is_save_data) {
		super();
		this.mContext = mContext;
		this.mLocationListener = mLocationListener;
		this.mBaiduMap = mBaiduMap;
		this.saveLocationData = is_save_data;
		
		if (mLocClient == null) {
			mLocClient = new LocationClient(mContext.getApplicationContext());
		}
		
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		setLocOption();
		mSearch = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				dismissProgressDialog();
				if (result == null|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
					return;
				} else {
					// 城市信息为“海南省直辖县级行政单位”时替换为琼海市
					if (result.getAddressDetail().city.equals("海南省直辖县级行政单位")) {
						result.getAddressDetail().city = "琼海市";
					}
					if (saveLocationData) {
						LocationUtil.saveLoactionData(mContext, result);
					}					
					
					mLocationListener.execute(0, result);
					if (mLocClient.isStarted()) {
						mLocClient.stop();
					}
					mLocClient.unRegisterLocationListener(myListener);
				}
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);
	}

	/**
	 * 重新定位
	 */
	public void restartLoacation() {
		// Fixes from a restart are always saved, whatever an earlier getLoactionInfoByLatlng call
		// chose.
		saveLocationData = true;
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			ToastDialog.showToast(mContext, mContext.getResources()
					.getString(R.string.network_error));
		} else {
			showProgressDialog("正在获取你的位置...");
			// A new address follows only while isFirstLoc is still true, and nothing in this class
			// sets it back after the first fix.
			mLocClient.start();
		}
	}

	/**
	 * 经纬定位数据
	 * 
	 * @mLongClickLatLng 任意位置的经纬度
	 * @is_save_loaction 是否保存该位置信息（true：保存；false：不保存）
	 */

	public void getLoactionInfoByLatlng(LatLng mLongClickLatLng,
			boolean is_save_loaction) {
		this.saveLocationData = is_save_loaction;
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			ToastDialog.showToast(mContext, mContext.getResources()
					.getString(R.string.network_error));
		} else {
			showProgressDialog("正在获取你的位置...");
			// Uses the geocoder alone, so it works even while the location client is stopped.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(mLongClickLatLng));
		}
	}

	private void setLocOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// Asks for a fix every 3000 ms until stop() runs, either in the geocode callback or in the
		// error path.
		option.setScanSpan(3000);
		mLocClient.setLocOption(option);
	}

	// 显示对话框
	protected void showProgressDialog(String msg) {
		// Keeps at most one dialog visible; a request made while one is showing is ignored, along
		// with its message.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new CustomProgressDlg(mContext, R.style.MyDialog, msg);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 取消对话框显示
	protected void dismissProgressDialog() {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		try {
			dialog.dismiss();
			// The reference is cleared only after a successful dismiss, so a failed dismiss keeps
			// the old one.
			dialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定位监听，收到位置后更新地图并反查地址
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				// The direction is fixed at 100 degrees, and the accuracy comes from the fix
				// radius.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();

				if (mBaiduMap != null) {
					mBaiduMap.setMyLocationData(locData);
				}

				// Later fixes, every 3 seconds, only refresh the map marker until the client is
				// stopped.
				if (isFirstLoc) {
					isFirstLoc = false;
					try {
						mMyLatLng = new LatLng(location.getLatitude(),
								location.getLongitude());
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(mMyLatLng));
					} catch (Exception e) {
						// If building the point or the request throws, the dialog is hidden and
						// the periodic fixes stop.
						dismissProgressDialog();
						mLocClient.stop();
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Public; it is set to false at the first fix and is not reset anywhere in this class.
	 */
	public boolean isFirstLoc = true;// 用于第一次定位
}
