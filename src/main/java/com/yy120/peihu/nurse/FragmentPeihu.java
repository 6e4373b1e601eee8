/*
 * Shows the home screen: it settles on a city, loads that city's home data, and builds an advert
 * carousel and service tiles from it. The city comes either from the stored selection or from a
 * fresh location lookup, which the listener turns into a city id before calling requestData.
 * QueryHomeTask reports back through mHandler, and message 1205 rebuilds the carousel and tiles
 * from the returned HomeDetail. The carousel pads the real adverts with a copy at each end so
 * paging can wrap around, and a runnable on the same handler advances it every three seconds. The
 * nurse-join tile runs a background request and opens a screen chosen by the returned application
 * state.
 */
package com.yy120.peihu.nurse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ADWebActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.http.QueryHomeTask;
import com.yy120.peihu.http.QueryVerInfoTask;
import com.yy120.peihu.hugong.ui.MainTabActivity;
import com.yy120.peihu.hugong.ui.MemberLoginActivity;
import com.yy120.peihu.nurse.adapter.MyAdvViewPagerAdapter;
import com.yy120.peihu.nurse.bean.ADDetail;
import com.yy120.peihu.nurse.bean.HomeDetail;
import com.yy120.peihu.nurse.bean.HuliTypeDetail;
import com.yy120.peihu.nurse.bean.NursingInfoItem;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.ChildViewPager;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;
import com.yy120.peihu.widget.listener.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPeihu extends Fragment implements OnClickListener {
	private static final int FIRST_ITEM_INDEX = 1;
	/**
	 * Maximum age in milliseconds of the stored SAVE_TIME before the location is looked up again.
	 */
	private static final long SAVETIME = MainTabFragment.SAVETIME;
	private View rootView;
	private MainTabFragment activity;
	/**
	 * Copied from the host activity in onAttach; initData runs the update check only when it
	 * equals 1.
	 */
	private int WHICH_DATA;
	private NewHttpLocation mHttpLocation;
	private LatLng mLatLng = null;
	private String cityId = "";
	private String cityLatitude = "";
	private String cityLongitude = "";
	private ChildViewPager viewpager_adv;
	private RadioGroup ad_radiogroup;
	private RelativeLayout framelayout_adv;
	private LinearLayout c_hospitalcare, c_nurse_join, c_make_phone,
			c_eldercare, c_maternalchild, c_traditionalchinese;
	/**
	 * Starts empty and is replaced by the object carried in handler message 1205.
	 */
	private HomeDetail homeDetail = new HomeDetail();
	private List<View> advList;
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Carousel page index; 1 is the first real advert because page 0 holds a copy of the last one.
	 */
	private int mCurrentPagePosition = 1;// 当前广告位置
	/**
	 * Set on each page selection and cleared once the pager goes idle, so the silent jump to
	 * mCurrentPagePosition happens once per swipe.
	 */
	private boolean mIsChanged = true;// 广告是否滚动
	private PushAgent mPushAgent;
	private boolean mIsShowDialog = true;
	private int screenWidth = 0;
	/**
	 * Stays true until requestData has sent the first home query; onStart only rechecks the
	 * location once it is false.
	 */
	private boolean flags = true;
	private CustomProgressDlg dialog;
	public String mState;
	public NursingInfoItem mInfoItem;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// No network: shows the advert area and a toast without reloading data.
			case 1101:
				framelayout_adv.setVisibility(View.VISIBLE);
				ToastDialog.showToast(getActivity(),
						getString(R.string.network_error));
				break;
			// Result from QueryHomeTask. Both views are rebuilt from the new data. Other codes,
			// such as 1108 from requestData, do nothing here.
			case 1205:
				Bundle bundle = msg.getData();
				homeDetail = (HomeDetail) bundle.getSerializable("HomeData");
				framelayout_adv.setVisibility(View.VISIBLE);
				initViewPage();
				initFixGridLayout();
				break;
			default:
				break;
			}
		};
	};

	/** 位置服务回调 **/
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			// The city name is checked before the remap below, so the remap only runs when the
			// original name already resolves to an id.
			if (StringUtil.isEmpty(LocationUtil.getLoactionId(getActivity(),
					result.getAddressDetail().city)))
				ToastDialog
						.showToast(getActivity(),
								"获取城市失败");
			else {
				// Replaces one region label with a fixed city name before the id is looked up and
				// shown.
				if(result.getAddressDetail().city.equals("海南省直辖县级行政单位")){
					result.getAddressDetail().city = "琼海市";
				}
				mLatLng = result.getLocation();
				cityId = LocationUtil.getLoactionId(getActivity(),
						result.getAddressDetail().city);
				// Clears any saved search address, stores the city, and stamps SAVE_TIME so
				// onAttach and onStart treat the location as fresh.
				PreferenceUtils.setPrefString(getActivity(), "SEARCH_ADDRESS", "");
				LocationUtil.saveSelectCity(getActivity(), cityId);
				PreferenceUtils.setSettingLong(getActivity(), "SAVE_TIME",
						System.currentTimeMillis());
				refreshView(result.getAddressDetail().city);
				requestData();
			}
		}
	};
	private Runnable mAdRunnable = new Runnable() {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			// Moves forward one page only while a next page exists; the wrap back to the start is
			// done by the page-change listener.
			int nowIndex = viewpager_adv.getCurrentItem();
			int count = viewpager_adv.getAdapter().getCount();
			if (nowIndex + 1 < count) {
				viewpager_adv.setCurrentItem(nowIndex + 1);
			}
			// Re-posts itself every 3000 ms while any advert exists. onPageSelected removes and
			// re-posts it, so each page change restarts the timer.
			if (homeDetail.getAdList().size() > 0) {
				mHandler.postDelayed(mAdRunnable, 3000);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		this.activity = (MainTabFragment) activity;
		this.WHICH_DATA = this.activity.WHICH_DATA;
		cityId = LocationUtil.getCityID(getActivity());
		long currentTime = System.currentTimeMillis();
		// When SAVE_TIME has never been stored, the default equals currentTime, so the first
		// branch treats it as a first run and looks up the location.
		long lastSaveTime = PreferenceUtils.getPrefLong(getActivity(),
				"SAVE_TIME", currentTime);
		if (currentTime == lastSaveTime) {
			Log.e("TAG", "初次保存");
			loc();
		} else if ((currentTime - lastSaveTime) > SAVETIME) {
			Log.e("TAG", "时间超过了保存日期");
			loc();
		} else {
			Log.e("TAG", "时间还没超过保存日期");
			// The location is still fresh. A lookup is needed only if no query has been sent yet
			// and no city is stored; otherwise home data is loaded for the stored city.
			if (flags && TextUtils.isEmpty(cityId)) {
				loc();
			} else {
				requestData();
			}
		}
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs only after a home query has been sent. It repeats the staleness check, but when the
		// location is still fresh and a city is known it does not reload.
		if (!flags) {
			cityId = LocationUtil.getCityID(getActivity());
			long currentTime = System.currentTimeMillis();
			long lastSaveTime = PreferenceUtils.getPrefLong(getActivity(),
					"SAVE_TIME", currentTime);
			if (currentTime == lastSaveTime) {
				Log.e("TAG", "初次保存");
				loc();
			} else if ((currentTime - lastSaveTime) > SAVETIME) {
				Log.e("TAG", "时间超过了保存日期");
				loc();
			} else {
				Log.e("TAG", "时间还没超过保存日期");
				if (TextUtils.isEmpty(cityId)) {
					loc();
				}
			}
		}
	}

	private void loc() {
		// A new locator is created on each call. Its result comes back through mLocationListener.
		mHttpLocation = new NewHttpLocation(getActivity(), null,
				mLocationListener);
		mHttpLocation.restartLoacation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first because the other init methods use the views it finds. The
		// carousel and tiles are built here from the initial empty homeDetail and built again on
		// message 1205.
		rootView = inflater.inflate(R.layout.fragment_peihu, container, false);
		initView();
		initData();
		initViewPage();
		initFixGridLayout();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		viewpager_adv = (ChildViewPager) rootView
				.findViewById(R.id.viewpager_adv);
		ad_radiogroup = (RadioGroup) rootView.findViewById(R.id.ad_radiogroup);
		framelayout_adv = (RelativeLayout) rootView.findViewById(R.id.framelayout_adv);
		c_hospitalcare = (LinearLayout) rootView.findViewById(R.id.c_hospitalcare);
		c_nurse_join = (LinearLayout) rootView.findViewById(R.id.c_nurse_join);
		c_make_phone = (LinearLayout) rootView.findViewById(R.id.c_make_phone);
		// The city label belongs to the host activity. The picked city comes back in
		// onActivityResult with request code 1018.
		activity.select_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent main_intent = new Intent(activity, SelectCityActivity.class);
				startActivityForResult(main_intent, 1018);
			}
		});
		c_nurse_join.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick drops repeated taps. Logged-in users (status 1) get the apply
				// check; everyone else is sent to the login screen.
				if (!ConfigUtils.isFastDoubleClick()) {
					if (ConfigUtils.getLoginStatus(getActivity()) == 1) {
						new GetNusingSignUpData().execute();// 异步
					} else {
						startActivity(new Intent(getActivity(),
								MemberLoginActivity.class));
					}
				}
			}
		});
		c_make_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ConfigUtils.isFastDoubleClick()) {
					startActivity(new Intent(getActivity(),
							MakePhoneActivity.class));
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave the current city unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1018:
				// Stores the picked city's id and coordinates, clears the host's loctionFlag, and
				// reloads home data for that city.
				cityId = data.getExtras().getString("CityId");
				cityLatitude = data.getExtras().getString("CityLatitude");
				cityLongitude = data.getExtras().getString("CityLongitude");
				String cityName = data.getExtras().getString("CityName");
				activity.select_city.setText(cityName);
				activity.loctionFlag = false;
				LocationUtil.saveSelectCity(getActivity(), cityId);
				LocationUtil.saveSelectCityLatitude(getActivity(), cityLatitude);
				LocationUtil.saveSelectCityLongitude(getActivity(), cityLongitude);
				requestData();
				break;
			default:
				break;
			}
		}
	}

	private void refreshView(String cityName) {
		if (!StringUtil.isEmpty(cityName))
			activity.select_city.setText(cityName);
	}

	/**
	 * 请求主页数据
	 */
	private void requestData() {
		// With no network, message 1101 is sent and nothing is fetched. With no city id, a
		// location lookup starts, and its listener calls this method again once a city resolves.
		if (!DeviceInfo.isNetworkConnected(getActivity())) {
			mHandler.sendEmptyMessage(1101);
		} else {
			if(TextUtils.isEmpty(cityId)){
				mHttpLocation = new NewHttpLocation(getActivity(), null,
						mLocationListener);
				mHttpLocation.restartLoacation();
			}else{
				mHandler.sendEmptyMessage(1108);
				new QueryHomeTask(getActivity(), cityId, mHandler).execute();
				// Marks that a home query has been sent, which switches on the recheck in onStart.
				flags = false;
			}
		}
	}

	private void initFixGridLayout() {
		// Only index 3 attaches a listener, so the hospital-care tile stays inactive unless at
		// least four nurse types arrive. The loop stops once i reaches 4.
		int hSize = homeDetail.getNurseTypeList().size();
		if (hSize > 0) {
			for (int i = 0; i < hSize; i++) {
				if (i < 4) {
					switch (i) {
					case 0:
						break;
					case 1:
						break;
					case 2:
						break;
					case 3:
						c_hospitalcare
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!ConfigUtils.isFastDoubleClick()) {
											// Reads entry 3 when tapped, so it uses the latest
											// homeDetail and not the list that existed when the
											// listener was attached.
											String typeName=homeDetail.getNurseTypeList().get(3).getTypeName();
											String typeId=homeDetail.getNurseTypeList().get(3).getTypeId();
											Intent main_intent = new Intent(getActivity(),ListHuGongActivity2.class);
											main_intent.putExtra("title", typeName);
											main_intent.putExtra("cityId", cityId);
											main_intent.putExtra("typeId", typeId);
											startActivity(main_intent);
										}
									}
								});
						break;
					}
				} else {
					break;
				}
			}
		}
	}

	/**
	 * 设置广告轮播数据
	 */
	private void initViewPage() {
		// Page order is last advert, then every advert, then the first advert. For 3 adverts the
		// pages are [ad2, ad0, ad1, ad2, ad0]. A single advert gives one page and no indicator
		// buttons.
		advList = new ArrayList<View>();
		// Clears the indicators from the previous build so rebuilding on new data does not
		// duplicate them.
		ad_radiogroup.removeAllViews();
		if (homeDetail.getAdList().size() != 0) {
			addView(homeDetail.getAdList().size() - 1);// 下标为0所以要-1
			if (homeDetail.getAdList().size() != 1) {
				for (int i = 0; i < homeDetail.getAdList().size(); i++) {
					RadioButton tempButton = new RadioButton(getActivity());
					tempButton
							.setButtonDrawable(R.drawable.radiobutton_selector);
					// The indicators only display the current page; selection is driven from
					// onPageSelected.
					tempButton.setClickable(false);
					tempButton.setPadding(DeviceInfo.dipToPx(getActivity(), 10), 0,
							DeviceInfo.dipToPx(getActivity(), 10), 0);
					tempButton.setBackgroundColor(Color.TRANSPARENT);
					ad_radiogroup.addView(tempButton,
							RadioGroup.LayoutParams.WRAP_CONTENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					addView(i);
				}
				addView(0);
			}
		}
		viewpager_adv.setAdapter(new MyAdvViewPagerAdapter(advList));
		// Opens on page 1, or on the last wrapped position when rebuilding, without animation.
		viewpager_adv.setCurrentItem(mCurrentPagePosition, false);
		viewpager_adv.setOnPageChangeListener(new MyPageChangeListener());
		viewpager_adv.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				int currentItem = viewpager_adv.getCurrentItem();
				Intent intent = null;
				int urlIndex = 0;
				// Pages 2 to n map to advert index page-1, and any other page falls back to index
				// 0. With 3 adverts, page 3 opens ad2 and page 1 opens ad0. A web page opens only
				// when the advert's URL is non-empty.
				if (currentItem > 1 && currentItem <= homeDetail.getAdList().size()) {
					if (currentItem < 2) {
						return;
					}
					urlIndex = currentItem - 1;
					intent = new Intent(getActivity(), ADWebActivity.class);
				} else {
					intent = new Intent(getActivity(), ADWebActivity.class);
				}
				if (intent != null && homeDetail.getAdList().size() > 0) {
					if (!"".equals(homeDetail.getAdList().get(urlIndex).getAdUrl())) {
						intent.putExtra("WebUrl",
								homeDetail.getAdList().get(urlIndex).getAdUrl());
					}
					if (!"".equals(homeDetail.getAdList().get(urlIndex)
							.getAdUrl())) {
						startActivity(intent);
					}
				}
			}
		});
	}

	/** 设置广告 **/
	private void addView(int pIndex) {
		// Each call inflates a new page for the advert at pIndex, so the same advert can fill
		// several pages.
		View view = View.inflate(getActivity(), R.layout.viewpage_adv, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview_ad);
		ImageUtils.setImageFast(homeDetail.getAdList().get(pIndex).getAdPhotoUrl(), imageView,
				R.drawable.a1_yiyuan);
		advList.add(view);
	}

	private void initData() {
		if (!DeviceInfo.isNetworkConnected(getActivity())) {
			mHandler.sendEmptyMessage(1101);
		} else {
			// The update check runs only when WHICH_DATA is 1. The push agent setup below runs
			// whenever a network is present.
			if (WHICH_DATA == 1)
				checkVersion();
			mPushAgent = PushAgent.getInstance(getActivity());
			mPushAgent.onAppStart();
			// Push is enabled unless the push_status preference is true.
			if (!PreferenceUtils.getPrefBoolean(getActivity(),
					"push_status", false)){
				mPushAgent.enable();
			}
			// Saves the registration id only when it is present and differs from the stored token.
			if(!StringUtil.isEmpty(mPushAgent.getRegistrationId())){
				if(!UserPreference.getDevice_tokens(getActivity()).equals(mPushAgent.getRegistrationId())){
					UserPreference.saveDevice_tokens(getActivity(), mPushAgent.getRegistrationId());
				}
			}
			PreferenceUtils.setPrefBoolean(getActivity(), "is_need_refresh", false);
			UserPreference.isNeedAddToken(getActivity());
			new QueryVerInfoTask(getActivity()).execute();
		}
	}

	/**
	 * 检查更新
	 */
	private void checkVersion() {
		MobclickAgent.onError(getActivity());
		// Allows update checks on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(getActivity());
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the scroll settles, a swipe onto a padding copy is replaced silently by the
			// matching real page.
			if (state == ViewPager.SCROLL_STATE_IDLE && mIsChanged) {
				mIsChanged = false;
				viewpager_adv.setCurrentItem(mCurrentPagePosition, false);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mHandler.removeCallbacks(mAdRunnable);
			if (homeDetail.getAdList().size() > 0) {
				mHandler.postDelayed(mAdRunnable, 3000);
			}
			mIsChanged = true;
			// Maps the padding pages to real ones. With 3 adverts, page 4 maps to 1 and page 0
			// maps to 3.
			if (position > homeDetail.getAdList().size()) {// 末位之后
				mCurrentPagePosition = 1;
			} else if (position < 1) {// 首位之前
				mCurrentPagePosition = homeDetail.getAdList().size();
			} else {
				mCurrentPagePosition = position;
			}
			if (homeDetail.getAdList().size() > 0) {
				// Page 1 checks the first indicator and page 0 checks the last; other pages check
				// indicator position-1.
				if (position == 1) {
					((RadioButton) ad_radiogroup.getChildAt(0)).setChecked(true);
				} else if (position == homeDetail.getAdList().size() + 1 || position == 0) {
					((RadioButton) ad_radiogroup.getChildAt(homeDetail.getAdList()
							.size() - 1)).setChecked(true);
				} else {
					((RadioButton) ad_radiogroup.getChildAt(position - 1))
							.setChecked(true);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Stops the carousel runnable so it no longer runs on the handler after the fragment is
		// destroyed.
		mHandler.removeCallbacks(mAdRunnable);
		super.onDestroy();
	}
	
	/***********************
	 * 网络加载进度条
	 *********************************/
	public void showProgressDialog(String msg) {
		// A dialog that already exists is reused, so msg only takes effect when no dialog exists
		// yet.
		if (dialog == null) {
			dialog = new CustomProgressDlg(getActivity(), R.style.MyDialog, msg);
		}
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				// Dropping the instance means the next show builds a dialog with the new message.
				dialog.dismiss();
				dialog = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public boolean isDialogShow() {
		// True only when a dialog exists and is currently showing.
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else if (dialog == null) {
			return false;
		}
		return false;
	}

	/******************************
	 * 异步请求：护工申请，首次申请后期审核
	 ***************************************/
	class GetNusingSignUpData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("数据加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			String str = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Sends the logged-in user's phone number with the GetNurseApplyInfo method. The
				// raw response text is passed to onPostExecute.
				map.put("Mobile", ConfigUtils.getUserPhone(getActivity()));
				String results = HttpUtils_2
						.doPost(
								"http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(getActivity(),
										"GetNurseApplyInfo", map)
										.getNameValuePairWithoutSign());
				str = results.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}// 获取数据

			return str;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonResult = new JSONObject(result);
				// Code "0" means success. Any other code shows the server's Msg text, and a JSON
				// parse failure shows a parse-error toast.
				if (jsonResult.getString("Code").equals("0")) {
					JSONObject data = jsonResult.getJSONObject("Data");
					mState = data.getString("State");
					mInfoItem = JsonUtil.Json2T(data.toString(),NursingInfoItem.class);
					// State "2" opens the nurse main screen with the apply id and WHICH_DATA "2".
					// Any other state sends the user to login and resets the stored login status
					// to 0.
					if (data.getString("State").equals("2")) {
						Intent intent = new Intent(getActivity(), MainTabActivity.class);
						intent.putExtra("NurseId", mInfoItem.getApplyId());
						intent.putExtra("WHICH_DATA", "2");
						startActivity(intent);
					} else {
						startActivity(new Intent(getActivity(), MemberLoginActivity.class));
						ConfigUtils.saveLoginStatus(getActivity(), 0);
					}
				} else {
					Toast.makeText(getActivity(),jsonResult.getString("Msg").toString(), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "数据解析异常", Toast.LENGTH_LONG).show();
			}
		}
	}
}
