/*
 * Lists nurses near the user's location in pages and lets the user open an order screen or a map.
 * When the fragment becomes visible and no load has yet succeeded, a location lookup stores
 * latitude, longitude and city id in UserPreference and then triggers the first page request.
 * requestData sets pageIndex from the request tag and starts NearbyNurseList3Task, which posts to
 * the nurse service in the background. On the UI thread the task merges the results into
 * packageInfoDetail's nurse list and sends mHandler a code that shows the list, the empty view or
 * the network error view. Tapping an item shows a two-step guide until the guide is recorded as
 * seen.
 */
package com.yy120.peihu.nurse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.nurse.adapter.NurseListAdapter;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.PackageInfoDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.listener.LocationListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就近
 * 
 */
public class FragmentNearby extends Fragment
		 {
	private View rootView;
	/**
	 * Set in onAttach. This fragment drives the host's map button, nurse-type label and progress
	 * dialog through it.
	 */
	private MainTabFragment activity; // 主界面
	private int currIndex;
	private CustomListView fragment_list_map;
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;

	/**
	 * Sent as NurseType. The popup sets "1" to "4", and the default "1" matches the hospital
	 * label.
	 */
	private String typeId = "1";
	public NurseListAdapter nurseListAdapter = null;
	/**
	 * Stays true until a response with code "0" arrives. While it is true, each time the fragment
	 * becomes visible it starts a new location lookup.
	 */
	private boolean flag = true;

	/**
	 * One-based page sent with each request. It is reset to 1 for a first load or a refresh and
	 * raised by one for load more.
	 */
	private int pageIndex = 1;
	
	/**
	 * Tag of the latest request: 1201 is a first load, 1202 is load more and 1203 is a refresh.
	 */
	private int QUERY_TAG = 1201;
	/**
	 * Holds the nurse list that the adapter, the map screen and the order screen read. The list is
	 * cleared and appended in place rather than replaced.
	 */
	PackageInfoDetail packageInfoDetail = new PackageInfoDetail();

	@Override
	public void onAttach(Activity activity) {
		// The cast fails unless the host activity is a MainTabFragment.
		this.activity = (MainTabFragment) activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each visible event restarts location only until the first successful load clears flag.
		if (isVisibleToUser && flag) {
			mHttpLocation = new NewHttpLocation(getActivity(), null, mLocationListener);
			mHttpLocation.restartLoacation();
		}
	}
	

	/**
	 * Static, so the guide step outlives this fragment instance for the life of the process. It
	 * goes 1, then 2, then stays at 3. Cancelling a guide sets it back to 1.
	 */
	private static int showWhichDialog = 1;

	public void showGuide() {
		final Dialog mDialog = new AlertDialog.Builder(getActivity()).create();
		int screamWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int screamHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// Taps outside do not close the guide, but Back cancels it and so resets the step to 1.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showWhichDialog = 1;
			}
		});
		mDialog.show();

		Window window = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		ImageView view = new ImageView(getActivity());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step is read at click time, not when the dialog was built. After the first
				// guide shows, the step is 2, so clicking it opens the second guide. Clicking the
				// second guide finds 3 and opens nothing more. Either click records the guide as seen.
				if (showWhichDialog == 2) {
					showGuide();
				}
				UserPreference.saveGuide(getActivity(), true);
				mDialog.dismiss();
			}
		});
		// The image and offsets are chosen from the step before it is advanced below. At step 3
		// neither branch sets an image.
		if (showWhichDialog == 1) {
			view.setImageResource(R.drawable.guide_01);
			// Offsets come from the screen size. For example, width 1080 gives y = 162 and height
			// 1920 gives x = -192.
			layoutParams.y = (int) (screamWidth * 0.15);
			layoutParams.x = (int) (-screamHeight * 0.1);

		} else if (showWhichDialog == 2) {
			view.setImageResource(R.drawable.guide_02);
			layoutParams.y = (int) (screamWidth * 0.15);
			layoutParams.x = (int) (-screamHeight * 0.1);

		}
		mDialog.setContentView(view);

		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(layoutParams);
		window.setGravity(Gravity.TOP);

		showWhichDialog++;
		if (showWhichDialog > 3) {
			showWhichDialog = 3;
		}
	}

	//根据经纬度获取套餐详细信息
	private void getPackageInfo() {
		// When offline, the network error view is shown and no request starts.
		if (DeviceInfo.isNetworkConnected(getActivity())) {
			requestData(1201);
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
		initView();
		addListener();
		// The adapter gets packageInfoDetail's nurse list, which later changes in place and is
		// followed by notifyDataSetChanged.
		nurseListAdapter = new NurseListAdapter(getActivity(), packageInfoDetail.getNurseList(), 1, typeId,"1");
		fragment_list_map.setAdapter(nurseListAdapter);

		return rootView;
	}

	private void addListener() {
		// Passes the current type and loaded nurses to the map screen.
		activity.btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NearbyMapActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("typeId", typeId);
				Bundle bundle = new Bundle();
				bundle.putSerializable("packageInfoDetail", packageInfoDetail);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		network_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData(1203);
			}
		});
		fragment_list_map.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Until the guide is saved as seen, a tap shows the guide instead of opening an
				// order. The position is shifted by one, so position 1 reads list index 0.
				if (UserPreference.getGuide(getActivity())) {
					Intent intent = new Intent(getActivity(), FragmentOrderMake.class);
					intent.putExtra("mNurseDetail", (Serializable) packageInfoDetail.getNurseList().get(position - 1));
					intent.putExtra("typeId", typeId);
					startActivity(intent);
				} else {
					showGuide();
				}
			}
		});
		// Pull-to-refresh and the network error view both use tag 1203, which reloads from page 1.
		fragment_list_map.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});
		// Load more uses tag 1202, which asks for the next page.
		fragment_list_map.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});

	}

	/**
	 * 弹出选择陪护类型
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_nurse_type, null);

		// Each item sets typeId, updates the host's label and reloads the first page for that
		// type.
		TextView item_zhongyi_nurse = (TextView) contentView.findViewById(R.id.item_zhongyi_nurse);
		TextView item_baby_nurse = (TextView) contentView.findViewById(R.id.item_baby_nurse);
		TextView item_old_people_nurse = (TextView) contentView.findViewById(R.id.item_old_people_nurse);
		TextView item_hospital_nurse = (TextView) contentView.findViewById(R.id.item_hospital_nurse);

		// 设置按钮的点击事件

		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		item_zhongyi_nurse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeId = "4";
				popupWindow.dismiss();
				activity.select_nurse.setText("中医");
				getPackageInfo();
			}
		});
		item_baby_nurse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeId = "3";
				popupWindow.dismiss();
				activity.select_nurse.setText("母婴");
				getPackageInfo();
			}
		});
		item_old_people_nurse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeId = "2";
				popupWindow.dismiss();
				activity.select_nurse.setText("老人");
				getPackageInfo();
			}
		});
		item_hospital_nurse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeId = "1";
				popupWindow.dismiss();
				activity.select_nurse.setText("医院");
				getPackageInfo();
			}
		});

		// Gives the popup a transparent background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		popupWindow.showAsDropDown(view);
	}

	private void initView() {
		fragment_list_map = (CustomListView) rootView.findViewById(R.id.fragment_list_map);
		no_data_txt = (LinearLayout) rootView.findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) rootView.findViewById(R.id.network_error);
	}

	// 获取网络数据
	private void requestData(int queryTag) {
		// The pull or load indicator matching the tag is finished first, so the list does not stay
		// in its loading state while offline.
		if (!DeviceInfo.isNetworkConnected(getActivity())) {
			if (queryTag == 1202) {
				fragment_list_map.onLoadMoreComplete();
			} else if (queryTag == 1203) {
				fragment_list_map.onRefreshComplete();
			}
			mHandler.sendEmptyMessage(1101);
			return;
		}
		// 网络正常
		if (queryTag == 1201) {
			pageIndex = 1;
			mHandler.sendEmptyMessage(1108);
		} else if (queryTag == 1202) {
			pageIndex++;
		} else {
			pageIndex = 1;
		}
		// Each task copies this field when it is created, so onPostExecute acts on the tag of
		// its own request.
		QUERY_TAG = queryTag;
		NearbyNurseList3Task mNearbyNurseList3Task = new NearbyNurseList3Task();
		mNearbyNurseList3Task.execute();

	}

	private class NearbyNurseList3Task extends AsyncTask<String, Integer, String> {
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			if (queryTag == 1201)
				activity.showProgressDialog("加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// typeId and pageIndex are read when the task runs, not when it is created.
			Map<String, String> map = new HashMap<String, String>();
			map.put("NurseType", typeId);
			map.put("CityId", UserPreference.getCityId(getActivity()));
			map.put("isTJ", "0");
			map.put("Latitude", UserPreference.getNearbyLat(getActivity()));
			map.put("Longitude", UserPreference.getNearbyLon(getActivity()));
			map.put("PageIndex", pageIndex + "");
			// Pages hold 10 nurses each.
			map.put("PageSize", "10");

			DataForApi dataForApi = new DataForApi(getActivity(), "NearbyNurseList3", map);
			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// For a first load or a refresh the list is cleared before the response is parsed,
			// whatever the result.
			switch (queryTag) {
			case 1201:
				packageInfoDetail.getNurseList().clear();
				break;
			case 1202:
				fragment_list_map.onLoadMoreComplete();
				break;
			case 1203:
				packageInfoDetail.getNurseList().clear();
				fragment_list_map.onRefreshComplete();
				ToastDialog.showToast(getActivity(), getString(R.string.refresh_done));
				break;

			default:
				break;
			}

			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" is success. It stops further location restarts and shows the list view
				// before the data is read.
				if (resultCode.equals("0")) {
					flag = false;
					mHandler.sendEmptyMessage(1109);
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					// maxPageIndex is derived from the total Count and decides below when the list
					// stops loading more.
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					if(mList.length()==0){
						mHandler.sendEmptyMessage(1105);
					}
					else {
					 packageInfoDetail.getNurseList().addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));
					 // When the page just loaded equals maxPageIndex, load more is turned off. For
					 // example, with maxPageIndex 3 it turns off after page 3.
					 if (pageIndex == maxPageIndex) {
							fragment_list_map.setIsLoadEnd(true);
						} else {
							fragment_list_map.setIsLoadEnd(false);
						}
                     nurseListAdapter.notifyDataSetChanged();
				}}  else {
					// No-data codes show the empty view.
					if (StringUtil.isNoData(resultCode))
						mHandler.sendEmptyMessage(1105);
					else {
						// A failed load more rolls the page back, for example from 3 to 2, so the
						// next attempt asks for page 3 again.
						if (queryTag == 1202)
							pageIndex--;
						// On this path no handler message is sent, so the progress dialog is
						// dismissed here.
						activity.dismissProgressDialog();
						ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1101);
			}

		}

	}

	/**
	 * Runs on the thread that created the fragment. 1109 shows the list, 1101 the network error
	 * view and 1105 the empty view, and each code dismisses the progress dialog. Any other code,
	 * such as 1108, is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1109:
				activity.dismissProgressDialog();
				fragment_list_map.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			case 1101:
				activity.dismissProgressDialog();
				fragment_list_map.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			case 1105:
				activity.dismissProgressDialog();
				fragment_list_map.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private NewHttpLocation mHttpLocation = null;
	/**
	 * Gets the reverse-geocoded location after restartLoacation.
	 */
	LocationListener mLocationListener = new LocationListener() {

		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {

			// 检查 城市ID是否存在

			if (StringUtil.isEmpty(LocationUtil.getLoactionId(getActivity(), result.getAddressDetail().city))) {
				ToastDialog.showToast(getActivity(), "获取城市失败");
			} else {
				UserPreference.saveNearbyLat(getActivity(), result.getLocation().latitude + "");
				UserPreference.saveNearbyLon(getActivity(), result.getLocation().longitude + "");
				UserPreference.saveCityId(getActivity(), LocationUtil.getLoactionId(getActivity(), result.getAddressDetail().city));
				getPackageInfo();
			}

		}
	};
	
	/**
	 * Starts at 1 and is replaced by each successful response.
	 */
	public int maxPageIndex = 1;
}
