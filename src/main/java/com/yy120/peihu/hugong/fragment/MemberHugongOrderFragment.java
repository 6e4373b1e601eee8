/*
 * Shows the logged-in nurse's order list one page at a time, with the data fetched on a background
 * task. A first load starts when the fragment resumes or becomes visible while mZList is empty.
 * Pull-to-refresh, load-more, a tap on the error view and a pay or cancel result from the detail
 * screen all go through requestData with a tag. requestData sets the shared pageIndex and
 * QUERY_TAG fields and then starts QueryYuyueOrderTask. That task posts the request and passes the
 * response, tag, page, mZList and adapter to ConfigUtils.dealResult.
 */
package com.yy120.peihu.hugong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.adapter.OrderListAdapter;
import com.yy120.peihu.hugong.domain.OrderListDetail;
import com.yy120.peihu.hugong.ui.MyOrderDetailActivity;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.dialog.CustomProgressDlg;
import com.yy120.peihu.widget.listener.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 我的订单 界面
 */
public class MemberHugongOrderFragment extends Fragment {

	/**
	 * Query tags that requestData stores in QUERY_TAG, so onPostExecute can tell dealResult
	 * whether the response is a first load, an extra page or a refresh.
	 */
	private static final int QUERY_REQUEST_FIRST = 1201;
	private static final int QUERY_REQUEST_LOAD_MORE = 1202;
	private static final int QUERY_REQUEST_REFRESH = 1203;
	/**
	 * Message codes sent to mListViewHandler: NO_NETWORK when the device is offline before a
	 * request, and SERVER_ERROR when the post returns "doPostError".
	 */
	private static final int NO_NETWORK = 1101;
	private static final int SERVER_ERROR = 1105;

	private Activity mContext;
	private CustomListView order_listview;

	private ListViewHandler mListViewHandler;
	/**
	 * The adapter shares this list. The list being empty is the test that onResume and
	 * setUserVisibleHint use to start a first load.
	 */
	private List<OrderListDetail> mZList = new ArrayList<OrderListDetail>();
	private OrderListAdapter orderListAdapter;
	/**
	 * Taken from the "arg" argument. "0" sends Category "6" and any other value sends "7". It is
	 * also passed to the detail screen as "Index".
	 */
	private String index = "0";

	private LinearLayout loadingview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	CustomProgressDlg dialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The fragment must be created with an arguments Bundle, because getArguments() is
		// dereferenced directly here.
		index = getArguments().getString("arg");

		View contextView = inflater.inflate(R.layout.fragment_myorder_item,
				container, false);
		order_listview = (CustomListView) contextView
				.findViewById(R.id.list);
		orderListAdapter = new OrderListAdapter(mContext, mZList);
		order_listview.setAdapter(orderListAdapter);
		network_error = (RelativeLayout) contextView
				.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView.findViewById(R.id.loadingview);

		// Bound to the looper of the thread running onCreateView, so its messages are handled on
		// that thread together with the list and its three state views.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				order_listview, network_error, no_data_txt, loadingview);

		initListViewListener();
		// Tapping the error view retries as a refresh from page 1, and only when a network is
		// available.
		network_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DeviceInfo.isNetworkConnected(mContext)) {
					requestData(QUERY_REQUEST_REFRESH);
				} else {
					Toast.makeText(mContext, "网络连接错误，请检查你的网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when nothing is held yet, so coming back from the detail screen keeps the
		// pages already loaded.
		if (mZList.size() == 0) {
			requestData(QUERY_REQUEST_FIRST);
		}
	}

	
	/**
	 * 给listView绑 监 听事件
	 */
	private void initListViewListener() {
		order_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (parent.getId()) {
						case R.id.list:
							Intent detail_intent = new Intent(mContext,
									MyOrderDetailActivity.class);
							// The tapped position is shifted down by one before indexing mZList.
							// For example, a tap at position 1 opens mZList.get(0).
							detail_intent.putExtra("OrderId", mZList.get(position - 1).getOrderId());
							detail_intent.putExtra("Index", index);
							// Request code 10 is not checked on return; onActivityResult reacts
							// only to result code 1020.
							MemberHugongOrderFragment.this.startActivityForResult(detail_intent, 10);
							break;
						default:
							break;
						}
					}
				});

		/**
		 * 设置 listView 刷新功能
		 */
		order_listview
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						requestData(QUERY_REQUEST_REFRESH);
					}
				});

		/**
		 * 设置 listView 加载更多
		 */
		order_listview
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						requestData(QUERY_REQUEST_LOAD_MORE);
					}
				});
	}
	
	/**
	 * 开启一个子线程任务，用于请求网络数据
	 * @param queryTag
	 */
	private int pageIndex = 1; // 页码
	/**
	 * A first load or a refresh resets pageIndex to 1, and a load-more increments it. For example,
	 * a first load followed by two load-mores requests pages 1, 2 and 3.
	 */
	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			// When offline, no task starts and pageIndex and QUERY_TAG stay unchanged. The refresh
			// indicator is stopped so the list does not stay in its refreshing state.
			mListViewHandler.sendEmptyMessage(NO_NETWORK);
			order_listview.onRefreshComplete();
		} else {
			// 以下是与请求网络相关的
			if (queryTag == QUERY_REQUEST_FIRST) {
				// Only the first load shows the blocking dialog. Refresh and load-more rely on the
				// list's own indicators.
				showProgressDialog("正在加载中...");
				pageIndex = 1;
			} else if (queryTag == QUERY_REQUEST_LOAD_MORE) {
			 	++pageIndex;
			} else {
				pageIndex = 1;
			}
			// The task reads QUERY_TAG and pageIndex from the fragment fields when it finishes,
			// rather than taking a copy when it starts.
			QUERY_TAG = queryTag;
			// 开启异步线程联网取数据
			new QueryYuyueOrderTask().execute();
		}
	}
	
	private int QUERY_TAG = QUERY_REQUEST_FIRST;
	// ********************************************
	// 开启一个异步线程，用于请求网络数据
	// *********************************************
	private class QueryYuyueOrderTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Builds a request for NurseId, Category, PageIndex and a fixed PageSize of 10 with an
			// unsigned body. Any exception, including a null result from doPost, makes the task
			// return null.
			String result = null;
			String resultString;
			try {
				// 封装url请求参数
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
				map.put("Category", index.equals("0") ? "6" : "7");
				map.put("PageIndex", pageIndex + "");
				map.put("PageSize", "10");

				// 向服务器请求数据
				String urlPath = "http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
				DataForApi dataForApi = new DataForApi(mContext,
						"NurseOrderList", map);
				// 获取请求体
				List<NameValuePair> requestBody = dataForApi.getNameValuePairWithoutSign();
				result = HttpUtils_2.doPost(urlPath, requestBody);
				resultString = result.toString();
			} catch (Exception e) {
				resultString = null;
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				// A null result throws here, and the catch below only prints the trace, so neither
				// the list nor the handler is updated.
				if (result.equals("doPostError")) {
					mListViewHandler.sendEmptyMessage(SERVER_ERROR);
				} else {
					// dealResult receives the raw response with everything needed to turn it into
					// OrderListDetail items and update mZList, the adapter and the state views.
					ConfigUtils.dealResult(mContext, order_listview, QUERY_TAG,
							mZList, result, OrderListDetail.class, pageIndex,
							orderListAdapter, mListViewHandler);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override 
			public void onActivityResult(int requestCode, int resultCode, Intent data){ 
				// The detail screen must return a non-null Intent with extras for result 1020. The
				// list reloads from page 1 only if the order was paid or cancelled.
				if(resultCode == 1020){// 判断返回码 
					if (data.getExtras().getBoolean("isPay") || data.getExtras().getBoolean("isCancelOrder")) {
							requestData(QUERY_REQUEST_REFRESH);
					}
				} 
				super.onActivityResult(requestCode, resultCode, data); 
			} 
	
	public void showProgressDialog(String msg) {
		// The dialog is created lazily with the message given at that time. While it exists, later
		// calls reuse it and ignore their msg argument.
		if(this.dialog == null){
			this.dialog = new CustomProgressDlg(this.mContext, R.style.MyDialog, msg);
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
		if(dialog != null && dialog.isShowing()){
			 try {
				  dialog.dismiss();
				  // Setting the field to null after dismissing means the next showProgressDialog
				  // builds a new dialog with a fresh message.
				  dialog = null;
				 } catch (Exception e) {
				  e.printStackTrace();
				 }
		}
	}
	
	/**
	 * Returns true only when a dialog exists and is currently showing.
	 */
	public boolean isDialogShow(){
		if(dialog != null && dialog.isShowing()){
			return true;
		}else if(dialog == null){
			return false;
		}else{
			return false;
		}
	}
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// getActivity() is read again because this can be called before the fragment is attached,
		// when it returns null. The load waits until the fragment is visible, attached and has no
		// data.
		mContext = getActivity();
		if(isVisibleToUser){
			if(mZList.size() == 0 && mContext != null){
				requestData(QUERY_REQUEST_FIRST);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
