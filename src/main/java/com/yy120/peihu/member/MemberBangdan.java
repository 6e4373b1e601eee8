/*
 * Shows a ranked list of nurses for the city ID passed in the intent extra "cityId", fetched from
 * the "NurseTopList" service. requestData picks a mode code (1201 first load or retry, 1202 load
 * more, 1203 refresh), stores it in the QUERY_TAG field, and resets or advances pageIndex before
 * starting QueryMyHugongTask. The task's onPostExecute uses that stored mode to decide whether to
 * clear mNurseList. It then appends the parsed NurseDetail items and sends mHandler one of three
 * codes, which switch between the list, the empty panel and the network-error panel.
 */
package com.yy120.peihu.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.adapter.MyNurseAndBangdanAdapter;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地护工排行榜
 */
public class MemberBangdan extends ParentActivity {
	private TextView activity_back_btn,activity_title_content;
	private CustomListView my_hogong_list;
	private MyNurseAndBangdanAdapter mNurseAdapter;
	private List<NurseDetail> mNurseList = new ArrayList<NurseDetail>();
	/**
	 * One-based page counter: modes 1201 and 1203 reset it to 1 and mode 1202 adds one; it is
	 * compared with maxPageIndex to mark the end of the list.
	 */
	private int pageIndex = 1;
	private int maxPageIndex = 0;
	private RelativeLayout network_error;
	/**
	 * Mode of the request in flight, read by QueryMyHugongTask's callbacks; requestData's
	 * parameter has the same name, so writes go through this.QUERY_TAG.
	 */
	private int QUERY_TAG = 1201;
	private LinearLayout no_data_txt;
	private String cityId = "";

	/**
	 * 更新view
	 */
	private Handler mHandler = new Handler(){

		// Each code shows exactly one of the three views: 1101 the error panel plus a toast, 1103
		// the list, 1105 the empty-data panel.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 网络异常
			case 1101:
				my_hogong_list.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				break;
			// 全部
			case 1103:
				my_hogong_list.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			// 无数据
			case 1105:
				my_hogong_list.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	//===================== 启动界面 =======================

	/**
	 * 启动该activie
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_listview);
		// Replaces the "" default, and is null if the extra is absent.
		cityId = getIntent().getStringExtra("cityId"); // 城市ID
		initView();
		mNurseAdapter = new MyNurseAndBangdanAdapter(mBaseContext, mNurseList, 1);
		my_hogong_list.setAdapter(mNurseAdapter);
		// 本地护工排行榜
		activity_title_content.setText("本地("+LocationUtil.getLoactionName(mBaseContext, cityId)+")榜单");
		// 初始化数据获取
		requestData(1201);
	}

	private void initView() {
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		my_hogong_list = (CustomListView)findViewById(R.id.member_my_hogong);
		no_data_txt = (LinearLayout)findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout)findViewById(R.id.network_error);

		// Tapping the error panel or the empty panel retries with mode 1201, the same as the first
		// load.
		network_error.setOnClickListener(clickEvent);
		no_data_txt.setOnClickListener(clickEvent);
		activity_back_btn.setOnClickListener(clickEvent);

		my_hogong_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}
	// 事件
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_data_txt:
				requestData(1201);
				break;
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.network_error:
				requestData(1201);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 首先将原数组中的数据清空再重新填入新数据。刷新Adapter数据。
	 * @QUERY_TAG 数据获取分类(首次||上拉||刷新)
	 *
	 */
	private void requestData(int QUERY_TAG) {
		// Example: the first load sets pageIndex to 1, a later 1202 makes it 2, and a 1203 refresh
		// sets it back to 1.
		switch (QUERY_TAG) {
		// ------------------- 刷新或第一次查询 -------------------------------------
		case 1201:
			// With no network, the first load starts no task and goes straight to the error panel
			// through message 1101.
			if(!DeviceInfo.isNetworkConnected(mBaseContext))
				mHandler.sendEmptyMessage(1101);
			else {
				this.QUERY_TAG = 1201;
				pageIndex = 1;
				new QueryMyHugongTask().execute();
			}
			break;
		// ------------------- 加载更多 -------------------------------------
		case 1202 :
			if(!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				new QueryMyHugongTask().execute();
			} else {
				this.QUERY_TAG = 1202;
				pageIndex = pageIndex + 1;
				new QueryMyHugongTask().execute();
			}
			break;
			// ------------------- 刷新最新 -------------------------------------
		case 1203 :
			if(!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				// Without a network the refresh animation is stopped here, because no task will
				// run to stop it.
				my_hogong_list.onRefreshComplete();
			} else {
				this.QUERY_TAG = 1203;
				pageIndex = 1;
				new QueryMyHugongTask().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取排行榜列表
	 */
	private class QueryMyHugongTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load shows a blocking dialog; load-more and refresh rely on the
			// list's own animations.
			if(QUERY_TAG==1201)
				MemberBangdan.this.showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String,String> map = new HashMap<String, String>();
			map.put("CityId",cityId);

			// The request carries only CityId and uses the unsigned payload; pageIndex is used
			// only locally, against maxPageIndex.
			String strResult = HttpUtils_2.doPost("http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext,"NurseTopList", map).getNameValuePairWithoutSign() );
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			MemberBangdan.this.dismissProgressDialog();
			String contentInfo = "";
			// Modes 1201 and 1203 clear the list so the reply replaces it; mode 1202 keeps it so
			// the reply is appended.
			switch (QUERY_TAG) {
			case 1201:
				MemberBangdan.this.dismissProgressDialog();
				mNurseList.clear();
				break;
			case 1202:
				// 停止listView下拉动画
				my_hogong_list.onLoadMoreComplete();
				break;
			case 1203:
				mNurseList.clear();
				// 停止listView下拉动画,并刷新视图
				my_hogong_list.onRefreshComplete();
				contentInfo = getString(R.string.refresh_done);
				ToastDialog.showToast(mBaseContext,contentInfo);
				break;
			default:
				break;
			}

			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if( resultCode.equals("0") ) {
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					// 获取最大页码
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					if( mList.length() == 0) {
						mHandler.sendEmptyMessage(1105);
					} else {
						mNurseList.addAll(JsonUtil.Json2List(mList.toString(), NurseDetail.class));
						// Example: with pageIndex 1 and maxPageIndex 1 the list is marked fully
						// loaded; with maxPageIndex 3 it is not, so more can be requested.
						if(pageIndex==maxPageIndex) my_hogong_list.setIsLoadEnd(true);
						else my_hogong_list.setIsLoadEnd(false);
						mHandler.sendEmptyMessage(1103);
						mNurseAdapter.notifyDataSetChanged();//更新完数据源后更新视图
					}
				} else if( resultCode.equals("-2") || resultCode.equals("300")  || resultCode.equals("500")) { // 无数据
					mHandler.sendEmptyMessage(1105);
				} else {
					ToastDialog.showToast(mBaseContext,jo3.getString("Msg") );
				}
			} catch (JSONException e) {
				// A malformed reply is handled like a network failure and shows the error panel.
				e.printStackTrace();
				mHandler.sendEmptyMessage(1101);
			}
		}
	}

}
