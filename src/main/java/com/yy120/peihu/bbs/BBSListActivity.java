/*
 * Paged post list for one forum. requestData picks the page and records the request kind in
 * QUERY_TAG, then starts QueryBBSListTask. The task posts QueryBBSList and merges the reply into
 * mModel.List, which the adapter shows. The three request kinds are 1201 (first load, with
 * progress dialog), 1202 (load more) and 1203 (pull to refresh). initView, openPost and showHead
 * are hooks that the search subclass overrides. A successful new post, returned with request code
 * 1104, reloads from page 1.
 */
package com.yy120.peihu.bbs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.bbs.adapter.BBSListAdapter;
import com.yy120.peihu.bbs.bean.BBSListModel;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.bbs.bean.ForumDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版块帖子列表 (extra "mForumDetail"): 分页加载 QueryBBSList, 可在本版块发帖, 点帖子看详情
 */
public class BBSListActivity extends ParentActivity {
	/**
	 * The adapter reads the same model object, so clearing or appending to its List and then
	 * calling notifyDataSetChanged updates the screen.
	 */
	protected BBSListModel mModel = new BBSListModel();
	protected CustomListView mListView;
	/** 查询的版块 ("0" 为全部) 和关键字 */
	protected String mForumId = "0", mKeyWord = "";
	private ForumDetail mForumDetail;
	private BBSListAdapter mAdapter;
	/**
	 * One-based page number of the last page requested.
	 */
	private int pageIndex = 1;
	/**
	 * Records which kind of request is in flight. The task reads it after the reply to decide on
	 * the progress dialog, clearing and page rollback.
	 */
	private int QUERY_TAG = 1201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view lookup because it calls setContentView and sets up the forum
		// fields.
		initView();
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		mListView = (CustomListView) findViewById(R.id.forum_listview);
		mAdapter = new BBSListAdapter(this, mModel);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openPost((BBSQuestionDetail) parent.getItemAtPosition(position));
			}
		});
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});
		mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
		// Loads at once only when a forum was given. The search subclass leaves mForumDetail null,
		// so it waits for the search button.
		if (mForumDetail != null) {
			requestData(1201);
		}
	}

	/** 版块页: 标题为版块名, 右上角发帖 */
	protected void initView() {
		setContentView(R.layout.forum_list);
		// Requires the "mForumDetail" extra; the title and mForumId come from it.
		mForumDetail = (ForumDetail) getIntent().getExtras().getSerializable("mForumDetail");
		mForumId = mForumDetail.getForumId();
		((TextView) findViewById(R.id.activity_title_content)).setText(mForumDetail.getForumName());
		TextView btn_right = (TextView) findViewById(R.id.activity_title_rigthbtn);
		btn_right.setText("发帖");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
	}

	/** 帖子详情 */
	protected void openPost(BBSQuestionDetail detail) {
		Intent intent = new Intent(this, BBSDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("QuestionId", detail.getQuestionId());
		bundle.putString("IsRead", detail.getIsRead());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/** 版块的帖子数和参与人数 */
	protected void showHead(BBSListModel data) {
		TextView head = (TextView) findViewById(R.id.forum_list_head);
		head.setText("帖子 " + data.getPostTotal() + " · 参与 " + data.getPeopleTotal() + " 人");
		head.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.activity_title_rigthbtn:
			// When no user is logged in, the post button does nothing.
			if (UserPreference.isLogin(this)) {
				Intent intent = new Intent(this, BBSAskQuestion.class);
				intent.putExtra("TAG", BBSListActivity.class);
				intent.putExtra("mForumDetail", mForumDetail);
				// Request code 1104 is matched in onActivityResult to reload after a post.
				startActivityForResult(intent, 1104);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1104 && resultCode == RESULT_OK) {
			requestData(1201);
		}
	}

	protected void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(this)) {
			ToastDialog.showToast(this, getString(R.string.network_error));
			// Ends both list animations, because either gesture may have started this call.
			mListView.onLoadMoreComplete();
			mListView.onRefreshComplete();
			return;
		}
		// Load more moves to the next page; any other kind restarts at page 1. For example, on
		// page 3 load more asks for page 4, while a refresh asks for page 1.
		pageIndex = queryTag == 1202 ? pageIndex + 1 : 1;
		QUERY_TAG = queryTag;
		new QueryBBSListTask().execute();
	}

	private class QueryBBSListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Only the first load shows the dialog; pull and load-more rely on the list's own
			// indicators.
			if (QUERY_TAG == 1201) {
				showProgressDialog("加载中...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ForumId", mForumId);
			map.put("KeyWord", StringUtil.getStringURLEncoder(mKeyWord));
			// Sends "0" when no user id is stored.
			map.put("UserId", "".equals(UserPreference.getUserId(mBaseContext)) ? "0" : UserPreference.getUserId(mBaseContext));
			map.put("UserType", "3");
			map.put("PageIndex", pageIndex + "");
			// Ten posts per page, matching the page arithmetic in requestData.
			map.put("PageSize", "10");
			return HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryBBSList", map).getNameValuePairWithoutSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			mListView.onRefreshComplete();
			mListView.onLoadMoreComplete();
			// ConfigUtils decides from the tag whether to clear. The clear runs before the reply
			// is checked, so when it applies, an error reply leaves the list empty.
			if (ConfigUtils.isClearData(QUERY_TAG)) {
				mModel.List.clear();
			}
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("Code").equals("0")) {
					BBSListModel data = JsonUtil.Json2T(json.getString("Data"), BBSListModel.class);
					showHead(data);
					mModel.List.addAll(data.getList());
					// ConfigUtils compares the current page with Data.Count to decide whether more
					// pages remain.
					mListView.setIsLoadEnd(ConfigUtils.isLoadEnd(pageIndex, data.getCount()));
				} else if (StringUtil.isNoData(json.getString("Code"))) {
					// A no-data code stops further load-more calls without a toast.
					mListView.setIsLoadEnd(true);
				} else {
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
					// Undoes the page step of a failed load more, so the next attempt asks for the
					// same page. For example, 3 goes to 4, the request fails, and the page returns
					// to 3.
					if (QUERY_TAG == 1202) pageIndex--;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unreadable JSON gets the same rollback as a server error.
				if (QUERY_TAG == 1202) pageIndex--;
			}
			mAdapter.notifyDataSetChanged();
			// The empty hint follows the final list contents after every outcome.
			findViewById(R.id.forum_list_empty).setVisibility(mModel.List.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
