/*
 * Shows a paged list of the nurse's withdrawal records with a one-line count summary above it.
 * requestData turns a request code (1201 first load, 1202 load more, anything else refresh) into a
 * page number, stores the code in QUERY_TAG and starts IncomeListTask. That task posts NurseId,
 * PageIndex and a page size of 10 on a background thread. On success it saves the returned Money,
 * writes the count line and hands the whole response to ConfigUtils.dealResult with the code,
 * page, shared list and adapter. Status codes sent to mListViewHandler switch between the list,
 * loading, no-data and network-error views.
 */
package com.yy120.peihu.hugong.ui;

import android.annotation.SuppressLint;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.adapter.DopositReListAdapter;
import com.yy120.peihu.hugong.domain.DopsitDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.listener.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") public class DoPostActivity extends ParentActivity implements View.OnClickListener {

	/**
	 * One-based page number sent to the server; IncomeListTask reads it when it runs, so
	 * requestData must set it before execute().
	 */
	private int pageIndex = 1;
	/**
	 * Code of the most recent request; it starts at 1201 so onCreate's first call counts as the
	 * initial load, and it is passed to dealResult so the response is applied as first page, extra
	 * page or refresh.
	 */
	private int QUERY_TAG = 1201;
	/**
	 * Backing list shared by the adapter, dealResult and the row-click handler.
	 */
	private List<DopsitDetail> mList = new ArrayList<DopsitDetail>();

	private ListViewHandler mListViewHandler;
	private TextView comm_top_bar_left_btn, comm_top_bar_mid_text;
	private CustomListView doposit_listview;
	private TextView askcount;
	private DopositReListAdapter incomeAdapter;
	private LinearLayout loadingview, no_data_txt;
	private RelativeLayout network_error;
	private String count;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dopost);
		initView();
		requestData(QUERY_TAG);
	}

	public void initView() {
		comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.activity_title_content);
		doposit_listview = (CustomListView) findViewById(R.id.doposit_listview);
		askcount = (TextView) findViewById(R.id.askcount);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		comm_top_bar_mid_text.setText("提现记录");
		incomeAdapter = new DopositReListAdapter(mBaseContext, mList);
		doposit_listview.setAdapter(incomeAdapter);
		comm_top_bar_left_btn.setOnClickListener(this);
		// Built on the current looper, which in onCreate is the main thread, so status messages
		// sent from requestData and onPostExecute can update the four views.
		mListViewHandler = new ListViewHandler(Looper.myLooper(), doposit_listview, network_error, no_data_txt,
				loadingview);

		doposit_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Code 1203 falls into requestData's else branch: the page resets to 1 but message
				// 1108 is not sent.
				requestData(1203);
			}
		});

		doposit_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Code 1202 makes requestData advance pageIndex before the task starts, e.g. from
				// 2 to 3.
				requestData(1202);
			}

		});
		doposit_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are shifted by two before indexing mList, so position 2 is the
				// first record; positions 0 and 1 and any past the last record are ignored.
				if (position - 2 < 0 || position - 2 >= mList.size()) {

				} else {
					// Flips that record's detail flag, then redraws the list so the adapter shows
					// or hides its details.
					if (mList.get(position - 2).isShowDerail()) {
						mList.get(position - 2).setShowDerail(false);
					} else {
						mList.get(position - 2).setShowDerail(true);
					}

					incomeAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * 发送网络请求
	 */
	private void requestData(int i) {
		// When offline, message 1101 is sent and both the refresh and load-more indicators are
		// closed; no task starts and pageIndex stays as it was.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			doposit_listview.onRefreshComplete();
			doposit_listview.onLoadMoreComplete();
		} else {
			// 网络请求
			if (i == 1201) {
				pageIndex = 1;
				// Only the first load sends 1108.
				mListViewHandler.sendEmptyMessage(1108);
			} else if (i == 1202) {
				++pageIndex;
			} else {
				pageIndex = 1;
			}

			// Stored before the task starts so that onPostExecute passes this request's code to
			// dealResult.
			QUERY_TAG = i;
			new IncomeListTask().execute();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	// 获取提现记录列表
	private class IncomeListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if the request throws android.net.ParseException, which is caught here.
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				map.put("PageIndex", pageIndex + "");
				map.put("PageSize", "10");
				DataForApi api = new DataForApi(mBaseContext, "WithdrawalRecordList", map);
				String url = "http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
				String strResult = null;
				strResult = HttpUtils_2.doPost(url, api.getNameValuePairWithoutSign());
				result = strResult.toString();
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}

			return result;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("DefaultLocale") 
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("Msg").equalsIgnoreCase("Success")) {
					JSONObject jo = json.getJSONObject("Data");
					ConfigUtils.saveMoney(mBaseContext, jo.getString("Money"));
					
					SpannableString sp = new SpannableString("您申请提现共"+jo.getString("Count")+"次");
					// The span starts at 6, the length of the fixed prefix, and covers the count's
					// digits; e.g. Count "12" gives the range 6 to 8. A factor of 1.0F keeps the
					// normal text size.
					sp.setSpan(new RelativeSizeSpan(1.0F), 6, jo.getString("Count").length()+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					askcount.setText(sp);

					// dealResult receives the full response string, not only the Data object.
					ConfigUtils.dealResult(DoPostActivity.this, doposit_listview, QUERY_TAG, mList, result, DopsitDetail.class,
							pageIndex, incomeAdapter, mListViewHandler);
				} else {
					// Any Msg other than Success, compared without regard to case, sends 1105.
					mListViewHandler.sendEmptyMessage(1105);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error is reported with 1101, the same code used when there is no network.
				mListViewHandler.sendEmptyMessage(1101);
			}
		}

	}
}
