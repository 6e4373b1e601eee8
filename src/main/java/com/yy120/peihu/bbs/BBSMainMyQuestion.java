/*
 * Shows a paged list of posts, either the logged-in user's own or another user's, depending on the
 * "isSelf" extra. requestData is the only way in: it sets QUERY_TAG and pageIndex, then
 * QueryMyHuanyouTask fetches a 10-row page and appends it to mModel.List, which the adapter
 * shares. ListViewHandler switches the list, loading, no-data and network-error views in response
 * to the message codes sent here. Tapping a post marks it read, lowers the application's unread
 * counter and opens the detail screen. A RESULT_OK return from that screen reloads from page 1.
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

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.DataDetailDo;
import com.yy120.peihu.bbs.adapter.BBSMyPostListAdapter;
import com.yy120.peihu.bbs.bean.BBSAttentionDetail;
import com.yy120.peihu.bbs.bean.BBSListModel;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.NameUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.listener.ListViewHandler;

import java.util.HashMap;
import java.util.Map;

public class BBSMainMyQuestion extends ParentActivity implements View.OnClickListener{
    private CustomListView huanyou_listview;
    private BBSListModel mModel = new BBSListModel();
    private BBSMyPostListAdapter question_listadapter;
    private LinearLayout loadingview,no_data_txt;
    private RelativeLayout network_error;
    private ListViewHandler mListViewHandler;
    private int pageIndex = 1;
	private BBSAttentionDetail mHuanYouDetail = new BBSAttentionDetail();
	/**
	 * Holds the tag of the most recent requestData call. onPostExecute reads it to decide whether
	 * to clear the list and how to roll back a failed page.
	 */
	private int QUERY_TAG = 1201;
	private boolean isSelf = true;
	private MyApplication myApplication;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		// getBoolean returns false when the extra is missing, which selects the other-user mode.
		isSelf = getIntent().getExtras().getBoolean("isSelf");
		init();
		// The field initializer is replaced by the extra. Its UserType is sent even when isSelf is
		// true, so callers must supply it in both modes.
		mHuanYouDetail = (BBSAttentionDetail)getIntent().getExtras().getSerializable("mHuanYouDetail");
		if (!isSelf) {
			((TextView) findViewById(R.id.activity_title_content)).setText(NameUtil.getShowGuanzhuName(mHuanYouDetail) + "的帖子");
		} else {
			((TextView) findViewById(R.id.activity_title_content)).setText("我的帖子");
		}
		myApplication = MyApplication.getApp();
		
		huanyou_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Load-more asks for the next page by incrementing pageIndex instead of resetting
				// it.
				requestData(1202);
			}
		});
		// The handler runs on this thread's looper and toggles the four views passed in.
		mListViewHandler = new ListViewHandler(Looper.myLooper(), huanyou_listview, network_error,
				no_data_txt, loadingview);
		question_listadapter = new BBSMyPostListAdapter(mBaseContext, mModel);
		huanyou_listview.setAdapter(question_listadapter);
		requestData(1201);
	}
	
	private void init() {
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		huanyou_listview = (CustomListView) findViewById(R.id.activity_listivew);
		huanyou_listview.setOnItemClickListener(itemEvent);
		network_error = (RelativeLayout)findViewById(R.id.network_error);
		no_data_txt = (LinearLayout)findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout)findViewById(R.id.loadingview);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
	 }
	
	AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A network state of 0 blocks navigation and only shows the error toast.
			int networkState = DeviceInfo.getNetworkState(mBaseContext);
			if(networkState == 0){
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			}else {
				// position 0 is the list header
				BBSQuestionDetail mQuestionDetail = mModel.List.get(position - 1);
				// Only a post that is still unread lowers the counter. Setting the flag first
				// means a second tap on it does not decrement again.
				if (mQuestionDetail.getIsRead().equals("0")) {
					mQuestionDetail.setIsRead("1");
					question_listadapter.notifyDataSetChanged();
					myApplication.setUnReadImNum(myApplication.getUnReadImNum() - 1);
				}
				Intent intent = new Intent(mBaseContext, PostContentDetailActivity.class);
				intent.putExtra("mBBSQuestionDetail", mQuestionDetail);
				intent.putExtra("isRead", mQuestionDetail.getIsRead());
				intent.putExtra("questionId", mQuestionDetail.getQuestionId());
				// Request code 1109 is the one onActivityResult matches to trigger a reload.
				startActivityForResult(intent, 1109);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.no_data_txt:
		// Both the empty view and the error view retry from the first page.
		case R.id.network_error:
			requestData(1201);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1109:
				requestData(1201);
				break;
			}
		}
	}
	
	private void requestData (int queryTag) {
		// When offline, pageIndex and QUERY_TAG are left unchanged and both list indicators are
		// stopped, so a later retry repeats the same request.
		boolean isNetConnected = DeviceInfo.isNetworkConnected(mBaseContext);
		if(!isNetConnected){
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			huanyou_listview.onLoadMoreComplete();
			huanyou_listview.onRefreshComplete();
		}else{
			QUERY_TAG = queryTag;
			// Example: with pageIndex at 2, tag 1202 makes it 3; tag 1201 resets it to 1 and shows
			// the loading state; tag 1203 resets it to 1 without a handler message. Any other tag
			// keeps the page unchanged but still runs the query.
			if(queryTag == 1201){
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1108);
			}else if(queryTag == 1202){
				pageIndex += 1;
			}else if(queryTag == 1203){
				pageIndex = 1;
			}
			new QueryMyHuanyouTask().execute();
		}
	}

	private class QueryMyHuanyouTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			if (isSelf) {
				map.put("UserId", UserPreference.getUserId(mBaseContext));
			} else {
				// An empty UserId falls back to PersonId for identifying the other user.
				if (!mHuanYouDetail.getUserId().equals("")) {
					map.put("UserId", mHuanYouDetail.getUserId());
				}else {
					map.put("UserId", mHuanYouDetail.getPersonId());
				}
			}
			map.put("UserType", mHuanYouDetail.getUserType());
			map.put("PageIndex", pageIndex + "");
			// Page size is fixed at 10 and, together with pageIndex, selects which slice the
			// server returns.
			map.put("PageSize", "10");
			DataForApi queryData = new DataForApi(mBaseContext, "QueryPostList", map);
			String strResult = HttpUtils_2.doPost("http://svrapi.api.example/WebServiceMobileClientApi.asmx/Excute",
					queryData.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Both refresh and load-more indicators are stopped whatever the outcome.
			huanyou_listview.onRefreshComplete();
			huanyou_listview.onLoadMoreComplete();
			
			// Clearing happens before the response is parsed. If parsing then fails, the list
			// stays empty and the catch block shows the no-data state.
			if (ConfigUtils.isClearData(QUERY_TAG)) {
				mModel.List.clear();
			}
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					// ConfigUtils.isLoadEnd compares the current page with the server's total
					// count to decide whether further load-more calls are allowed.
					if (ConfigUtils.isLoadEnd(pageIndex, mResult.getData().getCount())) {
						huanyou_listview.setIsLoadEnd(true);
					} else {
						huanyou_listview.setIsLoadEnd(false);
					}
					mModel.List.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(),
							BBSQuestionDetail.class));
					// An empty list after appending switches to the no-data view. Otherwise the
					// list view is shown and the adapter redraws.
					if (mModel.List.size() == 0) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						mListViewHandler.sendEmptyMessage(1103);
						question_listadapter.notifyDataSetChanged();
					}
				} else {
					if (StringUtil.isNoData(mResult.getCode())) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
						// A failed load-more rolls the page back so the next attempt asks for the
						// same page again; for example, a failed page 3 returns pageIndex to 2,
						// and the next onLoadMore requests 3.
						if (QUERY_TAG == 1202) pageIndex--;
					}
				}
			} catch (Exception e) {
				// The catch block covers a null parse result, missing data or a list that cannot
				// be parsed. It applies the same page rollback as a server error and then shows
				// the no-data view.
				dismissProgressDialog();
				if (QUERY_TAG == 1202) pageIndex--;
				ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
				mListViewHandler.sendEmptyMessage(1105);
			}
		}
	}
}
