/*
 * Shows a paged list of the logged-in nurse's customer evaluations, with pull-to-refresh and
 * load-more. Each trigger sets the shared Query_Tag and currentPage, then starts
 * NurcustomerListTask. The task posts the nurse id, page index and page size 10 to a remote
 * service. onPostExecute parses the JSON reply into the CustomListModel that the adapter reads.
 * Handler messages switch which of the list, network-error, no-data and loading views is visible.
 */
package com.yy120.peihu.hugong.ui;

import android.annotation.SuppressLint;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.adapter.CustomListAdapter;
import com.yy120.peihu.hugong.domain.CustomBean;
import com.yy120.peihu.hugong.domain.CustomListModel;
import com.yy120.peihu.member.adapter.AdapterReturnListener;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的评价
@SuppressLint("HandlerLeak")
public class MyAppraiseActivity extends ParentActivity implements View.OnClickListener {

	private TextView comm_top_bar_left_btn;// 返回按钮
	private TextView comm_top_bar_mid_text;// 标题按钮
	private CustomListView cuslistview;// 下拉刷新listview
	private LinearLayout no_data_txt; // 无数据
	private RelativeLayout network_error; // 网络错误
	private CustomListAdapter cuslistadapter;// 适配器
	@ViewInject(R.id.loadingview)
	private LinearLayout mLoadingView;

	/**
	 * The adapter is built from this same model object, so filling cusList in place and calling
	 * notifyDataSetChanged is how new rows reach the screen.
	 */
	private CustomListModel cusmodel = new CustomListModel();
	private CustomBean cusbean;

	private int currentPage = 1;
	/**
	 * Query_Tag is 1201 for the first load and retry, 1203 for pull-to-refresh, and LOAD_MORE for
	 * the next page. It decides whether the loading view is shown and whether the list is cleared.
	 */
	private int Query_Tag = 1201;// 查询标志位

	private static int LOAD_MORE = 1002;

	/**
	 * Derived from the reply's Count by ConfigUtils.getMaxPageIndex and compared with currentPage
	 * to mark the last page.
	 */
	private int maxPageIndex = 0;//总页数目

	// tag 标记：1101-表示网络请求失败,1103-查询成功，1105-服务器错误或无数据,1108-加载中来提示用户
	private Handler mHandler = new Handler() {
		// Each handled code leaves exactly one of the four views visible. Other codes change
		// nothing.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				cuslistview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);

				ToastDialog.showToast(MyAppraiseActivity.this,
						getString(R.string.network_error));
				break;
			case 1103:
				cuslistview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				break;
			case 1105:
				cuslistview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				break;
			case 1108:
				cuslistview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_custom_evaluate);
		ViewUtils.inject(this);

		init();
		// Without a connection the task is not started, and the error view is shown instead.
		if (DeviceInfo.isNetworkConnected(this)) {
			new NurcustomerListTask().execute();
		} else {
			mHandler.sendEmptyMessage(1101);
		}
		// 设置适配器
		cuslistadapter = new CustomListAdapter(this, cusmodel,
				adapterReturnListener);
		// onPostExecute runs on the main thread, which is busy until onCreate returns, so
		// cuslistadapter is set before the first result uses it.
		cuslistview.setAdapter(cuslistadapter);

	}

	public void init() {
		comm_top_bar_mid_text = (TextView) findViewById(R.id.activity_title_content);
		cuslistview = (CustomListView) findViewById(R.id.customlistview);
		comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) findViewById(R.id.network_error);

		no_data_txt.setOnClickListener(this);
		network_error.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);

		if (comm_top_bar_mid_text != null) {
			comm_top_bar_mid_text
					.setText("\u5ba2\u6237\u8bc4\u4ef7");
		}

		// 设置下拉刷新
		cuslistview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh keeps the list on screen (no 1108 message) and restarts from page 1.
				// onPostExecute empties the list for this tag before parsing.
				Query_Tag = 1203;
				currentPage = 1;
				if (DeviceInfo.isNetworkConnected(MyAppraiseActivity.this)) {
					new NurcustomerListTask().execute();
				} else {
					mHandler.sendEmptyMessage(1101);
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.network_error:
			// Retry from the error view behaves like the first load, showing the loading view.
			Query_Tag = 1201;
			currentPage = 1;
			if (DeviceInfo.isNetworkConnected(mBaseContext)) {
				new NurcustomerListTask().execute();
			} else {
				mHandler.sendEmptyMessage(1101);
			}
			break;

		}
	}

	private class NurcustomerListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load and retry hide the list behind the loading view. Refresh and
			// load-more keep the current rows visible.
			if (Query_Tag != LOAD_MORE && Query_Tag != 1203) {
				mHandler.sendEmptyMessage(1108);				
			}			
		}

		@Override
		protected String doInBackground(String... params) {
			String resultList = null;
			String url = "";
			try {
				url = "http://svrapi.service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";

				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId",
						MyApplication.nurseInfoBean.getNurseId());			
				// Pages are 1-based and always 10 rows, so currentPage 3 requests rows 21 to 30.
				map.put("PageIndex", currentPage + "");
				map.put("PageSize", "10");
				String result = HttpUtils_2.doPost(
						url,
						new DataForApi(mBaseContext,
								"NurseCustomerEvaluationList", map)
								.getNameValueWithSign());
				resultList = result.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(String result) {
			
			dismissProgressDialog();
			
			// For a refresh the old rows are removed here, before the reply is checked. The 1201
			// branch below does not run for 1203, so the new page is simply appended to the
			// emptied list.
			switch (Query_Tag) {
			case 1203:
				cusmodel.cusList.clear();
				cuslistadapter.notifyDataSetChanged();
				cuslistview.onRefreshComplete();
				ToastDialog.showToast(MyAppraiseActivity.this,
						getString(R.string.refresh_done));
				break;
			}
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultMsg = jo3.getString("Code");
				// The value is discarded, but a reply without Msg still throws JSONException and
				// lands in the catch branch.
				jo3.getString("Msg");	
				// Code "0" is success. The list view is shown even if the returned page is empty.
				if( resultMsg.equals("0")){
					mHandler.sendEmptyMessage(1103);
					JSONObject data = jo3.getJSONObject("Data");					
					JSONArray mArray = data.getJSONArray("List");	
					String mMaxCount = data.getString("Count");
					maxPageIndex = ConfigUtils.getMaxPageIndex(mMaxCount); 
					// An empty List leaves the rows and the adapter's isEnd flag as they were.
					if (mArray != null && mArray.length() != 0) {
						List<CustomBean> mcustList = new ArrayList<CustomBean>();
						for (int i = 0; i < mArray.length(); i++) {
							// RecordCount ends up as the number of rows in this reply, not the
							// total Count.
							cusmodel.RecordCount = mArray.length();
							JSONObject mJo = mArray.getJSONObject(i);
							cusbean = new CustomBean();
							
							cusbean.setUserId(mJo.getString("UserId"));
							cusbean.setUserName(mJo.getString("UserName"));
							cusbean.setUserEvaluateContent(mJo.getString("UserEvaluateContent"));
							cusbean.setUserEvaluateGrade(mJo.getString("UserEvaluateGrade"));
							cusbean.setUserEvaluateTime(mJo.getString("UserEvaluateTime"));
							
							mcustList.add(cusbean);
						}

						// A first load or retry replaces the rows. LOAD_MORE appends to them.
						if (Query_Tag == 1201) {
							cusmodel.cusList.clear();
						}

						cusmodel.cusList.addAll(mcustList);
						// For example, if maxPageIndex is 3, loading page 3 sets isEnd, and pages
						// 1 and 2 leave it false.
						cuslistadapter.isEnd = (currentPage==maxPageIndex) ? true : false;
						cuslistadapter.notifyDataSetChanged();
					}					
				}else if(resultMsg.equals("500")) {
					if ( currentPage > 1) {
						currentPage -= 1;
						cuslistadapter.notifyDataSetChanged();
					}else{
						mHandler.sendEmptyMessage(1105);
					}					
				}else{			
					mHandler.sendEmptyMessage(1105);
					Toast.makeText(mBaseContext,jo3.getString("Msg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A parse failure during load-more past page 1 undoes the page increment and keeps
				// the list. Any other case shows the no-data view.
				if (Query_Tag == LOAD_MORE && currentPage > 1) {
					currentPage -= 1;
				} else {
					mHandler.sendEmptyMessage(1105);
				}
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {
		public void execute(int flag, int postion) {
			// The page is advanced before the request. The failure branches in onPostExecute step
			// it back.
			Query_Tag = LOAD_MORE;
			currentPage += 1;
			new NurcustomerListTask().execute();
		}
	};
}
