/*
 * Shows a paged list fetched with the QueryBBSFavoriteList call, titled "我的收藏". onCreate wires the
 * list view, a ListViewHandler and a BBSListAdapter over mModel, then requestData(1201) loads page
 * one; the list's load-more callback calls requestData(1202) for the next page. Each
 * QueryShoucangTask captures the tag that was current when it was created. In onPostExecute that
 * tag decides whether mModel.List is cleared and which loading state of the list is ended. The
 * response is parsed field by field with org.json into BBSQuestionDetail objects, which are
 * appended to mModel.List. The handler is then told whether to show rows or the empty view.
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

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.bbs.adapter.BBSListAdapter;
import com.yy120.peihu.bbs.bean.BBSListModel;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.listener.ListViewHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSMainMyShoucang extends ParentActivity implements View.OnClickListener{
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private CustomListView huanyou_listview;
	private BBSListAdapter question_listadapter;
	/**
	 * Backing list shared by the adapter, the click listener and the task; all changes happen in
	 * place, so the adapter stays bound to this same object.
	 */
	private BBSListModel mModel=new BBSListModel();
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout 	loadingview;
	private ListViewHandler mListViewHandler;
	/**
	 * Page sent to the server: reset to 1 for tags 1201 and 1203, raised for 1202, and lowered
	 * again when a load-more request fails.
	 */
	private int pageIndex=1;
	/**
	 * 0X04B1 is 4·256 + 11·16 + 1 = 1201, the first-page tag.
	 */
	private int QUERY_TAG=0X04B1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listivew);
		init();
		// Reaching the end of the list requests the next page with tag 1202.
		huanyou_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
		// Must come after init(), since the handler is given the views that init() looks up.
		mListViewHandler=new ListViewHandler(Looper.myLooper(), huanyou_listview,network_error,no_data_txt,loadingview);
		question_listadapter=new BBSListAdapter(mBaseContext,mModel);
		huanyou_listview.setAdapter(question_listadapter);
		requestData(1201);
	}
	private void init() {
		activity_back_btn=(TextView)findViewById(R.id.activity_back_btn);
		activity_title_content=(TextView)findViewById(R.id.activity_title_content);
		huanyou_listview=(CustomListView) findViewById(R.id.activity_listivew);
		huanyou_listview.setOnItemClickListener(itemEvent);
		activity_title_content.setText("我的收藏");
		network_error=(RelativeLayout) findViewById(R.id.network_error);
		no_data_txt=(LinearLayout) findViewById(R.id.no_data_txt);
		loadingview=(LinearLayout) findViewById(R.id.loadingview);
		network_error.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
	}
	AdapterView.OnItemClickListener itemEvent=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			}else{
				//列表点击事件
				BBSQuestionDetail mQuestionDetail = mModel.List.get(position-1);
				// The item comes from position - 1, so the row at position 1 is index 0; the
				// adapter redraws before the detail screen opens with the item, its read flag and
				// its question id.
				question_listadapter.notifyDataSetChanged();
				Intent intent=new Intent(mBaseContext,PostContentDetailActivity.class);
				intent.putExtra("mBBSQuestionDetail", mQuestionDetail);
				intent.putExtra("isRead", mQuestionDetail.getIsRead());
				intent.putExtra("questionId", mQuestionDetail.getQuestionId());
				// 0X0455 is 1109; onActivityResult matches it and reloads page one only on
				// RESULT_OK.
				startActivityForResult(intent,0X0455);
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
				case 0x0455:
					requestData(1201);
					break;
			}
		}
	}
	private void requestData(int queryTag) {
		// Offline: no task starts and pageIndex stays the same; both list loading states are ended
		// so neither spinner remains.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			huanyou_listview.onLoadMoreComplete();
			huanyou_listview.onRefreshComplete();
		} else {
			// Assigned before the task is built, because the task copies QUERY_TAG in its field
			// initializer.
			QUERY_TAG = queryTag;
			if (queryTag == 1201) {
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1108);
			} else if (queryTag == 1202) {
				// Example: with page 3 shown, load-more asks for page 4; a failure in
				// onPostExecute sets it back to 3.
				pageIndex += 1;
			} else if (queryTag == 1203) {
				pageIndex =1;
			}
			// A new task per request, since an AsyncTask instance can run only once.
			new QueryShoucangTask().execute();
		}
	}
	private class QueryShoucangTask extends AsyncTask<String, Integer, String> {
		/**
		 * Copied when requestData constructs the task, so a later request changing QUERY_TAG does
		 * not change how this task's result is handled.
		 */
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			// pageIndex is read when the background work runs, not when the task is created.
			map.put("PageIndex", pageIndex+"");
			map.put("PageSize", "10");
			map.put("UserType", "3");
			// Sends the action name and parameters to the service; the raw response text goes to
			// onPostExecute.
			String strResult = HttpUtils_2.doPost("http://api.clinic.example/WebServiceMobileClientApi.asmx/Excute",
					new DataForApi(mBaseContext, "QueryBBSFavoriteList", map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// 1201 dismisses the progress dialog and clears the rows; 1202 keeps the rows and ends
			// the load-more state; 1203 clears the rows and ends the refresh state. Any other tag
			// neither clears nor ends a state.
			switch (queryTag) {
				case 1201:
					dismissProgressDialog();
					mModel.List.clear();
					break;
				case 1202:
					huanyou_listview.onLoadMoreComplete();
					break;
				case 1203:
					mModel.List.clear();
					huanyou_listview.onRefreshComplete();
					break;
				default:
					break;
			}
			try {
				// Missing keys or malformed text make these org.json calls throw JSONException,
				// which is handled by the catch below.
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject mJo = jo3.getJSONObject("Data");
					// Count is read as a string and, with the page number, decides whether
					// load-more stays available.
					if (ConfigUtils.isLoadEnd(pageIndex, mJo.getString("Count"))) {
						huanyou_listview.setIsLoadEnd(true);
					}else {
						huanyou_listview.setIsLoadEnd(false);
					}
					JSONArray mlist = mJo.getJSONArray("List");
					List<BBSQuestionDetail> bbslist = new ArrayList<BBSQuestionDetail>();
					// Each entry must carry all eighteen keys read below. One missing key throws
					// and abandons the whole page; nothing is added because the items are only
					// appended after the loop.
					for (int i = 0; i < mlist.length(); i++) {
						BBSQuestionDetail mQuestonDetail = new BBSQuestionDetail();
						mQuestonDetail.setAddTime(mlist.getJSONObject(i).getString("AddTime"));
						mQuestonDetail.setUpdateTime(mlist.getJSONObject(i).getString("UpdateTime"));
						mQuestonDetail.setContent(mlist.getJSONObject(i).getString("Content"));
						mQuestonDetail.setQuestionId(mlist.getJSONObject(i).getString("QuestionId"));
						mQuestonDetail.setReadNum(mlist.getJSONObject(i).getString("ReadNum"));
						mQuestonDetail.setReplyNum(mlist.getJSONObject(i).getString("ReplyNum"));
						mQuestonDetail.setUserName(mlist.getJSONObject(i).getString("UserName"));
						mQuestonDetail.setNickName(mlist.getJSONObject(i).getString("NickName"));
						mQuestonDetail.setImgUrl(mlist.getJSONObject(i).getString("ImgUrl"));
						mQuestonDetail.setUserId(mlist.getJSONObject(i).getString("UserId"));
						mQuestonDetail.setIsHot(mlist.getJSONObject(i).getString("IsHot"));
						mQuestonDetail.setIsTop(mlist.getJSONObject(i).getString("IsTop"));
						mQuestonDetail.setIsRecommend(mlist.getJSONObject(i).getString("IsRecommend"));
						mQuestonDetail.setHasImg(mlist.getJSONObject(i).getString("HasImg"));
						mQuestonDetail.setLocationName(mlist.getJSONObject(i).getString("LocationName"));
						mQuestonDetail.setLocationCity(mlist.getJSONObject(i).getString("LocationCity"));
						mQuestonDetail.setCollectCount(mlist.getJSONObject(i).getString("CollectCount"));
						mQuestonDetail.setPraiseCount(mlist.getJSONObject(i).getString("PraiseCount"));
						bbslist.add(mQuestonDetail);
					}
					// Appending only after the whole page has parsed keeps mModel.List free of
					// half-read pages.
					mModel.List.addAll(bbslist);

					// Still empty after the append (for example a first page with no entries)
					// sends 1105; otherwise 1103 and an adapter redraw.
					if (mModel.List.size() == 0) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						mListViewHandler.sendEmptyMessage(1103);
						question_listadapter.notifyDataSetChanged();
					}
				} else {
					// Non-zero codes that StringUtil.isNoData accepts show the empty view; other
					// codes show the server's Msg.
					if (StringUtil.isNoData(resultCode)) {
						mListViewHandler.sendEmptyMessage(1105);
					} else {
						ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
						// Reverses the page increase so the next load-more retries the same page.
						if (queryTag == 1202) pageIndex--;
					}
				}
			} catch (JSONException e) {
				// Only JSONException is caught here: the dialog is closed, a failed load-more
				// rolls its page back and the empty view is shown, with no toast.
				dismissProgressDialog();
				if (queryTag == 1202) pageIndex--;
				mListViewHandler.sendEmptyMessage(1105);
				e.printStackTrace();
			}
		}
	}



}
