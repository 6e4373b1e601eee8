/*
 * Runs the home screen of the app: an auto-scrolling ad carousel, a two-column grid of recommended
 * packages, a list of care types and a left slide-out member menu. The city comes from a location
 * lookup, a city picker result or a stored preference; once a city id is known, requestData starts
 * QueryHomeTask. That task replaces homeDetail and then, through mHandler, rebuilds the carousel
 * and grids from it. The carousel pads its real pages with a copy at each end, and
 * MyPageChangeListener jumps back to the real page whenever scrolling settles. Menu entries that
 * need an account send the user to the login screen when no user id is stored.
 */
package com.yy120.peihu.nurse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ADWebActivity;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.CityInfoDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.http.QueryVerInfoTask;
import com.yy120.peihu.member.CompanyRegisterActivity;
import com.yy120.peihu.member.MemberBangdan;
import com.yy120.peihu.member.MemberInfoActivity;
import com.yy120.peihu.member.MemberMyHugongActivtiy;
import com.yy120.peihu.member.MemberMyOrderActivity;
import com.yy120.peihu.member.MemberRechargeActivity;
import com.yy120.peihu.member.MemberSetting;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.adapter.MyAdvViewPagerAdapter;
import com.yy120.peihu.nurse.bean.ADDetail;
import com.yy120.peihu.nurse.bean.HomeDetail;
import com.yy120.peihu.nurse.bean.HuliTypeDetail;
import com.yy120.peihu.nurse.bean.RecommendDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.ChildViewPager;
import com.yy120.peihu.view.CircularImage;
import com.yy120.peihu.view.FixGridLayout;
import com.yy120.peihu.view.PullToRefreshView;
import com.yy120.peihu.widget.dialog.ConfirmDialog;
import com.yy120.peihu.widget.listener.LocationListener;
import com.yy120.peihu.widget.residemenu.ResideMenu;
import com.yy120.peihu.widget.residemenu.ResideMenuInfo;
import com.yy120.peihu.widget.residemenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for menu items, menu info, the city button and the call dialog
 * buttons, and as the header-refresh listener. Every listener is wired in initView or
 * initResideView, so those must run before any user input arrives.
 */
public class PeihuMainActivity extends ParentActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private Button select_city;
	private ResideMenu resideMenu;
	private ResideMenuInfo info;
	private ResideMenuItem itemBangdan;
	private ResideMenuItem itemRecharge;
	private ResideMenuItem itemHugong;
	private ResideMenuItem itemDingdan;
	private ResideMenuItem itemSettings;
	private CircularImage leftMenu;
	private ConfirmDialog mConfirmDialog;
	private LatLng mLatLng = null;
	private NewHttpLocation mHttpLocation;
	private PushAgent mPushAgent;
	/**
	 * An empty value means no city is known yet: requestData then restarts location instead of
	 * querying, and the ranking item shows a failure toast.
	 */
	private String cityId = "";
	/**
	 * Kept in step with the side menu by menuListener; onKeyDown reads it to choose between
	 * closing the menu and the double-press exit.
	 */
	private boolean is_closed = true;
	private PullToRefreshView refreshView;
	private ChildViewPager viewpager_adv;
	private FixGridLayout package_layout;
	private LinearLayout hulitype_layout;
	/**
	 * Replaced as a whole by each home response. The carousel and grid builders only read it, so
	 * they must run after the replacement to show new data.
	 */
	private HomeDetail homeDetail = new HomeDetail();
	private static final int FIRST_ITEM_INDEX = 1;
	/**
	 * Page the carousel snaps to when scrolling stops. onPageSelected keeps it between 1 and N,
	 * where N is the ad count, so it always names a real page rather than an edge copy.
	 */
	private int mCurrentPagePosition = FIRST_ITEM_INDEX;
	/**
	 * Set on every page selection and cleared on the next idle state, so the snap to
	 * mCurrentPagePosition happens once per selection.
	 */
	private boolean mIsChanged = true;
	private List<View> advList;// 广告条数据源List
	/**
	 * Shared and overwritten by each layout step in the builders; nothing relies on its value
	 * after the view it was applied to.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private RadioGroup ad_radiogroup;
	/**
	 * Set to false by pull-to-refresh and never set back, so later loads after the first pull run
	 * without the progress dialog.
	 */
	private boolean mIsShowDialog = true;
	private int screenWidth = 0;
	private RelativeLayout framelayout_adv;
	private TextView text_tuijian;

	/**
	 * Handles messages on the main thread. 1101 ends the pull-refresh indicator and shows the
	 * network error toast; 1205 ends it and rebuilds the carousel and both grids from the new
	 * homeDetail.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				refreshView.onHeaderRefreshComplete();
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				break;
			case 1205:
				refreshView.onHeaderRefreshComplete();
				initViewPage();
				initFixGridLayout();
				break;
			}

		}
	};
	/**
	 * Moves the carousel one page forward every 3000 ms. On the last index it does not advance,
	 * but it keeps rescheduling itself while ads exist; onPageSelected and onResume repost it, and
	 * onPause removes it.
	 */
	private Runnable autoPlayRunnable = new Runnable() {
		@Override
		public void run() {
			int nowIndex = viewpager_adv.getCurrentItem();
			int count = viewpager_adv.getAdapter().getCount();
			if (nowIndex + 1 < count) {
				viewpager_adv.setCurrentItem(nowIndex + 1);
			}
			if (homeDetail.getAdList().size() > 0) {
				mHandler.postDelayed(autoPlayRunnable, 3000);
			}
		}
	};
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before the menu and pagers use them, and initResideView runs before
		// refreshView, which touches resideMenu. Location runs last, and its callback sets the
		// city and triggers the first load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peihu_main_activity);
		initView();
		initData();
		initResideView();
		initViewPage();
		initFixGridLayout();
		mHttpLocation = new NewHttpLocation(mBaseContext, null, mLocationListener);
		mHttpLocation.restartLoacation();
		// Placeholder label shown until the location callback or onResume supplies a real city
		// name.
		refreshView("未知城市");
	}

	private void initView() {
		// Full display width in pixels; addView uses it to size the ad frame before any image
		// arrives.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		select_city = (Button) findViewById(R.id.select_city);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
		viewpager_adv = (ChildViewPager) findViewById(R.id.viewpager_adv);
		ad_radiogroup = (RadioGroup) findViewById(R.id.ad_radiogroup);
		framelayout_adv = (RelativeLayout) findViewById(R.id.framelayout_adv);
		package_layout = (FixGridLayout) findViewById(R.id.package_layout);
		hulitype_layout = (LinearLayout) findViewById(R.id.hulitype_layout);
		text_tuijian = (TextView) findViewById(R.id.text_tuijian);

		select_city.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		// 布局与 MainTabFragment 共用: 显示旧首页的内容, 不用底部标签
		refreshView.setVisibility(View.VISIBLE);
		findViewById(R.id.rg_main_tab).setVisibility(View.GONE);
	}

	private void initData() {
		// Without network it only posts the error message and skips push, update and token setup
		// entirely.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
		} else {

			checkVersion();

			mPushAgent = PushAgent.getInstance(mBaseContext);
			mPushAgent.onAppStart();
			mPushAgent.enable();
			// The push registration id is stored only when present and different from the saved
			// one, so repeated starts don't rewrite an unchanged token.
			if (!StringUtil.isEmpty(mPushAgent.getRegistrationId())) {
				if (!UserPreference.getDevice_tokens(mBaseContext).equals(mPushAgent.getRegistrationId())) {
					UserPreference.saveDevice_tokens(mBaseContext, mPushAgent.getRegistrationId());
				}
			}
			LocationUtil.clearLoactionData(mBaseContext);
			// Clearing the flag here means the onResume that follows onCreate skips its own
			// reload, which leaves the first load to the location callback.
			PreferenceUtils.setPrefBoolean(mBaseContext, "is_need_refresh", false);
			UserPreference.isNeedAddToken(mBaseContext);
			new QueryVerInfoTask(mBaseContext).execute();
		}
	}

	// 定义活动广告条
	private void initViewPage() {
		// The page list and indicator buttons are rebuilt from scratch each call, so they do not
		// pile up across refreshes.
		advList = new ArrayList<View>();
		ad_radiogroup.removeAllViews();

		if (homeDetail.getAdList().size() != 0) {
			// The pages are laid out as last ad, every ad in order, then first ad. With N = 3 ads
			// the pages are ad2, ad0, ad1, ad2, ad0, which gives N + 2 = 5 pages and 3 indicator
			// buttons. An empty ad list leaves the adapter empty.
			addView(homeDetail.getAdList().size() - 1);
			for (int i = 0; i < homeDetail.getAdList().size(); i++) {
				RadioButton tempButton = new RadioButton(this);
				tempButton.setButtonDrawable(R.drawable.radiobutton_selector);
				tempButton.setPadding(DeviceInfo.dipToPx(mBaseContext, 10), 0,
						DeviceInfo.dipToPx(mBaseContext, 10), 0);
				tempButton.setBackgroundColor(0);
				ad_radiogroup.addView(tempButton, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				addView(i);
			}
			addView(0);
		}

		viewpager_adv.setAdapter(new MyAdvViewPagerAdapter(advList));
		// Jumps without animation to the stored real page; on a fresh build this is page 1, the
		// first real ad.
		viewpager_adv.setCurrentItem(mCurrentPagePosition, false);
		viewpager_adv.setOnPageChangeListener(new MyPageChangeListener());
		viewpager_adv.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				int currentItem = viewpager_adv.getCurrentItem();
				Intent intent = new Intent(mBaseContext, ADWebActivity.class);
				int urlIndex;
				// Converts the pager index to an ad index by subtracting the leading copy, with
				// the two edge copies handled as separate cases.
				if (currentItem == 1) {
					urlIndex = 0;
				} else if (currentItem == homeDetail.getAdList().size() + 1 || currentItem == 0) {
					urlIndex = homeDetail.getAdList().size() - 1;
				} else {
					urlIndex = currentItem - 1;
				}

				// Ads whose URL is an empty string are not clickable; no web page opens.
				if (!"".equals(homeDetail.getAdList().get(urlIndex).getAdUrl())) {
					intent.putExtra("WebUrl", homeDetail.getAdList().get(urlIndex).getAdUrl());
					startActivity(intent);
				}
			}
		});

	}

	// 填充广告条数据
	private void addView(int pIndex) {

		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.viewpage_adv, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.imageview_ad);
		Bitmap bitmap_banner = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
		// Sizes the frame to the banner drawable's aspect ratio before the image loads.
		// Multiplication runs before integer division: a 1080 px screen and a 640×250 banner give
		// 1080 × 250 / 640 = 421 px.
		layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * bitmap_banner.getHeight()
				/ bitmap_banner.getWidth());
		framelayout_adv.setLayoutParams(layoutParams);
		ImageLoader.getInstance().displayImage(
				homeDetail.getAdList().get(pIndex).getAdPhotoUrl(),
				imageView,
				new DisplayImageOptions.Builder().showStubImage(R.drawable.banner).showImageForEmptyUri(R.drawable.banner)
						.cacheInMemory().cacheOnDisc().build(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Bitmap bmp;
						if (loadedImage != null) {
							// The loaded image, or the bundled banner as a fallback, is scaled to
							// the pager width, and the frame height is then matched to the scaled
							// bitmap.
							bmp = ImageUtils.compressImageByWidth(findViewById(R.id.viewpager_adv).getWidth(),
									mBaseContext, loadedImage);
						} else {
							bmp = ImageUtils.compressImageByWidth(findViewById(R.id.viewpager_adv).getWidth(),
									mBaseContext,
									BitmapFactory.decodeResource(getResources(), R.drawable.banner));
						}
						layoutParams = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), bmp
								.getHeight());
						framelayout_adv.setLayoutParams(layoutParams);
						imageView.setImageBitmap(bmp);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		advList.add(view);

	}

	private void initFixGridLayout() {
		package_layout.removeAllViews();
		// Each recommended package inflates one grid cell. The recommendation heading shows only
		// when at least one package exists.
		int packageCount = homeDetail.getRecommendList().size();

		if (packageCount > 0) {
			text_tuijian.setVisibility(View.VISIBLE);
			for (int i = 0; i < packageCount; i++) {
				final String packageName = homeDetail.getRecommendList().get(i).getPackageName();
				final String packageId = homeDetail.getRecommendList().get(i).getPackageId();
				final View view = LayoutInflater.from(mBaseContext).inflate(R.layout.activity_main_package_item,
						null);
				TextView package_name = (TextView) view.findViewById(R.id.package_name);
				final TextView package_introduce = (TextView) view.findViewById(R.id.package_introduce);
				TextView package_price = (TextView) view.findViewById(R.id.package_price);
				package_name.setText(packageName);
				package_introduce.setText(homeDetail.getRecommendList().get(i).getPackageContent());
				if (!"".equals(homeDetail.getRecommendList().get(i).getPackagePrice())) {
					// The price text has the form ¥ + price + "/" + duration + unit. The ¥ sign is
					// shrunk, the price digits are colored, and the remainder is shrunk. For price
					// "120" the text is "¥120/24h": index 0 is shrunk, indices 1 to 4 are colored,
					// and 4 to the end are shrunk.
					SpannableString sp = new SpannableString("￥" + homeDetail.getRecommendList().get(i).getPackagePrice()
							+ "/" + homeDetail.getRecommendList().get(i).getPackageDuration()
							+ homeDetail.getRecommendList().get(i).getPackageUnit());
					sp.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7f66")), 1, homeDetail.getRecommendList()
							.get(i).getPackagePrice().length() + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new RelativeSizeSpan(0.7f), homeDetail.getRecommendList().get(i).getPackagePrice()
							.length() + 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					package_price.setText(sp);
				} else {
					package_price.setText(" ");
				}
				final ImageView package_image = (ImageView) view.findViewById(R.id.package_image);
				// Two columns share the grid width minus 38 dp. A 1080 px grid at density 3 loses
				// 114 px, which leaves (1080 − 114) / 2 = 483 px per image.
				layoutParams = new LinearLayout.LayoutParams((findViewById(R.id.package_layout).getWidth() - DeviceInfo
						.dipToPx(mBaseContext, 38)) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
				package_image.setLayoutParams(layoutParams);
				ImageLoader.getInstance().displayImage(homeDetail.getRecommendList().get(i).getPackageUrl(),
						package_image,
						new DisplayImageOptions.Builder().showStubImage(R.drawable.banner).displayer(new FadeInBitmapDisplayer(1000))
								.showImageForEmptyUri(R.drawable.banner).cacheInMemory().cacheOnDisc().build(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								Bitmap bmp;
								if (loadedImage != null) {
									bmp = ImageUtils.compressImageByWidth(
											(findViewById(R.id.package_layout).getWidth() - DeviceInfo.dipToPx(
													mBaseContext, 38)) / 2, mBaseContext, loadedImage);
								} else {
									bmp = ImageUtils
											.compressImageByWidth((findViewById(R.id.package_layout).getWidth() - DeviceInfo
													.dipToPx(mBaseContext, 38)) / 2, mBaseContext,
													BitmapFactory.decodeResource(getResources(), R.drawable.banner));
								}
								package_image.setImageBitmap(bmp);
								// The intro text is given the width of the scaled image so that it
								// lines up under it.
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bmp
										.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
								package_introduce.setLayoutParams(layoutParams);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});

				// The cell id stores its list index so that the shared click handler can tell
				// which cell was tapped.
				view.setId(i);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every cell except the last opens package details for the current city;
						// the last cell opens company registration instead.
						if (v.getId() != homeDetail.getRecommendList().size() - 1) {
							Intent main_intent = new Intent(mBaseContext, PackageIntroduceActivity.class);
							main_intent.putExtra("title", packageName);
							main_intent.putExtra("cityId", cityId);
							main_intent.putExtra("typeId", packageId);
							startActivity(main_intent);
						} else {
							Intent intent = new Intent(PeihuMainActivity.this, CompanyRegisterActivity.class);
							startActivity(intent);
						}
					}
				});
				package_layout.addView(view);
			}
		} else {
			text_tuijian.setVisibility(View.GONE);
		}

		// Care types are rebuilt into a separate list; each entry opens the same details screen,
		// keyed by its type id.
		hulitype_layout.removeAllViews();
		int nurseTypeCount = homeDetail.getNurseTypeList().size();

		if (nurseTypeCount > 0) {
			for (int i = 0; i < nurseTypeCount; i++) {
				final String typeName = homeDetail.getNurseTypeList().get(i).getTypeName();
				final String typeId = homeDetail.getNurseTypeList().get(i).getTypeId();
				final View view = LayoutInflater.from(mBaseContext).inflate(R.layout.activity_main_hulitype_item,
						null);
				TextView type_name = (TextView) view.findViewById(R.id.type_name);
				type_name.setText(typeName);
				final ImageView type_image = (ImageView) view.findViewById(R.id.type_image);
				ImageLoader.getInstance().displayImage(homeDetail.getNurseTypeList().get(i).getTypeUrl(), type_image,
						new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(1000)).showStubImage(R.drawable.banner)
								.showImageForEmptyUri(R.drawable.banner).cacheInMemory().cacheOnDisc().build(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								Bitmap bmp;
								if (loadedImage != null) {
									// Type images are scaled to the list width minus 10 px,
									// falling back to the bundled banner when loading returns no
									// bitmap.
									bmp = ImageUtils.compressImageByWidth(findViewById(R.id.hulitype_layout).getWidth() - 10,
											mBaseContext, loadedImage);
								} else {
									bmp = ImageUtils.compressImageByWidth(findViewById(R.id.hulitype_layout).getWidth() - 10,
											mBaseContext,
											BitmapFactory.decodeResource(getResources(), R.drawable.banner));
								}
								type_image.setImageBitmap(bmp);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent main_intent = new Intent(mBaseContext, PackageIntroduceActivity.class);
						main_intent.putExtra("title", typeName);
						main_intent.putExtra("cityId", cityId);
						main_intent.putExtra("typeId", typeId);
						startActivity(main_intent);
					}
				});
				hulitype_layout.addView(view);
			}
		}
	}

	private void initResideView() {
		leftMenu = (CircularImage) findViewById(R.id.title_bar_left_menu1);
		resideMenu = new ResideMenu(this);
		// The menu attaches to this activity's window and opens from the left only; menuListener
		// tracks its open state for the back key.
		resideMenu.attachToActivity(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.setMenuListener(menuListener);
		resideMenu.setScaleValue(0.6f);
		// disable swipe gesture to the right
		resideMenu.setDirectionDisable(ResideMenu.DIRECTION_RIGHT);

		// create menu items;
		itemDingdan = new ResideMenuItem(this, R.drawable.icon_main_0, "我的订单");
		itemHugong = new ResideMenuItem(this, R.drawable.icon_main_1, "我的陪护");
		itemBangdan = new ResideMenuItem(this, R.drawable.icon_main_2, "本地榜单");
		itemRecharge = new ResideMenuItem(this, R.drawable.icon_main_3, "我的钱包");
		itemSettings = new ResideMenuItem(this, R.drawable.icon_main_4, "设        置");

		// Four items are added to the left side in this order. Clicks on them, and on the info
		// header, go to this activity's onClick.
		resideMenu.addMenuItem(itemDingdan, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemHugong, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemRecharge, ResideMenu.DIRECTION_LEFT);
		resideMenu.addMenuItem(itemSettings, ResideMenu.DIRECTION_LEFT);

		info = new ResideMenuInfo(mBaseContext);
		resideMenu.addMenuInfo(info);
		resideMenu.setOnPhoneListener(this);

		itemBangdan.setOnClickListener(this);
		itemDingdan.setOnClickListener(this);
		itemHugong.setOnClickListener(this);
		itemSettings.setOnClickListener(this);
		itemRecharge.setOnClickListener(this);

		info.setOnClickListener(this);

		leftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful city pick (request 1019, started by the city button) is handled. The
		// picked coordinates go to the location helper, which was built with mLocationListener as
		// its callback.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1019:
				Bundle bundle = data.getExtras();
				CityInfoDetail mCityInfoDetail = (CityInfoDetail) bundle.getSerializable("mCityInfoDetail");
				// The latitude and longitude arrive as strings and are parsed here; a non-numeric
				// value would throw.
				mLatLng = new LatLng(Double.parseDouble(mCityInfoDetail.getLatitude()), Double.parseDouble(mCityInfoDetail
						.getLongitude()));
				mHttpLocation.getLoactionInfoByLatlng(mLatLng, true);
				break;
			}
		}
	}

	private void refreshView(String cityName) {
		// Empty names are ignored, so the current label stays. The menu is redrawn after each
		// change.
		if (!StringUtil.isEmpty(cityName)) {
			select_city.setText(cityName);
			resideMenu.refreshDrawableState();
			resideMenu.invalidate();
		}
	}

	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			// An unknown city name yields an empty id and a failure toast. Otherwise the city id,
			// coordinates and label are updated, and the home data is requested.
			if (StringUtil.isEmpty(LocationUtil.getLoactionId(mBaseContext, result.getAddressDetail().city))) {
				ToastDialog.showToast(mBaseContext, "获取城市失败");
			} else {
				// One specific returned city name is replaced with another before the id lookup
				// that follows.
				if (result.getAddressDetail().city.equals("海南省直辖县级行政单位")) {
					result.getAddressDetail().city = "琼海市";
				}
				mLatLng = result.getLocation();
				cityId = LocationUtil.getLoactionId(mBaseContext, result.getAddressDetail().city);
				refreshView(result.getAddressDetail().city);
				requestData();
			}
		}
	};

	@Override
	public void onClick(View view) {
		// The identity checks for menu items run first; the switch on view id below still runs for
		// every click.
		if (view == itemSettings) {
			Intent setting_intent = new Intent(mBaseContext, MemberSetting.class);
			startActivity(setting_intent);
		} else if (view == itemHugong) {
			// An empty stored user id means no one is logged in, so account pages redirect to
			// login instead.
			if (UserPreference.getUserId(mBaseContext).equals("")) {
				userLogin();
			} else {
				Intent my_order_intent = new Intent(mBaseContext, MemberMyHugongActivtiy.class);
				startActivity(my_order_intent);
			}
		} else if (view == itemDingdan) {
			if (UserPreference.getUserId(mBaseContext).equals("")) {
				userLogin();
			} else {
				Intent my_order_intent = new Intent(mBaseContext, MemberMyOrderActivity.class);
				startActivity(my_order_intent);
			}
		} else if (view == itemRecharge) {
			if (UserPreference.getUserId(mBaseContext).equals("")) {
				userLogin();
			} else {
				Intent my_order_intent = new Intent(mBaseContext, MemberRechargeActivity.class);
				my_order_intent.putExtra("cityId", cityId);
				startActivity(my_order_intent);
			}
		} else if (view == info) {
			if (UserPreference.getUserId(mBaseContext).equals("")) {
				userLogin();
			} else {
				Intent info_intent = new Intent(mBaseContext, MemberInfoActivity.class);
				startActivity(info_intent);
			}
		} else if (view == itemBangdan) {
			if (StringUtil.isEmpty(cityId)) {
				ToastDialog.showToast(mBaseContext, "获取城市失败");
			} else {
				Intent intent = new Intent(mBaseContext, MemberBangdan.class);
				intent.putExtra("cityId", cityId);
				startActivity(intent);
			}
		}
		switch (view.getId()) {
		case R.id.dlg_cancel:
			// mConfirmDialog is only set in the tel_phone case; the dialog buttons reach this
			// method because that case registered this activity as their listener.
			mConfirmDialog.dismiss();
			break;
		case R.id.dlg_confirm:
			Intent intentPhone = new Intent();
			// Opens the dialer with the number already filled in; the user still has to place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:40000-00000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			mConfirmDialog.dismiss();
			break;
		case R.id.order_fubu:

			Intent main_intent = new Intent(mBaseContext, OrderHugongActivity.class);
			// CLEAR_TOP reuses an existing instance of the order screen in the task rather than
			// stacking a new copy.
			main_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("isSingleNurse", "false");
			main_intent.putExtras(bundle);
			startActivity(main_intent);
			break;
		case R.id.select_city:
			main_intent = new Intent(this, SelectCityActivity.class);
			// Request code 1019 pairs with the case handled in onActivityResult.
			startActivityForResult(main_intent, 1019);
			break;

		case R.id.tel_phone:
			mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
			mConfirmDialog.showDialog(0, 0, 0, R.style.Animation3);
			mConfirmDialog.setContent("拨打电话 :  40000-00000");
			mConfirmDialog.setTouchOutside(true);
			mConfirmDialog.setmOnClickListener(this);
			break;
		}

	}

	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
			// The avatar button is hidden while the menu is open and shown again when it closes.
			is_closed = false;
			leftMenu.setVisibility(View.GONE);
		}

		@Override
		public void closeMenu() {
			is_closed = true;
			leftMenu.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the menu open, back closes the menu. With it closed, two presses within 2000 ms
			// exit. A press at t = 0 shows the toast and records the time; a second press at t =
			// 1500 exits, but one at t = 2500 shows the toast again.
			if (is_closed) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, getString(R.string.one_more_exit_app), Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
					super.onBackPressed();
				}
			} else {
				resideMenu.closeMenu();
				resideMenu.setClickable(false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag defaults to true when it was never stored. When set, the stored city id (with a
		// default) is reloaded and requested, and the flag is cleared so that the next resume
		// skips the reload.
		if (PreferenceUtils.getPrefBoolean(mBaseContext, "is_need_refresh", true)) {
			cityId = PreferenceUtils.getPrefString(mBaseContext, "cityId", "131");
			refreshView(LocationUtil.getLoactionName(mBaseContext, cityId));
			requestData();
			PreferenceUtils.setPrefBoolean(mBaseContext, "is_need_refresh", false);
		}
		info.refreshData();
		if (!UserPreference.getUserId(mBaseContext).equals("")) {
			// The avatar URL is loaded in both cases; only the placeholder image differs between
			// logged-in and logged-out users.
			ImageUtils.setImageFast(UserPreference.getUserUrl(mBaseContext), leftMenu, R.drawable.user_default);
		} else {
			ImageUtils.setImageFast(UserPreference.getUserUrl(mBaseContext), leftMenu, R.drawable.user_icon_slide);
		}
		MobclickAgent.onResume(this);

		// Restarts autoplay only when ads exist; onPause removes it again so that it does not run
		// in the background.
		if (homeDetail.getAdList().size() > 0) {
			mHandler.postDelayed(autoPlayRunnable, 3000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mHandler.removeCallbacks(autoPlayRunnable);
	}

	private void requestData() {
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
		} else {
			// An empty city id restarts location, whose callback calls back into this method once
			// a city is found.
			if (cityId.equals("")) {
				mHttpLocation = new NewHttpLocation(mBaseContext, null, mLocationListener);
				mHttpLocation.restartLoacation();
			} else {
				mHandler.sendEmptyMessage(1108);
				new QueryHomeTask().execute();
			}

		}
	}

	private void userLogin() {
		Intent login_intent = new Intent(mBaseContext, MemberUserLoginActivity.class);
		startActivity(login_intent);
	}

	private void checkVersion() {
		// Configures the update check to run on any connection, not only Wi-Fi, before starting
		// it.
		MobclickAgent.onError(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// Removing the callback first resets the 3 s timer, so a manual swipe gets a full
			// interval before the next auto-advance.
			mHandler.removeCallbacks(autoPlayRunnable);
			if (homeDetail.getAdList().size() > 0) {
				mHandler.postDelayed(autoPlayRunnable, 3000);
			}

			mIsChanged = true;

			// Edge copies map to their real page. With N = 3, landing on page 4 (a copy of ad0)
			// targets page 1, and landing on page 0 (a copy of ad2) targets page 3.
			if (position > homeDetail.getAdList().size())
				mCurrentPagePosition = FIRST_ITEM_INDEX;
			else if (position < FIRST_ITEM_INDEX)
				mCurrentPagePosition = homeDetail.getAdList().size();
			else
				mCurrentPagePosition = position;
			if (homeDetail.getAdList().size() > 0) {
				// Checks the indicator button matching the ad shown, handling the two edge copies
				// as separate cases.
				if (position == 1) {
					((RadioButton) ad_radiogroup.getChildAt(0)).setChecked(true);
				} else if ((position == homeDetail.getAdList().size() + 1) || (position == 0)) {
					((RadioButton) ad_radiogroup.getChildAt(homeDetail.getAdList().size() - 1)).setChecked(true);
				} else {
					((RadioButton) ad_radiogroup.getChildAt(position - 1)).setChecked(true);
				}
			}

		}

		// 判断滑动状态，停止时跳到循环后的真实位置
		public void onPageScrollStateChanged(int state) {
			// Once the swipe animation ends, the pager jumps without animation from an edge copy
			// to the matching real page, which keeps the carousel looping.
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				if (mIsChanged) {
					mIsChanged = false;
					viewpager_adv.setCurrentItem(mCurrentPagePosition, false);
				}
				break;

			}
		}
	}

	/**
	 * 查询首页数据
	 */
	private class QueryHomeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only until the first pull-to-refresh clears mIsShowDialog.
			if (mIsShowDialog) {
				showProgressDialog("正在获取...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// CityId is omitted from the request when no city is known.
			if (!cityId.equals("")) {
				map.put("CityId", cityId);
			}

			String strResult = HttpUtils_2.doPost(
					"http://service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "HomeInfo", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// homeDetail is reset before parsing, so a failed response leaves an empty model, not
			// stale data.
			homeDetail = new HomeDetail();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				// Code "0" marks success. Its Data object becomes the new model, and message 1205
				// rebuilds the views on the main thread.
				if (resultCode.equals("0")) {
					JSONObject data = jsonObject.getJSONObject("Data");
					homeDetail = JsonUtil.Json2T(data.toString(), HomeDetail.class);
					mHandler.sendEmptyMessage(1205);
				} else {
					// On an error code or unparseable JSON the views are rebuilt from the reset
					// model, and the network error toast is shown.
					initViewPage();
					initFixGridLayout();
					mHandler.sendEmptyMessage(1101);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				initViewPage();
				initFixGridLayout();
				mHandler.sendEmptyMessage(1101);
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			mIsShowDialog = false;
			// Without known coordinates a pull restarts location; otherwise it reloads the home
			// data directly for the current cityId.
			if (mLatLng == null) {
				mHttpLocation.restartLoacation();
			} else {
				new QueryHomeTask().execute();
			}
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}

}
