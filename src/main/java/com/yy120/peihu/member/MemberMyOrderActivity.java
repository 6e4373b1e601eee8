/*
 * Shows the signed-in member's nurse orders as a paged list with two tabs, ongoing (category "6")
 * and history (category "7"). Taps, pull-to-refresh and load-more all go through requestData,
 * which sets the shared QUERY_TAG and pageIndex fields and starts a QueryMyorderTask. The task
 * posts the user id, category, page and a page size of 10. On the UI thread it then clears or
 * appends to mOrderList, which is shared with the adapter. It also posts Handler codes that choose
 * whether the list, the empty panel or the network-error panel is visible.
 */
package com.yy120.peihu.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.adapter.MemberNurseOrderAdapter;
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

public class MemberMyOrderActivity extends ParentActivity {
	private TextView activity_back_btn; // 返回按钮
	private CustomListView my_order_list; // 订单列表
	private LinearLayout no_data_txt; // 列表为空
	private Button		  history_order,now_order; // 历史订单、进行中订单选项卡
	private RelativeLayout network_error; // 出错刷新按钮
	private Button mLin1,mLin2;// 选项分割线
	private MemberNurseOrderAdapter mOrderAdaper; // 订单适配器
	private List<OrderDetail> mOrderList = new ArrayList<OrderDetail>(); // 存放订单列表分页数据
	/**
	 * Pages are 1-based. Initial load and refresh reset this to 1, and load-more raises it before
	 * the request starts.
	 */
	private int pageIndex = 1; // 当前页索引
	/**
	 * Filled from the server's Count on each successful response. When pageIndex equals it, the
	 * list is marked as fully loaded.
	 */
	private int maxPageIndex = 0;
	/**
	 * Set by requestData just before a task is created, and copied into the task's own queryTag at
	 * construction.
	 */
	private int QUERY_TAG = 1201; // 1201:初始化读取数据 1202:读取下一页，1203:刷新
	/**
	 * Sent as the Category parameter. The task reads it on the background thread, so a tab click
	 * must set it before requestData runs.
	 */
	private String orderState = "6"; // 订单状态 6:进行中 7:历史订单
	/**
	 * Each of the three codes leaves exactly one of the list, the error panel or the empty panel
	 * visible. Unknown codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		/**
		 * @Description  : 异步任务处理完毕通知消息
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 1101: // 网络连接失败
					my_order_list.setVisibility(View.GONE);
					network_error.setVisibility(View.VISIBLE);
					no_data_txt.setVisibility(View.GONE);
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					break;
				case 1103: // 获取订单列表成功
					my_order_list.setVisibility(View.VISIBLE);
					network_error.setVisibility(View.GONE);
					no_data_txt.setVisibility(View.GONE);
					break;
				case 1105: // 订单列表为空的情形
					my_order_list.setVisibility(View.GONE);
					network_error.setVisibility(View.GONE);
					no_data_txt.setVisibility(View.VISIBLE);
					break;
			}
		};
	};
	
	/**
	 * @Description  : 初始化页面 设置进行中订单标签为默认选中 读取数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_nurse_order);
		initView(); // 初始化界面
		changeTabColor(0); //切换选项卡颜色
		mOrderAdaper = new MemberNurseOrderAdapter(mBaseContext, mOrderList);
		my_order_list.setAdapter(mOrderAdaper);
		// The first load runs with the default tag 1201 and page 1, so it shows the progress
		// dialog just like a tab switch.
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			// 检查网络状态，网络可连接执行异步任务读取数据
			new QueryMyorderTask().execute();
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}
	
	/**
	 * @Description  : 初始化界面
	 */
	private void initView() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		my_order_list     = (CustomListView) findViewById(R.id.my_order_list);
		no_data_txt       = (LinearLayout) findViewById(R.id.no_data_txt);
		history_order     = (Button) findViewById(R.id.history_order);
		now_order     	  = (Button) findViewById(R.id.now_order);
		network_error     = (RelativeLayout) findViewById(R.id.network_error);
		mLin1			  = (Button) findViewById(R.id.now_order_lin);
		mLin2			  = (Button) findViewById(R.id.history_order_lin);
		activity_back_btn.setOnClickListener(clickEvent);
		network_error.setOnClickListener(clickEvent);
		history_order.setOnClickListener(clickEvent);
		now_order.setOnClickListener(clickEvent);
		my_order_list.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				requestData(1203); // 刷新数据
			}
		});
		my_order_list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				requestData(1202); // 读取下一页
			}
		});
		my_order_list.setOnItemClickListener(itemClick);
	}
	
	/**
	 * @Description：切换标签背景
	 * @param:index 下标（0、1  两种背景）
	 */
	private void changeTabColor(int index){
		// The chosen tab and its divider are disabled and the other pair enabled, so the active
		// tab cannot be clicked again. Index 0 is ongoing, 1 is history.
		now_order.setEnabled(index == 0 ? false : true) ;
		history_order.setEnabled(index == 1 ? false : true) ;
		mLin1.setEnabled(index == 0 ? false : true) ;
		mLin2.setEnabled(index == 1 ? false : true) ;
		
	}
	/**
	 * @Description  : 界面点击监听事件
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Tapping the error panel retries from page 1 for the current tab.
				case R.id.network_error:
					requestData(1201); // 初始化查询数据
					break;
				case R.id.activity_back_btn:
					finish(); // 关闭页面
					break;
				case R.id.now_order: // 进行中订单
					changeTabColor(0);
					// The category changes before requestData, and tag 1201 resets paging, so the
					// new tab starts at page 1 and its rows replace the old ones.
					orderState = "6";
					requestData(1201);
					break;
				case R.id.history_order: // 历史订单
					changeTabColor(1);
					orderState = "7";
					requestData(1201);
					break;
			}
		}
	};
	
	/**
	 * @Description  : 点击事件监听
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
				case R.id.my_order_list:
					Intent detail_intent = new Intent(mBaseContext, MemberMyOrderDetail.class);
					Bundle bundle = new Bundle();
					// List positions are one ahead of mOrderList indexes: position 1 maps to index
					// 0. The same index is passed as a string in clickPosition.
					bundle.putSerializable("mOrderDetail", (Serializable)mOrderList.get(position - 1));
					bundle.putString("clickPosition", position - 1 + "");
					bundle.putString("orderId", mOrderList.get(position - 1).getOrderId());
					detail_intent.putExtras(bundle);
					startActivityForResult(detail_intent,100000);
					break;
			}
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 is examined, whatever the request code. A paid or cancelled order
		// triggers a refresh from page 1 so its new state appears.
		if(resultCode == 10){
			if(data.getExtras().getBoolean("isPay") || data.getExtras().getBoolean("isCancelOrder")){
				requestData(1203);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	
	/**
	 * @Description  : 请求数据
	 */
	private void requestData(int queryTag) {
		// Every branch checks the network first. Offline, a load-more shows a toast and hides the
		// list behind the error panel, while a refresh only stops its indicator.
		switch (queryTag) {
			case 1201 : // 初始化读取数据
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					QUERY_TAG = 1201;
					pageIndex = 1;
					new QueryMyorderTask().execute();
				} else {
					mHandler.sendEmptyMessage(1101);
				}
				break;
			case 1202: // 读取下一页
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					QUERY_TAG = 1202;
					// The increment happens before the request. onPostExecute undoes it on an
					// error code or bad JSON, so a page-2 list that fails loading page 3 returns
					// to 2 and retries page 3 next time.
					pageIndex ++;
					new QueryMyorderTask().execute();
				} else {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					mHandler.sendEmptyMessage(1101);
				}
				break;
			case 1203: // 刷新
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					QUERY_TAG = 1203;
					pageIndex = 1;
					new QueryMyorderTask().execute();
				} else {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					my_order_list.onRefreshComplete();
				}
				break;
		}
	}
	
	
	private class QueryMyorderTask extends AsyncTask<String, Integer, String> {
		/**
		 * Capturing the tag here lets onPostExecute react to the mode this task started with, even
		 * if QUERY_TAG changes before it finishes.
		 */
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (queryTag == 1201) { // 对初始化查询数据进行loading
				showProgressDialog("正在查询...");
			}
		}
		
		@Override
        protected String doInBackground(String... params) {
			// Runs off the UI thread and reads orderState and pageIndex at that moment, not when
			// the task was created.
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("Category", orderState);
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");
			String url = "http://service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			String strResult = HttpUtils_2.doPost(url, new DataForApi(mBaseContext,"UserOrderList", map).getNameValuePairWithoutSign());
			return strResult.toString();
        }

		@Override
		protected void onPostExecute(String result) {
			// Old rows stay on screen until the response arrives. Only initial load and refresh
			// clear mOrderList, while load-more keeps it and appends.
			dismissProgressDialog();
			switch (queryTag) {
				case 1201 :
					dismissProgressDialog();
					mOrderList.clear();
					break;
				case 1202:
					my_order_list.onLoadMoreComplete();
					break;
				case 1203:
					mOrderList.clear();
					my_order_list.onRefreshComplete();
					ToastDialog.showToast(mBaseContext, getString(R.string.refresh_done));
					break;
			}
			mOrderAdaper.notifyDataSetChanged();
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject data = jsonObject.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					// Recomputed on every successful page, so a change in the total count between
					// pages moves the end point.
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					// An empty page shows the empty panel only when nothing has been loaded. An
					// empty load-more page leaves the existing rows and keeps the raised
					// pageIndex.
					if (mList.length() == 0) {
						// 订单列表为空
						if (mOrderList.isEmpty()) {
							mHandler.sendEmptyMessage(1105);
						}
					} else {
						mOrderList.addAll(JsonUtil.Json2List(mList.toString(),OrderDetail.class));
						// For example, with a Count that gives a maxPageIndex of 3, loading page 3
						// sets load end, and any earlier page clears it.
						if(pageIndex == maxPageIndex){
							my_order_list.setIsLoadEnd(true);
						}else{
							my_order_list.setIsLoadEnd(false);
						}
						mHandler.sendEmptyMessage(1103);
						mOrderAdaper.notifyDataSetChanged();
					}
				} else if(resultCode.equals("-2")||resultCode.equals("300")) {
					// 订单列表为空
					mHandler.sendEmptyMessage(1105);
				}else {
					// Any other code shows the server's Msg text, and a failed load-more gives
					// back its page number.
					ToastDialog.showToast(mBaseContext,jsonObject.getString("Msg"));
					if (queryTag == 1202) {
						pageIndex--;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that is not valid JSON rolls back a load-more with a toast. For
				// initial load or refresh it shows the network-error panel instead.
				if (queryTag == 1202) {
					pageIndex--;
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				} else {
					mHandler.sendEmptyMessage(1101);
				}
			} 
		}
	}
}
