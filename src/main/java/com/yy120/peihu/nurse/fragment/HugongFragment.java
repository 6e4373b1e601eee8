/*
 * Shows a paged list of nearby nurses for a location, with price, work-year and gender drop-down
 * panels and a guide overlay. When the activity is created it reads the stored city and
 * coordinates, then starts a fresh location fix. The location listener overwrites those values,
 * shows the address and requests page 1. requestData sets pageIndex and QUERY_TAG and starts
 * HugoneListTask, which copies both, posts them and merges the response into NurseList, the list
 * given to the adapter. mHandler switches among the list, empty and network-error views, and
 * setReLocation lets a caller supply a location and reload.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.nurse.SelectAdressActivtiy;
import com.yy120.peihu.nurse.adapter.NurseListAdapter;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.view.CustomListView.OnLoadMoreListener;
import com.yy120.peihu.view.CustomListView.OnRefreshListener;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;
import com.yy120.peihu.widget.listener.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HugongFragment extends Fragment implements OnClickListener {

	private View rootView;
	private NewHttpLocation mHttpLocation;
	private TextView mTvAddress;
	private LinearLayout mPrice;
	private LinearLayout mNativePlace;
	private LinearLayout mWorkYear;
	private LinearLayout mGender;
	private TextView mTvPrice;
	private TextView mTvNativeplace;
	private TextView mTvWorkYear;
	private TextView mTvGender;
	private ImageView mIvRight;
	private ImageView mIvRefresh;
	private ImageView mIvPrice;
	private ImageView mIvNativeplace;
	private ImageView mIvWorkYear;
	private ImageView mIvGender;
	private ImageView mIvClear;
	/**
	 * Each open flag is flipped on its header click and reset to false by that popup's dismiss
	 * listener, so the header colour and arrow follow the popup.
	 */
	private boolean isPriceOpen = false;
	private boolean isWorkYearOpen = false;
	private boolean isNativePlaceOpen = false;
	private boolean isGendrOpen = false;

	private LinearLayout container;
	/**
	 * Each popup window is created on its header's first click and reused afterwards.
	 */
	private PopupWindow pricePopupWindow;
	private PopupWindow workYearPopupWindow;
	private PopupWindow genderPopupWindow;
	private PopupWindow nativePlacePopupWindow;

	private SeekBar mSeekBar;
	private TextView mTvCurrentPrice;
	private View mPriceView;
	private View mWorkYearView;
	private View mGenderView;
	private RadioButton mGenderRadioButtonMan;
	private RadioButton mGenderRadioButtonWoman;
	private RotateAnimation mReLocAnimation;
	private CustomListView activity_listivew;
	private String cityId;
	private String latitude;
	private String longitude;
	/**
	 * Page number sent with the request, starting at 1; reset to 1 for initial load and refresh,
	 * incremented for load more, and stepped back when a load-more response fails.
	 */
	private int pageIndex = 1;
	/**
	 * Tag of the latest request; HugoneListTask copies it when constructed, so it must be set
	 * before the task is created.
	 */
	private int QUERY_TAG = 1201;
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;
	// 当前显示的引导步骤
	private static int showWhichDialog = 1 ; 
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views that the location callback and mHandler touch
		// already exist.
		getPackageInfo();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_item2, container, false);
		initView();
		// NurseList is handed to the adapter here; later the task changes NurseList in place and
		// calls notifyDataSetChanged.
		nurseListAdapter = new NurseListAdapter(getActivity(), NurseList, 1,"112","2");
		activity_listivew.setAdapter(nurseListAdapter);
		return rootView;
	}
	
	private void initView(){
		
		mTvAddress = (TextView) rootView.findViewById(R.id.tv_address);
		mIvRight = (ImageView) rootView.findViewById(R.id.iv_right);
		mIvRefresh = (ImageView) rootView.findViewById(R.id.iv_refresh);
		mIvRight.setOnClickListener(this);
		mIvRefresh.setOnClickListener(this);
		// Turns a full circle around the view's own centre (pivot 0.5, 0.5 relative to self);
		// repeat count and duration are set in doReLocAnimation.
		mReLocAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		activity_listivew = (CustomListView) rootView.findViewById(R.id.list);
		no_data_txt = (LinearLayout) rootView.findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) rootView
				.findViewById(R.id.network_error);
		activity_listivew.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap returns a nurse only once UserPreference.getGuide is true; showGuide saves
				// that flag when a guide image is tapped at step 3.
				if(UserPreference.getGuide(getActivity())){
					Intent mIntent = new Intent();
					// Row positions are one ahead of NurseList: position 1 reads element 0.
					mIntent.putExtra("NurseId", NurseList.get(position - 1).getNurseId());
					mIntent.putExtra("NurseName",
							NurseList.get(position - 1).getNurseName());
					// The chosen nurse goes back to the host activity as its result and the
					// activity is finished.
					getActivity().setResult(Activity.RESULT_OK, mIntent);
					getActivity().finish();
				}
			}
		});
		activity_listivew.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh tag: requests page 1, and the response clears the list before adding
				// rows.
				requestData(1203);
			}
		});
		activity_listivew.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more tag: requests the next page, and the response appends to the existing
				// rows.
				requestData(1202);
			}
		});
		mTvNativeplace = (TextView) rootView.findViewById(R.id.tv_nativeplace);
		mIvNativeplace = (ImageView) rootView
				.findViewById(R.id.iv_nativeplace);
		mNativePlace = (LinearLayout) rootView
				.findViewById(R.id.ll_nativeplace);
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
		mIvClear = (ImageView) rootView.findViewById(R.id.iv_clear);
		mPrice.setOnClickListener(this);
		mWorkYear.setOnClickListener(this);
		mGender.setOnClickListener(this);
		mIvClear.setOnClickListener(this);

		mGenderView = View.inflate(getActivity(), R.layout.member_gender, null);
		mGenderRadioButtonMan = (RadioButton) mGenderView.findViewById(R.id.rb1);
		mGenderRadioButtonWoman = (RadioButton) mGenderView.findViewById(R.id.rb2);
		// Both buttons are set by hand so that exactly one is checked after a tap; the clear and
		// unlimited actions uncheck both.
		mGenderRadioButtonMan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mGenderRadioButtonMan.setChecked(true);
				mGenderRadioButtonWoman.setChecked(false);
			}
		});
		mGenderRadioButtonWoman.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mGenderRadioButtonMan.setChecked(false);
				mGenderRadioButtonWoman.setChecked(true);
			}
		});
		mPriceView = View.inflate(getActivity(),
				R.layout.member_price, null);
		mTvCurrentPrice = (TextView) mPriceView
				.findViewById(R.id.member_price_currentprice);
		mSeekBar = (SeekBar) mPriceView.findViewById(R.id.member_price_seekbar);
		// Range 0 to 100, starting at 0 with the unlimited label; onProgressChanged writes the raw
		// progress, so dragging to 35 gives "价格：35".
		mSeekBar.setMax(100);
		mSeekBar.setProgress(0);
		mTvCurrentPrice.setText("价格：无限");
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int max = seekBar.getMax();
				mTvCurrentPrice.setText("价格：" + progress);
			}
		});
	}
	
	
	/**
	 * 显示操作提示
	 */
	public void showGuide() {
		// Builds a new dialog on every call; the image and position depend on the static step
		// counter.
		final Dialog mDialog = new AlertDialog.Builder(getActivity()).create();
		int screamWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();//屏宽
		int screamHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();//屏高
		// The back key closes the dialog but an outside touch does not, so tapping the image is
		// the usual way to move on.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown first so that setContentView below replaces the content AlertDialog
		// installs when it is shown.
		mDialog.show();
		Window window = mDialog.getWindow();
		LayoutParams lp = window.getAttributes();
		ImageView view = new ImageView(getActivity());
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果是最后一张提示图
				if(showWhichDialog == 3){
					UserPreference.saveGuide(getActivity(), true);
				}
				mDialog.dismiss();
			}
		});
		if(showWhichDialog == 1){
			view.setImageResource(R.drawable.guide_01);
			// The offsets are relative to TOP gravity set below; on a 1080x1920 screen, y = 1080 *
			// 0.15 = 162 and x = -1920 * 0.1 = -192.
			lp.y=(int) (screamWidth * 0.15 );
			lp.x=(int)(-screamHeight * 0.1);
		}else if(showWhichDialog == 2){
			view.setImageResource(R.drawable.guide_02);
			lp.y=(int) (screamWidth * 0.15 );
			lp.x=(int)(-screamHeight * 0.1);
		}
		mDialog.setContentView(view);
		lp.width=WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.TOP );
		// Advances once per call and is capped at 3, so every later call keeps the final-step
		// value.
		showWhichDialog++;
  		if(showWhichDialog > 3){
  			showWhichDialog = 3;
  		}
	}
	
	/** 
	 * 地图图标旋转
	 */
	private void doReLocAnimation() {
		// -1 is Animation.INFINITE, so the icon spins until the location listener calls cancel().
		mReLocAnimation.setRepeatCount(-1);// 旋转次数
		mReLocAnimation.setDuration(600);// 每次旋转的时间
		mIvRefresh.startAnimation(mReLocAnimation);// 开始旋转
	}

	private void initLoc(){
		
		doReLocAnimation();

		// Each call creates a new location request; results arrive in mLocationListener.
		mHttpLocation = new NewHttpLocation(getActivity(), null,
				mLocationListener);
		mHttpLocation.restartLoacation();
	}

	private void getPackageInfo(){
		// Offline, only the network-error view is shown and no fix is attempted. Online, the
		// stored values are loaded first and are replaced if the fix succeeds.
		if(DeviceInfo.isNetworkConnected(getActivity())){
			cityId = LocationUtil.getCityID(getActivity());
			latitude = LocationUtil.getLatitudeID(getActivity());
			longitude = LocationUtil.getLongitudeID(getActivity());
			initLoc();
		}else{
			mHandler.sendEmptyMessage(1101);
		}
	}
	
	
	// 当前经纬度
	private LatLng mLatLng;
	LocationListener mLocationListener = new LocationListener() {

		@Override
		public void execute(int what, ReverseGeoCodeResult result) {
			// A null result shows the empty-data view and makes no request.
			if (result != null) {
				// 获取经纬度
				mLatLng = result.getLocation();
				latitude = mLatLng.latitude + "";
				longitude = mLatLng.longitude + "";
				//根据位置获取LID
				cityId = LocationUtil.getLoactionId(getActivity(), result.getAddressDetail().city);
				// 地址
				mTvAddress.setText(result.getAddress());
				if(mReLocAnimation != null){
					mReLocAnimation.cancel();
				}
				// The list is requested only after a successful fix, with page 1 and the progress
				// dialog.
				requestData(1201);
			} else {
				mHandler.sendEmptyMessage(1105);
			}
		}
	};
	
	/**
	 * Rows shown by the adapter; cleared when an initial or refresh response arrives and appended
	 * for each page that parses.
	 */
	List<NurseDetail> NurseList = new ArrayList<NurseDetail>();
	public  NurseListAdapter nurseListAdapter;
	/**
	 * Computed from the response Count by ConfigUtils; a page equal to it marks the list as fully
	 * loaded.
	 */
	public int maxPageIndex = 1;
	
	private void requestData(final int  queryTag){
		// Offline, any running pull-to-refresh or load-more indicator is completed so it doesn't
		// stay spinning.
		if(!DeviceInfo.isNetworkConnected(getActivity())){
			mHandler.sendEmptyMessage(1101);
			if(queryTag == 1203){
				activity_listivew.onRefreshComplete();
			}else if(queryTag == 1202){
				activity_listivew.onLoadMoreComplete();
			}
		}else {

			if(queryTag == 1201){
				pageIndex = 1 ;
				mHandler.sendEmptyMessage(1108);
			}else if(queryTag == 1202){
				// Asks for the next page; the failure paths in the task step back so that page is
				// asked for again next time.
				pageIndex = pageIndex + 1 ;
			}else{
				pageIndex = 1 ;
			}
			// Set before the task is constructed, because the task copies QUERY_TAG and pageIndex
			// in its field initializers.
			QUERY_TAG = queryTag ;

			new HugoneListTask().execute();

		}

	}
	
	private class HugoneListTask extends
	AsyncTask<String, Integer, String> {

		/**
		 * Copies taken at construction, so a later requestData call that changes the shared fields
		 * doesn't change how this response is handled.
		 */
		private final int taskTag = QUERY_TAG;
		private final int taskPage = pageIndex;

		@Override
		protected void onPreExecute() {
			// Only the initial load shows the progress dialog; refresh and load more use the
			// list's own indicators.
			if(taskTag == 1201){
				showProgressDialog("正在加载中");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Parameters: fixed nurse type, current city and coordinates, page number, and a page
			// size of 10. The location fields are read on the background thread.
			Map<String, String> map = new HashMap<String, String>();
			map.put("NurseType", "112");
			map.put("CityId", cityId);
			map.put("isTJ", "0");//非特价
			map.put("Latitude", latitude);
			map.put("Longitude", longitude);
			map.put("PageIndex", taskPage+"");
			map.put("PageSize", "10");
			String methodName = "NearbyNurseList3";
			DataForApi dataForApi = new DataForApi(getActivity(), methodName,
					map);
			
			// Posts the parameters as name-value pairs without a signature and returns the
			// response body.
			String strResult = HttpUtils_2.doPost("http://api.service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}
		protected void onPostExecute(String result) {
			// Indicators are completed before parsing, so they stop even when the body is not
			// valid JSON.
			dismissProgressDialog();
			switch (taskTag) {
			case 1201:
				// Clearing happens before parsing, so a failed initial load or refresh leaves the
				// list empty rather than showing old rows.
				NurseList.clear();
				break;
			case 1202:
				activity_listivew.onLoadMoreComplete();
				break;
			case 1203:
				NurseList.clear();
				activity_listivew.onRefreshComplete();
				ToastDialog.showToast(getActivity() , getString(R.string.refresh_done));
				break;
			default:
				break;
			}
			// Notifies right after clearing so the adapter stops showing removed rows while the
			// body is parsed.
			nurseListAdapter.notifyDataSetChanged();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" means success: the list view is shown, and Data.List and Data.Count are
				// read.
				if (resultCode.equals("0")) {
					flag = false ;
					mHandler.sendEmptyMessage(1109);
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data
							.getString("Count"));
					// The empty view is used only when this page has no rows and nothing is loaded
					// yet; an empty later page keeps earlier rows.
					if (mList.length() == 0 && NurseList.isEmpty()) {
						mHandler.sendEmptyMessage(1105);
					} else {
						NurseList.addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));
						// Equality check: if Count yields a maxPageIndex of 3, page 3 ends loading
						// while page 2 leaves load more enabled.
						if(taskPage == maxPageIndex ){
							activity_listivew.setIsLoadEnd(true);
						} else {
							activity_listivew.setIsLoadEnd(false);
						}
						nurseListAdapter.notifyDataSetChanged();
					}
				} else {
					// Codes that StringUtil.isNoData accepts show the empty view. Other codes show
					// the server's Msg, and a failed load more steps pageIndex back.
					if (StringUtil.isNoData(resultCode)) {
						mHandler.sendEmptyMessage(1105);
					} else {
						if(taskTag == 1202){
							pageIndex--;
						}
						ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure, load more is rolled back the same way before a generic
				// failure toast.
				if(taskTag == 1202){
					pageIndex--;
				}
				ToastDialog.showToast(getActivity(), "加载失败，请稍后重试");
			}
		}
	}
	
	private static final int LIST_HUGONG_ACTIVITY_SELECT_ADDRESS = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks on rows inside the panels arrive here because each row is given this fragment as
		// its listener when its panel opens.
		case R.id.tv_unlimited_price:
			// The unlimited price row resets the seek bar and its label, then closes the panel.
			if(pricePopupWindow != null && pricePopupWindow.isShowing() ){
				pricePopupWindow.dismiss();
				mSeekBar.setProgress(0);
				mTvCurrentPrice.setText("价格：无限");
			}  
			break;
		// Work-year rows only close the panel; no choice is stored here.
		case R.id.tv_unlimited_time:
			if(workYearPopupWindow != null && workYearPopupWindow.isShowing()){
				workYearPopupWindow.dismiss();
			}
			break;
		case R.id.tv_time1:
			if(workYearPopupWindow != null && workYearPopupWindow.isShowing()){
				workYearPopupWindow.dismiss();
			}
			break;
		case R.id.tv_time2:
			if(workYearPopupWindow != null && workYearPopupWindow.isShowing()){
				workYearPopupWindow.dismiss();
			}
			break;
		case R.id.tv_unlimited_gender:
			if(genderPopupWindow != null && genderPopupWindow.isShowing()){
				mGenderRadioButtonMan.setChecked(false);
				mGenderRadioButtonWoman.setChecked(false);
				genderPopupWindow.dismiss();
			}
			break;
		// Manual relocation restarts the spin and shows placeholder text until the listener writes
		// the new address.
		case R.id.iv_refresh:
			doReLocAnimation();
			mTvAddress.setText("暂无位置信息，请重新定位");
			initLoc();
			break;
		case R.id.iv_right:
			Intent adressIntent = new Intent(getActivity(), SelectAdressActivtiy.class);
			// Started through the activity, so the result is delivered to the activity's
			// onActivityResult rather than this fragment's.
			getActivity().startActivityForResult(adressIntent, LIST_HUGONG_ACTIVITY_SELECT_ADDRESS);
			break;
		case R.id.ll_price:
			// The header shows the state after the toggle; the dismiss listener below resets it
			// whenever the popup closes.
			if(isPriceOpen){
				mTvPrice.setTextColor(Color.BLACK);
				mIvPrice.setImageResource(R.drawable.icon_arrow);
			}else{
				mTvPrice.setTextColor(Color.RED);
				mIvPrice.setImageResource(R.drawable.icon_arrow_on);
			}
			isPriceOpen = !isPriceOpen;
			if (pricePopupWindow == null) {
				pricePopupWindow = new PopupWindow(mPriceView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				pricePopupWindow
						.setBackgroundDrawable(new BitmapDrawable());
				pricePopupWindow.setOutsideTouchable(true);
				pricePopupWindow.setFocusable(true);
				pricePopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			// The dismiss listener is reattached on every open.
			pricePopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							isPriceOpen = false;
							mTvPrice.setTextColor(Color.BLACK);
							mIvPrice.setImageResource(R.drawable.icon_arrow);
						}
					});
			pricePopupWindow.showAsDropDown(container, 0, 0);
			// The unlimited row is wired after the panel is shown, on every open.
			RelativeLayout tv_unlimited_price = (RelativeLayout) mPriceView.findViewById(R.id.tv_unlimited_price);
			tv_unlimited_price.setOnClickListener(this);
			break;

		
		 case R.id.ll_work_year :
			if(isWorkYearOpen){
				mTvWorkYear.setTextColor(Color.BLACK);
				mIvWorkYear.setImageResource(R.drawable.icon_arrow);
			}else{
				mTvWorkYear.setTextColor(Color.RED);
				mIvWorkYear.setImageResource(R.drawable.icon_arrow_on);
			}
			isWorkYearOpen = !isWorkYearOpen;
			mWorkYearView = View.inflate(getActivity(),
					R.layout.member_work_year, null);
			RelativeLayout tvUnLimitedTime = (RelativeLayout)  mWorkYearView.findViewById(R.id.tv_unlimited_time);
			TextView tvTime1 = (TextView)  mWorkYearView.findViewById(R.id.tv_time1);
			TextView tvTime2 = (TextView)  mWorkYearView.findViewById(R.id.tv_time2);
			tvUnLimitedTime.setOnClickListener(this);
			tvTime1.setOnClickListener(this);
			tvTime2.setOnClickListener(this);
			// The popup window is created only on the first open and reused on later opens.
			if (workYearPopupWindow == null) {
				workYearPopupWindow = new PopupWindow(mWorkYearView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
			workYearPopupWindow.showAsDropDown(container, 0, 0);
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
				genderPopupWindow = new PopupWindow(mGenderView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				genderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				genderPopupWindow.setOutsideTouchable(true);
				genderPopupWindow.setFocusable(true);
				genderPopupWindow.setAnimationStyle(R.style.popupAnimation);
			}
			genderPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							isGendrOpen = false;
							mTvGender.setTextColor(Color.BLACK);
							mIvGender.setImageResource(R.drawable.icon_arrow);
						}
					});
			genderPopupWindow.showAsDropDown(container, 0, 0);

			
			// Wires the unlimited-gender row, which unchecks both buttons and closes the panel.
			RelativeLayout tvUnLimitedGender = (RelativeLayout) mGenderView.findViewById(R.id.tv_unlimited_gender);
			tvUnLimitedGender.setOnClickListener(this);

			break;
		// Resets the seek bar and both gender buttons, then reloads page 1 with the progress
		// dialog.
		case R.id.iv_clear:
			ToastDialog.showToast(getActivity() , "清除筛选条件");
			mSeekBar.setProgress(0);
			mGenderRadioButtonMan.setChecked(false);
			mGenderRadioButtonWoman.setChecked(false);
			requestData(1201);

			break;

		}
	}
	CustomProgressDlg dialog;
	/**
	 * Creates the dialog on first use and reuses it until dismissProgressDialog sets it to null,
	 * so the next call builds a new one with its own message; errors from show() are only printed.
	 */
	public void showProgressDialog(String msg) {
		if (dialog == null) {
			dialog = new CustomProgressDlg(getActivity(), R.style.MyDialog, msg);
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
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when a dialog exists and is showing; false in every other case.
	 */
	public boolean isDialogShow() {
		boolean b = false;
		if (dialog != null && dialog.isShowing()) {
			b = true;
		} else if (dialog == null) {
			b = false;
		}
		return b;
	}
	/**
	 * Switches the visible view: 1101 shows the network error, 1109 the list and 1105 the empty
	 * view; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			case 1109:
				activity_listivew.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			case 1105:
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private boolean flag = true ;
	
	
	/**
	 * A null address only shows failure text and keeps the old location. Otherwise the coordinates
	 * are stored as strings (39.9 becomes "39.9") and page 1 is reloaded.
	 */
	public void setReLocation(String address , double latitude , double longitude , String cityId){
		if(address != null){
			mTvAddress.setText(address);
			this.latitude = latitude +"" ;
			this.longitude = longitude +"";
			this.cityId = cityId;
			requestData(1201);
		}else{
			mTvAddress.setText("搜索位置失败，请重新定位");
		}
	}
}
