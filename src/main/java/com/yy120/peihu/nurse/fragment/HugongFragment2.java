/*
 * Shows a paged list of nurses near a chosen location, narrowed by price, work-year and gender
 * filters. Once a city and coordinates are known, from stored values, a location callback or
 * setReLocation, GetFilterTask loads the filter options into three popup lists and seeds
 * filterBeans with "-1" defaults. It then calls requestData, whose HugoneListTask posts the city,
 * coordinates, filter types and page to the service and fills NurseList. pageIndex, QUERY_TAG, the
 * location strings and filterBeans are shared between these steps, and mHandler switches between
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
 * Serves as the click listener for the header views (refresh icon, address bar, three filter tabs)
 * and as the item listener for the nurse list.
 */
public class HugongFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int LIST_HUGONG_ACTIVITY_SELECT_ADDRESS = 0;
	/**
	 * Static, so the guide step count is shared by every instance and survives recreation of the
	 * fragment; showGuide moves it from 1 to 2 and then holds it at 3.
	 */
	private static int showWhichDialog = 1;

	/**
	 * Query tags decide how pageIndex is set in requestData and how HugoneListTask merges the
	 * response into NurseList.
	 */
	private static final int QUERY_TAG_LIST = 1201;
	private static final int QUERY_TAG_LOAD_MORE = 1202;
	private static final int QUERY_TAG_REFRESH = 1203;
	/**
	 * Message codes for mHandler; each one picks which of the list, no-data and network-error
	 * views is visible.
	 */
	private static final int HANDLER_NETWORK_ERROR = 1101;
	private static final int HANDLER_NO_DATA = 1105;
	private static final int HANDLER_NETWORK_NORMAL = 1108;
	private static final int HANDLER_DATA_NORMAL = 1109;
	private static final String RETURN_CODE_SUCCESS = "0";
	/**
	 * Sent as PageSize with every list request.
	 */
	private static final int COUNT_NUMBER = 10;
	private static final String NURSE_URL_API = "http://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";

	private View rootView;

    private TextView mTvAddress;
	/**经纬度*/
	private String latitude,longitude,cityId;
	private ImageView mIvRight;
	
	private ListView mClvPriceView,mClvWorkYearView,mClvGenderView;

	/**
	 * pageIndex is 1-based; QUERY_TAG is read once by each HugoneListTask when the task is
	 * created.
	 */
	private int pageIndex = 1 , QUERY_TAG = QUERY_TAG_LIST;
	/**
	 * Cleared and appended in place rather than replaced, with nurseListAdapter notified after
	 * each change.
	 */
	private List<NurseDetail> NurseList = new ArrayList<NurseDetail>();
	/**
	 * Filter groups from GetFilterTask, read by fixed index: 0 feeds the price popup, 1 the
	 * work-year popup, 2 the gender popup, so fewer than three entries would throw on access.
	 */
	private List<NurseFilterBean> mFilterList = new ArrayList<NurseFilterBean>();
	private CustomListView activity_listivew;
	private RelativeLayout selectaddress,network_error;
	public NurseListAdapter nurseListAdapter;
	private CustomProgressDlg dialog;
	/**
	 * Last page number, derived from the server's Count field after each successful list response.
	 */
	public int maxPageIndex = 1;
	private boolean flag = true;
	
	/* 经纬度类*/
	private NewHttpLocation mHttpLocation;
	private LatLng mLatLng;
	public LocationClient mLocationClient;
	private List<NurseFilterBean> mNurseFilterBeans;
	private ImageView mIvRefresh;
	private RotateAnimation mReLocAnimation;
	private LinearLayout no_data_txt;
    private LinearLayout mPrice;
    private LinearLayout mWorkYear;
    private LinearLayout mGender;
    private TextView mTvPrice;
    private ImageView mIvPrice;
    private TextView mTvWorkYear;
    private ImageView mIvWorkYear;
    private TextView mTvGender;
    private ImageView mIvGender;
    private LinearLayout container;
    private View mPriceView;
    private View mWorkYearView;
    private View mGenderView;
    private NursePriceAdapter mPriceAdapter;
    private NurseWorkAgeAdapter mWorkAgeAdapter;
    private NurseGenderAdapter mGenderAdapter;
    /**
     * Open flags for the three tabs: set on header clicks and forced back to false by each popup's
     * dismiss listener.
     */
    private boolean isPriceOpen;
    private boolean isWorkYearOpen;
    private boolean isGendrOpen;
    private TextView mTvCurrentPrice;
    /**
     * Each popup is built on the first click of its tab and reused afterwards.
     */
    private PopupWindow pricePopupWindow;
    private PopupWindow workYearPopupWindow;
    private PopupWindow genderPopupWindow;
	
	private static final long SAVETIME = MainTabFragment.SAVETIME;
	/**
	 * Filled by GetFilterTask; HugoneListTask reads index 0, 1 and 2 as pType, wType and sType,
	 * and the refresh listener treats a size above two as proof that filters are loaded.
	 */
	private List<FilterBean> filterBeans = new ArrayList<FilterBean>();
	/**
	 * The three beans are the same objects stored in filterBeans, so a popup click that changes
	 * one is picked up by the next request without touching the list.
	 */
	private FilterBean priceFirlterBean = new FilterBean();
	private FilterBean workAgeFirlterBean = new FilterBean();
	private FilterBean genderFirlterBean = new FilterBean();

	
	@Override
	public void onStart() {
		super.onStart();
	}
	

	
	/**
	 * initData runs here, after onCreateView, because it writes to mTvAddress and the list views
	 * found in initView.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		initData();
		initLinstener();
	}


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_item2, container, false);
		// initView must run before the adapter is attached, since it assigns activity_listivew.
		initView();
		nurseListAdapter = new NurseListAdapter(getActivity(), NurseList, 1,"112","2");
		activity_listivew.setAdapter(nurseListAdapter);
		return rootView;
    }
    

	private void initLinstener(){
		selectaddress.setOnClickListener(this);

		mIvRefresh.setOnClickListener(this);

		activity_listivew.setOnItemClickListener(this);
		// Without three filter beans the list request cannot be built, so a pull-to-refresh then
		// stops the spinner and relocates, which in turn loads filters and the first page.
		activity_listivew.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(filterBeans != null && filterBeans.size() > 2){
					requestData(QUERY_TAG_REFRESH);
				}else{
					activity_listivew.onRefreshComplete();
					initLoc();
				}
			}
		});
		// Load-more goes through requestData, which advances pageIndex by one before starting the
		// task.
		activity_listivew.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(QUERY_TAG_LOAD_MORE);
			}
		});
		
		mPrice.setOnClickListener(this);
		mWorkYear.setOnClickListener(this);
		mGender.setOnClickListener(this);
		
		// A tap stores the chosen param type of group 0 in the price bean, recolors the visible
		// rows and reloads from page 1.
		mClvPriceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NurseFilterBean nurseFilterBean = mFilterList.get(0);
				if(pricePopupWindow != null){
					pricePopupWindow.dismiss();
					priceFirlterBean.setParmaType(nurseFilterBean.getParamList().get(position).getParamType());
					priceFirlterBean.setType(nurseFilterBean.getType());
					// getChildAt counts only visible rows, so the adapter position is shifted by
					// the first visible position; with row 3 at the top, tapping position 5 colors
					// child 2 red.
					for (int i = 0; i < mClvPriceView.getChildCount(); i++) {
						TextView tv = (TextView) mClvPriceView.getChildAt(i);
						tv.setTextColor(getResources().getColor(R.color.gray_text));
						if(i == position - mClvPriceView.getFirstVisiblePosition()){
							tv.setTextColor(getResources().getColor(R.color.red_text));
						}
					}
					requestData(QUERY_TAG_LIST);
				}
			}
		});
		
		// Same flow as the price popup, but on group 1; the bean is updated after recoloring,
		// which does not change the request since requestData runs last.
		mClvWorkYearView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NurseFilterBean nurseFilterBean = mFilterList.get(1);
				if(workYearPopupWindow != null){
					workYearPopupWindow.dismiss();
					for (int i = 0; i < mClvWorkYearView.getChildCount(); i++) {
						TextView tv = (TextView) mClvWorkYearView.getChildAt(i);
						tv.setTextColor(getResources().getColor(R.color.gray_text));
						if(i == position - mClvWorkYearView.getFirstVisiblePosition()){
							tv.setTextColor(getResources().getColor(R.color.red_text));
						}
					}
					workAgeFirlterBean.setParmaType(nurseFilterBean.getParamList().get(position).getParamType());
					workAgeFirlterBean.setType(nurseFilterBean.getType());
					requestData(QUERY_TAG_LIST);
				}
			}
		});
		
		// Same flow for group 2, writing the gender bean before the list is reloaded from page 1.
		mClvGenderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NurseFilterBean nurseFilterBean = mFilterList.get(2);
				if(genderPopupWindow != null){
					genderPopupWindow.dismiss();
					for (int i = 0; i < mClvGenderView.getChildCount(); i++) {
						TextView tv = (TextView) mClvGenderView.getChildAt(i);
						tv.setTextColor(getResources().getColor(R.color.gray_text));
						if(i == position - mClvGenderView.getFirstVisiblePosition()){
							tv.setTextColor(getResources().getColor(R.color.red_text));
						}
					}
					genderFirlterBean.setParmaType(nurseFilterBean.getParamList().get(position).getParamType());
					genderFirlterBean.setType(nurseFilterBean.getType());
					requestData(QUERY_TAG_LIST);
				}
			}
		});
	}

	private void initView() {
		mTvAddress = (TextView) rootView.findViewById(R.id.tv_address);
		selectaddress = (RelativeLayout)rootView.findViewById(R.id.selectaddress);
		mIvRight = (ImageView) rootView.findViewById(R.id.iv_right);
		mIvRefresh = (ImageView) rootView.findViewById(R.id.iv_refresh);


		// Rotates the refresh icon about its own center; repeat count and duration are set each
		// time in doReLocAnimation.
		mReLocAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		activity_listivew = (CustomListView) rootView.findViewById(R.id.list);
		
		no_data_txt = (LinearLayout) rootView.findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout)rootView.findViewById(R.id.network_error);
		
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
		// The same layout is inflated three times so that each popup owns its own ListView and
		// adapter.
		mPriceView = View.inflate(getActivity(), R.layout.view_listview, null);
		mClvPriceView = (ListView) mPriceView.findViewById(R.id.clv_view);
		mWorkYearView = View.inflate(getActivity(), R.layout.view_listview, null);
		mClvWorkYearView = (ListView) mWorkYearView.findViewById(R.id.clv_view);
		mGenderView = View.inflate(getActivity(), R.layout.view_listview, null);
		mClvGenderView = (ListView) mGenderView.findViewById(R.id.clv_view);
	}

	/**
	 * Shows one step of a guide overlay per call, picking the image by the static step counter and
	 * then advancing it to at most 3. At step 3 neither image branch runs, and tapping the view
	 * saves the guide flag through UserPreference before closing. The window is positioned after
	 * show(); with a width of 1080 and a height of 1920, y becomes 162 and x becomes -192.
	 */
	public void showGuide() {
		final Dialog mDialog = new AlertDialog.Builder(getActivity()).create();

		int screamWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int screamHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();

		Window window = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		
		ImageView view = new ImageView(getActivity());
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(showWhichDialog == 3)
					UserPreference.saveGuide(getActivity(), true);
				mDialog.dismiss();
			}
		});

		if (showWhichDialog == 1) {
			view.setImageResource(R.drawable.guide_01);
			layoutParams.y = (int) (screamWidth * 0.15);
			layoutParams.x = (int) (-screamHeight * 0.1);
		} else if (showWhichDialog == 2) {
			view.setImageResource(R.drawable.guide_02);
			layoutParams.y = (int) (screamWidth * 0.15);
			layoutParams.x = (int) (-screamHeight * 0.1);
		}
		
		mDialog.setContentView(view);
		
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(layoutParams);
		window.setGravity(Gravity.TOP);
		
		showWhichDialog++;
		if (showWhichDialog > 3)
			showWhichDialog = 3;
	}
	
	/**
	 * 执行重新定位动画
	 */
	private void doReLocAnimation(){
		// Spins without end at 600 ms per turn until mLocationListener cancels it.
		mReLocAnimation.setRepeatCount(Animation.INFINITE);
		mReLocAnimation.setDuration(600);
		mIvRefresh.startAnimation(mReLocAnimation);
	}
	
	/**
	 * Clears the saved search address so that later reads fall back to the located address, then
	 * starts a new lookup whose result arrives in mLocationListener.
	 */
	private void initLoc() {
		PreferenceUtils.setPrefString(getActivity(), "SEARCH_ADDRESS", "");
		doReLocAnimation();
		mHttpLocation = new NewHttpLocation(getActivity(), null, mLocationListener);
		mHttpLocation.restartLoacation();
	}
	/**
	 * 从本地初始化数据
	 */
	private  void initData(){
		if(DeviceInfo.isNetworkConnected(getActivity())){
			cityId = LocationUtil.getCityID(getActivity());
			latitude = LocationUtil.getLatitudeID(getActivity());
			longitude =  LocationUtil.getLongitudeID(getActivity());
			String searchAddress = PreferenceUtils.getPrefString(getActivity(), "SEARCH_ADDRESS", "");
			// A saved manual search address takes precedence over the last located address.
			mTvAddress.setText(TextUtils.isEmpty(searchAddress)?LocationUtil.getAdress(getActivity()):searchAddress);
			if(TextUtils.isEmpty(cityId) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)){
				initLoc();
			}else{
				new GetFilterTask().execute();
			}
		}else{
			mHandler.sendEmptyMessage(HANDLER_NETWORK_ERROR);
		}
		
	}
	
	
	/**
	 * Only changes view visibility; HANDLER_NETWORK_NORMAL hides both message views but leaves the
	 * list's own visibility as it was.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_NETWORK_ERROR:
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			case HANDLER_NO_DATA:
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			case HANDLER_NETWORK_NORMAL:
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			case HANDLER_DATA_NORMAL:
				activity_listivew.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	
	
	/**
	 * Offline, it shows the error view and ends any pending refresh or load-more gesture so its
	 * indicator stops. Online, a new list or refresh starts again at page 1, while load-more moves
	 * on one page; HugoneListTask rolls that step back if the page fails.
	 */
	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(getActivity())) {
			mHandler.sendEmptyMessage(HANDLER_NETWORK_ERROR);
			if (queryTag == QUERY_TAG_REFRESH)
				activity_listivew.onRefreshComplete();
			else if (queryTag == QUERY_TAG_LOAD_MORE)
				activity_listivew.onLoadMoreComplete();
		} else {
			if(queryTag == QUERY_TAG_LIST){
				pageIndex = 1;
				mHandler.sendEmptyMessage(HANDLER_NETWORK_NORMAL);
			}else if(queryTag == QUERY_TAG_LOAD_MORE){
				pageIndex++;
			}else{
				pageIndex = 1;
			}
			// QUERY_TAG is an instance field that HugoneListTask copies when it is created. It must
			// be set before the task is created.
			QUERY_TAG = queryTag;
			new HugoneListTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_refresh:
			if (DeviceInfo.isNetworkConnected(getActivity())) {
				doReLocAnimation();
				// Placeholder text that stays until the location callback writes the resolved
				// address.
				mTvAddress.setText("暂无位置信息，请重新定位");
				mHandler.sendEmptyMessage(HANDLER_NETWORK_NORMAL);
				initLoc();
			} else {
				ToastDialog.showToast(getActivity(), getResources().getString(R.string.network_error));
			}
			break;
		case R.id.selectaddress:
			Intent adressIntent = new Intent(getActivity(), SelectAdressActivtiy.class);
			// Started through the activity, so the result with request code 0 reaches the host
			// activity's onActivityResult rather than this fragment's.
			getActivity().startActivityForResult(adressIntent, LIST_HUGONG_ACTIVITY_SELECT_ADDRESS);
			break;
		case R.id.ll_price:
			// Red text with the "on" arrow marks an open tab; black with the plain arrow marks a
			// closed one.
			if(isPriceOpen){
				mTvPrice.setTextColor(Color.BLACK);
				mIvPrice.setImageResource(R.drawable.icon_arrow);
			}else{
				mTvPrice.setTextColor(Color.RED);
				mIvPrice.setImageResource(R.drawable.icon_arrow_on);
			}
			isPriceOpen = !isPriceOpen;
			if(pricePopupWindow == null){
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				pricePopupWindow = new PopupWindow(mPriceView, width, height);
				// A background drawable together with outside-touchable and focusable lets a touch
				// outside the popup or the back key close it.
				pricePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				pricePopupWindow.setOutsideTouchable(true);
				pricePopupWindow.setFocusable(true);
				pricePopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			// Replaced on every click; it resets the flag and the tab styling, so the tab ends
			// closed however the popup was dismissed.
			pricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					isPriceOpen = false;
					mTvPrice.setTextColor(Color.BLACK);
					mIvPrice.setImageResource(R.drawable.icon_arrow);
				}
			});
			// Anchored under container, the bar that holds the three tabs, with no offset.
			pricePopupWindow.showAsDropDown(container,0,0);
			break;
		case R.id.ll_work_year:
			if(isWorkYearOpen){
				mTvWorkYear.setTextColor(Color.BLACK);
				mIvWorkYear.setImageResource(R.drawable.icon_arrow);
			}else{
				mTvWorkYear.setTextColor(Color.RED);
				mIvWorkYear.setImageResource(R.drawable.icon_arrow_on);
			}
			isWorkYearOpen = !isWorkYearOpen;
			if(workYearPopupWindow == null){
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				workYearPopupWindow = new PopupWindow(mWorkYearView, width, height);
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
					mIvWorkYear.setImageResource(R.drawable.icon_arrow);
				}
			});
			workYearPopupWindow.showAsDropDown(container,0,0);
			break;
		case R.id.ll_gender:
			if(isGendrOpen){
				mTvGender.setTextColor(Color.BLACK);
				mIvGender.setImageResource(R.drawable.icon_arrow);
			}else{
				mTvGender.setTextColor(Color.RED);
				mIvGender.setImageResource(R.drawable.icon_arrow_on);
			}
			isGendrOpen = !isGendrOpen;
			if(genderPopupWindow == null){
				int width = ViewGroup.LayoutParams.MATCH_PARENT;
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				genderPopupWindow = new PopupWindow(mGenderView, width, height);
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
					mIvGender.setImageResource(R.drawable.icon_arrow);
				}
			});
			genderPopupWindow.showAsDropDown(container,0,0);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the dialog only when none exists, so msg only applies to a newly built dialog;
	 * exceptions from show() are printed rather than thrown.
	 */
	public void showProgressDialog(String msg) {
		if (dialog == null)
			dialog = new CustomProgressDlg(getActivity(), R.style.MyDialog, msg);
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Sets the field to null after dismissing, so the next showProgressDialog builds a fresh
	 * dialog with its own message.
	 */
	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only while a dialog exists and is showing; a null dialog gives false.
	 */
	public boolean isDialogShow() {
		boolean isShow = false;
		if (dialog != null && dialog.isShowing()) {
			isShow = true;
		} else if(dialog == null){

		}
		return isShow;
	}

	/**
	 * On a result it stores the coordinates as strings, resolves cityId from the city name, shows
	 * the address, stops the spin and loads filters. A null result shows the no-data view and
	 * stops the spin as well.
	 */
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void execute(int flag,ReverseGeoCodeResult result) {
			if (result !=null) {
				mLatLng = result.getLocation();
				latitude= mLatLng.latitude+"";
				longitude=mLatLng.longitude+"";
			    cityId = LocationUtil.getLoactionId(getActivity(), result.getAddressDetail().city);
			    mTvAddress.setText(result.getAddress());
			    if (mReLocAnimation != null)
			      mReLocAnimation.cancel();
			    
				new GetFilterTask().execute();			    
			} else {
				mHandler.sendEmptyMessage(HANDLER_NO_DATA);
				if (mReLocAnimation != null){
					mReLocAnimation.cancel();
				}
			}
		}
    };
	/**
	 * 重新定位(异步)
	 * @param address 地址
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
    public void setReLocation(String address , double latitude , double longitude , String cityCode){
    	if(address != null){
    		mTvAddress.setText(address);
    		this.latitude = latitude+"";
    		this.longitude = longitude+"";
    		this.cityId = cityCode;
    		PreferenceUtils.setPrefString(getActivity(), "SEARCH_ADDRESS", address);
    		new GetFilterTask().execute();
    	}else{
    		mTvAddress.setText("搜索位置失败，请重新定位");
    	}
    }
    
    
    /**
     * Fetches the filter groups for cityId with GetNurseParams and, on success, wires them into
     * the three popups before requesting the first page.
     */
    class GetFilterTask extends AsyncTask<String, Integer, String>{
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		showProgressDialog("正在加载中");
    	}
    	
    	@Override
    	protected String doInBackground(String... params) {
    		Map<String,String> map = new HashMap<String, String>();
    		map.put("CityId",cityId);
    		// Runs off the main thread; only the city id is sent, so filter options depend on the
    		// city alone.
    		String strResult = HttpUtils_2.doPost(NURSE_URL_API, new DataForApi(getActivity(), "GetNurseParams",map).getNameValuePairWithoutSign());
    		return strResult.toString();
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		dismissProgressDialog();
    		try {
    			JSONObject jo3 = new JSONObject(result);
    			String resultCode = jo3.getString("Code");
    			if (resultCode.equals(RETURN_CODE_SUCCESS)) {
    				JSONArray mList =jo3.getJSONObject("Data").getJSONArray("List");
    				// A non-empty list is then read at indices 0 to 2, so the server is expected
    				// to return at least three groups.
    				if(mList.length() != 0){
    					container.setVisibility(View.VISIBLE);
    					mFilterList.clear();
    					mFilterList.addAll(JsonUtil.Json2List(mList.toString(), NurseFilterBean.class));
    					mPriceAdapter = new NursePriceAdapter(getActivity(), mFilterList.get(0));
    			    	mClvPriceView.setAdapter(mPriceAdapter);
    			    	mWorkAgeAdapter = new NurseWorkAgeAdapter(getActivity(), mFilterList.get(1));
    			    	mClvWorkYearView.setAdapter(mWorkAgeAdapter);
    			    	mGenderAdapter = new NurseGenderAdapter(getActivity(), mFilterList.get(2));
    			    	mClvGenderView.setAdapter(mGenderAdapter);
    			    	
    			    	mTvPrice.setText(mFilterList.get(0).getParamName());
    			    	mTvWorkYear.setText(mFilterList.get(1).getParamName());
    			    	mTvGender.setText(mFilterList.get(2).getParamName());
    			    	
    			    	//默认请求第一项
					    for (int i = 0; i < mFilterList.size(); i++) {
							NurseFilterBean nurseFilterBean = mFilterList.get(i);
							if("1".equals(nurseFilterBean.getType())){
								priceFirlterBean.setParmaType("-1");
								priceFirlterBean.setType("1");
								filterBeans.add(priceFirlterBean);
							}
							if("2".equals(nurseFilterBean.getType())){
								workAgeFirlterBean.setParmaType("-1");
								workAgeFirlterBean.setType("2");
								filterBeans.add(workAgeFirlterBean);
							}
							if("3".equals(nurseFilterBean.getType())){
								genderFirlterBean.setParmaType("-1");
								genderFirlterBean.setType("3");
								filterBeans.add(genderFirlterBean);
							}
						}
    			    	// Only reached after filterBeans has been filled, which HugoneListTask
    			    	// needs.
    			    	requestData(QUERY_TAG_LIST);
    				}else{
    					container.setVisibility(View.GONE);
    				}
    				
    			} else if(StringUtil.isNoData(resultCode)){
    				mHandler.sendEmptyMessage(HANDLER_NO_DATA);
    				
    				// At least three entries exist only after a successful load, and that path
    				// also built the three adapters, so the notify calls below have adapters to
    				// act on.
    				boolean clear = mFilterList != null && mFilterList.size() >= 3;
    				if(clear){
    					mFilterList.get(0).getParamList().clear();
    					mFilterList.get(1).getParamList().clear();
    					mFilterList.get(2).getParamList().clear();
    					mPriceAdapter.notifyDataSetChanged();
						mWorkAgeAdapter.notifyDataSetChanged();
						mGenderAdapter.notifyDataSetChanged();
						mFilterList.clear();
    				}
    				ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
    			} else {
    				ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
    			}
    		} catch (JSONException e) {
    		    // Unparseable output shows the no-data view instead of crashing the callback.
    		    mHandler.sendEmptyMessage(HANDLER_NO_DATA);
    		    e.printStackTrace();
    		}
    	}
    }
    
    
    
	/**
	 * Loads one page of nurses and merges it into NurseList according to the query tag captured at
	 * creation.
	 */
	private class HugoneListTask extends AsyncTask<String, Integer, String> {

		/**
		 * Captured once at construction, so a later requestData that changes QUERY_TAG does not
		 * affect a task already running.
		 */
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			// Only a fresh list shows the blocking dialog; refresh and load-more rely on the
			// list's own indicators.
			if (queryTag == QUERY_TAG_LIST) {
				showProgressDialog("正在加载中");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String,String> map = new HashMap<String, String>();
			map.put("CityId",cityId);
			// Reads the three filter beans by position, so GetFilterTask must have added them
			// first.
			map.put("pType", filterBeans.get(0).getParmaType());
			map.put("wType", filterBeans.get(1).getParmaType());
			map.put("sType", filterBeans.get(2).getParmaType());
			map.put("lat", latitude+"");
			map.put("lng", longitude+"");
			map.put("PageIndex", pageIndex+"");
			map.put("PageSize",COUNT_NUMBER+"");
			String strResult = HttpUtils_2.doPost(NURSE_URL_API, new DataForApi(getActivity(), "QueryNurseList",map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Runs before parsing, so a failed refresh or load-more still ends its gesture, and a
			// list or refresh always drops the old rows.
			switch (queryTag) {
			case QUERY_TAG_LIST:
				NurseList.clear();
				break;
			case QUERY_TAG_REFRESH:
				NurseList.clear();	 
				activity_listivew.onRefreshComplete();
				ToastDialog.showToast(getActivity(), getString(R.string.refresh_done));
				break;
			case QUERY_TAG_LOAD_MORE:
				activity_listivew.onLoadMoreComplete();
				break;
			}
			// Redraws right after clearing so stale rows do not stay on screen while the response
			// is parsed.
			nurseListAdapter.notifyDataSetChanged();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals(RETURN_CODE_SUCCESS)) {
					flag = false;
					mHandler.sendEmptyMessage(HANDLER_DATA_NORMAL);
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					
					// The end-of-list flag is set when the current page equals this value and
					// cleared otherwise.
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					// An empty page shows the no-data view only if nothing is loaded; an empty
					// load-more page keeps the rows already shown.
					if (mList.length() == 0) {
						if (NurseList.isEmpty())
							mHandler.sendEmptyMessage(HANDLER_NO_DATA);
					} else {
						NurseList.addAll(JsonUtil.Json2List(mList.toString(),NurseDetail.class));
						if(pageIndex  == maxPageIndex){
							activity_listivew.setIsLoadEnd(true);					
						}else{
							activity_listivew.setIsLoadEnd(false);
						}
						if(queryTag == QUERY_TAG_LIST){
							// A new filter or location scrolls back to the top.
							activity_listivew.setSelection(0);
						}
						nurseListAdapter.notifyDataSetChanged();
					}
				} else if(StringUtil.isNoData(resultCode)){
					// Undoes the load-more step, so if page 3 fails pageIndex returns to 2 and the
					// next load-more asks for 3 again.
					if(queryTag == QUERY_TAG_LOAD_MORE) pageIndex--;
					mHandler.sendEmptyMessage(HANDLER_NO_DATA);
				} else {
					if(queryTag == QUERY_TAG_LOAD_MORE) pageIndex--;
					ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
				}
			} catch (JSONException e) {
			    // Same rollback when the response cannot be parsed.
			    if(queryTag == QUERY_TAG_LOAD_MORE) pageIndex--;
			    mHandler.sendEmptyMessage(HANDLER_NO_DATA);
			    e.printStackTrace();
			}

		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent detail_intent = new Intent(getActivity(), OrderDetailActivity3.class);
		// The click position is reduced by one before indexing NurseList, so the row at position 1
		// opens NurseList.get(0).
		detail_intent.putExtra("DoctorId", NurseList.get(position-1).getDoctorId());
		getActivity().startActivity(detail_intent);

	}
}
