/*
 * Shows a paged list fetched with the QueryReplyPostList call, titled "我的回复". onCreate wires the
 * list view, a ListViewHandler and a BBSListAdapter over mModel, then requests page one.
 * requestData sets pageIndex and QUERY_TAG from the tag: 1201 restarts at page 1 and 1202 advances
 * one page. It then starts QueryMyHuanyouTask, which posts the user id and page and, back on the
 * UI thread, clears or appends mModel.List and sends the handler a status message. Tapping a row
 * opens PostContentDetailActivity, and an OK result from it reloads page one.
 */
package com.yy120.peihu.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.DataDetailDo;
import com.yy120.peihu.bbs.adapter.BBSListAdapter;
import com.yy120.peihu.bbs.bean.BBSListModel;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.listener.ListViewHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的回复
 *
 */
public class BBSMainMyReply extends ParentActivity implements View.OnClickListener {
	
	private CustomListView huanyou_listview;
	private BBSListAdapter question_listadapter;
	/**
	 * Single backing list shared by the adapter, the click listener and the task; it is cleared
	 * and appended in place, so the adapter keeps reading the same object.
	 */
	private BBSListModel mModel = new BBSListModel();
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout 	loadingview;
	private ListViewHandler mListViewHandler;
	/**
	 * Page sent to the server: reset to 1 for tag 1201, raised for 1202, and lowered again when a
	 * load-more request fails.
	 */
	private int pageIndex = 1;
	/**
	 * 0X04B1 is 4·256 + 11·16 + 1 = 1201, so before any request this already reads as the
	 * first-page tag.
	 */
	private int QUERY_TAG = 0X04B1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		init();
		// Scrolling to the end asks for the next page with tag 1202, which keeps the rows already
		// shown.
		huanyou_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
		// Built after init() because it needs the four views found there; its messages run on the
		// looper of the thread executing onCreate.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				huanyou_listview,network_error,no_data_txt,loadingview);
		question_listadapter = new BBSListAdapter(mBaseContext,
				mModel);
		huanyou_listview.setAdapter(question_listadapter);
		requestData(1201);
	}

	/**
	 * 初始化
	 */
	private void init() {
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		huanyou_listview = (CustomListView) findViewById(R.id.activity_listivew);
		huanyou_listview.setOnItemClickListener(itemEvent);
		((TextView) findViewById(R.id.activity_title_content)).setText("我的回复");
		network_error=(RelativeLayout) findViewById(R.id.network_error);
		no_data_txt=(LinearLayout) findViewById(R.id.no_data_txt);
		loadingview=(LinearLayout) findViewById(R.id.loadingview);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	}
	
	AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A network state of 0 only shows a toast, so no detail screen opens while offline.
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
				ToastDialog.showToast(mBaseContext,
						getResources().getString(R.string.network_error));
			} else {
				// 列表点击事件
				BBSQuestionDetail mQuestionDetail = mModel.List
						.get(position - 1);
				// The item was read at position - 1, so the row at position 1 maps to mModel.List
				// index 0; the whole item plus its read flag and question id travel as extras.
				Intent intent = new Intent(mBaseContext,
						PostContentDetailActivity.class);
				intent.putExtra("mBBSQuestionDetail", mQuestionDetail);
				intent.putExtra("isRead", mQuestionDetail.getIsRead());
				intent.putExtra("questionId", mQuestionDetail.getQuestionId());
				// Request code 0X0455 is matched in onActivityResult, which reloads page one only
				// when the detail screen returns RESULT_OK.
				startActivityForResult(intent, 0X0455);
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping either the empty view or the error view retries from page one.
		case R.id.no_data_txt:
		case R.id.network_error:
			requestData(1201);
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x0455:
				requestData(1201);
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 获取数据
	 */
	private void requestData(int queryTag) {
		// Offline: pageIndex is left unchanged, and both the load-more and refresh states are
		// ended so the list does not stay stuck loading.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			huanyou_listview.onLoadMoreComplete();
			huanyou_listview.onRefreshComplete();
		} else {
			QUERY_TAG = queryTag;
			if (queryTag==1201) {
				pageIndex=1;
				mListViewHandler.sendEmptyMessage(1108);
			} else if (queryTag==1202) {
				// Example: after page 1 loads, load-more makes this 2; if that request fails,
				// onPostExecute brings it back to 1 so the next try asks for page 2 again.
				pageIndex += 1;
			} else if (queryTag==1203) {
				pageIndex = 1;
			}
			// A fresh task is created on each call, because an AsyncTask instance can be executed
			// only once.
			new QueryMyHuanyouTask().execute();
		}
	}
	/**
	 * 查询我的回复
	 */
	private class QueryMyHuanyouTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
//			UserId	String用户唯一标识
//			PageIndex	Int当前页码,从1开始
//			PageSize	Int每页行数
//			UserType	Int用户类型
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("PageIndex", pageIndex+"");
			map.put("PageSize", "10");
			map.put("UserType", "3");
			// Posts the action name and parameter map to the service and returns the raw response
			// text for parsing on the UI thread.
			String strResult = HttpUtils_2.doPost("http://api.clinic.example/WebServiceMobileClientApi.asmx/Excute",new DataForApi(mBaseContext, "QueryReplyPostList",map).getNameValuePairWithoutSign());
			return  strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			huanyou_listview.onRefreshComplete();
			huanyou_listview.onLoadMoreComplete();
			// Both checks match 1201, since 0x04B1 equals 1201. For load-more the old rows stay
			// and the new page is appended after them.
			if (QUERY_TAG == 1201 || QUERY_TAG == 0x04B1) {
				// 加载第一页数据
				mModel.List.clear();
			}
			
			try {
				DataDetailDo mResult=JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					// The page number and the server's Count decide whether the list allows
					// further load-more.
					if (ConfigUtils.isLoadEnd(pageIndex, mResult.getData().getCount())) {
						huanyou_listview.setIsLoadEnd(true);
					} else {
						huanyou_listview.setIsLoadEnd(false);
					}
					mModel.List.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(), BBSQuestionDetail.class));
					// An empty list after the append sends message 1105; otherwise the handler
					// gets 1103 and the adapter redraws.
					if (mModel.List.size() == 0) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						mListViewHandler.sendEmptyMessage(1103);
						question_listadapter.notifyDataSetChanged();
					}
				} else {
					// A non-zero code is split by StringUtil.isNoData into the empty view or a
					// toast of the server's Msg.
					if (StringUtil.isNoData(mResult.getCode())) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
						// Undoes the page increase from requestData so the same page is asked for
						// again.
						if (QUERY_TAG == 1202) pageIndex--;
					}
				}
			} catch (Exception e) {
				// Any exception while parsing or reading the result shows the network-error toast
				// and sends 1105, and a failed load-more rolls its page back.
				dismissProgressDialog();
				if (QUERY_TAG == 1202) pageIndex--;
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				mListViewHandler.sendEmptyMessage(1105);
			}
		}
	}
}
