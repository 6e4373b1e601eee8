/*
 * Shows one tab of the member's orders as a paged list whose server-side state filter comes from
 * the "arg" fragment argument. Each request goes through requestData, which sets the page number
 * and the shared QUERY_TAG and then starts a QueryMyorderTask; the task posts the query off the
 * main thread and, in onPostExecute, clears or appends to mOrderList and refreshes the adapter.
 * Which of list, error, empty or loading view is visible is switched by sending codes to mHandler.
 * Opening an order starts the detail screen for a result, and a paid or cancelled order triggers a
 * refresh.
 */
package com.yy120.peihu.member.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberMyOrderDetail;
import com.yy120.peihu.member.MyOrderActivity;
import com.yy120.peihu.member.adapter.AddCommentAdapter;
import com.yy120.peihu.member.adapter.MemberNurseOrderAdapter;
import com.yy120.peihu.member.adapter.MemberOrderDetailAdapter;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberOrderFragment extends Fragment {
	/**
	 * Stays "0" only when "arg" matches none of 0 to 4; that is the one case in which
	 * doInBackground leaves the OrderState parameter out of the request.
	 */
	private String orderState = "0";
	/**
	 * Page count derived from the last successful response's Count; loading stops once pageIndex
	 * reaches it.
	 */
	private int maxPageIndex = 1;
	/**
	 * Backing list shared with memberOrderDetailAdapter; the task clears it on first load and on
	 * refresh and appends to it on load more.
	 */
	private List<OrderDetail> mOrderList = new ArrayList<OrderDetail>();
	private CustomListView order_listview;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	private String index = "0";
	/**
	 * Page sent as PageIndex; the request asks for 10 orders per page.
	 */
	private int pageIndex = 1;
	private int QUERY_TAG = 1201;
	private AddCommentAdapter addCommentAdapter;
	private MemberNurseOrderAdapter mOrderAdaper;
	public MemberOrderDetailAdapter memberOrderDetailAdapter;
	private TextView tv_reload;// 重新加载
	private MyOrderActivity mContext;

	// 1101 网络错误, 1103 有数据, 1105 无数据, 1108 加载中
	private Handler mHandler = new Handler() {

		// Runs on the main thread, so the task and requestData can switch views by sending a code.
		// Case 1103 leaves loadingview alone; onPostExecute hides it before any code is sent.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				order_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1105:
				order_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1103:
				order_listview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1108:
				order_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		mContext = (MyOrderActivity) getActivity();
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = (MyOrderActivity) getActivity();
		// Maps the tab argument to the server's state code; for example arg "2" sends OrderState
		// "1", and arg "0" sends an empty OrderState.
		index = getArguments().getString("arg");
		if (index.equals("0")) {
			orderState = "";
		} else if (index.equals("1")) {
			orderState = "10";
		} else if (index.equals("2")) {
			orderState = "1";
		} else if (index.equals("3")) {
			orderState = "3";
		} else if (index.equals("4")) {
			orderState = "11";
		}
		View contextView = inflater.inflate(R.layout.fragment_order_view,
				container, false);
		initView(contextView);
		initListViewListener();
		// clickEvent is passed to the adapter as well, so buttons inside rows reach the same
		// switch as the reload text.
		memberOrderDetailAdapter = new MemberOrderDetailAdapter(mContext,
				mOrderList, clickEvent);
		order_listview.setAdapter(memberOrderDetailAdapter);
		return contextView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first load only after the activity exists, because requestData needs mContext
		// for the network check and the request.
		requestData(1201);
	}

	// 初始化界面
	private void initView(View contextView) {
		order_listview = (CustomListView) contextView.findViewById(R.id.list);
		network_error = (RelativeLayout) contextView
				.findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) contextView
				.findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) contextView
				.findViewById(R.id.loadingview);
		tv_reload = (TextView) contextView.findViewById(R.id.tv_reload);
		tv_reload.setOnClickListener(clickEvent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initListViewListener() {
		// 订单详情
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The click position is one ahead of mOrderList, so position 1 opens order 0; the
				// same index goes out as clickPosition.
				Intent detail_intent = new Intent(mContext, MemberMyOrderDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mOrderDetail",
						(Serializable) mOrderList.get(position - 1));
				bundle.putString("clickPosition", position - 1 + "");
				bundle.putString("orderState", orderState);
				bundle.putString("orderId",
						mOrderList.get(position - 1).getOrderId());
				detail_intent.putExtras(bundle);
				startActivityForResult(detail_intent, 1020);
			}
		});

		order_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});

		order_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the detail's result code 10 with isPay or isCancelOrder set reloads page 1. Other
		// results leave the list as it is.
		if (resultCode == 10) {
			if (data.getExtras().getBoolean("isPay") || data.getExtras().getBoolean("isCancelOrder")) {
				requestData(1203);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 1201 首次加载, 1202 加载更多, 1203 刷新
	private void requestData(int queryTag) {
		// Without a connection no task starts and pageIndex is not changed, so a failed load more
		// does not skip a page.
		if (!DeviceInfo.isNetworkConnected(mContext)) {
			mHandler.sendEmptyMessage(1101);
		} else {
			if (queryTag == 1201) {
				pageIndex = 1;
				mHandler.sendEmptyMessage(1108);
			} else if (queryTag == 1202) {
				// Load more asks for the next page; refresh and first load both go back to page 1.
				pageIndex++;
			} else {
				pageIndex = 1;
			}
			// Each task keeps the value this field has when the task is created, so a later request
			// does not change how an earlier result is handled.
			QUERY_TAG = queryTag;
			new QueryMyorderTask().execute();
		}
	}

	private class QueryMyorderTask extends AsyncTask<String, Integer, String> {
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reading the field here gives the same value as queryTag, because execute() runs
			// onPreExecute on the calling thread right after QUERY_TAG is set.
			if (QUERY_TAG == 1201) {
				loadingview.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mContext));
			// Sends OrderState for every tab except when orderState is still "0".
			if (!"0".equals(orderState)) {
				map.put("OrderState", orderState);
			}
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");

			String strResult = HttpUtils_2.doPost(
							"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mContext,
									"GetNurseOrder2List",
									map)
									.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// First load and refresh empty the list before the parsed page is appended; load more
			// keeps the earlier pages. The refresh toast only shows while the fragment is
			// attached, because getString needs it.
			switch (queryTag) {
			case 1201:
				loadingview.setVisibility(View.GONE);
				mOrderList.clear();
				break;
			case 1202:
				order_listview.onLoadMoreComplete();
				break;
			case 1203:
				mOrderList.clear();
				memberOrderDetailAdapter.notifyDataSetChanged();
				order_listview.onRefreshComplete();
				if (MemberOrderFragment.this.isAdded()) {
					ToastDialog.showToast(
							mContext,
							getString(R.string.refresh_done));
				}
				break;
			}
			loadingview.setVisibility(View.GONE);
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data
							.getString("Count"));
					// The empty view is shown only when the page is empty and no earlier page is
					// held, so an empty later page keeps the list visible.
					if (mList.length() == 0 && mOrderList.isEmpty()) {
						mHandler.sendEmptyMessage(1105);
					} else {
						mOrderList
								.addAll(JsonUtil.Json2List(mList.toString(),
										OrderDetail.class));
						// pageIndex is read here when the task finishes. For example, with 3
						// pages, reaching page 3 sets the load end and stops further load-more
						// requests.
						if (pageIndex == maxPageIndex) {
							order_listview.setIsLoadEnd(true);
						} else {
							order_listview.setIsLoadEnd(false);
						}
						mHandler.sendEmptyMessage(1103);
						memberOrderDetailAdapter.notifyDataSetChanged();
					}
				} else if (resultCode.equals("-2") 
						|| resultCode.equals("300") 
						|| resultCode.equals("500")) {
					// For these codes, a failed later page only updates the load-end state, while
					// a failed page 1 shows the empty view.
					if (pageIndex > 1) {
						if (pageIndex == maxPageIndex) {
							order_listview.setIsLoadEnd(true);
						} else {
							order_listview.setIsLoadEnd(false);
						}
					} else {
						mHandler.sendEmptyMessage(1105);
					}
				} else {
					// Any other code shows the server's Msg text and leaves the views as they are.
					ToastDialog.showToast(mContext,
							jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that cannot be parsed shows the error view if nothing is listed yet.
				// After a failed load more, pageIndex steps back, so the next load more asks for
				// the same page again; for example 3 goes back to 2, and the next load more raises
				// it to 3.
				if (mOrderList.isEmpty()) {
					mHandler.sendEmptyMessage(1101);
				} else if (queryTag == 1202) {
					pageIndex--;
				}
			}
		}

	}

	// 点击事件
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_reload:
				requestData(1203);
				break;
			case R.id.bt_other_pay:
				// This case only warns when there is no connection and does nothing else.
				if (!DeviceInfo.isNetworkConnected(mContext)) {
					Toast.makeText(mContext,
							"网络连接错误，请检查您的网络！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
}
