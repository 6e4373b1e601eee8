/*
 * Lets the user pick a new address on a Baidu map and returns it to the screen that opened it. On
 * start, if a network is present, the location client takes one fix, centres the map there and
 * asks the geocoder to turn that point into an address. A long press on the map does the same for
 * the pressed point instead. Each successful reverse-geocode result overwrites the province id,
 * city id, coordinates and address text and sets isGetAdress. The confirm button copies those
 * values into the shared nurse bean and finishes with RESULT_OK.
 */
package com.yy120.peihu.hugong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.analytics.MobclickAgent;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.hugong.domain.NurInfoBean;
import com.yy120.peihu.util.BaiduHttpLocation;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.StringUtil;

/**
 * @ClassName: MemberEditAdressActivtiy
 * @Description: 保姆的地址修改界面
 */
public class MemberEditAdressActivtiy extends ParentActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    /**
     * Holds the same object as MyApplication.nurseInfoBean at construction, so the setters in
     * onClick change the shared bean directly, before any server update.
     */
    private NurInfoBean mInfoDetail = MyApplication.nurseInfoBean;
    private TextView activity_back_btn;
    private TextView queding_view;

    /***************** mapView **********************/
    protected double mLongitude, mLatitude;
    /**
     * Shows the address text of the latest successful reverse-geocode result.
     */
    private TextView select_adress_name;
    BaiduMap mBaiduMap;
    private MapView mMapView;
    public LocationClient mLocClient;
    /**
     * Receives location fixes once mLocClient is started in onCreate; it stops the client after
     * the first fix it handles.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    protected String areaName = "", provinceName = "";
    private TextView activity_title_content;
    /**
     * Set from the first location fix; like provinceId, it is replaced on every successful
     * result.
     */
    private String cityId = null;
    private String provinceId = null;
    protected String adress_detail = null;
    private LatLng mMyLatLng = null;
    /**
     * Becomes true after the first successful reverse-geocode result and never goes back to false,
     * so after a later failed lookup the confirm button still sends the earlier address.
     */
    private boolean isGetAdress = false;

    /**
     * Only used for reverse geocoding, so results only arrive in onGetReverseGeoCodeResult.
     */
    private GeoCoder mSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_edit_adress);
        initTitle();
        initMapView();
        activity_title_content.setText("修改地址");
        // When offline the location client is never started and no progress dialog is shown, so a
        // long press on the map is then the only way to get an address.
        if (!DeviceInfo.isNetworkConnected(this)) {
            ToastDialog.showToast(this, getString(R.string.network_error));
        } else {
            // The progress dialog opened here is dismissed by the location listener or by the
            // reverse-geocode callback, whichever runs first.
            mLocClient.start();
            showProgressDialog("正在定位...");
        }

    }

    private void initTitle() {
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        queding_view = (TextView) findViewById(R.id.ok_btn);
        select_adress_name = (TextView) findViewById(R.id.select_adress_name);
        activity_back_btn.setOnClickListener(this);
        queding_view.setOnClickListener(this);
    }

    private void initMapView() {
        // 初始化地理编码模块，注册结果监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // Sets the starting zoom level to 14 before any location is known.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Asks for coordinates in bd09ll, so the fix can go straight into LatLng values on the
        // Baidu map.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all"); // 设置地址信息
        mLocClient.setLocOption(option);

        // Lets the user override the located point: each long press replaces the marker and starts
        // a new reverse-geocode request for the pressed coordinates.
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latlng) {
                mMyLatLng = latlng;
                // Clearing all overlays first means only one marker, the latest pressed point, is
                // ever shown.
                mBaiduMap.clear();
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_mark);
                // 构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(mMyLatLng)
                        .icon(bitmap);
                // 在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(mMyLatLng));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // Releases the geocoder, so any reverse-geocode request still in flight has no listener to
        // report to.
        mSearch.destroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // The location listener checks for a null map view, so a fix delivered after this point is
        // ignored.
        mMapView = null;
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:

                // Confirmation needs at least one successful reverse-geocode result; otherwise a
                // failure toast is shown and the screen stays open.
                if (isGetAdress) {
                    mInfoDetail.setCityId(cityId);
                    mInfoDetail.setProvinceId(provinceId);
                    mInfoDetail.setLatitude(String.valueOf(mLatitude));
                    mInfoDetail.setLongitude(String.valueOf(mLongitude));
                    mInfoDetail.setAddress(adress_detail);
                    Bundle bundle = new Bundle();
                    // mInfoDetail is the shared application bean, so the caller sees the new
                    // values both in this extra and through MyApplication.nurseInfoBean.
                    bundle.putSerializable("mInfoDetail", mInfoDetail);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastDialog.showToast(this, "获取位置失败");
                }

                break;
            case R.id.activity_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    /**
     * Handles results for both the first location fix and any long press. On failure it shows a
     * toast and returns, leaving all earlier values unchanged.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        dismissProgressDialog();
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // City and province ids are looked up from the names in the address detail, replacing the
        // city id taken from the location fix.
        cityId = BaiduHttpLocation.getCityId(MemberEditAdressActivtiy.this, result.getAddressDetail().city);
        provinceId = BaiduHttpLocation.getProvinceId(MemberEditAdressActivtiy.this, result.getAddressDetail().province);
        result.getAddressDetail();
        select_adress_name.setText(result.getAddress());
        ToastDialog.showToast(this, result.getAddress());
        // The saved coordinates are the ones in the geocode result, not the raw pressed point.
        mLatitude = result.getLocation().latitude;
        mLongitude = result.getLocation().longitude;
        adress_detail = result.getAddress();
        isGetAdress = true;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            dismissProgressDialog();
            // A null map view means onDestroy has already run, so the map is no longer touched.
            if (location == null || mMapView == null) {
                return;
            }
            // The map's own location marker uses the fix radius as accuracy and a fixed direction
            // of 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mMyLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mMyLatLng);
            mBaiduMap.animateMapStatus(u);
            // Gives an early city id from the fix's city name; the reverse-geocode result then
            // replaces it.
            cityId = BaiduHttpLocation.getCityId(MemberEditAdressActivtiy.this, location.getCity());
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(mMyLatLng));
            // Stopping after the first fix keeps later fixes from moving the map away from a point
            // the user has picked by long press.
            mLocClient.stop();
        }

        /**
         * Has no body, so POI results from the location client are dropped.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
