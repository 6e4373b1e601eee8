/*
 * Hosts a screen that pages between two fragments: a HugongFragment3 at index 0 and a
 * RecommendListFragment at index 1. It also hands the first of them a location. onCreate reads
 * typeId, binds the views, fills the fragment list and only then attaches it to the pager, because
 * the adapter is built from the already-filled list. A location reaches
 * mHugongFragment3.setReLocation by two paths: the refresh icon starts a Baidu location request
 * whose fix is reverse-geocoded into onGetReverseGeoCodeResult, and the right icon opens an
 * address picker whose answer returns through onActivityResult. Four filter headers each flip an
 * open flag, a text colour and an arrow, and show a PopupWindow below the filter bar.
 */
package com.yy120.peihu.nurse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.member.bean.UserInfoDetail;
import com.yy120.peihu.nurse.adapter.FragmentAdapter;
import com.yy120.peihu.nurse.bean.SubPackageDetail;
import com.yy120.peihu.nurse.fragment.HugongFragment;
import com.yy120.peihu.nurse.fragment.HugongFragment3;
import com.yy120.peihu.nurse.fragment.LatelyListFragment;
import com.yy120.peihu.nurse.fragment.RecommendListFragment;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.view.NoScrollViewPager;
import com.yy120.peihu.widget.tabpageindicator.HorizontalScrollTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the reverse-geocode listener for mSearch and as the click listener for the filter
 * headers and the refresh and right icons.
 */
public class ListHuGongActivity2 extends FragmentActivity implements
		OnGetGeoCoderResultListener, View.OnClickListener {

	private HorizontalScrollTab indicator;
	private NoScrollViewPager vp_page;
	private List<String> mTitleList = new ArrayList<String>();// 页卡头标
	/**
	 * Position in this list is the page index; the radio button tags 0 and 1 and the page-selected
	 * callback rely on that order.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();// Tab页面列表
	private HugongFragment hugongFragment;
	private LatelyListFragment latelyFragment = null;// 附近滑功

	private RecommendListFragment recommendFragment = null;// 推荐滑功

	private TextView activity_back_btn, activity_title_content;

	/** 布局 **/
	private RadioGroup rg_title;
	/** 调取fragment 根据index来判断 **/
	private RadioButton rb_title_person, rb_title_team;

	/**
	 * Each of these popups is created on its header's first click and reused on later clicks, so
	 * its settings are applied only once.
	 */
	private PopupWindow nativePlacePopupWindow;
	private PopupWindow pricePopupWindow;
	private PopupWindow workYearPopupWindow;
	private PopupWindow genderPopupWindow;

	private LinearLayout container;
	/** 排序 **/
	private TextView mTvWorkYear, mTvGender ,mTvPrice , mTvNativeplace;
	
	private ImageView ivRefresh; 
	
	/** 右侧按钮 **/
	private ImageView mIvRight , mIvGender , mIvPrice , mIvWorkYear, mIvNativeplace;
	
	private TextView mTvAddress;
	

	/**
	 * Each flag is read before it is flipped on a header click, and every popup's dismiss listener
	 * sets it back to false, so a flag is true only while its popup is open.
	 */
	private boolean isNativePlaceOpen;
	private boolean isPriceOpen;
	private boolean isWorkYearOpen;
	private boolean isGendrOpen;
	private ListView nativePlaceListview;
	private LinearLayout mPrice;
	private SeekBar mSeekBar;
	private LinearLayout mWorkYear;
	private LinearLayout mGender;
	private RadioButton genderRadioButtonMan;
	private RadioButton genderRadioButtonWoman;
	private RadioGroup genderRadioGroup;

	/** 定位 **/
	protected double mLatitude;
	protected double mLongitude;
	/**
	 * Filled from the first successful reverse-geocode result and then kept, because
	 * onGetReverseGeoCodeResult only sets it while it is empty.
	 */
	private String cityId;
	/**
	 * Unlike cityId, this is overwritten by every successful reverse-geocode result.
	 */
	private String provinceId;
	/**
	 * Set only from the city returned by the address picker and passed to the fragment as its city
	 * id.
	 */
	private String mCityCode;
	
	
	private LinearLayout mNativePlace;
	public String typeId;

	/**
	 * MyLocation 类
	 */
	public LocationClient mLocClient;

	/**
	 * One listener instance is kept so that the same reference can be registered in initLoc and
	 * unregistered in initLoc and onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private LatLng mMyLatLng;

	private GeoCoder mSearch = null;
	/**
	 * 搜索服务
	 */
	private SuggestionSearch mSuggestionSearch;
	/** 收到一组建议查询结果, 地址字符串格式 **/
	private List<SuggestionResult.SuggestionInfo> mSuggestionInfos;

	/** 默认地址 **/
	private String mAddress;

	/** 精准地址 **/
	private CheckBox mCb;

	/** 搜索默认界面 忙工界面 **/
	public LinearLayout loadingview;
	
	/**
	 * Request code for the address picker. onActivityResult matches on it to route the picker's
	 * answer to the fragment.
	 */
	private static final int LIST_HUGONG_ACTIVITY_SELECT_ADDRESS = 0;

	/**
	 * Collects city, province, coordinates and address from each successful reverse-geocode
	 * result.
	 */
	private UserInfoDetail mInfoDetail = new UserInfoDetail();
	
	public SubPackageDetail subPackageDetail;
	private HugongFragment3 mHugongFragment3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_hugong);
		// The starting Intent must carry extras. getExtras() returns null when it has none, and
		// this line would then throw.
		typeId = getIntent().getExtras().getString("typeId");
		findViewById();
		initFragment();
		setAdapter();
	}

	/***
	 * 定位地址
	 * 
	 */

	private void initLoc() {

		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
		}
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// Asks for Baidu's bd09ll latitude/longitude, which is the form passed on to the reverse
		// geocoder.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);

		// Only starts the request; the fix arrives later through myListener.onReceiveLocation.
		mLocClient.start();

	}

	/**
	 * Tests the hugongFragment field, not mHugongFragment3, before returning mHugongFragment3, and
	 * returns null when that field is null.
	 */
	public HugongFragment3 getHugongFragment() {
		if (hugongFragment != null) {
			return this.mHugongFragment3;
		} else  {
			return null;
		}
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and frees the geocoder before the activity goes away, so no
		// callback reaches a destroyed activity.
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * This no-argument overload binds and configures the views; the calls inside it go to the
	 * inherited findViewById(int).
	 */
	private void findViewById() {
		rb_title_person = (RadioButton) findViewById(R.id.rb_title_person);
		rb_title_person.setText("距离");
		// The tag is the page index this button selects: 0 for the first page and 1 for the
		// second.
		rb_title_person.setTag(0);
		rb_title_person.setChecked(true);
		
		rb_title_team = (RadioButton) findViewById(R.id.rb_title_team);
		rb_title_team.setText("推荐");
		rb_title_team.setTag(1);
		rg_title = (RadioGroup) findViewById(R.id.rg_title);
		// The radio group is hidden, so its buttons are kept checked in code by the page-change
		// listener rather than by taps.
		rg_title.setVisibility(View.GONE);
		vp_page = (NoScrollViewPager) findViewById(R.id.vp_page);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("选择陪护师");
		activity_title_content.setVisibility(View.VISIBLE);

		loadingview = (LinearLayout) findViewById(R.id.loadingview);

		// With only two pages, a limit of 2 keeps both fragments alive when the page changes.
		vp_page.setOffscreenPageLimit(2);

		activity_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Parses the checked button's tag back to an int and moves the pager there; for example,
		// checking rb_title_team reads tag 1 and shows page 1.
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_title_person:
					vp_page.setCurrentItem(Integer.valueOf(rb_title_person
							.getTag().toString()));
					break;
				case R.id.rb_title_team:
					vp_page.setCurrentItem(Integer.valueOf(rb_title_team
							.getTag().toString()));
					break;
				default:
					break;
				}
			}
		});
		container = (LinearLayout) findViewById(R.id.ll_container);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		
		mTvAddress = (TextView) findViewById(R.id.address);
		ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
		

		mTvNativeplace = (TextView) findViewById(R.id.tv_nativeplace);
		mIvNativeplace = (ImageView) findViewById(R.id.iv_nativeplace);
		mNativePlace = (LinearLayout) findViewById(R.id.ll_nativeplace);
		mNativePlace.setOnClickListener(this);
		mPrice = (LinearLayout) findViewById(R.id.ll_price);
		mPrice.setOnClickListener(this);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		mIvPrice = (ImageView) findViewById(R.id.iv_price);

		mWorkYear =(LinearLayout) findViewById(R.id.ll_work_year);
		mTvWorkYear =(TextView) findViewById(R.id.tv_work_year);
		mIvWorkYear = (ImageView) findViewById(R.id.iv_work_year);
		mWorkYear.setOnClickListener(this);
		
		mGender=(LinearLayout) findViewById(R.id.ll_gender);
		mTvGender = (TextView) findViewById(R.id.tv_gender);
		mIvGender = (ImageView) findViewById(R.id.iv_gender);
		mGender.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
	}

	/**
	 * Must run after initFragment, because the adapter is given mFragmentList as it stands.
	 */
	private void setAdapter() {
		vp_page.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList));
		vp_page.setCurrentItem(0);
		vp_page.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// Added in index order: HugongFragment3 at 0 and the recommendation list at 1, matching
		// the radio button tags.
		recommendFragment = new RecommendListFragment();
		mHugongFragment3 = new HugongFragment3();
		mFragmentList.add(mHugongFragment3);
		mFragmentList.add(recommendFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled picker leaves the current
		// location unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LIST_HUGONG_ACTIVITY_SELECT_ADDRESS:
				// Missing coordinates default to 0.0. The picker's city name is converted to an id
				// through LocationUtil before it is handed to the fragment.
				mLatitude = data.getDoubleExtra("latitude", 0.0);
				mLongitude = data.getDoubleExtra("longitude", 0.0);
				mAddress = data.getStringExtra("address");
				String city = data.getStringExtra("city");
				mCityCode = LocationUtil.getLoactionId(this, city);
				mHugongFragment3.setReLocation( mAddress, mLatitude, mLongitude, mCityCode);
				break;
			case 102:
				
				// Passes the returned data unchanged to this activity's own caller, then closes
				// this screen.
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Turns each location fix into a reverse-geocode request; a null fix only shows a failure
	 * toast.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				ToastDialog.showToast(ListHuGongActivity2.this,
						"定位失败,请重新定位！");
			} else {
				mMyLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mMyLatLng));
				// 当经纬度更新后停止定位
				mLocClient.stop();
			}
		}

		/**
		 * No-op; POI callbacks are not used here.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Keeps the hidden radio buttons in step with the pager by comparing the selected page with
	 * each button's tag.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private int currIndex;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// For example, selecting page 1 matches rb_title_team's tag 1 and checks that button.
			currIndex = position;
			int i = currIndex + 1;
			if (currIndex == Integer.valueOf(rb_title_person.getTag()
					.toString())) {
				rb_title_person.setChecked(true);
			} else if (currIndex == Integer.valueOf(rb_title_team.getTag()
					.toString())) {
				rb_title_team.setChecked(true); 
			}
			
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On a null result or any search error, shows a toast and returns before anything is
		// updated, so the fragment keeps its previous location.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (StringUtil.isEmpty(cityId)) {
			cityId = LocationUtil.getLoactionId(ListHuGongActivity2.this,
					result.getAddressDetail().city);
		}
		provinceId = LocationUtil.getLoactionId(ListHuGongActivity2.this,
				result.getAddressDetail().province);
		// After the ids are resolved, the address text, mInfoDetail and the fragment all receive
		// the same geocoded address and coordinates.
		mTvAddress.setText(result.getAddress());
		mInfoDetail.setCityId(cityId);
		mInfoDetail.setProvinceId(provinceId);
		mInfoDetail.setLatitude(String.valueOf(result.getLocation().latitude));
		mInfoDetail
				.setLongitude(String.valueOf(result.getLocation().longitude));
		mInfoDetail.setAddress(result.getAddress());
		// The fragment gets cityId rather than the freshly resolved city, so after the first
		// result it keeps receiving the first city's id.
		mHugongFragment3.setReLocation(result.getAddress(),
				result.getLocation().latitude, result.getLocation().longitude, cityId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 重新定位
		case R.id.iv_refresh:
			// initLoc only starts the request, so this toast appears before any location has
			// arrived.
			initLoc();
			ToastDialog.showToast(ListHuGongActivity2.this, "重新定位成功");
			break;
		case R.id.iv_right: {
			Intent adressIntent = new Intent(ListHuGongActivity2.this,
					SelectAdressActivtiy.class);
			startActivityForResult(adressIntent,
					LIST_HUGONG_ACTIVITY_SELECT_ADDRESS);
		}
			break;
		// 籍贯
		case R.id.ll_nativeplace:
		{
			// The flag still holds its pre-click value here. If it is false, the header turns red
			// with an up arrow and the flag becomes true; if it is true, the header turns black
			// with a down arrow.
			if (isNativePlaceOpen) {
				mTvNativeplace.setTextColor(Color.BLACK);
				mIvNativeplace.setImageResource(R.drawable.icon_sx_arrrow_down);
			}else {
				mTvNativeplace.setTextColor(Color.RED);
				mIvNativeplace.setImageResource(R.drawable.icon_sx_arrrow_up);
			}
			
			isNativePlaceOpen = !isNativePlaceOpen;
			
			if (nativePlacePopupWindow == null) {
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				// The list popup is half the screen height; for example, a 1920-pixel-high display
				// gives a 960-pixel popup.
				int height = wm.getDefaultDisplay().getHeight()/2;
				nativePlacePopupWindow = new PopupWindow(nativePlaceListview, width, height);
				nativePlacePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				nativePlacePopupWindow.setOutsideTouchable(true);
				nativePlacePopupWindow.setFocusable(true);
				nativePlacePopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			// The dismiss listener is set again on every click; it resets the flag and header
			// styling whenever the popup closes, including by an outside touch.
			nativePlacePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					isNativePlaceOpen = false;
					mTvNativeplace.setTextColor(Color.BLACK);
					mIvNativeplace.setImageResource(R.drawable.icon_sx_arrrow_down);
				}
			});
			// Anchors the popup directly under the filter bar container with no offset.
			nativePlacePopupWindow.showAsDropDown(container, 0, 0);
		}
			break;
		
		// 价格
		case R.id.ll_price:
		{
			if (isPriceOpen) {
				mTvPrice.setTextColor(Color.BLACK);
				mIvPrice.setImageResource(R.drawable.icon_sx_arrrow_down);
			}else {
				mTvPrice.setTextColor(Color.RED);
				mIvPrice.setImageResource(R.drawable.icon_sx_arrrow_up);
			}
			isPriceOpen = !isPriceOpen;
			
			// A new view is inflated on every click, but only the one inflated on the first click
			// becomes the popup content.
			View priceView = View.inflate(this, R.layout.member_price, null);
			
			if (pricePopupWindow == null) {
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				pricePopupWindow = new PopupWindow(priceView, width, height);
				pricePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				pricePopupWindow.setOutsideTouchable(true);
				pricePopupWindow.setFocusable(true);
				pricePopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			pricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					isPriceOpen = false;
					mTvPrice.setTextColor(Color.BLACK);
					mIvPrice.setImageResource(R.drawable.icon_sx_arrrow_down);
				}
			});
			pricePopupWindow.showAsDropDown(container, 0, 0);
			// The seek bar is looked up through getContentView() so that it belongs to the view
			// actually shown.
			mSeekBar = (SeekBar) pricePopupWindow.getContentView().findViewById(R.id.member_price_seekbar);
			// Each time the popup is shown, the range is reset to 0..100 and the thumb to the
			// midpoint 50.
			mSeekBar.setMax(100);
			mSeekBar.setProgress(50);
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					seekBar.getMax();
					// Shows the current value on every change; for example, dragging to 70 shows a
					// toast ending in 70.
					ToastDialog.showToast(getApplicationContext(), "进度："+progress);
					
				}
			});
		}
			break;
		// 工作年限
		case R.id.ll_work_year:
		{
			if (isWorkYearOpen) {
				mTvWorkYear.setTextColor(Color.BLACK);
				mIvWorkYear.setImageResource(R.drawable.icon_sx_arrrow_down);
			}else {
				mTvWorkYear.setTextColor(Color.RED);
				mIvWorkYear.setImageResource(R.drawable.icon_sx_arrrow_up);
			}
			isWorkYearOpen = !isWorkYearOpen;
			
			// As with the price popup, only the view inflated on the first click is used as the
			// content.
			View workYearView = View.inflate(this, R.layout.member_work_year, null);
			
			if (workYearPopupWindow == null) {
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				workYearPopupWindow = new PopupWindow(workYearView, width, height);
				workYearPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				workYearPopupWindow.setOutsideTouchable(true);
				workYearPopupWindow.setFocusable(true);
				workYearPopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			workYearPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					isWorkYearOpen = false;
					mTvWorkYear.setTextColor(Color.BLACK);
					mIvWorkYear.setImageResource(R.drawable.icon_sx_arrrow_down);
				}
			});
			workYearPopupWindow.showAsDropDown(container, 0, 0);
		}
			break;
		// 性别
		case R.id.ll_gender:
		{
			if (isGendrOpen) {
				mTvGender.setTextColor(Color.BLACK);
				mIvGender.setImageResource(R.drawable.icon_sx_arrrow_down);
			}else {
				mTvGender.setTextColor(Color.RED);
				mIvGender.setImageResource(R.drawable.icon_sx_arrrow_up);
			}
			isGendrOpen = !isGendrOpen;
			
			View genderView = View.inflate(this, R.layout.member_gender, null);
			
			if (genderPopupWindow == null) {
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				genderPopupWindow = new PopupWindow(genderView, width, height);
				genderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				genderPopupWindow.setOutsideTouchable(true);
				genderPopupWindow.setFocusable(true);
				genderPopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			genderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					isGendrOpen = false;
					mTvGender.setTextColor(Color.BLACK);
					mIvGender.setImageResource(R.drawable.icon_sx_arrrow_down);
				}
			});
			genderPopupWindow.showAsDropDown(container, 0, 0);
			// The inflated view is replaced with the popup's real content so that the lookups
			// below find the displayed radio buttons.
			genderView = genderPopupWindow.getContentView();
			genderRadioGroup = (RadioGroup) genderView.findViewById(R.id.rg);
			genderRadioButtonMan = (RadioButton) genderView.findViewById(R.id.rb1);
			genderRadioButtonWoman = (RadioButton) genderView.findViewById(R.id.rb2);
			ToastDialog.showToast(getApplicationContext(), ""+genderRadioGroup);
			genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Swaps the two backgrounds so that only the checked option shows its "on"
					// image: rb1 gives man_on and nv, rb2 gives man and nv_on.
					int checkedRadioButtonId = genderRadioGroup.getCheckedRadioButtonId();
					switch (checkedRadioButtonId) {
					case R.id.rb1:
						genderRadioButtonMan.setBackgroundResource(R.drawable.man_on);
						genderRadioButtonWoman.setBackgroundResource(R.drawable.nv);
						break;
					case R.id.rb2:
						genderRadioButtonMan.setBackgroundResource(R.drawable.man);
						genderRadioButtonWoman.setBackgroundResource(R.drawable.nv_on);
						break;
					}
					
				}
			});
		}
			break;
			
		default:
			break;
		}

	}
	
}
