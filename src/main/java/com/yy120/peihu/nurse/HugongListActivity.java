/*
 * Shows a one-page pager that holds a HugongFragment, with a row of filter headers (native place,
 * price, work years, gender) that each drop a PopupWindow below the filter container. onCreate
 * reads the "typeId" and serializable "subPackageDetail" extras first, then binds views, builds
 * the fragment list and only then hands that list to the pager adapter. Tapping the refresh icon
 * rebuilds the location client and the reverse geocoder. A received fix is reverse-geocoded, and
 * the result fills the address label and the shared mInfoDetail. Results come back through
 * onActivityResult: request code 0 carries a picked address, and code 102 is passed on to this
 * screen's caller, which then closes the screen.
 */
package com.yy120.peihu.nurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.yy120.peihu.nurse.fragment.LatelyListFragment;
import com.yy120.peihu.nurse.fragment.RecommendListFragment;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.view.NoScrollViewPager;
import com.yy120.peihu.widget.tabpageindicator.HorizontalScrollTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：选择陪护师的护工列表页面，可按籍贯、价格、工龄、性别筛选
 */
public class HugongListActivity extends FragmentActivity implements OnGetGeoCoderResultListener,
		View.OnClickListener {
	/**
	 * Request code used when the right-hand icon starts SelectAdressActivtiy; onActivityResult
	 * matches it as the literal case 0.
	 */
	private static final int LIST_HUGONG_ACTIVITY_SELECT_ADDRESS=0;

	private TextView activity_back_btn;

	private TextView activity_title_content;

	private HorizontalScrollTab indicator;
	/**
	 * Tab titles; the shown code never fills or reads this list.
	 */
	private List<String> mTitleList = new ArrayList<>();

	/**
	 * Pages for the pager in index order; initFragment must fill it before setAdapter passes it to
	 * the adapter.
	 */
	private List<Fragment> mFragmentList = new ArrayList<>();

	private NoScrollViewPager vp_page;
	private ImageView mIvRight;
	private LinearLayout container;
	private LatelyListFragment latelyFragment = null;

	private RecommendListFragment recommendFragment = null;

	private RadioButton rb_title_person, rb_title_team;

	private RadioGroup rg_title;

	private HugongFragment hugongFragment;

	/**
	 * Both values come from the launching intent's extras in onCreate and are public, so other
	 * classes can read them from the activity.
	 */
	public SubPackageDetail subPackageDetail;
	public String typeId;

	public LocationClient mLocClient;

	/**
	 * One listener instance is kept for the activity's lifetime so initLoc and onDestroy can
	 * unregister exactly the object that was registered.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	public LinearLayout loadingview;

	private SuggestionSearch mSuggestionSearch;
	private List<SuggestionResult.SuggestionInfo> mSuggestionInfos;

	/**
	 * initLoc creates this before it starts the location client, so the geocoder exists by the
	 * time MyLocationListenner asks it for a reverse geocode.
	 */
	private GeoCoder mSearch = null; // 搜索模块
	/**
	 * Filled only by the first successful reverse geocode and kept on later ones, while provinceId
	 * is replaced on every result.
	 */
	private String cityId;
	private String provinceId;
	private LatLng mMyLatLng;
	/**
	 * Collects the latest reverse-geocoded city id, province id, coordinates and address text.
	 */
	private UserInfoDetail mInfoDetail=new UserInfoDetail();
	private TextView mTvAddress;
	
	private ImageView ivRefresh;

	private LinearLayout  mNativePlace;
	private TextView mTvNativeplace;
	private ImageView mIvNativeplace;
	
	private ListView  nativePlaceListview;
	private SeekBar  mSeekBar;
	
	private LinearLayout  mPrice;
	private TextView  mTvPrice;
	private ImageView  mIvPrice;
	
	private TextView  mTvWorkYear;
	private ImageView  mIvWorkYear;
	private  LinearLayout  mWorkYear;
	
	private TextView  mTvGender;
	private ImageView  mIvGender;
	private  LinearLayout  mGender;
	
	
	
	/**
	 * Each popup is built lazily on the first tap of its header and reused on later taps.
	 */
	private PopupWindow  nativePlacePopupWindow;
	private PopupWindow  pricePopupWindow;
	private PopupWindow  workYearPopupWindow;
	private PopupWindow  genderPopupWindow;
	/**
	 * Each flag tracks whether its header is in the highlighted "open" style; taps toggle it and
	 * the popup's dismiss listener resets it to false.
	 */
	private  boolean  isNativePlaceOpen=false;
	private  boolean  isPriceOpen=false;
	private  boolean  isWorkYearOpen=false;
	private  boolean  isGendrOpen=false;
	private  CheckBox  mCb;
	
	//性别
		private RadioGroup  genderRadioGroup;    //选择性别的RadioGroup
		private RadioButton   genderRadioButtonMan;//男
		private RadioButton   genderRadioButtonWoman;//女
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_hugong);
		// getExtras() is dereferenced directly, so the launching intent must carry extras or
		// onCreate throws.
		typeId = getIntent().getExtras().getString("typeId");
		subPackageDetail= (SubPackageDetail) getIntent().getExtras().getSerializable("subPackageDetail");
		// Must run after setContentView, because every lookup reads from the inflated
		// activity_list_hugong layout.
		findViewById();

		initFragment();
		setAdapter();
	}
	/**
	 * Destroys any earlier geocoder and stops and unregisters any earlier client before creating
	 * new ones, so repeated refresh taps leave one client bound to myListener. The option asks for
	 * GPS, "bd09ll" coordinates and full address data; start() is asynchronous, and fixes arrive
	 * later in MyLocationListenner.
	 */
	private void initLoc () {

		// 初始化搜索模块，注册事件监听
		if (mSearch != null) {
			mSearch.destroy();
		}
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Releases the location client and geocoder before the activity goes away; both null
		// checks cover the case where refresh was never tapped.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 查找viewid
	 */
	private void findViewById() {
		rb_title_person = (RadioButton) findViewById(R.id.rb_title_person);
		rb_title_person.setText("距离");
		// The tags 0 and 1 double as page indexes, read both by the radio group listener and by
		// MyOnPageChangeListener to keep tab and page in step.
		rb_title_person.setTag(0);
		rb_title_person.setChecked(true);
		rb_title_team = (RadioButton) findViewById(R.id.rb_title_team);
		rb_title_team.setText("推荐");
		rb_title_team.setTag(1);
		rg_title = (RadioGroup) findViewById(R.id.rg_title);
		// The tab group is hidden, so pages change only through code; with one fragment in
		// mFragmentList, index 0 is the only page.
		rg_title.setVisibility(View.GONE);
		vp_page = (NoScrollViewPager) findViewById(R.id.vp_page);

		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);

		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("选择陪护师");
		activity_title_content.setVisibility(View.VISIBLE);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		// Keeps up to two pages on each side of the current one alive instead of destroying them
		// when off screen.
		vp_page.setOffscreenPageLimit(2);
		activity_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_title_person:
						// The tag is turned into the page index by parsing its string form, e.g.
						// tag 0 selects page 0.
						vp_page.setCurrentItem(Integer.valueOf(rb_title_person.getTag().toString()));
						break;
					case R.id.rb_title_team:
						vp_page.setCurrentItem(Integer.valueOf(rb_title_team.getTag().toString()));
						break;
					default:
						break;
				}
			}
		});
		container = (LinearLayout) findViewById(R.id.ll_container);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mTvAddress = (TextView) findViewById(R.id.address);
		ivRefresh=(ImageView) findViewById(R.id.iv_refresh);
		
		mTvNativeplace=(TextView) findViewById(R.id.tv_nativeplace);
		mIvNativeplace=(ImageView) findViewById(R.id.iv_nativeplace);
		mNativePlace=(LinearLayout) findViewById(R.id.ll_nativeplace);
		mNativePlace.setOnClickListener(this);
		mPrice=(LinearLayout) findViewById(R.id.ll_price);
		mPrice.setOnClickListener(this);
		mTvPrice=(TextView) findViewById(R.id.tv_price);
		mIvPrice=(ImageView) findViewById(R.id.iv_price);
		mWorkYear=(LinearLayout) findViewById(R.id.ll_work_year);
		mTvWorkYear=(TextView) findViewById(R.id.tv_work_year);
		mIvWorkYear=(ImageView) findViewById(R.id.iv_work_year);
		mWorkYear.setOnClickListener(this);
		mGender=(LinearLayout) findViewById(R.id.ll_gender);
		mTvGender=(TextView) findViewById(R.id.tv_gender);
		mIvGender=(ImageView) findViewById(R.id.iv_gender);
		mGender.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
		
		ivRefresh.setOnClickListener(this);
		
		

	}


	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// The adapter gets the same list instance that initFragment filled, so page order follows
		// insertion order.
		vp_page.setAdapter(new com.yy120.peihu.nurse.adapter.FragmentAdapter(getSupportFragmentManager(), mFragmentList));
		vp_page.setCurrentItem(0);
		vp_page.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		hugongFragment=new HugongFragment();
		mFragmentList.add(hugongFragment);
	}



	/**
	 * 切换时触发
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private int currIndex;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Maps the selected page back to the radio button whose tag equals the position; a
		 * position with no matching tag leaves the buttons unchanged.
		 */
		@Override
		public void onPageSelected(int position) {
			currIndex = position;
			if (currIndex == Integer.valueOf(rb_title_person.getTag().toString())) {
				rb_title_person.setChecked(true);
			} else if (currIndex == Integer.valueOf(rb_title_team.getTag().toString())) {
				rb_title_team.setChecked(true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through and change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
					double latitude = data.getDoubleExtra("latitude", 0);
					double longitude = data.getDoubleExtra("longitude", 0);
					String address = data.getStringExtra("address");
					// Only the picked address string is applied here; the label is overwritten in
					// the same way a reverse geocode result would overwrite it.
					mTvAddress.setText(address);
					break;
				case 102:
					// Passes the incoming data unchanged to whoever started this activity, then
					// closes it, so this screen acts as a pass-through for that result.
					setResult(RESULT_OK,data);
					finish();
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code shows a toast and returns before mInfoDetail or the
		// label are touched, so they keep their previous values.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(HugongListActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The city id is looked up from the city name only while cityId is still empty, so after
		// the first success later fixes keep the original city.
		if (StringUtil.isEmpty(cityId)) {
			cityId = LocationUtil.getLoactionId(this, result.getAddressDetail().city);
		}
		provinceId = LocationUtil.getLoactionId(this, result.getAddressDetail().province);
		mTvAddress.setText(result.getAddress());
		mInfoDetail.setCityId(cityId);
		mInfoDetail.setProvinceId(provinceId);
		// Coordinates are stored as strings, e.g. latitude 31.2 becomes "31.2".
		mInfoDetail.setLatitude(String.valueOf(result.getLocation().latitude));
		mInfoDetail.setLongitude(String.valueOf(result.getLocation().longitude));
		mInfoDetail.setAddress(result.getAddress());
	}

	/**
	 * 定位Listener
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// On a null location the client is not stopped, so it may deliver another fix later.
			if (location == null) {

				ToastDialog.showToast(HugongListActivity.this, "定位失败,请重新定位！");
			} else {
				// The fix is wrapped as a LatLng in the coordinate type set in initLoc and sent
				// for reverse geocoding; the result arrives in onGetReverseGeoCodeResult.
				mMyLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mMyLatLng));
				// Stopping after the first usable fix means each refresh leads to a single geocode
				// request unless the user taps refresh again.
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_refresh:
			// initLoc only starts the asynchronous lookup, so this toast appears before any fix
			// arrives; the address label changes later, in onGetReverseGeoCodeResult.
			initLoc();
			ToastDialog.showToast(HugongListActivity.this, "重新定位成功");
			break;
		case R.id.iv_right:
			Intent adressIntent =new  Intent(HugongListActivity.this,SelectAdressActivtiy.class);
			startActivityForResult(adressIntent, LIST_HUGONG_ACTIVITY_SELECT_ADDRESS);
			break;
		case R.id.ll_nativeplace:
			
			// The flag holds the state before this tap: false paints the header red with an up
			// arrow and then becomes true, and true restores black with a down arrow.
			if (isNativePlaceOpen) {
				mTvNativeplace.setTextColor(0xff000000);
				mIvNativeplace.setImageResource(R.drawable.icon_sx_arrrow_down);
			} else {
				mTvNativeplace.setTextColor(0xffff0000);
				mIvNativeplace.setImageResource(R.drawable.icon_sx_arrrow_up);
			}
			isNativePlaceOpen = !isNativePlaceOpen;
			if(nativePlacePopupWindow==null){
				int width=LayoutParams.MATCH_PARENT;
				// Half of the default display height in pixels, e.g. a 1920-pixel-tall display
				// gives a 960-pixel popup.
				int height=((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()/2;
				
				nativePlacePopupWindow=new PopupWindow(nativePlaceListview,width,height);
				// With a background drawable set, outside touches and the back key dismiss the
				// popup, and dismissal runs the listener below.
				nativePlacePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				nativePlacePopupWindow.setOutsideTouchable(true);
				nativePlacePopupWindow.setFocusable(true);
				//设置动画
				nativePlacePopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			//设置pop消失时的事件
			nativePlacePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					isNativePlaceOpen=false;
					mTvNativeplace.setTextColor(0xff000000);
					mIvNativeplace.setImageResource(R.drawable.icon_sx_arrrow_down);
				}
			});
			// Anchored directly under the filter container with no offset.
			nativePlacePopupWindow.showAsDropDown(container, 0, 0);
			break;
		case R.id.ll_price:
			
			if (isPriceOpen) {
				mTvPrice.setTextColor(0xff000000);
				mIvPrice.setImageResource(R.drawable.icon_sx_arrrow_down);
			} else {
				mTvPrice.setTextColor(0xffff0000);
				mIvPrice.setImageResource(R.drawable.icon_sx_arrrow_up);
			}
			isPriceOpen = !isPriceOpen;
			
			// A new view is inflated on every tap, and the seek bar below is looked up in the
			// popup's content view.
			final View priceView=View.inflate(HugongListActivity.this, R.layout.member_price, null);
			
			
			// The popup takes the view inflated on the first tap as its content, and later taps
			// reuse that content.
			if(pricePopupWindow==null){
				int width=LayoutParams.MATCH_PARENT;
				int height=LayoutParams.WRAP_CONTENT;
				
				pricePopupWindow=new PopupWindow(priceView,width,height);
				pricePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				pricePopupWindow.setOutsideTouchable(true);
				pricePopupWindow.setFocusable(true);
				//设置动画
				pricePopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			//设置pop消失时的事件
			pricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					isPriceOpen=false;
					mTvPrice.setTextColor(0xff000000);
					mIvPrice.setImageResource(R.drawable.icon_sx_arrrow_down);
				}
			});
			pricePopupWindow.showAsDropDown(container, 0, 0);

			// Every tap resets the bar to the middle of a 0 to 100 range, e.g. progress 50 of max
			// 100, so earlier drags are not kept.
			mSeekBar=(SeekBar) pricePopupWindow.getContentView().findViewById(R.id.member_price_seekbar);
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
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					int    progress2=seekBar.getMax();
					// Shows the current progress value on each change, including the programmatic
					// setProgress just above if the listener is still attached from an earlier
					// tap.
					ToastDialog.showToast(getApplicationContext(), "进度："+progress);
				}
			});
			
			break;
		case R.id.ll_work_year:
			
			if (isWorkYearOpen) {
				mTvWorkYear.setTextColor(0xff000000);
				mIvWorkYear.setImageResource(R.drawable.icon_sx_arrrow_down);
			} else {
				mTvWorkYear.setTextColor(0xffff0000);
				mIvWorkYear.setImageResource(R.drawable.icon_sx_arrrow_up);
			}
			isWorkYearOpen = !isWorkYearOpen;
			
			// Follows the same header toggle, lazy creation and dismiss pattern as the price
			// filter, without extra wiring after showing.
			final View  workYearView=View.inflate(HugongListActivity.this, R.layout.member_work_year, null);
			
			
			if(workYearPopupWindow==null){
				int width=LayoutParams.MATCH_PARENT;
				int height=LayoutParams.WRAP_CONTENT;
				
				workYearPopupWindow=new PopupWindow(workYearView,width,height);
				workYearPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				workYearPopupWindow.setOutsideTouchable(true);
				workYearPopupWindow.setFocusable(true);
				//设置动画
				workYearPopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			//设置pop消失时的事件
			workYearPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					 isWorkYearOpen=false;
					 mTvWorkYear.setTextColor(0xff000000);
					 mIvWorkYear.setImageResource(R.drawable.icon_sx_arrrow_down);
				}
			});
			workYearPopupWindow.showAsDropDown(container, 0, 0);
		
			
			break;
		case R.id.ll_gender:
			
			if (isGendrOpen) {
				mTvGender.setTextColor(0xff000000);
				mIvGender.setImageResource(R.drawable.icon_sx_arrrow_down);
			} else {
				mTvGender.setTextColor(0xffff0000);
				mIvGender.setImageResource(R.drawable.icon_sx_arrrow_up);
			}
			isGendrOpen = !isGendrOpen;
			
			// The gender radio buttons below are looked up in the popup's content view on every
			// tap.
			final View genderView=View.inflate(HugongListActivity.this, R.layout.member_gender, null);
			
			
			if(genderPopupWindow==null){
				int width=LayoutParams.MATCH_PARENT;
				int height=LayoutParams.WRAP_CONTENT;
				
				genderPopupWindow=new PopupWindow(genderView,width,height);
				genderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				genderPopupWindow.setOutsideTouchable(true);
				genderPopupWindow.setFocusable(true);
				//设置动画
				genderPopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			//设置pop消失时的事件
			genderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					 isGendrOpen=false;
					 mTvGender.setTextColor(0xff000000);
					 mIvGender.setImageResource(R.drawable.icon_sx_arrrow_down);
				}
			});
			genderPopupWindow.showAsDropDown(container, 0, 0);
			
			//性别
			 genderRadioGroup=(RadioGroup) genderPopupWindow.getContentView().findViewById(R.id.rg);
			 genderRadioButtonMan=(RadioButton) genderPopupWindow.getContentView().findViewById(R.id.rb1);
			 genderRadioButtonWoman=(RadioButton) genderPopupWindow.getContentView().findViewById(R.id.rb2);
			
			
			ToastDialog.showToast(getApplicationContext(), ""+genderRadioGroup);
			
			 genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				 
				 public void onCheckedChanged(RadioGroup arg0, int id) {
					 // Reads the checked id from the group, which matches the id argument, and
					 // swaps backgrounds so only the chosen button shows its "on" image: rb1 gives
					 // man_on and nv, rb2 gives man and nv_on.
					 int  xingbieID=genderRadioGroup.getCheckedRadioButtonId();
					 
					 switch (xingbieID) {
					case R.id.rb1:
						genderRadioButtonMan.setBackgroundResource(R.drawable.man_on);
						genderRadioButtonWoman.setBackgroundResource(R.drawable.nv);
						break;
					case R.id.rb2:
						genderRadioButtonMan.setBackgroundResource(R.drawable.man);
						genderRadioButtonWoman.setBackgroundResource(R.drawable.nv_on);
						break;

					default:
						break;
					}
					
					
				}
			});
			 
			
			
			
			break;
		}
		
	}
}
