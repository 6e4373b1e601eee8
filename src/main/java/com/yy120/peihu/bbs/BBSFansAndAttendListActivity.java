/*
 * Lists who liked a post. On create, one QueryBBSPraiseList request is posted with the QuestionId
 * extra, if the network is up. The reply is parsed as a DataDetailDo, and its Data.List text
 * becomes BBSAttentionDetail rows in mList, which the adapter shows. There is no paging or
 * refresh, so the list is loaded at most once per screen.
 */
package com.yy120.peihu.bbs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.DataDetailDo;
import com.yy120.peihu.bbs.adapter.BBSFansAndAttendListAdapter;
import com.yy120.peihu.bbs.bean.BBSAttentionDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点赞的人 (isQueryFans "2"): 帖子 QuestionId 的点赞人列表, 点头像看其资料
 */
public class BBSFansAndAttendListActivity extends ParentActivity {
	/**
	 * Shared with the adapter. Rows appended here appear after notifyDataSetChanged.
	 */
	private List<BBSAttentionDetail> mList = new ArrayList<BBSAttentionDetail>();
	private BBSFansAndAttendListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_list);
		((TextView) findViewById(R.id.activity_title_content)).setText("点赞的人");
		((TextView) findViewById(R.id.forum_list_empty)).setText("还没有人点赞");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		// The isQueryFans extra goes to the adapter unchanged, to choose how rows are shown.
		mAdapter = new BBSFansAndAttendListAdapter(this, mList, getIntent().getStringExtra("isQueryFans"));
		((ListView) findViewById(R.id.forum_listview)).setAdapter(mAdapter);
		// Offline, only a toast is shown. No request is made, and the empty-hint view keeps its
		// initial visibility.
		if (DeviceInfo.isNetworkConnected(this)) {
			new QueryPraiseListTask().execute();
		} else {
			ToastDialog.showToast(this, getString(R.string.network_error));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_back_btn) {
			finish();
		}
	}

	private class QueryPraiseListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog("加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The extra is read on the background thread when the request runs.
			map.put("QuestionId", getIntent().getStringExtra("QuestionId"));
			return HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryBBSPraiseList", map).getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// A null parse result, from no reply or unparsable text, is reported as a network
			// error. It returns before the empty hint is updated.
			DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
			if (mResult == null) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				return;
			}
			// Code "0" means success. The list arrives as JSON array text inside Data.List.
			if (mResult.getCode().equals("0")) {
				mList.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(), BBSAttentionDetail.class));
				mAdapter.notifyDataSetChanged();
			} else if (!StringUtil.isNoData(mResult.getCode())) {
				ToastDialog.showToast(mBaseContext, mResult.getMsg());
			}
			// Runs after success or a server error, so a failed load still shows "还没有人点赞".
			findViewById(R.id.forum_list_empty).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
