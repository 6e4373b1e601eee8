/*
 * Shows a paged list of caregivers near the user's position or a chosen city, with three drop-down
 * filters. On creation it either relocates or, when the chosen city differs from the located one,
 * goes straight to fetching filter options. GetFilterTask loads the options, registers a default
 * "-1" value for each filter type, then starts the first list page. Each filter pick, pull-down
 * refresh or load-more goes through requestData, which sets pageIndex and runs HugoneListTask;
 * that task posts to the nurse service and updates NurseList. mHandler switches between the list,
 * the no-data view and the network-error view.
 */
package com.yy120.peihu.nurse.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.nurse.ListHuGongActivity2;
import com.yy120.peihu.nurse.OrderDetailActivity3;
import com.yy120.peihu.nurse.SelectAdressActivtiy;
import com.yy120.peihu.nurse.adapter.NurseGenderAdapter;
import com.yy120.peihu.nurse.adapter.NurseListAdapter;
import com.yy120.peihu.nurse.adapter.NursePriceAdapter;
import com.yy120.peihu.nurse.adapter.NurseWorkAgeAdapter;
import com.yy120.peihu.nurse.bean.FilterBean;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.NurseFilterBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;
import com.yy120.peihu.widget.listener.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for header views and its own item listener for the nurse
 * list. It casts its host to ListHuGongActivity2 to read typeId, so it only works inside that
 * activity.
 */
public class HugongFragment3 extends Fragment implements
		android.view.View.OnClickListener, OnItemClickListener {

	/**
	 * Request code for the city picker. It is passed to the host activity's
	 * startActivityForResult, so the result reaches the activity rather than this fragment.
	 */
	private static final int LIST_HUGONG_ACTIVITY_SELECT_ADDRESS = 0;
	/**
	 * Static, so the guide step survives new fragment instances. It counts 1, 2, 3 and is clamped
	 * at 3 by showGuide.
	 */
	private static int showWhichDialog = 1;
	private View rootView;
	private TextView mTvAddress;
	private RelativeLayout selectaddress;
	private ImageView mIvRight;
	private ImageView mIvRefresh;
	private RotateAnimation mReLocAnimation;
	/**
	 * One-based page number sent as PageIndex. It is reset to 1 for new queries, incremented for
	 * load-more, and decremented again when a load-more fails.
	 */
	private int pageIndex = 1;
	/**
	 * Tag of the query last started by requestData; HugoneListTask.onPreExecute reads it to decide
	 * whether to show the progress dialog.
	 */
	private int QUERY_TAG = 1201;
	/**
	 * Backing list shared with nurseListAdapter; tasks clear or append to it in place so the
	 * adapter keeps the same reference.
	 */
	private List<NurseDetail> NurseList = new ArrayList<NurseDetail>();
	public NurseListAdapter nurseListAdapter;
	/**
	 * Filter groups from the server, read by fixed index: 0 feeds price, 1 work years and 2
	 * gender, both in the popups' click handlers and in GetFilterTask.
	 */
	private List<NurseFilterBean> mFilterList = new ArrayList<NurseFilterBean>();
	/**
	 * Last page number derived from the server's Count; reaching it marks the list as fully
	 * loaded.
	 */
	public int maxPageIndex = 1;
	public LocationClient mLocationClient;
	private String cityId;
	private String latitude;
	private String longitude;
	private CustomProgressDlg dialog;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private View mPriceView;
	private TextView mTvPrice;
	private ImageView mIvPrice;
	private ListView mClvPriceView;
	private boolean isPriceOpen;
	private boolean isWorkYearOpen;
	private boolean isGendrOpen;
	private View mWorkYearView;
	private View mGenderView;
	private ListView mClvWorkYearView;
	private ListView mClvGenderView;
	private TextView mTvWorkYear;
	private ImageView mIvWorkYear;
	private TextView mTvGender;
	private ImageView mIvGender;
	private LinearLayout container;
	private PopupWindow pricePopupWindow;
	private PopupWindow workYearPopupWindow;
	private PopupWindow genderPopupWindow;
	private NursePriceAdapter mPriceAdapter;
	private CustomListView activity_listivew;
	private LinearLayout mPrice;
	private LinearLayout mWorkYear;
	private LinearLayout mGender;
	private NewHttpLocation mHttpLocation;
	private LatLng mLatLng;
	/**
	 * Current filter selections sent as pType, wType and sType from indexes 0, 1 and 2.
	 * HugoneListTask needs at least three entries here, which is also what onRefresh checks before
	 * refreshing.
	 */
	private List<FilterBean> filterBeans = new ArrayList<FilterBean>();
	/**
	 * The three selection beans are single objects that are mutated in place, so a popup click
	 * changes the same object already held in filterBeans.
	 */
	private FilterBean priceFirlterBean = new FilterBean();
	private FilterBean workAgeFirlterBean = new FilterBean();
	private FilterBean genderFirlterBean = new FilterBean();
	private RelativeLayout rl_location;
	/**
	 * True when the stored selected city id equals the located city id; decides whether requests
	 * use live coordinates or the selected city's stored ones.
	 */
	private boolean isCityEqual = true;

	/**
	 * Runs after onCreateView, so every view used here already exists. initData runs after the
	 * branch and loads stored city and coordinates; when the location listener fires it replaces
	 * them with fresh values.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/** 获取当前定位的城市id和选择城市id是否相同 */
		isCityEqual = LocationUtil.getSelectCityId(getActivity()).equals(
				LocationUtil.getCityID(getActivity()));
		if (isCityEqual) { // 相同就定位
			rl_location.setVisibility(View.VISIBLE);
			initLoc();
		} else { // 不相同就按选择的城市获取筛选项
			rl_location.setVisibility(View.GONE);
			new GetFilterTask().execute();
		}
		initData();
		initLinstener();
	}

	/**
	 * Inflates the layout and binds the adapter to NurseList before any data arrives. The extra
	 * adapter arguments are passed as fixed values.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_item2, container, false);
		initView();
		nurseListAdapter = new NurseListAdapter(getActivity(), NurseList, 1,
				"112", "2");
		activity_listivew.setAdapter(nurseListAdapter);
		return rootView;
	}

	/**
	 * Must run after initView, since every view it attaches to is looked up there.
	 */
	private void initLinstener() {
		selectaddress.setOnClickListener(this);
		mIvRefresh.setOnClickListener(this);
		activity_listivew.setOnItemClickListener(this);
		activity_listivew
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh only re-queries once filters have been loaded (more than two
						// entries). Otherwise it ends the spinner at once and relocates, which
						// reloads filters through the location listener.
						if (filterBeans != null && filterBeans.size() > 2) {
							/** 下拉刷新 */
							requestData(1203);
						} else {
							activity_listivew.onRefreshComplete();
							initLoc();
						}
					}
				});

		/** 上拉加载更多 */
		activity_listivew
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						/** 上拉加载更多 */
						requestData(1202);
					}
				});

		mPrice.setOnClickListener(this);
		mWorkYear.setOnClickListener(this);
		mGender.setOnClickListener(this);

		mClvPriceView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads the price group before checking the popup, so a click needs mFilterList to
				// be filled already; position indexes that group's param list.
				NurseFilterBean nurseFilterBean = mFilterList.get(0);
				if (pricePopupWindow != null) {
					pricePopupWindow.dismiss();

					/** 点击保存每个item里面所需要的字段内容 */
					priceFirlterBean.setParmaType(nurseFilterBean
							.getParamList().get(position).getParamType());
					priceFirlterBean.setType(nurseFilterBean.getType());

					/** 改变颜色 */
					for (int i = 0; i < mClvPriceView.getChildCount(); i++) {
						TextView tv = (TextView) mClvPriceView.getChildAt(i);
						tv.setTextColor(getResources().getColor(
								R.color.gray_text));
						// Child views cover only visible rows, so the adapter position is shifted
						// by the first visible position. For example, with first visible row 3 and
						// position 5, child 2 turns red and the rest turn gray.
						if (i == position - mClvPriceView.getFirstVisiblePosition()) {
							tv.setTextColor(getResources().getColor(
									R.color.red_text));
						}
					}
					/** 筛选后进行网络请求 */
					requestData(1201);
				}

			}
		});
		// Same flow as the price popup but on group 1. Here the colours are updated before the
		// selection is stored, and both happen only while the popup exists.
		mClvWorkYearView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				NurseFilterBean nurseFilterBean = mFilterList.get(1);
				if (workYearPopupWindow != null) {
					workYearPopupWindow.dismiss();

					/** 改变颜色 */
					for (int i = 0; i < mClvWorkYearView.getChildCount(); i++) {
						TextView tv = (TextView) mClvWorkYearView
								.getChildAt(i);
						tv.setTextColor(getResources().getColor(
								R.color.gray_text));
						if (i == position - mClvWorkYearView.getFirstVisiblePosition()) {
							tv.setTextColor(getResources().getColor(
									R.color.red_text));
						}
					}
					/** 点击保存每个item里面所需要的字段内容 */
					workAgeFirlterBean.setParmaType(nurseFilterBean
							.getParamList().get(position).getParamType());
					workAgeFirlterBean.setType(nurseFilterBean.getType());

					/** 筛选后进行网络请求 */
					requestData(1201);
				}

			}
		});
		// Gender popup handler on group 2. It stores the chosen param type into genderFirlterBean
		// and reloads page one with tag 1201.
		mClvGenderView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				NurseFilterBean nurseFilterBean = mFilterList.get(2);
				if (genderPopupWindow != null) {
					genderPopupWindow.dismiss();

					/** 改变颜色 */
					for (int i = 0; i < mClvGenderView.getChildCount(); i++) {
						TextView tv = (TextView) mClvGenderView.getChildAt(i);
						tv.setTextColor(getResources().getColor(
								R.color.gray_text));
						if (i == position - mClvGenderView.getFirstVisiblePosition()) {
							tv.setTextColor(getResources().getColor(
									R.color.red_text));
						}
					}
					/** 点击保存每个item里面所需要的字段内容 */
					genderFirlterBean.setParmaType(nurseFilterBean
							.getParamList().get(position).getParamType());
					genderFirlterBean.setType(nurseFilterBean.getType());
					/** 筛选后进行网络请求 */
					requestData(1201);
				}

			}
		});
	}

	/**
	 * Looks up header, list and state views in rootView. It also inflates three separate copies of
	 * view_listview so each filter popup has its own ListView.
	 */
	private void initView() {
		mTvAddress = (TextView) rootView.findViewById(R.id.tv_address);
		selectaddress = (RelativeLayout) rootView
				.findViewById(R.id.selectaddress);
		mIvRight = (ImageView) rootView.findViewById(R.id.iv_right);
		mIvRefresh = (ImageView) rootView.findViewById(R.id.iv_refresh);

		// Rotation pivots on the icon's centre (0.5 of its own width and height); repeat count and
		// duration are set when it starts.
		mReLocAnimation = new RotateAnimation(0F, 360F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);

		activity_listivew = (CustomListView) rootView.findViewById(R.id.list);
		no_data_txt = (LinearLayout) rootView.findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) rootView
				.findViewById(R.id.network_error);

		mPrice = (LinearLayout) rootView.findViewById(R.id.ll_price);
		mTvPrice = (TextView) rootView.findViewById(R.id.tv_price);
		mIvPrice = (ImageView) rootView.findViewById(R.id.iv_price);

		mWorkYear = (LinearLayout) rootView.findViewById(R.id.ll_work_year);
		mTvWorkYear = (TextView) rootView.findViewById(R.id.tv_work_year);
		mIvWorkYear = (ImageView) rootView.findViewById(R.id.iv_work_year);

		mGender = (LinearLayout) rootView.findViewById(R.id.ll_gender);
		mTvGender = (TextView) rootView.findViewById(R.id.tv_gender);
		mIvGender = (ImageView) rootView.findViewById(R.id.iv_gender);

		container = (LinearLayout) rootView.findViewById(R.id.ll_container);
		// Popup content is inflated without a parent, because PopupWindow later hosts it.
		mPriceView = View.inflate(getActivity(), R.layout.view_listview, null);
		mClvPriceView = (ListView) mPriceView.findViewById(R.id.clv_view);

		mWorkYearView = View
				.inflate(getActivity(), R.layout.view_listview, null);
		mClvWorkYearView = (ListView) mWorkYearView.findViewById(R.id.clv_view);

		mGenderView = View.inflate(getActivity(), R.layout.view_listview, null);
		mClvGenderView = (ListView) mGenderView.findViewById(R.id.clv_view);

		rl_location = (RelativeLayout) rootView.findViewById(R.id.rl_location);
	}

	/** 显示引导页 */
	public void showGuide() {
		// The dialog is shown before its window attributes are changed; the position, size and
		// gravity are applied to the live window afterwards.
		final Dialog mDialog = new AlertDialog.Builder(getActivity()).create();
		int screamWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int screamHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		Window window = mDialog.getWindow();
		LayoutParams layoutParams = window.getAttributes();
		ImageView view = new ImageView(getActivity());
		view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a tap on the third step stores the guide as seen. Steps 1 and 2 just close,
				// so the next call shows the following step.
				if (showWhichDialog == 3) {
					UserPreference.saveGuide(getActivity(), true);
				}
				mDialog.dismiss();
			}
		});
		// At step 3 no image is set and the offsets stay untouched, so the dialog shows an empty
		// ImageView whose tap saves the flag.
		if (showWhichDialog == 1) {
			view.setImageResource(R.drawable.guide_01);
			// The vertical offset comes from screen width and the horizontal one from screen
			// height. For example, at 1080 by 1920 this gives y = 162 and x = -192.
			layoutParams.y = (int) (screamWidth * 0.15);
			layoutParams.x = (int) (-screamHeight * 0.1);
		} else if (showWhichDialog == 2) {
			view.setImageResource(R.drawable.guide_02);
			layoutParams.y = (int) (screamWidth * 0.15);
			layoutParams.x = (int) (-screamHeight * 0.1);
		}

		mDialog.setContentView(view);
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.TOP);
		// Step advances on every call and is capped at 3, so calls after the third keep showing
		// step 3.
		showWhichDialog++;
		if (showWhichDialog > 3) {
			showWhichDialog = 3;
		}

	}

	/** 执行刷新动画 */
	private void doReLocAnimation() {
		// Infinite repeats at 600 ms per turn keep the icon spinning until the location listener
		// cancels the animation.
		mReLocAnimation.setRepeatCount(Animation.INFINITE);
		mReLocAnimation.setDuration(600L);
		mIvRefresh.startAnimation(mReLocAnimation);
	}

	/**
	 * Without a network only a toast is shown, and the animation is never started. Otherwise a new
	 * NewHttpLocation is built on each call and asked to relocate; its result arrives in
	 * mLocationListener.
	 */
	private void initLoc() {
		if (DeviceInfo.isNetworkConnected(getActivity())) {
			doReLocAnimation();
			/** 重新定位 */
			mHttpLocation = new NewHttpLocation(getActivity(), null,
					mLocationListener);
			mHttpLocation.restartLoacation();
		} else {
			ToastDialog.showToast(getActivity(), getActivity().getResources()
					.getString(R.string.network_error));
		}
	}

	/** 定位监听 */
	LocationListener mLocationListener = new LocationListener() {

		// A result triggers GetFilterTask, which then loads the list, so a successful location
		// always leads to a fresh filter and list fetch. The coordinates are stored as strings for
		// the request map.
		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			if (result != null){
				mLatLng = result.getLocation();
				latitude = mLatLng.latitude + "";
				longitude = mLatLng.longitude + "";
				// The city name from the reverse geocode result is mapped to an id through
				// LocationUtil; GetFilterTask and HugoneListTask use this id when cities match.
				cityId = LocationUtil.getLoactionId(getActivity(), result
						.getAddressDetail().city);

				mTvAddress.setText(result.getAddress());
				if (mReLocAnimation != null) {
					mReLocAnimation.cancel();
				}
				/** 进行重新定位后筛选项进行网络请求 */
				new GetFilterTask().execute();
			} else {
				// A null result shows the no-data view and stops the spin without fetching
				// filters.
				mHandler.sendEmptyMessage(1105);
				if (mReLocAnimation != null) {
					mReLocAnimation.cancel();
				}
			}
		}
	};

	/**
	 * With a network it seeds cityId and coordinates from the values LocationUtil stored; without
	 * one it only shows the network-error view.
	 */
	private void initData() {
		if (DeviceInfo.isNetworkConnected(getActivity())) {
			cityId = LocationUtil.getCityID(getActivity());
			latitude = LocationUtil.getLatitudeID(getActivity());
			longitude = LocationUtil.getLongitudeID(getActivity());
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}

	/** 进行网络请求 */
	private void requestData(int queryTag) {
		// Offline, it shows the error view and ends whichever spinner the tag started, so
		// pull-down or load-more does not stay stuck.
		if (!DeviceInfo.isNetworkConnected(getActivity())) {
			mHandler.sendEmptyMessage(1101);
			if (queryTag == 1203) {
				activity_listivew.onRefreshComplete();
			} else if (queryTag == 1202) {
				activity_listivew.onLoadMoreComplete();
			}
		} else {
			// Tag 1201 is a fresh query and 1202 fetches the next page; any other tag, such as
			// 1203 for pull-down, also restarts at page 1.
			if (queryTag == 1201) {
				pageIndex = 1;
				mHandler.sendEmptyMessage(1108);
			} else if (queryTag == 1202) {
				pageIndex++;
			} else {
				pageIndex = 1;
			}
			// Stored before execute so onPreExecute, which reads this field, sees the tag of this
			// request.
			QUERY_TAG = queryTag;
			// 初始化请求列表
			new HugoneListTask(queryTag).execute();
		}
	}

	/**
	 * Header clicks: relocate, open one of the three filter popups, or open the city picker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_refresh:
			if (!DeviceInfo.isNetworkConnected(getActivity())) {
				ToastDialog.showToast(getActivity(),
						getResources().getString(R.string.network_error));
			} else {
				doReLocAnimation();// 重新定位
				mTvAddress.setText("暂无位置信息，请重新定位");
				initLoc();
			}
			break;
		case R.id.ll_price:
			// The open flag toggles the header style on each tap. The dismiss listener below
			// resets it to closed, so a dismissed popup never leaves the header red.
			if (isPriceOpen) { /** 是否打开 */
				mTvPrice.setTextColor(Color.BLACK); /** 字体颜色黑色 */
				mIvPrice.setImageResource(R.drawable.icon_arrow); /** 图标变化 */
			} else {
				mTvPrice.setTextColor(Color.RED); /** 字体颜色红色 */
				mIvPrice.setImageResource(R.drawable.icon_arrow_on); /** 图标变化 */
			}
			isPriceOpen = !isPriceOpen;

			// Each popup is created once and reused. The background drawable together with
			// outside-touch and focus settings lets a tap outside dismiss it.
			if (pricePopupWindow == null) {
				pricePopupWindow = new PopupWindow(mPriceView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				pricePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				pricePopupWindow.setOutsideTouchable(true);
				pricePopupWindow.setFocusable(true);
				pricePopupWindow.setAnimationStyle(R.style.popupAnimation);
			}

			// The listener is set again on every tap; each new one replaces the previous listener.
			pricePopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					isPriceOpen = false;
					mTvPrice.setTextColor(Color.BLACK);
					mIvPrice.setImageResource(R.drawable.icon_arrow);
				}
			});

			// Drops the popup directly below the filter bar container, with no offset.
			pricePopupWindow.showAsDropDown(container, 0, 0);
			break;
		case R.id.ll_work_year:
			if (isWorkYearOpen) {
				mTvWorkYear.setTextColor(Color.BLACK);
				mIvWorkYear.setImageResource(R.drawable.icon_arrow);
			} else {
				mTvWorkYear.setTextColor(Color.RED);
				mIvWorkYear.setImageResource(R.drawable.icon_arrow_on);
			}
			isWorkYearOpen = !isWorkYearOpen;
			if (workYearPopupWindow == null) {
				workYearPopupWindow = new PopupWindow(mWorkYearView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				workYearPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				workYearPopupWindow.setOutsideTouchable(true);
				workYearPopupWindow.setFocusable(true);
				workYearPopupWindow.setAnimationStyle(R.style.popupAnimation);
			}

			workYearPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					isWorkYearOpen = false;
					mTvWorkYear.setTextColor(Color.BLACK);
					mIvWorkYear.setImageResource(R.drawable.icon_arrow);
				}
			});

			workYearPopupWindow.showAsDropDown(container, 0, 0);
			break;
		case R.id.ll_gender:
			if (isGendrOpen) {
				mTvGender.setTextColor(Color.BLACK);
				mIvGender.setImageResource(R.drawable.icon_arrow);
			} else {
				mTvGender.setTextColor(Color.RED);
				mIvGender.setImageResource(R.drawable.icon_arrow_on);
			}
			isGendrOpen = !isGendrOpen;
			if (genderPopupWindow == null) {
				genderPopupWindow = new PopupWindow(mGenderView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				genderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				genderPopupWindow.setOutsideTouchable(true);
				genderPopupWindow.setFocusable(true);
				genderPopupWindow.setAnimationStyle(R.style.popupAnimation);
			}

			genderPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					isGendrOpen = false;
					mTvGender.setTextColor(Color.BLACK);
					mIvGender.setImageResource(R.drawable.icon_arrow);
				}

			});

			genderPopupWindow.showAsDropDown(container, 0, 0);
			break;
		case R.id.selectaddress:
			// 跳转，选择市
			Intent adressIntent = new Intent(getActivity(),
					SelectAdressActivtiy.class);
			// Started through the host activity, so the chosen city is handled by the activity's
			// onActivityResult, not here.
			getActivity().startActivityForResult(adressIntent,
					LIST_HUGONG_ACTIVITY_SELECT_ADDRESS);
			break;
		default:
			break;
		}
	}

	// 异步加载数据
	private class HugoneListTask extends AsyncTask<String, Integer, String> {

		/**
		 * Captured per task, so the switch in onPostExecute handles the tag this request was
		 * started with even if another request changes QUERY_TAG.
		 */
		private final int queryTag;

		HugoneListTask(int queryTag) {
			this.queryTag = queryTag;
		}

		@Override
		protected void onPreExecute() {
			// 显示进度框
			if (QUERY_TAG == 1201) {
				// Only fresh filtered queries show a dialog; pull-down and load-more rely on the
				// list's own indicators.
				showProgressDialog("正在加载中");
			}
			super.onPreExecute();
		}

		/**
		 * Builds the QueryNurseList parameters. When cities differ it uses the selected city's id
		 * and stored coordinates, otherwise the located cityId, latitude and longitude. Pages are
		 * ten rows each. It reads filterBeans indexes 0 to 2, so three entries must exist.
		 */
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("NurseType", ((ListHuGongActivity2) getActivity()).typeId);
			if (!isCityEqual) {

				map.put("CityId",
						LocationUtil.getSelectCityId(getActivity()));
				map.put("pType",
						filterBeans.get(0).getParmaType());
				map.put("wType",
						filterBeans.get(1).getParmaType());
				map.put("sType",
						filterBeans.get(2).getParmaType());
				map.put("lat",
						LocationUtil.getSelectCityLatitude(getActivity()));
				map.put("lng",
						LocationUtil.getSelectCityLongitude(getActivity()));
				map.put("PageIndex",
						pageIndex + "");// 页码
				map.put("PageSize",
						"10");
			} else {

				map.put("CityId", cityId);
				map.put("pType",
						filterBeans.get(0).getParmaType());
				map.put("wType",
						filterBeans.get(1).getParmaType());
				map.put("sType",
						filterBeans.get(2).getParmaType());
				map.put("lat", latitude + "");
				map.put("lng", longitude + "");
				map.put("PageIndex",
						pageIndex + "");// 页码
				map.put("PageSize",
						"10");
			}

			String strResult = HttpUtils_2.doPost(
					"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(
							getActivity(),
							"QueryNurseList", map)
							.getNameValuePairWithoutSign());
			// The raw response string goes to onPostExecute on the main thread for parsing.
			return strResult.toString();
		}

		/**
		 * The list is cleared for fresh queries and refreshes before parsing, and the adapter is
		 * notified at once so the cleared state is shown. Load-more keeps existing rows and
		 * appends.
		 */
		@Override
		protected void onPostExecute(String result) {
			// 关闭进度框
			dismissProgressDialog();
			switch (queryTag) {
			case 1201:
				NurseList.clear();
				break;
			case 1202:
				activity_listivew.onLoadMoreComplete();
				break;
			case 1203:
				NurseList.clear();
				activity_listivew.onRefreshComplete(); // 刷新完毕
				ToastDialog.showToast(getActivity(),
						getString(R.string.refresh_done));
				break;
			default:
				break;
			}
			nurseListAdapter.notifyDataSetChanged();
			// 解析数据
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" means success and switches to the list view before rows are added.
				if (resultCode.equals("0")) {
					mHandler.sendEmptyMessage(1109);

					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data
							.getString("Count"));

					// The no-data view is shown only when this page is empty and nothing was kept
					// from earlier pages; an empty load-more page with rows already shown just
					// re-notifies nothing.
					if (mList.length() == 0 && NurseList.isEmpty()) {
						// 没有获取到数据
						mHandler.sendEmptyMessage(1105);
					} else {

						NurseList.addAll(JsonUtil.Json2List(mList.toString(),
								NurseDetail.class));

						// Load-more is disabled exactly when the current page equals the last
						// page. For example, if maxPageIndex is 3, page 3 sets load-end and pages
						// 1 and 2 clear it.
						if (pageIndex == maxPageIndex) {
							activity_listivew.setIsLoadEnd(true);
						} else {
							activity_listivew.setIsLoadEnd(false);
						}
						// Fresh filter queries scroll back to the top; refresh and load-more keep
						// the current position.
						if (queryTag == 1201) {
							activity_listivew.setSelection(0);
						}
						nurseListAdapter.notifyDataSetChanged();
					}
				} else {
					// 错误代码
					if (StringUtil.isNoData(resultCode)) {
						mHandler.sendEmptyMessage(1105);
					} else {
						// A failed load-more steps pageIndex back so the next attempt asks for the
						// same page again.
						if (queryTag == 1202) {
							pageIndex--;
						}
						ToastDialog.showToast(getActivity(),
								jo3.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				// A response that is not valid JSON also rolls back a load-more page and shows the
				// no-data view, whatever the tag.
				if (queryTag == 1202) {
					pageIndex--;
				}
				mHandler.sendEmptyMessage(1105);
				e.printStackTrace();
			}

		}

	}

	/** 获取筛选数据 */
	class GetFilterTask extends AsyncTask<String, Integer, String> {
		/**
		 * Fetches filter groups with GetNurseParams for the located city id, or for the selected
		 * city id when cities differ.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载中");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			if (isCityEqual) {
				map.put("CityId", cityId);
			} else {
				map.put("CityId", LocationUtil.getSelectCityId(getActivity()));
			}

			String strResult = HttpUtils_2
					.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(getActivity(), "GetNurseParams",
									map).getNameValuePairWithoutSign());

			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();

			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {

					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					// An empty group list hides the filter bar and starts no list request.
					if (mList.length() != 0) {
						container.setVisibility(View.VISIBLE);
						// Replaced, not appended, so indexes 0 to 2 always refer to the latest
						// response; those three indexes must exist, or the lines below throw.
						mFilterList.clear();
						mFilterList.addAll(JsonUtil.Json2List(mList.toString(),
								NurseFilterBean.class));

						// 价格
						mPriceAdapter = new NursePriceAdapter(getActivity(),
								mFilterList.get(0));
						// Each popup gets its own adapter type bound to one group, and each header
						// shows that group's name.
						mClvPriceView.setAdapter(mPriceAdapter);
						// 工作年限
						NurseWorkAgeAdapter mWorkAgeAdapter = new NurseWorkAgeAdapter(
								getActivity(), mFilterList.get(1));
						mClvWorkYearView.setAdapter(mWorkAgeAdapter);
						// 性别
						NurseGenderAdapter mGenderAdapter = new NurseGenderAdapter(
								getActivity(), mFilterList.get(2));
						mClvGenderView.setAdapter(mGenderAdapter);

						mTvPrice.setText(mFilterList.get(0).getParamName());
						mTvWorkYear.setText(mFilterList.get(1).getParamName());
						mTvGender.setText(mFilterList.get(2).getParamName());

						/** 每个item 所含有的字段内容 */
						for (int i = 0; i < mFilterList.size(); i++) {
							NurseFilterBean nurseFilterBean = mFilterList
									.get(i);
							// For each group whose type is "1", "2" or "3", the matching selection
							// bean is reset to "-1" and appended to filterBeans. The order of
							// filterBeans follows the order of types in the response. Another
							// successful load appends the same objects again, so indexes 0 to 2
							// keep the first-added ones.
							if ("1".equals(nurseFilterBean.getType())) {
								priceFirlterBean.setParmaType("-1");
								priceFirlterBean.setType("1");
								filterBeans.add(priceFirlterBean);
							}
							if ("2".equals(nurseFilterBean.getType())) {
								workAgeFirlterBean.setParmaType("-1");
								workAgeFirlterBean.setType("2");
								filterBeans.add(workAgeFirlterBean);
							}
							if ("3".equals(nurseFilterBean.getType())) {
								genderFirlterBean.setParmaType("-1");
								genderFirlterBean.setType("3");
								filterBeans.add(genderFirlterBean);
							}
						}
						// The first list page loads only after the filters are registered, since
						// HugoneListTask reads filterBeans.
						requestData(1201);

					} else {
						container.setVisibility(View.GONE);
					}

				} else {
					// 错误代码
					if (StringUtil.isNoData(resultCode)) {
						mHandler.sendEmptyMessage(1105);

					} else {
						ToastDialog.showToast(getActivity(),
								jo3.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				mHandler.sendEmptyMessage(1105);
				e.printStackTrace();
			}
		}
	}

	/**
	 * The message is only used when the dialog is built. Because dismissProgressDialog nulls the
	 * field, every later show builds a new dialog with the given text. Exceptions from show are
	 * caught and printed.
	 */
	public void showProgressDialog(String msg) {
		if (dialog == null) {
			dialog = new CustomProgressDlg(getActivity(),
					R.style.MyDialog, msg);
		}
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				// Cleared so the next showProgressDialog builds a fresh dialog instead of reusing
				// this one.
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when a dialog exists and is showing; a null or hidden dialog both give false.
	 */
	public boolean isDialogShow() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else if (dialog == null) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 设置地址
	 * 
	 * @param address
	 *            最新地址字符串
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param cityCode
	 *            城市id
	 */
	public void setReLocation(String address, double latitude,
			double longitude, String cityCode) {
		// A non-null address replaces the shown address, coordinates and city id, then reloads
		// page one. A null address only shows a failure message and keeps the previous values.
		if (address != null) {
			mTvAddress.setText(address);
			HugongFragment3.this.latitude = latitude + "";
			HugongFragment3.this.longitude = longitude + "";
			cityId = cityCode;
			requestData(1201);
		} else {
			mTvAddress.setText("搜索位置失败，请重新定位");
		}
	}

	/** list条目点击侦听 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 为选择陪护师打开 (结果 102, 不是预约套餐的 orderType 列表) 时: 传回所选的陪护师
		if (getActivity().getCallingActivity() != null && !getActivity().getIntent().hasExtra("orderType")) {
			Intent mIntent = new Intent();
			// List positions are one ahead of NurseList indexes, so position 1 maps to NurseList
			// entry 0. When the host was started for a result without an "orderType" extra, the
			// picked nurse's id and name are returned and the host finishes; otherwise the nurse
			// detail screen opens.
			mIntent.putExtra("NurseId", NurseList.get(position - 1).getNurseId());
			mIntent.putExtra("NurseName", NurseList.get(position - 1).getNurseName());
			getActivity().setResult(Activity.RESULT_OK, mIntent);
			getActivity().finish();
			return;
		}
		// 跳转到护工详情界面
		Intent detail_intent = new Intent(getActivity(),
				OrderDetailActivity3.class);
		// The detail screen is keyed by the entry's DoctorId, not its NurseId.
		detail_intent.putExtra("DoctorId",
				NurseList.get(position - 1).getDoctorId());
		getActivity().startActivity(detail_intent);
	}

	/**
	 * Three display states, each showing exactly one of the list, the no-data view and the
	 * network-error view; message codes without a case change nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 网络错误
			case 1101:
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			// 没有数据
			case 1105:
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			// 不是没有数据
			case 1109:
				activity_listivew.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			}
		}
	};

}
