/*
 * Shows the member's recharge history as a paged list. onCreate binds InComeListAdapter to the
 * shared InComeModel and requests page 1. requestData sets currentPage and Query_Tag for a first
 * load, next page or refresh, then starts QueryIncomeTask, which posts UserId, PageIndex and
 * PageSize and parses the returned List into InComeDetail items. The task reads currentPage and
 * Query_Tag as they stand when it runs, so these fields must be set before each execute. Results
 * switch the screen between the list, no-data and network-error panels through mHandler messages.
 * Tapping either panel, or returning OK from the recharge screen, reloads from page 1.
 */
package com.yy120.peihu.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.adapter.AdapterReturnListener;
import com.yy120.peihu.member.adapter.InComeListAdapter;
import com.yy120.peihu.member.bean.InComeDetail;
import com.yy120.peihu.member.bean.InComeModel;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************
 * 充值记录
 *****************/
public class MemberRecordActivity extends ParentActivity implements
		View.OnClickListener {

	private TextView comm_top_bar_left_btn;
	private Button comm_top_bar_right_btn;
	private TextView comm_top_bar_mid_text;
	private CustomListView income_listview;

	private LinearLayout no_data_txt;
	private RelativeLayout network_error;

	/**
	 * Message codes for mHandler; each one shows exactly one of the list, network-error and
	 * no-data views.
	 */
	private static final int NETWORK_ERROR = 1101;
	private static final int IS_NO_DATA = 1102;
	private static final int GETDATA = 1103;
	/**
	 * A 1-based page index sent as PageIndex. It is advanced before the next page is fetched and
	 * stepped back when that page fails.
	 */
	private int currentPage = 1; // 当前页面
	private int EACH_PAGE_SIZE = 10; // 每页现实的数据条数
	private InComeDetail incomebean;
	private InComeModel mincomeModel = new InComeModel();
	private InComeListAdapter incomelistadapter;
	private static int LOAD_MORE = 1002;
	/**
	 * When this is 1201, onPostExecute replaces the list contents; any other value makes it
	 * append.
	 */
	private int Query_Tag = 1201;
	/**
	 * Derived from the server's Count by ConfigUtils and compared with currentPage to mark the
	 * adapter's end.
	 */
	private int maxPageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_detail);
		setupView();

		incomelistadapter = new InComeListAdapter(this, mincomeModel,
				adapterReturnListener);
		income_listview.setAdapter(incomelistadapter);
		requestData(1201);
	}

	/**
	 * Created as an activity field, so it runs on the main thread and can touch views when the
	 * task posts panel changes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NETWORK_ERROR:
				ToastDialog.showToast(MemberRecordActivity.this, "网络连接失败,请检查网络");
				income_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case IS_NO_DATA:
				income_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				break;
			case GETDATA:
				income_listview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Adapter callback for the next page. flag and postion are ignored. Query_Tag becomes
	 * LOAD_MORE (1002), which is not 1201, so the results are appended. The page number is
	 * incremented and the task is started directly rather than through requestData.
	 */
	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {

		@Override
		public void execute(int flag, int postion) {
			Query_Tag = LOAD_MORE;
			currentPage++;
			new QueryIncomeTask().execute();
		}
	};

	public void setupView() {
		comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
		comm_top_bar_left_btn.setOnClickListener(this);

		comm_top_bar_right_btn = (Button) findViewById(R.id.activity_title_rigthbtn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.activity_title_content);
		income_listview = (CustomListView) findViewById(R.id.incomedetail_listview);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		comm_top_bar_right_btn.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
		network_error.setOnClickListener(this);
		if (comm_top_bar_mid_text != null) {
			comm_top_bar_mid_text.setText("充值记录");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.activity_title_rigthbtn:
			Intent i = new Intent(mBaseContext, MemberRechargeActivity.class);
			// Request code 1020 is matched in onActivityResult to reload the list after a
			// recharge.
			startActivityForResult(i, 1020);
			break;
		case R.id.no_data_txt:
			requestData(1201);
			break;
		case R.id.network_error:
			requestData(1201);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for request 1020 reloads; a cancelled return leaves the list as
		// it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1020:
				requestData(1201);
				break;

			default:
				break;
			}
		}

	}

	// 1201: 首次加载, 1202: 加载更多, 1203: 刷新
	private void requestData(int queryTag) {
		// When offline, mode 1201 shows the network-error panel, while 1202 and 1203 show a toast
		// and end the list's load-more or refresh indicator so it stops waiting.
		switch (queryTag) {
		case 1201:
			if (!DeviceInfo.isNetworkConnected(this)) {
				mHandler.sendEmptyMessage(NETWORK_ERROR);
				return;
			}
			// A first load resets the page to 1 and keeps the 1201 tag so the results replace old
			// entries.
			Query_Tag = 1201;
			currentPage = 1;
			income_listview.initListState();
			new QueryIncomeTask().execute();
			break;

		case 1202:
			if (!DeviceInfo.isNetworkConnected(this)) {
				ToastDialog.showToast(this, getString(R.string.network_error));
				income_listview.onLoadMoreComplete();
				return;
			}

			Query_Tag = 1202;
			// The page is advanced before the fetch so the task asks for the next page; on failure
			// onPostExecute steps it back.
			currentPage++;
			new QueryIncomeTask().execute();
			break;

		case 1203:
			if (!DeviceInfo.isNetworkConnected(this)) {
				ToastDialog.showToast(this, getString(R.string.network_error));
				income_listview.onRefreshComplete();
				return;
			}
			Query_Tag = 1203;
			currentPage = 1;
			new QueryIncomeTask().execute();
			break;

		}

	}

	private class QueryIncomeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// The dialog appears only for page 1, so paging keeps the list usable. onPostExecute
			// dismisses it under the same condition.
			if (currentPage == 1) {
				showProgressDialog("加载数据中...");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {

			Map<String, String> map = new HashMap<String, String>();

			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("PageIndex", currentPage + "");
			map.put("PageSize", EACH_PAGE_SIZE + "");
			// This call uses the unsigned name-value form from DataForApi.
			String strResult = HttpUtils_2.doPost(
					"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "RechargeRecordsList", map)
							.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			if (currentPage == 1) {
				dismissProgressDialog();
			}
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String resultMsg = jsonObject.getString("Code");
				jsonObject.getString("Msg");
				if (resultMsg.equals("0")) {
					JSONObject data = jsonObject.getJSONObject("Data");
					JSONArray mArray = data.getJSONArray("List");
					// Count is the total number of records; ConfigUtils turns it into the last
					// page index.
					maxPageIndex = ConfigUtils.getMaxPageIndex(data
							.getString("Count"));
					// An empty or missing List leaves the model and adapter unchanged, and the
					// panel choice below then depends only on Count.
					if (mArray != null && mArray.length() != 0) {

						List<InComeDetail> mDetailList = new ArrayList<InComeDetail>();

						for (int i = 0; i < mArray.length(); i++) {
							// Holds the size of the latest page, e.g. 10 for a full page, not the
							// running total.
							mincomeModel.RecordCount = mArray.length();
							JSONObject mJo = mArray.getJSONObject(i);
							

							incomebean = new InComeDetail();
							incomebean.setType(mJo.getString("Type"));
							incomebean.setSum(mJo.getString("Sum"));
							incomebean.setBalance(mJo.getString("Balance"));
							incomebean.setCreateTime(mJo.getString("CreateTime"));
							incomebean.setFinishTime(mJo.getString("FinishTime"));

							mDetailList.add(incomebean);
						}
						if (Query_Tag == 1201) {
							mincomeModel.incomeList.clear();
						}

						mincomeModel.incomeList.addAll(mDetailList);
						// For example, if ConfigUtils gives a last page of 3 and currentPage is 3,
						// isEnd becomes true.
						incomelistadapter.isEnd = maxPageIndex == currentPage;
						incomelistadapter.notifyDataSetChanged();
					}
					// A Count of "0" shows the no-data panel. Any other Count shows the list, even
					// when this page's List was empty.
					if (data.getString("Count").equals("0")) {
						mHandler.sendEmptyMessage(IS_NO_DATA);
					} else {
						mHandler.sendEmptyMessage(GETDATA);
					}
				} else if (resultMsg.equals("-2")) {
					if (currentPage > 1) {
						currentPage--;
						incomelistadapter.notifyDataSetChanged();
					} else {
						mHandler.sendEmptyMessage(IS_NO_DATA);
					}
				} else {
					// Any other code shows the server's Msg and leaves the panels as they are.
					Toast.makeText(mBaseContext, jsonObject.getString("Msg"),
							Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure, including a non-JSON response, steps a later page back and
				// shows a toast; on page 1 it shows the network-error panel instead.
				if (currentPage > 1) {
					currentPage--;
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				} else {
					mHandler.sendEmptyMessage(NETWORK_ERROR);
				}
			}

		}

	}

}
