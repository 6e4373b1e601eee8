/*
 * Shows a paged list of customer evaluations for the nurse passed as the serializable
 * "mNurseDetail" extra. requestData is the single entry point for the first load (1201), load more
 * (1202) and pull to refresh (1203). It sets QUERY_TAG and pageIndex, then starts QueryMyAsk.
 * QueryMyAsk posts NurseId, PageIndex and a PageSize of 10 under method
 * "NurseCustomerEvaluationList". On the reply it clears or appends to mAskList according to its
 * copied tag, updates maxPageIndex, tells CustomListView whether more pages remain, and switches
 * views through mHandler. Tapping the no-data or network-error view starts over with a first load.
 */
package com.yy120.peihu.nurse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.bean.PingJiaDetail;
import com.yy120.peihu.nurse.adapter.NearNursePingjiaAdapter;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.listener.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价列表
 * 
 */
public class NursePingjiaDetail extends ParentActivity implements
		View.OnClickListener {
	private CustomListView ask_history_listview;
	private List<PingJiaDetail> mAskList = new ArrayList<PingJiaDetail>();
	private NearNursePingjiaAdapter mAdapter;
	private NurseDetail mNurseDetail;
	/**
	 * Shared by all requests and read on the worker thread in doInBackground. It is 1-based: the
	 * first load and a refresh reset it to 1, and each load more adds 1.
	 */
	private int pageIndex = 1;
	private ListViewHandler mListViewHandler;
	/**
	 * Holds the kind of the latest request: 1201 first load, 1202 load more, 1203 pull to refresh.
	 * Each task copies it when it is created, and its onPostExecute reads the copy to decide
	 * whether to clear the list.
	 */
	private int QUERY_TAG = 1201;
	/**
	 * Set from the reply's Count through ConfigUtils.getMaxPageIndex. It is compared with
	 * pageIndex to decide when loading more stops.
	 */
	public int maxPageIndex = 1;
	private TextView activity_back_btn;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	private TextView activity_title_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		mNurseDetail = (NurseDetail) getIntent().getExtras().getSerializable(
				"mNurseDetail");
		init();
		// The adapter is created once on mAskList. That list is only cleared or appended to in
		// place, so notifyDataSetChanged is enough to refresh the rows.
		mAdapter = new NearNursePingjiaAdapter(mBaseContext, mAskList);
		ask_history_listview.setAdapter(mAdapter);
		ask_history_listview
				.setOnRefreshListener(new CustomListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						requestData(1203);
					}
				});

		ask_history_listview
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						requestData(1202);
					}
				});
		requestData(1201);
	}

	private void init() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("评价列表");

		ask_history_listview = (CustomListView) findViewById(R.id.activity_listivew);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);

	}

	/**
	 * Handles 1101 (network-error view), 1109 (list view) and 1105 (no-data view); any other value
	 * is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1101:
				ask_history_listview.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;

			case 1109:
				ask_history_listview.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			case 1105:
				ask_history_listview.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data_txt:
		case R.id.network_error:
			requestData(1201);
			break;

		case R.id.activity_back_btn:
			finish();
			break;

		}
	}

	private void requestData(int queryTag) {
		// When offline, both list indicators are ended so the list does not keep spinning, and the
		// network-error view is shown. QUERY_TAG and pageIndex are left unchanged, so a failed
		// load more does not skip a page.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog.showToast(mBaseContext,
					getString(R.string.network_error));
			ask_history_listview.onLoadMoreComplete();
			ask_history_listview.onRefreshComplete();
			mHandler.sendEmptyMessage(1101);
			return;
		}
		QUERY_TAG = queryTag;
		if (QUERY_TAG == 1201) {
			pageIndex = 1;
			mHandler.sendEmptyMessage(1108);
		} else if (QUERY_TAG == 1202) {
			// For example, after the first load pageIndex is 1, one load more asks for page 2, and
			// a refresh goes back to 1.
			pageIndex++;
		} else if (QUERY_TAG == 1203) {
			pageIndex = 1;
		}

		new QueryMyAsk().execute();
	}

	private class QueryMyAsk extends AsyncTask<String, Integer, String> {
		/**
		 * Copied at construction, which happens in requestData after QUERY_TAG is set, so each
		 * task keeps the tag of the request that created it.
		 */
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			if (queryTag == 1201) {
				// The progress dialog is shown only for the first load; refresh and load more rely
				// on the list's own indicators.
				showProgressDialog("正在加载中");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("NurseId", mNurseDetail.getDoctorId());
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");
			String strResult = HttpUtils_2.doPost(
					"http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "NurseCustomerEvaluationList",
							map).getNameValuePairWithoutSign());
			return strResult.toString();

		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// The list is cleared only once the reply arrives, so the old rows stay visible during
			// a refresh. For 1201 and 1203 the clear happens even when the reply then fails.
			switch (queryTag) {
			case 1201:
				mAskList.clear();
				break;
			case 1202:
				ask_history_listview.onLoadMoreComplete();
				break;
			case 1203:
				mAskList.clear();
				ask_history_listview.onRefreshComplete();
				ToastDialog.showToast(NursePingjiaDetail.this,
						getString(R.string.refresh_done));
				break;
			}

			try {
				// The list view is shown before parsing; the branches below may switch to the
				// no-data view.
				mHandler.sendEmptyMessage(1109);
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
				if (resultCode.equals("0")) {
					mHandler.sendEmptyMessage(1109);
					JSONObject data = jsonObject.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data
							.getString("Count"));

					// An empty List shows the no-data view only when nothing has been loaded;
					// otherwise it marks the list as fully loaded.
					if (mList.length() == 0) {
						if (mAskList.isEmpty()) {
							mHandler.sendEmptyMessage(1105);
						} else {
							ask_history_listview.setIsLoadEnd(true);
						}

					} else {
						mAskList.addAll(JsonUtil.Json2List(mList.toString(),
								PingJiaDetail.class));

						// For example, if Count yields a maxPageIndex of 3, pages 1 and 2 keep
						// load more enabled and page 3 ends it. Only an exact match ends it here;
						// a later page that comes back empty is handled by the empty-List branch
						// above.
						if (pageIndex == maxPageIndex) {
							ask_history_listview.setIsLoadEnd(true);
						} else {
							ask_history_listview.setIsLoadEnd(false);
						}
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// Codes accepted by StringUtil.isNoData show the no-data view. Any other code
					// keeps the list as it is and toasts the server's Msg.
					if (StringUtil.isNoData(resultCode)) {
						mHandler.sendEmptyMessage(1105);
					} else {
						mAdapter.notifyDataSetChanged();
						ToastDialog.showToast(NursePingjiaDetail.this,
								jsonObject.getString("Msg"));
					}

				}
			} catch (JSONException e) {
				// A reply that fails to parse shows the no-data view here, whereas
				// NurseAuthActivity shows the network-error view in that case.
				mHandler.sendEmptyMessage(1105);
				e.printStackTrace();
			}
		}
	}
}
