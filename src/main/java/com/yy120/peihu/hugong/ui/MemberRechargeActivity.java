/*
 * Shows the nurse's wallet: a summary of orders, income and withdrawals, plus a paged, expandable
 * list of income records. requestData sets the page number and remembers the request kind in
 * QUERY_TAG, then starts IncomeListTask to post the query to the web service. onPostExecute
 * replaces or extends mList, stores the returned balance in the shared nurseInfoBean and fills the
 * summary views. It then sends a code to the handler, which onResult turns into the data, empty,
 * loading or network-error panel. A first load, pull-to-refresh, load-more and a successful return
 * from the withdrawal screen all go through requestData.
 */
package com.yy120.peihu.hugong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.adapter.IncomeReListAdapter;
import com.yy120.peihu.hugong.domain.EarnDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:收入列表<br>
 */
@SuppressLint("ResourceAsColor")
public class MemberRechargeActivity extends ParentActivity implements View.OnClickListener {

	/**
	 * These four views are filled by ViewUtils.inject in initView, so they are null until initView
	 * has run.
	 */
	@ViewInject(R.id.tv_total_income_num)
	private TextView mTvTotalIncomeNumber;
	@ViewInject(R.id.tv_total_income)
	private TextView mTvTotalIncome;
	@ViewInject(R.id.tv_total_cash)
	private TextView mTvTotalCash;
	@ViewInject(R.id.tv_total_check)
	private TextView mTvTotalCheck;

	private CustomListView incomelistview;
	private RelativeLayout network_error;
	private RelativeLayout data_layout;
	private LinearLayout no_data_txt, loadingview;
	private IncomeReListAdapter incomeAdapter;
	/**
	 * One-based page number sent as PageIndex: reset to 1 for first load and refresh, and
	 * incremented only for load-more.
	 */
	private int pageIndex = 1;
	/**
	 * Holds the kind of the latest request so onPostExecute can ask ConfigUtils.isClearData
	 * whether to drop existing rows before adding the new page.
	 */
	private int QUERY_TAG = 1201; // 1201 首次加载，1202 加载更多，1203 下拉刷新
	/**
	 * The same list instance is handed to the adapter and mutated in place, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private List<EarnDetail> mList = new ArrayList<EarnDetail>();
	private Button deposit_record, deposit;
	private TextView comm_top_bar_left_btn, comm_top_bar_mid_text, askcount;

	@Override
	protected void onResult(Message msg) {
		switch (msg.what) {
		case 1103:
			// The withdraw button is enabled only for a balance strictly above zero. For example
			// "12.5" gives orange and clickable, while "0" or "-3" gives gray and not clickable.
			if (Double.valueOf(MyApplication.nurseInfoBean.getBalance()) != 0 && !(Double.valueOf(MyApplication.nurseInfoBean.getBalance()) < 0) ) {
				deposit.setBackgroundResource(R.drawable.activity_orange_with_c_selector);
				deposit.setClickable(true);
			} else {
				deposit.setBackgroundResource(R.drawable.activity_gray_round_coner);
				deposit.setClickable(false);
			}
			data_layout.setVisibility(View.VISIBLE);
			loadingview.setVisibility(View.GONE);
			network_error.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.GONE);
			break;

		// Sent when the server reply's Msg is not "Success".
		case 1105:
			data_layout.setVisibility(View.GONE);
			loadingview.setVisibility(View.GONE);
			network_error.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.VISIBLE);
			break;
		// Sent when there is no network, and also when the reply cannot be parsed as the expected
		// JSON.
		case 1101:
			ToastDialog.showToast(mBaseContext, "网络连接失败,请检查网络");
			data_layout.setVisibility(View.GONE);
			loadingview.setVisibility(View.GONE);
			network_error.setVisibility(View.VISIBLE);
			no_data_txt.setVisibility(View.GONE);
			break;
		// Sent only by a first load (1201), so a refresh or load-more keeps the current data
		// visible instead of showing the loading panel.
		case 1108:
			data_layout.setVisibility(View.GONE);
			loadingview.setVisibility(View.VISIBLE);
			network_error.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.GONE);
			break;
		}
		super.onResult(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge2);
		initView();
		// The initial tag 1201 resets to page 1 and shows the loading panel.
		requestData(QUERY_TAG);
	}

	public void initView() {

		// Injection must run before any of the annotated TextViews are used in onPostExecute.
		ViewUtils.inject(this);
		comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.activity_title_content);
		incomelistview = (CustomListView) findViewById(R.id.income_listview);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		data_layout = (RelativeLayout) findViewById(R.id.data_layout);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		deposit_record = (Button) findViewById(R.id.deposit_record);
		askcount = (TextView) findViewById(R.id.askcount);
		deposit = (Button) findViewById(R.id.deposit);
		comm_top_bar_mid_text.setText("我的钱包");
		incomeAdapter = new IncomeReListAdapter(mBaseContext, mList);
		incomelistview.setAdapter(incomeAdapter);
		comm_top_bar_left_btn.setOnClickListener(this);
		deposit_record.setOnClickListener(this);
		deposit.setOnClickListener(this);
		// 下拉刷新
		incomelistview.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			public void onRefresh() {
				requestData(1203);
			}
		});
		// 加载更多
		incomelistview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			public void onLoadMore() {
				requestData(1202);
			}
		});

		// 点击列表
		incomelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is shifted by two before indexing mList. Positions that
				// fall outside the list after the shift, such as 0 and 1, are ignored. A valid
				// click flips that record's detail flag.
				if (position - 2 >= 0 && position - 2 < mList.size()) {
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

	private void requestData(int queryTag) {

		// When offline, both list indicators are ended so they stop spinning, and pageIndex is
		// left unchanged.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			handler.sendEmptyMessage(1101);
			incomelistview.onRefreshComplete();
			incomelistview.onLoadMoreComplete();
		} else {
			if (queryTag == 1201) {
				pageIndex = 1;
				handler.sendEmptyMessage(1108);
			} else if (queryTag == 1202) {
				// For example, load-more while on page 2 requests page 3.
				pageIndex++;
			} else {
				pageIndex = 1;
			}
			// The tag is stored before the task starts, because onPostExecute reads it after the
			// reply arrives.
			QUERY_TAG = queryTag;
			new IncomeListTask().execute();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.deposit_record:
			Intent intent = new Intent(MemberRechargeActivity.this, DoPostActivity.class);
			startActivity(intent);
			break;
		case R.id.deposit:
			Intent askintent = new Intent(MemberRechargeActivity.this, AskCostActivity.class);
			// Passes the current balance under the key "banlance". Request code 11 is matched in
			// onActivityResult.
			askintent.putExtra("banlance", MyApplication.nurseInfoBean.getBalance());
			startActivityForResult(askintent, 11);
			break;

		default:
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the withdrawal screen returns OK, the data is reloaded from page 1 so the balance
		// and records reflect the withdrawal.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 11:
				requestData(1203);

				break;

			default:
				break;
			}

		}

	};

	/***
	 * 获取明细
	 */
	private class IncomeListTask extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The result starts as empty text, so a ParseException leaves an unparseable result;
			// onPostExecute then reports it through its JSONException branch as a network error.
			String strResult = "";
			DataForApi msg = null;
			try {

				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
				map.put("PageIndex", pageIndex + "");
				// The page size is fixed at 10 records per request.
				map.put("PageSize", "10");

				// Wraps the parameters as the "NurseIncomeList" service call, which is sent
				// without a signature.
				msg = new DataForApi(mBaseContext, "NurseIncomeList", map);
				strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						msg.getNameValuePairWithoutSign());
				strResult = strResult.toString();

			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			return strResult;
		}

		@SuppressLint("DefaultLocale")
		protected void onPostExecute(String result) {
			// Both indicators are stopped first, whatever the outcome of parsing.
			incomelistview.onRefreshComplete();
			incomelistview.onLoadMoreComplete();
			if (ConfigUtils.isClearData(QUERY_TAG)) {
				mList.clear();
			}

			try {
				JSONObject jo3 = new JSONObject(result);
				if (jo3.getString("Msg").equalsIgnoreCase("Success")) {
					JSONObject data = jo3.getJSONObject("Data");
					String Totalbalance = data.getString("Totalbalance");
					// Updates the shared balance that the 1103 branch of onResult reads to enable
					// or disable the withdraw button.
					MyApplication.nurseInfoBean.setBalance(Totalbalance);
					SpannableString sp = new SpannableString(
							"您在e陪护平台共接了" + data.getString("Count") + "单，收入总额共" + data.getString("TotalIncome") + "元\n"
									+ "您在e陪护平台共提取" + data.getString("TotalCash") + "元，提现中共 "+ data.getString("TotalCheck") +"元"
									);
					// The first span starts right after the 10-character prefix "您在e陪护平台共接了". For
					// Count "12" it covers characters 10 to 12.
					sp.setSpan(new RelativeSizeSpan(1f), 10, data.getString("Count").length() + 10,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new RelativeSizeSpan(1f), 19, data.getString("TotalIncome").length() + 19,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new RelativeSizeSpan(1f), 26, data.getString("TotalIncome").length() + 26,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					askcount.setText(sp);
					// Html.fromHtml renders the number inside each label in bold.
					Spanned fromHtml1 = Html.fromHtml("共接单<b>" + data.getString("Count") + "</b>单");
					mTvTotalIncomeNumber.setText(fromHtml1);
					Spanned fromHtml2 = Html.fromHtml("总收入<b>" + data.getString("TotalIncome") + "</b>元");
					mTvTotalIncome.setText(fromHtml2);
					Spanned fromHtml3 = Html.fromHtml("提现成功<b>" + data.getString("TotalCash") + "</b>元");
					mTvTotalCash.setText(fromHtml3);
					Spanned fromHtml4 = Html.fromHtml("提现中<b>" + data.getString("TotalCheck") + "</b>元");
					mTvTotalCheck.setText(fromHtml4);
					// ConfigUtils.isLoadEnd uses the current page and Count to decide whether the
					// list stops offering further pages.
					if (ConfigUtils.isLoadEnd(pageIndex, data.getString("Count").toString())) {
						incomelistview.setIsLoadEnd(true);
					} else {
						incomelistview.setIsLoadEnd(false);
					}
					// Appends the parsed rows. On a first load or refresh the list was cleared
					// above, so the page replaces the old rows.
					mList.addAll(JsonUtil.Json2List(data.getJSONArray("List").toString(), EarnDetail.class));
					incomeAdapter.notifyDataSetChanged();

					// Sent only after the balance is stored, so the button state in onResult uses
					// the fresh value.
					handler.sendEmptyMessage(1103);
				} else {

					handler.sendEmptyMessage(1105);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply or a missing key lands here and shows the network-error panel.
				handler.sendEmptyMessage(1101);
			}

		}

	}
}
