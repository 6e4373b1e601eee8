/*
 * Shows a phone-booking screen: a header view with a call button above a list that holds two
 * nurses at a time. The nurses are fetched from the nurse web service for the stored city and
 * coordinates. onCreate inflates the views, starts the first page fetch, then binds
 * NurseListAdapter to the shared NurseList. requestData sets pageIndex and QUERY_TAG before
 * launching HugoneListTask, whose onPostExecute reads QUERY_TAG to decide how to reset the list.
 * It then posts status codes 1101, 1105 or 1109, which onResult turns into the visibility of the
 * list, header, empty view and network error view. A click on tv_change_viewpoints steps through
 * the pages and wraps back to the first.
 */
package com.yy120.peihu.nurse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakePhoneActivity extends ParentActivity {

	private FrameLayout fl_top_phone;
	private CustomListView makePhoneList;
	private TextView activity_title_content;
	private LinearLayout no_data_txt;
	private NurseListAdapter nurseListAdapter;
	/**
	 * Page sent as PageIndex; tag 1202 increments it, while 1201 and every other tag reset it to
	 * 1.
	 */
	private int pageIndex = 1;
	/**
	 * Tag of the latest request, read by the tasks' onPostExecute after the fetch finishes; it is
	 * written before each task starts, so a later request overwrites it.
	 */
	private int QUERY_TAG = 1201;
	private String typeId = "1";
	/**
	 * Last page number, recomputed from the response Count after each HugoneListTask fetch;
	 * doClick and onPostExecute compare pageIndex with it to wrap paging and to mark the load end.
	 */
	public int maxPageIndex = 1;
	PackageInfoDetail packageInfoDetail = new PackageInfoDetail();
	/**
	 * Backing list shared with nurseListAdapter; HugoneListTask replaces its contents in place and
	 * calls notifyDataSetChanged, so the list object is never reassigned.
	 */
	private List<NurseDetail> NurseList = new ArrayList<NurseDetail>();
	private LinearLayout ll_dh_yy;
	private RelativeLayout network_error;
	private TextView tv_change_viewpoints;
	/**
	 * Static, so it outlives one instance of the screen; the guide image is set only while it is
	 * 1, each showGuide raises it to at most 2, and cancel or a tap on the image sets it back to
	 * 1.
	 */
	private static int showWhichDialog = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail_list);
		initView();
		makePhoneList.setDividerHeight(0);
		makePhoneList.addHeaderView(getheadView());
		// The fetch starts before the adapter exists; this works because onPostExecute runs on the
		// main thread after onCreate has returned and nurseListAdapter has been assigned.
		getNearbyNurseList3List();
		nurseListAdapter = new NurseListAdapter(MakePhoneActivity.this,NurseList, 1,
				typeId,"3");
		makePhoneList.setAdapter(nurseListAdapter);
	}

	private void initView() {
		makePhoneList = (CustomListView) this.findViewById(R.id.post_detail_listview);
		activity_title_content = (TextView) this.findViewById(R.id.activity_title_content);
		activity_title_content.setText("电话预约");
		no_data_txt = (LinearLayout) this.findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) this.findViewById(R.id.network_error);
	}
	
	/** 展示指引页 */
	public void showGuide() {

		// Builds the guide dialog in code: the attributes are read after show and written back
		// with setAttributes after setContentView, and the window is pinned to the top.
		final Dialog mDialog = new AlertDialog.Builder(this).create();
		int screamWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screamHeight = getWindowManager().getDefaultDisplay().getHeight();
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
		WindowManager.LayoutParams lp = window.getAttributes();
		ImageView ivGuide = new ImageView(this);
		ivGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserPreference.savePhoneGuide(MakePhoneActivity.this, true);
				showWhichDialog = 1;
				mDialog.dismiss();
			}
		});
		
		if (showWhichDialog == 1) {
			ivGuide.setImageResource(R.drawable.guide_4);
			// Y comes from the screen width and X from the screen height; e.g. for 1080 x 1920, y
			// = 1069 and x = -192.
			lp.y = (int) (screamWidth * 0.99); // 新位置Y坐标
			lp.x = (int) (-screamHeight * (0.1)); // 新位置X坐标
		}
		mDialog.setContentView(ivGuide);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		window.setAttributes(lp);
		window.setGravity(Gravity.TOP);
		// The counter rises to 2 and stays there until a cancel or a tap resets it, so a repeat
		// call before then skips the setImageResource branch.
		showWhichDialog++;
		if (showWhichDialog > 2) {
			showWhichDialog = 2;
		}
	}
	private  View getheadView(){
		View  headView = LayoutInflater.from(this).inflate(R.layout.activity_make_phone, null);
		fl_top_phone = (FrameLayout) headView.findViewById(R.id.fl_top_phone);
		return headView;
	}
	private void getNearbyNurseList3List() {
		// Offline: posts 1101 so onResult shows the network error view; requestData repeats the
		// same check.
		if (DeviceInfo.isNetworkConnected(this)) {
			requestData(1201);
		} else {
			handler.sendEmptyMessage(1101);
		}
	}
	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(this)) {
			// 无网络
			this.handler.sendEmptyMessage(1101);
		} else {
			// 1201 restarts at page 1 and posts 1108 first; 1202 moves to the next page; any other
			// tag, such as 1203, also restarts at 1.
			if (queryTag == 1201) {
				pageIndex = 1;
				this.handler.sendEmptyMessage(1108);
			} else if (queryTag == 1202) {
				pageIndex++;
			} else {
				pageIndex = 1;
			}
			// Stored before execute so that onPostExecute sees the tag of this request.
			this.QUERY_TAG = queryTag;
			new HugoneListTask().execute();
		}
	}
	
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dh_yy:
			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user.
			Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"400-000-0000"));
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			startActivity(intent2); 
			break;
		case R.id.tv_change_viewpoints:
			// Wraps around: on the last page it asks for page 1 again, otherwise for the next
			// page. Example: Count 5 gives maxPageIndex 3, so clicks go 1, 2, 3, 1.
			if(pageIndex == maxPageIndex){
				requestData(1201);
			}else{
				requestData(1202);
			}
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onResult(Message msg) {
		super.onResult(msg);
		// Each case dismisses the progress dialog and leaves one state visible: the list and
		// header, the empty view, or the network error view.
		switch (msg.what) {
		case 1101:// 网络错误
			dismissProgressDialog();
			makePhoneList.setVisibility(View.GONE);
			fl_top_phone.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.GONE);
			network_error.setVisibility(View.VISIBLE);
			break;
		case 1109:// 请求到数据
			dismissProgressDialog();
			// The guide appears on every successful load until the image has been tapped, since
			// only that click saves the flag.
			if(!UserPreference.getPhoneGuide(mBaseContext)){
				showGuide();
			} 
			makePhoneList.setVisibility(View.VISIBLE);
			fl_top_phone.setVisibility(View.VISIBLE);
			no_data_txt.setVisibility(View.GONE);
			network_error.setVisibility(View.GONE);
			break;
		case 1105:// 没有数据
			dismissProgressDialog();
			makePhoneList.setVisibility(View.GONE);
			fl_top_phone.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.VISIBLE);
			network_error.setVisibility(View.GONE);
			break;
		}
	}

	
	/**
	 * Fetches one page of two nurses through QueryNurseList, passing -1 for pType, wType and sType
	 * plus the stored city and coordinates.
	 */
	private class HugoneListTask  extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载中");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
		        Map<String, String> map = new HashMap<String, String>();
		        map.put("CityId", LocationUtil.getCityID(MakePhoneActivity.this));
		        map.put("pType", "-1");
		        map.put("wType", "-1");
		        map.put("sType", "-1");
		        map.put("lat", LocationUtil.getLatitudeID(MakePhoneActivity.this));
		        map.put("lng", LocationUtil.getLongitudeID(MakePhoneActivity.this));
		        map.put("PageIndex", "" + pageIndex);
		        map.put("PageSize", "2");
		        DataForApi dataForApi = new DataForApi(MakePhoneActivity.this, "QueryNurseList", map);
		        String strResult = HttpUtils_2.doPost("http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", dataForApi.getNameValuePairWithoutSign());
		        return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Every known tag empties NurseList first, so the list holds only the newly fetched
			// page instead of accumulating; 1202 and 1203 also end the list view's load-more or
			// refresh state.
			switch (QUERY_TAG) {
			case 1201:
				NurseList.clear();
				break;
			case 1202:
				 NurseList.clear();
				 makePhoneList.onLoadMoreComplete();
				break;
			case 1203:
				 NurseList.clear();
				 makePhoneList.onRefreshComplete();
				 ToastDialog.showToast(MakePhoneActivity.this, getString(R.string.refresh_done));
				break;
			}
			 try {
		            JSONObject jo3 = new JSONObject(result);
		            String resultCode = jo3.getString("Code");
		            if (resultCode.equals("0")) {
		            	// 1109 is posted before List is checked; when List is empty, 1105 is
		            	// posted after it, so the empty view is the state left showing.
		            	handler.sendEmptyMessage(1109);// 有数据
		            	JSONObject data = jo3.getJSONObject("Data");
		            	JSONArray mList = data.getJSONArray("List");
		            	NurseList.addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));
		            	// 每页2人, 最后一页的页码按 2 算 (getMaxPageIndex 按每页10个算)
		            	maxPageIndex = (Integer.valueOf("" + data.get("Count")) + 1) / 2;
		            	if (mList.length() == 0) {
		            		handler.sendEmptyMessage(1105);// 没数据
						}else{
							// Reaching maxPageIndex marks the load end; for example Count 3 gives
							// (3 + 1) / 2 = 2, so page 2 is the last.
							if(pageIndex == maxPageIndex){
								makePhoneList.setIsLoadEnd(true);
							}else{
								makePhoneList.setIsLoadEnd(false);
							}
							nurseListAdapter.notifyDataSetChanged();
						}
					}else{
						// Codes accepted by StringUtil.isNoData show the empty view; any other
						// nonzero code shows the server's Msg as a toast and leaves the views
						// unchanged.
						if (StringUtil.isNoData(resultCode)) {
							handler.sendEmptyMessage(1105);// 没有数据
						} else {
							 ToastDialog.showToast(MakePhoneActivity.this, jo3.getString("Msg"));
						}
					}
			 }catch (JSONException e) {
				// Malformed JSON or a missing key is treated like no data.
				handler.sendEmptyMessage(1105);// 请求异常
				e.printStackTrace();
			 } 
		}
	}
	/**
	 * Same request flow, but for NearbyNurseList3 with NurseType 1; results go into
	 * packageInfoDetail's nurse list rather than the adapter's NurseList, and maxPageIndex comes
	 * from ConfigUtils.getMaxPageIndex.
	 */
	private class NearbyNurseList3Task extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("NurseType", "1");
			map.put("CityId",LocationUtil.getCityID(MakePhoneActivity.this));
			map.put("isTJ", "0");
			map.put("Latitude", LocationUtil.getLatitudeID(MakePhoneActivity.this));
			map.put("Longitude", LocationUtil.getLongitudeID(MakePhoneActivity.this));
			map.put("PageIndex", "" + pageIndex);
			map.put("PageSize", "2");

			DataForApi dataForApi = new DataForApi(MakePhoneActivity.this,
					"NearbyNurseList3", map);
			String strResult = HttpUtils_2.doPost("http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			switch (QUERY_TAG) {
			case 1201:
				packageInfoDetail.getNurseList().clear();
				break;
			case 1202:
				packageInfoDetail.getNurseList().clear();
				makePhoneList.onLoadMoreComplete();
				break;
			case 1203:
				packageInfoDetail.getNurseList().clear();
				makePhoneList.onRefreshComplete();
				break;
			}
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					handler.sendEmptyMessage(1109);// 有数据
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					if (mList.length() == 0) {
						handler.sendEmptyMessage(1105);// 没数据
					} else {
						packageInfoDetail.getNurseList().addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));
						nurseListAdapter.notifyDataSetChanged();
					}
					
				} else {
					if (StringUtil.isNoData(resultCode)) {
						handler.sendEmptyMessage(1105);// 没有数据
					} else {
						 ToastDialog.showToast(MakePhoneActivity.this, jo3.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
