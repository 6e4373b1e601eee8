/*
 * Screen that locates the device, shows the resolved address and loads a paged hospital list for
 * it. A location callback fills the address and city id, stops the spinning refresh icon and
 * requests the first page. Each request sets pageIndex and QUERY_TAG, then runs a background task
 * whose result tells the list which loading state to end. It then posts a message to onResult,
 * which shows exactly one of the list, the empty view or the network error view. After a
 * successful load, a one-time guide dialog is shown until the user taps it.
 */
package com.yy120.peihu.hospital;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.hospital.adapter.HospitalListAdapter;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.nurse.HugongListActivity2;
import com.yy120.peihu.nurse.SelectAdressActivtiy;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.listener.LocationListener;

public class HospitalListActivity extends ParentActivity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int LIST_HUGONG_ACTIVITY_SELECT_ADDRESS = 0; // 选择地址的请求码

	private TextView mTvTitlle; // 标题标签
	private TextView mBackBtn; // 返回按钮
	
	private TextView mTvAddress;// 地址标签
	private ImageView mIvRefresh;// 刷新图标
	private EditText mEtAddress; // 地址输入框
	private TextView mBtnOk; // 确定搜索按钮

	private ImageView mIvRight;

	private CustomListView mListView; // 医院列表
	private LinearLayout mNoData;// 没有数据时布局
	private RelativeLayout mNetWorkError; // 网络故障时的布局

	private HospitalListAdapter mHospitalAdapter;
	/* 加载动画 */
	private RotateAnimation mReLocAnimation;
	/* 刷新的类型 */
	private int QUERY_TAG = 1201;
	/* 当前分页的下标 */
	private int pageIndex;
	/* 省份ID **/
	private String provinceId;
	/* 城市ID */
	private String cityId;

	private NewHttpLocation mHttpLocation;
	
	/* 百度定位 **/
	private LocationClient mLocClient;
	private LocationClientOption option;
	private LatLng mLatLng;		// 定位回来的经纬度
	private LatLng mMyLatLng;	
	/* 地址的引用对象 **/
	private GeoCoder mSearch = null; // 搜索模块
	/**
	 * 用于显示信息
	 */
	private String[] titles;

	@Override
	protected void onResult(Message msg) {
		super.onResult(msg);
		// Each case makes exactly one of the list, the empty view and the network error view
		// visible, and closes any progress dialog.
		switch (msg.what) {
		/* 没有网络or网络堵塞 **/
		case 1101:
			dismissProgressDialog();
			mListView.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mNetWorkError.setVisibility(View.VISIBLE);
			break;
		/* 表示没有数据时 ***/
		case 1105:
			dismissProgressDialog();
			mListView.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
			mNetWorkError.setVisibility(View.GONE);
			break;
		/* 表示数据正常 ***/
		case 1109:
			dismissProgressDialog();
			mListView.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			mNetWorkError.setVisibility(View.GONE);
			
			// The guide appears after each successful load until the user taps it and the
			// preference is saved, unless the screen is already closing.
			if (!UserPreference.getHospitalGuide(mBaseContext) && !isFinishing()) {
				showGuide();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_list);
		initViews();
		initLoc();		// 初始化定位
		initListener();
	}

	private void initLoc() {
		doReLocAnimation();
		// A new location helper is created on every call, so each relocation reports through
		// mLocationListener again and triggers another first-page load.
		mHttpLocation = new NewHttpLocation(this, null, mLocationListener);
		mHttpLocation.restartLoacation();
	}
	
	private void initListener() {
		mBackBtn.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
		mIvRefresh.setOnClickListener(this);
		mNoData.setOnClickListener(this);
		mNetWorkError.setOnClickListener(this);
		// Pull-down refresh and load-more use tags 1203 and 1202, so they skip the progress dialog
		// and end the list's own indicators instead.
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});
		mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
		
		mEtAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				s.toString();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input shows a toast and returns before anything else
				// happens.
				String result = mEtAddress.getText().toString().trim();
				if(TextUtils.isEmpty(result)){
					ToastDialog.showToast(mBaseContext,"搜索内容不能为空");
					return ;
				}
				
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Every row opens the same screen, and no row data is passed in the Intent.
				Intent intent = new Intent(mBaseContext,HugongListActivity2.class);
				startActivity(intent);
			}
		});
	}
	
	private void initViews() {
		mListView = (CustomListView) findViewById(R.id.hospital_listview);
		mNoData = (LinearLayout) findViewById(R.id.no_data_txt);
		mNetWorkError = (RelativeLayout) findViewById(R.id.network_error);
		mTvTitlle = (TextView) findViewById(R.id.activity_title_content);
		mBackBtn = (TextView) findViewById(R.id.activity_back_btn);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mTvAddress = (TextView) findViewById(R.id.address);
		mIvRefresh = (ImageView) findViewById(R.id.iv_refresh);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mBtnOk = (TextView) findViewById(R.id.ok_btn);
		mTvTitlle.setText("医院列表");
		// Rotates the refresh icon around its own center; repeat count and duration are set each
		// time it is started.
		mReLocAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}

	private void requestData(final int queryTag) {
		// Without a network, both list indicators are ended so that neither a pull-to-refresh nor
		// a load-more spinner stays stuck.
		if (!DeviceInfo.isNetworkConnected(HospitalListActivity.this)) {
			handler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			mListView.onLoadMoreComplete();// 加载完毕
			mListView.onRefreshComplete(); // 刷新完毕
		} else {
			// For example, from page 3 a 1202 call moves to page 4, while 1201 or 1203 returns to
			// page 1.
			if (queryTag == 1201) {
				pageIndex = 1;
			} else if (queryTag == 1202) {
				pageIndex += 1;
			} else {
				pageIndex = 1;
			}
			// Set before the task is created, because each task copies QUERY_TAG then.
			QUERY_TAG = queryTag;
			new HospitalListTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 重新加载数据 ***/
		case R.id.iv_refresh:
			/* 重新加载数据 **/
			doReLocAnimation();
			mTvAddress.setText("暂无位置信息，请重新定位...");
			initLoc();
			break;
		/* 跳转到选择新的地址 ***/
		case R.id.iv_right:
			Intent adressIntent = new Intent(this, SelectAdressActivtiy.class);
			startActivityForResult(adressIntent, LIST_HUGONG_ACTIVITY_SELECT_ADDRESS);
			break;
		// Requests page 1 at once and relocates; when the location arrives, the callback requests
		// page 1 again.
		case R.id.no_data_txt:
			initLoc();
			requestData(1201);
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.network_error:
			initLoc();
			requestData(1201);
			break;
		}
	}

	/**
	 * 执行刷新的动画
	 */
	private void doReLocAnimation() {
		// Infinite repeat at 600 ms per turn, so the icon keeps spinning until the location
		// callback cancels it.
		mReLocAnimation.setRepeatCount(Animation.INFINITE);
		mReLocAnimation.setDuration(600);
		mIvRefresh.startAnimation(mReLocAnimation);
	}

	/** 定位监听器回掉 **/
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void execute(int flag,ReverseGeoCodeResult result) {
			// The city name is turned into a city id before page 1 is requested, so the request
			// follows the new location.
			mLatLng = result.getLocation();
			// 获取城市ID
			cityId = LocationUtil.getLoactionId(HospitalListActivity.this, result.getAddressDetail().city);
			mTvAddress.setText(result.getAddress());
			if (null != mReLocAnimation) {
				mReLocAnimation.cancel();
			}
			requestData(1201);
		}
	};
	
	/**
	 * 展示Dialog
	 */
	private static int showWhichDialog = 1;
	/**
	 * Shown over the list; a tap on the image saves the guide preference, so onResult stops
	 * calling this afterwards.
	 */
	public void showGuide() {
		// 创建自定义Dialog
		final Dialog mDialog = new AlertDialog.Builder(this).create();
		int screamWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screamHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Back can still cancel the dialog, which resets the step to 1 without saving the
		// preference, so the guide comes back on the next successful load.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false); // 设置点击dialog之外的地方不隐藏
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showWhichDialog = 1;
			}
		});
		mDialog.show();
		Window window = mDialog.getWindow();

		WindowManager.LayoutParams layoutParams = window.getAttributes();

		// 初始化资源
		ImageView view = new ImageView(this);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更改SharePreference文件获手机最新的状态
				UserPreference.saveHospitalGuide(HospitalListActivity.this, true);
				showWhichDialog = 1;
				mDialog.dismiss();
			}
		});

		// The image and offset are set only on step 1; for example, with a 1080 by 1920 screen, y
		// is 1069 and x is -192, measured from the top because of the TOP gravity.
		if (showWhichDialog == 1) {
			view.setImageResource(R.drawable.guide_4);
			layoutParams.y = (int)(screamWidth * 0.99);
			layoutParams.x = (int)(-screamHeight * 0.1);
		} 

		mDialog.setContentView(view);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(layoutParams);
		window.setGravity(Gravity.TOP);
		
		// 表明此时显示到第几步
		showWhichDialog ++;
		if (showWhichDialog > 2) {
			showWhichDialog = 2;
		}
		
	}
	
	/* 监听地址切换返回的数据 ***/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the address request is handled; the chosen address text replaces
		// the label.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LIST_HUGONG_ACTIVITY_SELECT_ADDRESS:
				double latitude = data.getDoubleExtra("latitude", 0);
				double longitude = data.getDoubleExtra("longitude", 0);
				String address = data.getStringExtra("address");
				mTvAddress.setText(address);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 得到医院列表的任务
	 */
	private class HospitalListTask extends AsyncTask<String, Integer, String> {
		/**
		 * Copied once when the task is constructed, so a later requestData call with another tag
		 * does not change how this task finishes.
		 */
		private final int queryTag = QUERY_TAG;

		/**
		 * 在doInBackground执行前被调用
		 */
		@Override
		protected void onPreExecute() {
			// Only a first load shows the blocking dialog; pulls already show a spinner in the
			// list.
			if (queryTag == 1201) {
				showProgressDialog("加载中...");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 此方法中执行费时操作，（耗时执行），此方法执行完后再执行onPostExecute方法，（回调，被告知的时候执行）
			// doInBackground()与onPostExecute()不需手动调用，由系统自动去调用相应方法
				titles = new String[] { "港大医院", "罗湖医院", "港大医院", "罗湖医院", "港大医院", "罗湖医院", "港大医院", "罗湖医院", "港大医院" };
				SystemClock.sleep(3000);
			return  null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A first load replaces the adapter with a new one built from titles, while load-more
			// and refresh only end their list indicator.
			switch (queryTag) {
			case 1201:
				// 首次加载
				dismissProgressDialog();
				mHospitalAdapter = new HospitalListAdapter(HospitalListActivity.this, titles);
				mListView.setAdapter(mHospitalAdapter);
				break;
			case 1202:
				mListView.onLoadMoreComplete();// 加载完毕
				break;
			case 1203:
				mListView.onRefreshComplete(); // 刷新完毕
				break;
			}
			// Sent for every tag, so onResult shows the list and may show the guide dialog after
			// any completed load.
			handler.sendEmptyMessage(1109);
		}
	}
}
