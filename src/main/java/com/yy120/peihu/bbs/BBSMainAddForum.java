/*
 * Shows a list of forums and lets the user follow or unfollow each one. The "Class" extra decides
 * the mode: from the main board screen the list starts as ForumModel's list and the current user's
 * forums are queried; from the user-info screen another user's forums are queried through the
 * passed HuanYouDetail. QueryForumListTask appends the server rows to mForumList, which the
 * adapter also holds. An adapter callback with flag 1012 records the tapped row and runs
 * ChangeStateTask, which posts DeleteForum or AddForum and then flips IsMyForum locally. Leaving
 * by the back button or the back key always returns RESULT_OK.
 */
package com.yy120.peihu.bbs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.DataDetailDo;
import com.yy120.peihu.bbs.adapter.BBSForumAdapter;
import com.yy120.peihu.bbs.bean.ForumDetail;
import com.yy120.peihu.bbs.bean.ForumModel;
import com.yy120.peihu.bbs.bean.HuanYouDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.adapter.AdapterReturnListener;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BBSMainAddForum extends ParentActivity{
	private List<ForumDetail> mForumList = new ArrayList<ForumDetail>();
	private CustomListView tag_listview;
	private BBSForumAdapter mAdapter;
	private ForumDetail mCurForumDetail;
	private int mcurForumIndex;
	private TextView text_none_forum,activity_title_content;
	private boolean comeFromUserInfo = false;
	private HuanYouDetail huanYouDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addform_layout);
		init();
		// getExtras() must be non-null here. If "Class" matches neither value, mForumList stays
		// empty, comeFromUserInfo stays false and huanYouDetail stays null, so the query falls
		// back to the current user with UserType 3.
		if(getIntent().getExtras().getString("Class") != null){
			if(getIntent().getExtras().getString("Class").equals("BBSMainActivity")){
				ForumModel mModel = new ForumModel();
				// The list is replaced by the model's list instance before the adapter is built,
				// so the adapter and the query task work on this same object.
				mForumList = mModel.mList;
				activity_title_content.setText("板块分类");
				comeFromUserInfo = false;
			}else if(getIntent().getExtras().getString("Class").equals("HuanYouInfoActivity")){
				huanYouDetail = (HuanYouDetail)getIntent().getSerializableExtra("HuanYouDetail");
				activity_title_content.setText("Ta关注的板块");
				comeFromUserInfo = true;
			}
		}
		// The task starts before mAdapter is assigned. This is fine because onPostExecute runs on
		// the UI thread only after onCreate has returned.
		new QueryForumListTask().execute();
		// canEdit is passed through as a string and may be null when the extra is absent.
		mAdapter = new BBSForumAdapter(mBaseContext, mForumList, adapterListener,getIntent().getExtras().getString("canEdit"));
		tag_listview.setAdapter(mAdapter);
	}

	private void init() {
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		tag_listview = (CustomListView) findViewById(R.id.activity_listivew);
		text_none_forum = (TextView)findViewById(R.id.text_none_forum);
		text_none_forum.setText("Ta还没有关注的板块！");
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				returnData();
				break;

			default:
				break;
			}
		}
	};

	AdapterReturnListener adapterListener = new AdapterReturnListener() {

		@Override
		public void execute(int flag, int postion) {
			switch (flag) {
			case 1012:
				// toggle the follow state of the tapped forum
				mCurForumDetail = mForumList.get(postion);
				mcurForumIndex = postion;
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					new ChangeStateTask().execute();
				} else {
					ToastDialog.showToast(mBaseContext, "网络连接失败,请检查网络");
				}
				break;

			default:
				break;
			}
		}
	};

	private class ChangeStateTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在更新...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mBaseContext) + "");
			map.put("ForumId", mCurForumDetail.getForumId() + "");
			map.put("UserType", "3");
			DataForApi queryData;
			// A forum marked "1" is unfollowed. Any other value sends AddForum.
			if (mCurForumDetail.getIsMyForum().equals("1")) {
				queryData = new DataForApi(mBaseContext, "DeleteForum", map);
			} else {
				queryData = new DataForApi(mBaseContext, "AddForum", map);
			}
			String strResult = HttpUtils_2.doPost("http://svrapi.api.example/WebServiceMobileClientApi.asmx/Excute", queryData.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// A response that cannot be parsed leaves the follow state untouched and only shows
			// the network error.
			DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
			if (mResult == null) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				return;
			}
			if (mResult.getCode().equals("0")) {
				// The list entry is updated as well as mCurForumDetail, so the adapter redraws the
				// new state after notifyDataSetChanged.
				if (mCurForumDetail.getIsMyForum().equals("0")) {
					mCurForumDetail.setIsMyForum("1");
					mForumList.get(mcurForumIndex).setIsMyForum("1");
					Toast.makeText(mBaseContext, "成功加入版块", Toast.LENGTH_LONG).show();
					mAdapter.notifyDataSetChanged();
				} else {
					mCurForumDetail.setIsMyForum("0");
					mForumList.get(mcurForumIndex).setIsMyForum("0");
					Toast.makeText(mBaseContext, "成功退出版块", Toast.LENGTH_LONG).show();
					mAdapter.notifyDataSetChanged();
				}
				// The application-wide refresh flag is raised after every successful change,
				// whichever way it went.
				MyApplication.getApp().setNeedRefresh(true);
			} else {
				// Error codes that StringUtil.isNoData accepts are ignored silently. Any other
				// code shows the server's message.
				if (!StringUtil.isNoData(mResult.getCode())) {
					ToastDialog.showToast(mBaseContext, mResult.getMsg());
				}
			}
		}
	}

	private class QueryForumListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// When comeFromUserInfo is true, the viewed user's id is sent and IsMe is "1".
			// Otherwise the logged-in user's id is sent and IsMe is "0".
			map.put("UserId",comeFromUserInfo ? huanYouDetail.getUserId() : UserPreference.getUserId(mBaseContext));
			if(huanYouDetail == null){
				map.put("UserType", "3");
			}else {
				map.put("UserType", huanYouDetail.getUserType()); 
			}
			if(comeFromUserInfo){
				map.put("IsMe", "1");
			}else {
				map.put("IsMe", "0");
			}
			DataForApi queryData = new DataForApi(mBaseContext, "QueryMyForumList", map);
			String strResult = HttpUtils_2.doPost("http://svrapi.api.example/WebServiceMobileClientApi.asmx/Excute",
					queryData.getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// The try block covers a null parse result or missing data. Any exception in it ends
			// in the generic network-error toast.
			try {
				DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
				if (mResult.getCode().equals("0")) {
					// Rows are appended, so in the main-board mode they follow whatever
					// ForumModel's list already holds.
					mForumList.addAll(JsonUtil.Json2List(mResult.getData().getList().toString(), ForumDetail.class));
					mAdapter.notifyDataSetChanged();
				} else {
					if (StringUtil.isNoData(mResult.getCode())) {
						// On a no-data code the list is hidden and the empty-state text set in
						// init is shown.
						tag_listview.setVisibility(View.GONE);
						text_none_forum.setVisibility(View.VISIBLE);
					} else {
						ToastDialog.showToast(mBaseContext, mResult.getMsg());
					}
				}
			} catch (Exception e) {
				ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is intercepted so the caller receives RESULT_OK exactly as it does from the
		// title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnData();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void returnData() {
		setResult(RESULT_OK);
		finish();
	}
}
