/*
 * Drives a screen that lists nurses near a location, with a coupon banner and three dropdown
 * filters. A location comes from cached values, a fresh reverse-geocoded fix through
 * mLocationListener, or an address passed to setReLocation. GetFilterTask then builds the filter
 * adapters and shared filter beans and starts the first page through requestNurseListData. Filter
 * taps, pull-to-refresh and load-more all go back through requestNurseListData with a query tag,
 * and each HugoneListTask reads cityId, the coordinates, nurseType, pageIndex and the filter beans
 * while it runs. Screen states are switched by posting numeric codes to mHandler, which toggles
 * the list, no-data and network-error views.
 */
package com.yy120.peihu.nurse.fragment;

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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.yy120.peihu.nurse.MainTabFragment;
import com.yy120.peihu.nurse.OrderDetailActivity3;
import com.yy120.peihu.nurse.SelectAdressActivtiy;
import com.yy120.peihu.nurse.adapter.NurseGenderAdapter;
import com.yy120.peihu.nurse.adapter.NurseListAdapter;
import com.yy120.peihu.nurse.adapter.NursePriceAdapter;
import com.yy120.peihu.nurse.adapter.NurseWorkAgeAdapter;
import com.yy120.peihu.nurse.bean.CouponBean;
import com.yy120.peihu.nurse.bean.FilterBean;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.NurseFilterBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.BulletinView;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;
import com.yy120.peihu.widget.listener.LocationListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, item-click, refresh and load-more listener for its own views, so each
 * callback tells its sources apart by view id or by the tag set in initView.
 */
public class NurseListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
	/**
	 * Request code passed when the address picker is started from the host activity.
	 */
	private static final int LIST_HUGONG_ACTIVITY_SELECT_ADDRESS = 0x000;
	/**
	 * Static, so the guide step counter is shared by every instance of this fragment and lasts for
	 * the whole process; showGuide moves it from 1 up to a cap of 3.
	 */
	private static int showWhichDialog = 1;
	private ImageView mIvRefresh;
	private RelativeLayout selectaddress;
	private TextView mTvAddress;// 选择地址的TextView
	private ImageView mIvRight;
	private RotateAnimation mReLocAnimation;
	private CustomProgressDlg dialog;
	public LocationClient mLocationClient;
	private LatLng mLatLng;
	private boolean isPriceOpen;
	private boolean isWorkYearOpen;
	private boolean isGendrOpen;
	private NewHttpLocation mHttpLocation;
	private View rootView;
	private CustomListView mNurseListView;
	private ListView mClvPriceView;// 护工价格条件列表视图
	private ListView mClvWorkYearView;// 护工工龄条件列表视图
	private ListView mClvGenderView;// 护工性别条件列表视图
	private View mPriceView;
	private View mGenderView;
	private View mWorkYearView;
	private PopupWindow pricePopupWindow;
	private PopupWindow workYearPopupWindow;
	private PopupWindow genderPopupWindow;
	private NursePriceAdapter mPriceAdapter;
	private NurseGenderAdapter mGenderAdapter;
	private NurseWorkAgeAdapter mWorkAgeAdapter;
	private LinearLayout container;
	private LinearLayout mPrice;
	private LinearLayout mWorkYear;
	private LinearLayout mGender;
	private TextView mTvPrice;
	private TextView mTvWorkYear;
	private TextView mTvGender;
	private ImageView mIvPrice;
	private ImageView mIvWorkYear;
	private ImageView mIvGender;
	private BulletinView bulletin;
	private LinearLayout mCouponContainer;
	/**
	 * 无数据界面
	 */
	private LinearLayout no_data_txt;
	/**
	 * 网络错误界面
	 */
	private RelativeLayout network_error;
	private List<CouponBean> mCouponList = new ArrayList<CouponBean>();
	private List<NurseFilterBean> mFilterList = new ArrayList<NurseFilterBean>();
	private List<FilterBean> filterBeans = new ArrayList<FilterBean>();
	private FilterBean priceFirlterBean = new FilterBean();
	private FilterBean workAgeFirlterBean = new FilterBean();
	private FilterBean genderFirlterBean = new FilterBean();
	/**
	 * Receives the reverse-geocode result started by startLocation; on success it overwrites
	 * cityId and the coordinates and reloads the filters, which in turn reload the list.
	 */
	LocationListener mLocationListener = new LocationListener() {

		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			// No fix and no city cached from before leaves nothing to query with, so the no-data
			// view (code 1105) is shown instead.
			if (result == null && TextUtils.isEmpty(cityId)) {
				// 定位结果为空，并且没有城市ID
				mHandler.sendEmptyMessage(1105);
				if (mReLocAnimation != null) {
					mReLocAnimation.cancel();
				}
			} else if (result == null || TextUtils.isEmpty(result.getAddress())) { // 定位失败
				ToastDialog.showToast(getActivity(), "定位失败，请确认是否开启定位权限");
				mReLocAnimation.cancel();
			} else {
				// Coordinates are kept as strings because the request maps in the tasks take
				// String values.
				mLatLng = result.getLocation();
				latitude = mLatLng.latitude + "";
				longitude = mLatLng.longitude + "";
				// When the city name equals the province name, the city id is looked up by
				// district instead of by city.
				if (result.getAddressDetail().city.equals(result.getAddressDetail().province)) {
					cityId = LocationUtil.getLoactionId(getActivity(), result.getAddressDetail().district);
				} else {
					cityId = LocationUtil.getLoactionId(getActivity(), result.getAddressDetail().city);
				}
				mTvAddress.setText(result.getAddress());
				if (mReLocAnimation != null) {// 清除定位动画
					mReLocAnimation.cancel();
				}
				/**
				 * 请求网络获取数据
				 */
				new GetFilterTask().execute();
			}
		}
	};

	private static final long SAVETIME = MainTabFragment.SAVETIME;
	private String cityId;
	private String latitude;
	private String longitude;
	/**
	 * Runs on the main thread. The codes are 1101 for the network-error view, 1105 for the no-data
	 * view, 1108 to hide both overlays without changing the list, and 1109 to show the list and
	 * hide both overlays.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Network error: hides the list and the no-data view.
			case 1101:
				mNurseListView.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			// No data: hides the list and shows the empty view.
			case 1105:
				mNurseListView.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			// Leaves the list's visibility alone, so it only clears overlays before a new load.
			case 1108:
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			// Posted only after a successful list response.
			case 1109:
				mNurseListView.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			}
		};
	};
	private boolean flag = true;
	/**
	 * 1-based page of the nurse list. It is reset to 1 for tags 1201 and 1203, raised for 1202,
	 * and lowered again when a load-more request fails.
	 */
	private int pageIndex = 1;
	/**
	 * 1201 is a filtered first page with a progress dialog, 1202 is load-more and 1203 is
	 * pull-to-refresh; HugoneListTask copies it at construction.
	 */
	private int QUERY_TAG = 1201;
	/**
	 * 当前显示的护工类型
	 */
	private int nurseType = 1;
	/**
	 * Last page number, recomputed from the server's Count on each successful list response and
	 * compared with pageIndex to end paging.
	 */
	public int maxPageIndex = 1;
	public NurseListAdapter nurseListAdapter;
	/**
	 * Rows shown by nurseListAdapter. The tasks clear it or append to it and then call
	 * notifyDataSetChanged.
	 */
	private List<NurseDetail> NurseList = new ArrayList<NurseDetail>();

	/**
	 * Loads data and attaches listeners only here, after onCreateView has run initView, because
	 * both use the views that initView looks up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initLinstener();
	}

	/**
	 * Inflates the layout and resolves all views at once, so every view field is set before
	 * onActivityCreated calls initData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_item2, container, false);
		initView();
		return rootView;
	}

	/**
	 * Uses one listener for the nurse list and for the three filter lists; onItemClick tells them
	 * apart by their tags.
	 */
	private void initLinstener() {
		selectaddress.setOnClickListener(this);
		mIvRefresh.setOnClickListener(this);
		mNurseListView.setOnItemClickListener(this);
		mPrice.setOnClickListener(this);
		mWorkYear.setOnClickListener(this);
		mGender.setOnClickListener(this);
		mNurseListView.setOnRefreshListener(this);
		mNurseListView.setOnLoadListener(this);
		mClvPriceView.setOnItemClickListener(this);
		mClvWorkYearView.setOnItemClickListener(this);
		mClvGenderView.setOnItemClickListener(this);
		
	}

	/**
	 * The three filter lists live in separately inflated layouts that are never attached to
	 * rootView; they are only shown later inside the PopupWindows built in onClick.
	 */
	private void initView() {
		mTvAddress = (TextView) rootView.findViewById(R.id.tv_address);
		selectaddress = (RelativeLayout) rootView.findViewById(R.id.selectaddress);
		mIvRight = (ImageView) rootView.findViewById(R.id.iv_right);
		mIvRefresh = (ImageView) rootView.findViewById(R.id.iv_refresh);
		// Full turn about the view's own centre (pivot 0.5, 0.5), used as the spinning relocate
		// icon.
		mReLocAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mNurseListView = (CustomListView) rootView.findViewById(R.id.list);
		no_data_txt = (LinearLayout) rootView.findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) rootView.findViewById(R.id.network_error);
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
		bulletin = (BulletinView) rootView.findViewById(R.id.tv_bulletin);
		mPriceView = View.inflate(getActivity(), R.layout.view_listview, null);
		mClvPriceView = (ListView) mPriceView.findViewById(R.id.clv_view);
		mWorkYearView = View.inflate(getActivity(), R.layout.view_listview, null);
		mClvWorkYearView = (ListView) mWorkYearView.findViewById(R.id.clv_view);
		mGenderView = View.inflate(getActivity(), R.layout.view_listview, null);
		mClvGenderView = (ListView) mGenderView.findViewById(R.id.clv_view);
		mCouponContainer = (LinearLayout) rootView.findViewById(R.id.nurse_list_coupon_container);
		// Tags identify the list in onItemClick, which compares them by reference. This matches
		// because identical string literals are interned in Java.
		mClvPriceView.setTag("PriceView");
		mClvWorkYearView.setTag("WorkYearView");
		mClvGenderView.setTag("GenderView");
		mNurseListView.setTag("NurseListView");
	}

	/**
	 * Shows the two guide images in turn as an undecorated dialog pinned to the top of the window.
	 * The counter is read when the image is tapped, not when it is shown. After the second guide
	 * is shown the counter is already 3, so tapping that guide saves the flag. From the third call
	 * on, no image is set.
	 */
	public void showGuide() {
		final Dialog mDialog = new AlertDialog.Builder(getActivity()).create();
		int screamWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int screamHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		ImageView view = new ImageView(getActivity());
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showWhichDialog == 3) {
					UserPreference.saveGuide(getActivity(), true);
				}
				mDialog.dismiss();
			}
		});
		// Example for a 1080 by 1920 screen: y = 1080 * 0.15 = 162 and x = -(1920 * 0.1) = -192,
		// so the width drives the vertical offset and the height drives the horizontal one.
		if (showWhichDialog == 1) {
			view.setImageResource(R.drawable.guide_01);
			lp.y = (int) (screamWidth * 0.15); // 位置
			lp.x = (int) (-screamHeight * 0.1);
		} else if (showWhichDialog == 2) {
			view.setImageResource(R.drawable.guide_02);
			lp.y = (int) (screamWidth * 0.15); // 位置
			lp.x = (int) (-screamHeight * 0.1);
		}
		mDialog.setContentView(view);
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.TOP);
		// Advances to the next guide, saturating at 3.
		showWhichDialog = showWhichDialog + 1;
		if (showWhichDialog > 3) {
			showWhichDialog = 3;
		}
	}

	/** 重新定位动画 */
	private void doReLocAnimation() {
		// Spins forever at 600 ms per turn until a location callback cancels it.
		mReLocAnimation.setRepeatCount(Animation.INFINITE);
		mReLocAnimation.setDuration(600);
		mIvRefresh.startAnimation(mReLocAnimation);
	}

	// 开启定位服务
	private void startLocation() {
		// Clears the saved search address so that initData falls back to the located address
		// rather than one picked earlier.
		PreferenceUtils.setPrefString(getActivity(), "SEARCH_ADDRESS", "");

		doReLocAnimation();

		// A new locator is built on each call; its result arrives in mLocationListener.
		mHttpLocation = new NewHttpLocation(getActivity(), null, mLocationListener);
		mHttpLocation.restartLoacation();
	}

	/**
	 * 加载数据
	 */
	private void initData() {

		// Without a network connection no adapter is created and only the network-error view is
		// shown.
		if (DeviceInfo.isNetworkConnected(getActivity())) {
			nurseListAdapter = new NurseListAdapter(getActivity(), NurseList, 1, "112", "2");
			mNurseListView.setAdapter(nurseListAdapter);
			cityId = LocationUtil.getCityID(getActivity());
			latitude = LocationUtil.getLatitudeID(getActivity());
			longitude = LocationUtil.getLongitudeID(getActivity());

			// 从设置中获取searchAddress
			String searchAddress = PreferenceUtils.getPrefString(getActivity(), "SEARCH_ADDRESS", "");
			// An address picked through setReLocation wins over the last located address.
			mTvAddress.setText(TextUtils.isEmpty(searchAddress) ? LocationUtil.getAdress(getActivity()) : searchAddress);
			// If any of city, latitude or longitude is missing, a fresh fix is needed. The fix
			// then starts GetFilterTask but not GetCouponTask.
			if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
				startLocation();
			} else {
				/**
				 * 获取优惠活动
				 */
				new GetCouponTask().execute();
				/**
				 * 请求网络获取数据
				 */
				new GetFilterTask().execute();
			}

		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}

	/**
	 * Pages and dispatches a list request. When offline it still ends any refresh or load-more
	 * spinner, so the list does not stay stuck in a loading state.
	 */
	private void requestNurseListData(int tag) {

		if (!DeviceInfo.isNetworkConnected(getActivity())) {

			mHandler.sendEmptyMessage(1101);
			// Tag 1201 has no spinner to close.
			if (tag == 1203) {
				mNurseListView.onRefreshComplete();
			} else if (tag == 1202) {
				mNurseListView.onLoadMoreComplete();
			}
		} else {
			// Tag 1201 resets to the first page and hides the overlays without touching the list's
			// visibility.
			if (tag == 1201) {
				pageIndex = 1;
				mHandler.sendEmptyMessage(1108);

			} else if (tag == 1202) {
				// Example: after page 2 has loaded, this asks for page 3; if that request fails,
				// HugoneListTask puts pageIndex back to 2.
				pageIndex++;
			} else {
				pageIndex = 1;
			}
			// HugoneListTask copies the tag from this field when it is created, so it must be
			// stored first.
			QUERY_TAG = tag;
			new HugoneListTask().execute();
		}
	}

	/**
	 * Each filter header toggles its own open flag and highlight, then shows its popup under the
	 * filter bar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_refresh: // 重新定位
			if (!DeviceInfo.isNetworkConnected(getActivity())) { // 先判断网络
				ToastDialog.showToast(getActivity(), getResources().getString(R.string.network_error));
			} else {
				doReLocAnimation();
				// The old address text is replaced while locating; the listener writes the new one
				// on success.
				mTvAddress.setText("暂无位置信息，请重新定位");
				mHandler.sendEmptyMessage(1108);
				startLocation();
				new GetCouponTask().execute();
			}
			break;
		case R.id.ll_price:
			// The flag is flipped before the popup is shown, and the dismiss listener below always
			// resets it to closed, so the header goes back to black however the popup closes.
			if (isPriceOpen) {
				mTvPrice.setTextColor(Color.BLACK);
				mIvPrice.setImageResource(R.drawable.icon_arrow);
			} else {
				mTvPrice.setTextColor(Color.RED);
				mIvPrice.setImageResource(R.drawable.icon_arrow_on);
			}
			isPriceOpen = !isPriceOpen;
			// Each popup is built once on first use and reused; the background drawable,
			// outside-touch and focus settings are applied only at that point.
			if (pricePopupWindow == null) {
				pricePopupWindow = new PopupWindow(mPriceView, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				pricePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				pricePopupWindow.setOutsideTouchable(true);
				pricePopupWindow.setFocusable(true);
				pricePopupWindow.setAnimationStyle(R.style.popupAnimation); // 设置动画
			}
			pricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					isPriceOpen = false;
					mTvPrice.setTextColor(Color.BLACK);
					mIvPrice.setImageResource(R.drawable.icon_arrow);
				}
			});

			// Anchored below the filter bar rather than below the tapped header, so all three
			// popups drop from the same place.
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
				workYearPopupWindow = new PopupWindow(mWorkYearView, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				workYearPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				workYearPopupWindow.setOutsideTouchable(true);
				workYearPopupWindow.setFocusable(true);
				workYearPopupWindow.setAnimationStyle(R.style.popupAnimation); // 设置动画
			}
			workYearPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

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
				genderPopupWindow = new PopupWindow(mGenderView, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				genderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				genderPopupWindow.setOutsideTouchable(true);
				genderPopupWindow.setFocusable(true);
				genderPopupWindow.setAnimationStyle(R.style.popupAnimation); // 设置动画
			}
			genderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					isGendrOpen = false;
					mTvGender.setTextColor(Color.BLACK);
					mIvGender.setImageResource(R.drawable.icon_arrow);
				}
			});

			genderPopupWindow.showAsDropDown(container, 0, 0);
			break;
		// Started from the host activity, so the picker's result goes to the activity rather than
		// to this fragment.
		case R.id.selectaddress:
			Intent adressIntent = new Intent(getActivity(), SelectAdressActivtiy.class);
			getActivity().startActivityForResult(adressIntent, LIST_HUGONG_ACTIVITY_SELECT_ADDRESS);
		break;
		default:
			break;

		}
	}

	/** ----------------------------------- Dialog Start ---------------------------------------- */
	public void showProgressDialog(String msg) {

		// One dialog is shared by every task. The message is set only when the dialog is created,
		// and show errors are logged rather than thrown.
		if (dialog == null) {
			dialog = new CustomProgressDlg(getActivity(), R.style.MyDialog, msg);
		}

		if (null != dialog && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void dismissProgressDialog() {

		// Setting it to null after dismissing means the next showProgressDialog builds a fresh
		// dialog.
		if (null != dialog && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** true：显示 false：不显示 */
	public boolean isDialogShow() {
		// True only when a dialog exists and is visible; a null dialog counts as not shown.
		if (dialog != null && dialog.isShowing()) {
			return true;
		} else if (dialog == null) {
			return false;
		} else {
			return false;
		}
	}

	/** Dialog - End */

	/**
	 * 设置重新定位后的地址至当前Fragment
	 * @param address
	 * @param latitude2
	 * @param longitude2
	 * @param cityCode
	 */
	public void setReLocation(String address, double latitude2, double longitude2, String cityCode) {
		// A null address means the search failed: only the label changes, and the cached location
		// and list are kept.
		if (address != null) {
			mTvAddress.setText(address);
			latitude = latitude2 + "";
			longitude = longitude2 + "";
			cityId = cityCode;
			// Saved so that initData shows this address instead of the located one the next time
			// it runs.
			PreferenceUtils.setPrefString(getActivity(), "SEARCH_ADDRESS", address);
			new GetFilterTask().execute();
			new GetCouponTask().execute();
		} else {
			mTvAddress.setText("搜索位置失败，请重新定位");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For the nurse list the position is shifted down by one before indexing NurseList, so
		// position 1 opens the first nurse.
		if (parent.getTag() == "NurseListView") {
			Intent detail_intent = new Intent(getActivity(), OrderDetailActivity3.class);
			detail_intent.putExtra("DoctorId", NurseList.get(position - 1).getDoctorId());
			detail_intent.putExtra("CouponList", (Serializable) mCouponList);
			// Only nurse types 1, 7, 8 and 9 are forwarded; any other value sends no nurseType
			// extra.
			if (nurseType == 1) {
				detail_intent.putExtra("nurseType", 1);
			}
			if (nurseType == 7) {
				detail_intent.putExtra("nurseType", 7);
			}
			if (nurseType == 8) {
				detail_intent.putExtra("nurseType", 8);
			}
			if (nurseType == 9) {
				detail_intent.putExtra("nurseType", 9);
			}
			getActivity().startActivity(detail_intent);
		} else if (parent.getTag() == "PriceView") {
			// Filter group 0 of mFilterList feeds the price list; groups 1 and 2 below feed work
			// years and gender, matching the adapters built in setFilterArg.
			NurseFilterBean nurseFilterBean = mFilterList.get(0);
			if (pricePopupWindow != null) {

				pricePopupWindow.dismiss();
				// Updates the shared price bean that filterBeans also holds, so the next list
				// request sends this choice as pType.
				priceFirlterBean.setParmaType(nurseFilterBean.getParamList().get(position).getParamType());
				priceFirlterBean.setType(nurseFilterBean.getType());
				// Only visible rows exist as children, so the tapped row is found relative to the
				// first visible one. Example: with first visible position 3 and a tap at position
				// 5, child 2 turns red and the rest turn gray.
				for (int i = 0; i < mClvPriceView.getChildCount(); i++) {
					TextView tv = (TextView) mClvPriceView.getChildAt(i);

					tv.setTextColor(getResources().getColor(R.color.gray_text));
					if (i == position - mClvPriceView.getFirstVisiblePosition()) {
						tv.setTextColor(getResources().getColor(R.color.red_text));
					}
				}
				// A new filter always restarts from page 1.
				requestNurseListData(1201);

			}
		} else if (parent.getTag() == "WorkYearView") {
			// Same flow as the price list, but the bean ends up as wType in the request.
			NurseFilterBean nurseFilterBean = mFilterList.get(1);
			if (workYearPopupWindow != null) {

				workYearPopupWindow.dismiss();
				for (int i = 0; i < mClvWorkYearView.getChildCount(); i++) {
					TextView tv = (TextView) mClvWorkYearView.getChildAt(i);

					tv.setTextColor(getResources().getColor(R.color.gray_text));
					if (i == position - mClvWorkYearView.getFirstVisiblePosition()) {
						tv.setTextColor(getResources().getColor(R.color.red_text));
					}
				}
				workAgeFirlterBean.setParmaType(nurseFilterBean.getParamList().get(position).getParamType());
				workAgeFirlterBean.setType(nurseFilterBean.getType());
				requestNurseListData(1201);

			}
		} else if (parent.getTag() == "GenderView") {
			// Same flow again; this bean is sent as sType.
			NurseFilterBean nurseFilterBean = mFilterList.get(2);
			if (genderPopupWindow != null) {

				genderPopupWindow.dismiss();
				for (int i = 0; i < mClvGenderView.getChildCount(); i++) {
					TextView tv = (TextView) mClvGenderView.getChildAt(i);

					tv.setTextColor(getResources().getColor(R.color.gray_text));
					if (i == position - mClvGenderView.getFirstVisiblePosition()) {
						tv.setTextColor(getResources().getColor(R.color.red_text));
					}
				}
				genderFirlterBean.setParmaType(nurseFilterBean.getParamList().get(position).getParamType());
				genderFirlterBean.setType(nurseFilterBean.getType());
				requestNurseListData(1201);

			}
		}
	}

	@Override
	public void onRefresh() {
		// Three or more filter beans means the filters have loaded, so a pull-to-refresh can
		// query; otherwise the spinner is closed and a new fix is started to load everything
		// again.
		if (filterBeans != null && filterBeans.size() > 2) {
			requestNurseListData(1203);
		} else {
			mNurseListView.onRefreshComplete();
			startLocation();
		}
		// Coupons are reloaded on every pull, whichever branch ran.
		new GetCouponTask().execute();
	}

	@Override
	public void onLoadMore() {
		// Reaches requestNurseListData with tag 1202, which moves to the next page.
		requestNurseListData(1202);
	}

	/**
	 * Changing the type reloads the filters, and GetFilterTask then requests the first page of the
	 * list for the new type.
	 */
	public void setNurseType(int nurseType) {
		this.nurseType = nurseType;
		new GetFilterTask().execute();
	}

	public int getNurseType() {
		return this.nurseType;
	}

	/**
	 * 获取优惠活动的AsyncTask
	 */
	class GetCouponTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			// Coupons are requested for the current city only, with no coordinates or paging.
			Map<String, String> map = new HashMap<String, String>();
			map.put("CityId", cityId);
			String strResult = HttpUtils_2
					.doPost("https://api.nurse-app.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(getActivity(), "GetActivityList", map)
									.getNameValuePairWithoutSign());
			return strResult.toString();// 请求的结果
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" means success; any other code hides the coupon banner.
				if (resultCode.equals("0") == true) {
					JSONObject jo4 = jo3.getJSONObject("Data");
					JSONArray mList = jo4.getJSONArray("List");
					// Cleared before refilling so repeated loads do not add duplicates; the same
					// list is attached to detail intents in onItemClick.
					mCouponList.clear();
					// An empty list hides the banner and leaves the bulletin view with its
					// previous data.
					if (mList == null || mList.length() == 0) {
						mCouponContainer.setVisibility(View.GONE);
					}else {
						mCouponContainer.setVisibility(View.VISIBLE);
						mCouponList.addAll(JsonUtil.Json2List(mList.toString(), CouponBean.class));
						bulletin.setData(mCouponList);
					}
				} else {
					mCouponContainer.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the filter groups for the current city and nurse type. A non-empty response makes it
	 * the step that starts the first list request.
	 */
	class GetFilterTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载中");

		}

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("CityId", cityId);
			map.put("NurseType", nurseType + "");
			String strResult = HttpUtils_2
					.doPost("https://api.nurse-app.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(getActivity(), "GetNurseParams", map)
									.getNameValuePairWithoutSign());
			return strResult.toString();// 请求的结果
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// The shared dialog is dismissed before requestNurseListData, so HugoneListTask with
			// tag 1201 builds and shows a new one.
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0") == true) {
					JSONObject jo4 = jo3.getJSONObject("Data");
					JSONArray mList = jo4.getJSONArray("List");
					// An empty filter set hides the filter bar and shows the no-data view without
					// requesting any nurses.
					if (mList.length() == 0) {
						container.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(1105);
					}else {
						container.setVisibility(View.VISIBLE);
						mFilterList.clear();
						// Replaces the groups in place; indices 0, 1 and 2 are assumed by
						// setFilterArg and onItemClick.
						mFilterList.addAll(JsonUtil.Json2List(mList.toString(), NurseFilterBean.class));
						setFilterArg();
						requestNurseListData(1201);
					}
				} else if (StringUtil.isNoData(resultCode)) {
					// A no-data code also empties the old filter lists so the dropdowns do not
					// offer stale options.
					mHandler.sendEmptyMessage(1105);
					clearFilterCondition();
					ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
				} else {
					ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				// A response that cannot be parsed shows the no-data view rather than the
				// network-error view.
				mHandler.sendEmptyMessage(1105);
				e.printStackTrace();
			}
		}

		private void clearFilterCondition() {
			// Does nothing with fewer than three groups. Otherwise the adapters already exist,
			// because setFilterArg ran when mFilterList was filled.
			if (mFilterList == null || mFilterList.size() < 3) {
				return;
			}else {
				mFilterList.get(0).getParamList().clear();
				mFilterList.get(1).getParamList().clear();
				mFilterList.get(2).getParamList().clear();
				mPriceAdapter.notifyDataSetChanged();
				mWorkAgeAdapter.notifyDataSetChanged();
				mGenderAdapter.notifyDataSetChanged();
				// Emptying mFilterList after notifying leaves the adapters holding groups whose
				// option lists are now empty.
				mFilterList.clear();
			}
			
		}

		private void setFilterArg() {
			// Builds one adapter per dropdown from groups 0 to 2 and uses each group's name as its
			// header label.
			mPriceAdapter = new NursePriceAdapter(getActivity(), mFilterList.get(0));
			mClvPriceView.setAdapter(mPriceAdapter);
			mWorkAgeAdapter = new NurseWorkAgeAdapter(getActivity(), mFilterList.get(1));
			mClvWorkYearView.setAdapter(mWorkAgeAdapter);
			mGenderAdapter = new NurseGenderAdapter(getActivity(), mFilterList.get(2));
			mClvGenderView.setAdapter(mGenderAdapter);

			mTvPrice.setText(mFilterList.get(0).getParamName());
			mTvWorkYear.setText(mFilterList.get(1).getParamName());
			mTvGender.setText(mFilterList.get(2).getParamName());
			// Each group's type, 1, 2 or 3, picks which shared bean is reset to parameter type -1
			// and appended. The order of filterBeans therefore follows the order of mFilterList,
			// and HugoneListTask reads filterBeans by index as pType, wType and sType.
			for (int i = 0; i < mFilterList.size(); i++) {
				NurseFilterBean nurseFilterBean = mFilterList.get(i);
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
		}
	}

	/**
	 * 获取护工信息
	 */
	private class HugoneListTask extends AsyncTask<String, Integer, String> {
		/**
		 * The tag is also read in onPreExecute and onPostExecute to choose the dialog and the list
		 * handling.
		 */
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			// Only tag 1201 blocks the screen with the progress dialog; pull-to-refresh and
			// load-more rely on the list's own spinners.
			if (queryTag == 1201) {
				showProgressDialog("正在加载中");
			}
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = null;
			String result = "";
			// With fewer than three filter beans no request is sent and the result stays an empty
			// string.
			if (filterBeans != null && filterBeans.size() > 2) {
				map = new HashMap<String, String>();
				map.put("CityId", cityId);
				map.put("pType", filterBeans.get(0).getParmaType());
				map.put("wType", filterBeans.get(1).getParmaType());
				map.put("sType", filterBeans.get(2).getParmaType());
				map.put("NurseType", nurseType + "");
				map.put("lat", latitude + "");
				map.put("lng", longitude + "");
				map.put("PageIndex", pageIndex + "");
				// Ten rows per page; maxPageIndex from the response is what ends paging.
				map.put("PageSize", "10");
				String strResult = HttpUtils_2
						.doPost("https://api.nurse-app.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(getActivity(), "QueryNurseList", map)
										.getNameValuePairWithoutSign());
				result = strResult.toString();// 请求的结果
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed for every tag, including ones that never showed the dialog.
			dismissProgressDialog();

			// 先判断是刷新还是加载
			switch (queryTag) {
			// Tags 1201 and 1203 clear the old rows before the new page is parsed, so a failed
			// reload leaves an empty list.
			case 1201: // 刷新
				NurseList.clear();
				break;
			case 1202: // 加载
				mNurseListView.onLoadMoreComplete();
				break;
			// Pull-to-refresh closes its spinner and shows a toast even before it is known whether
			// the request worked.
			case 1203: // 下拉刷新
				NurseList.clear();
				mNurseListView.onRefreshComplete();
				ToastDialog.showToast(getActivity(), getString(R.string.refresh_done));
				
				break;
			}
			// Pushes the cleared list to the adapter right away, before parsing.
			nurseListAdapter.notifyDataSetChanged();

			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Success shows the list (code 1109) before the rows arrive.
				if (resultCode.equals("0") == true) {
					flag = false;
					mHandler.sendEmptyMessage(1109);
					JSONObject jo4 = jo3.getJSONObject("Data");

					JSONArray mList = jo4.getJSONArray("List");
					String strTotal = jo4.getString("Count");// 总条数
					// The total count from the response is turned into the last page number by
					// ConfigUtils.
					maxPageIndex = ConfigUtils.getMaxPageIndex(strTotal);
					// The no-data view is shown only when this page is empty and nothing is loaded
					// yet; an empty later page keeps the rows already shown.
					if (mList.length() == 0 && NurseList.isEmpty()) {
						mHandler.sendEmptyMessage(1105);
					} else {
						NurseList.addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));
						// Example: with maxPageIndex 3, loading page 3 marks the list as finished,
						// and pages 1 and 2 leave load-more enabled.
						if (pageIndex == maxPageIndex) { // 已经是最后一页,
															// 就隐藏掉 footView
							mNurseListView.setIsLoadEnd(true);
						} else {
							mNurseListView.setIsLoadEnd(false);
						}
						// A filter-driven first page scrolls back to the top.
						if (queryTag == 1201) {
							mNurseListView.setSelection(0);
						}
						nurseListAdapter.notifyDataSetChanged();
					}

				} else if (StringUtil.isNoData(resultCode)) {
					mHandler.sendEmptyMessage(1105);
					ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
				} else {
					// A failed load-more rolls pageIndex back, so the next load-more asks for the
					// same page again.
					if (queryTag == 1202) {
						pageIndex--;
					}
					ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				// A parse failure also rolls back load-more paging before the no-data view is
				// shown.
				if (queryTag == 1202) {
					pageIndex--;
				}
				mHandler.sendEmptyMessage(1105);
				e.printStackTrace();
			}
		}
	}
}
