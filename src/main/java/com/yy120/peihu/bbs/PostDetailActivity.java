/*
 * Shows one poster's posts as a paged, pull-to-refresh list. onCreate reads the poster's id, name
 * and avatar URL from the intent, builds a header from the name and avatar, and starts the first
 * request. requestData sets pageIndex and QUERY_TAG for one of three tags (1201 first load, 1202
 * load more, 1203 refresh) and runs NewQueryPostListTask. The task's onPostExecute clears or
 * appends to the newBBSList list that the adapter shows. mHandler switches between the list, the
 * no-data view and the network-error view.
 */
package com.yy120.peihu.bbs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.bbs.adapter.PostDetailAdapter;
import com.yy120.peihu.bbs.bean.NewPostBBSList;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.bean.NewBBSList;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.view.CustomListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailActivity extends ParentActivity {

	private TextView activity_title_content, activity_back_btn;

	private CustomListView postDetailList;

	public PostDetailAdapter postDetailAdapter;

	private RelativeLayout network_error;

	private LinearLayout no_data_txt;

	/**
	 * Page number sent to the server: 1201 and 1203 reset it to 1, 1202 advances it, and a failed
	 * 1202 steps it back.
	 */
	private int pageIndex = 1;

	/**
	 * Tag of the latest request, copied into each task when the task is created.
	 */
	private int QUERY_TAG = 1201;

	private String postId;
	private String postName;
	private String postUrl;
	NewBBSList newBBSList = new NewBBSList();

	/**
	 * Last page number computed from the server's Count; reaching it ends load-more on the list.
	 */
	public int maxPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail_list);

		postId = getIntent().getStringExtra("postId");
		postUrl = getIntent().getStringExtra("postUrl");
		postName = getIntent().getStringExtra("postName");

		initView();
		addListener();

		postDetailList.setDividerHeight(0);
		// The header is added before setAdapter, an order that older ListView versions require.
		postDetailList.addHeaderView(getheadView());

		getNewQueryPostList();
		// The adapter wraps the same list object that the task later clears and fills, so that
		// reference must not be replaced. onPostExecute runs on the main thread only after
		// onCreate returns, so postDetailAdapter is already set when results arrive.
		postDetailAdapter = new PostDetailAdapter(newBBSList.getInfoList(), this);
		postDetailList.setAdapter(postDetailAdapter);
	}

	/**
	 * addListener:(添加监听). <br/>
	 * void
	 */
	private void addListener() {
		postDetailList.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新
				requestData(1203);
			}
		});

		postDetailList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 上拉加载更多
				requestData(1202);
			}
		});
	}

	/**
	 * initView:添加标题.
	 * 
	 * 控件初始化.<br/>
	 * void
	 */
	private void initView() {

		postDetailList = (CustomListView) findViewById(R.id.post_detail_listview);

		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);

		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);

		activity_title_content.setText(postName);
		activity_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private View getheadView() {
		View healdview;
		healdview = LayoutInflater.from(this).inflate(R.layout.activity_post_dateil, null);
		TextView tv_user_name = (TextView) healdview.findViewById(R.id.tv_user_name);
		ImageView siv_img = (ImageView) healdview.findViewById(R.id.siv_img);
		tv_user_name.setText(postName);
		ImageUtils.setImageFast(postUrl, siv_img, R.drawable.user_default_image);
		return healdview;
	}

	private void getNewQueryPostList() {
		// Without a network the first load sends no request and shows the network-error view.
		if (DeviceInfo.isNetworkConnected(this)) {
			requestData(1201);
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}

	/**
	 * requestData:请求网络数据.<br/>
	 * 
	 * @param tag
	 *            void
	 */
	private void requestData(int tag) {
		// The spinner for load-more or refresh is ended first so the list does not stay in its
		// loading state, then the network-error view replaces the list.
		if (!DeviceInfo.isNetworkConnected(this)) {
			if (tag == 1202) {
				postDetailList.onLoadMoreComplete();
			} else if (tag == 1203) {
				postDetailList.onRefreshComplete();
			}
			mHandler.sendEmptyMessage(1101);
		} else {
			if (tag == 1201) {
				pageIndex = 1;
				mHandler.sendEmptyMessage(1108);
			} else if (tag == 1202) {
				// Load more asks for the next page, so page 1 is followed by a request for 2;
				// refresh takes the else branch and starts again at page 1.
				pageIndex = pageIndex + 1;
			} else {
				pageIndex = 1;
			}
			QUERY_TAG = tag;
			new NewQueryPostListTask().execute();
		}
	}

	/**
	 * 自定义加载数据任务.<br/>
	 */
	private class NewQueryPostListTask extends AsyncTask<String, Integer, String> {
		/**
		 * Captured at construction so that a later request changing QUERY_TAG cannot change how
		 * this task handles its own result.
		 */
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			if (queryTag == 1201) {
				showProgressDialog("加载中...");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", postId);
			map.put("UserType", "3");
			// pageIndex is read here on the background thread, with ten entries per page.
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");

			String resultString = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(PostDetailActivity.this, "NewQueryPostList", map).getNameValuePairWithoutSign());
			return resultString.toString();
		}

		@Override
		protected void onPostExecute(String result) {

			// First load and refresh clear the shown entries before the new page is appended.
			// Load-more keeps them and only ends the footer's loading state.
			switch (queryTag) {
			case 1201:
				newBBSList.getInfoList().clear();
				break;
			case 1202:
				postDetailList.onLoadMoreComplete();
				break;
			case 1203:
				newBBSList.getInfoList().clear();
				postDetailList.onRefreshComplete();
				ToastDialog.showToast(PostDetailActivity.this, getString(R.string.refresh_done));
				break;
			}

			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					mHandler.sendEmptyMessage(1109);
					JSONObject data = jo3.getJSONObject("Data");
					// ConfigUtils.getMaxPageIndex turns the total Count into the last page number
					// that is compared below.
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					JSONArray mList = data.getJSONArray("InfoList");

					// An empty first page or refresh switches to the no-data view, which hides the list itself.
					if (mList.length() == 0 && queryTag != 1202) {
						mHandler.sendEmptyMessage(1105);
					} else if (mList.length() == 0) {
						postDetailList.setIsLoadEnd(true);
					} else {
						newBBSList.getInfoList().addAll(JsonUtil.Json2List(mList.toString(), NewPostBBSList.class));
						// When the page just loaded is the last one, such as page 3 of 3, further
						// loading is turned off. Otherwise it is turned back on, which also clears
						// an earlier end after a refresh.
						if (pageIndex == maxPageIndex) {
							postDetailList.setIsLoadEnd(true);
						} else {
							postDetailList.setIsLoadEnd(false);
						}
						postDetailAdapter.notifyDataSetChanged();
					}

				} else if (StringUtil.isNoData(resultCode)) {
					// Codes that StringUtil.isNoData accepts show the no-data view instead of an
					// error toast.
					mHandler.sendEmptyMessage(1105);
				} else {
					dismissProgressDialog();
					if (queryTag == 1202) {
						// A failed load more rolls the page back, so after page 2 fails the next
						// pull asks for page 2 again.
						pageIndex = pageIndex - 1;
					}
					ToastDialog.showToast(PostDetailActivity.this, jo3.getString("Msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// On an unparseable reply, load more only rolls the page back, because its footer
				// was already ended above; the other tags show the network-error view.
				if (queryTag == 1202) {
					pageIndex = pageIndex - 1;
				} else {
					mHandler.sendEmptyMessage(1101);
				}
			}
		}
	}

	/**
	 * Each message dismisses the progress dialog and leaves exactly one of three views visible:
	 * 1101 shows the network error, 1105 shows no data and 1109 shows the list.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				dismissProgressDialog();
				postDetailList.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			case 1105:
				dismissProgressDialog();
				postDetailList.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			case 1109:
				dismissProgressDialog();
				postDetailList.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			}
		};
	};

}
