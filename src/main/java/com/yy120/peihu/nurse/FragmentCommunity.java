/*
 * Shows a paged list of forum questions inside the host tab activity, which it casts to
 * MainTabFragment on attach and whose shared views (answer bar, tab group, header buttons) it
 * wires up and toggles. A load starts when the fragment becomes visible, on pull-to-refresh, on
 * scrolling to the end, or on return from the ask screen. Each of these goes through requestData,
 * which sets pageIndex and QUERY_TAG and then starts a NewQueryBBSListTask. The task posts page,
 * page size, user id and user type to the server; its onPostExecute clears or extends the list
 * that newBBSList shares with the adapter, then signals mHandler to show the list, the empty view
 * or the error view. onAttach must run before onCreateView, because addListener and the adapter
 * read fields of the cast activity.
 */
package com.yy120.peihu.nurse;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.bbs.BBSAskQuestion;
import com.yy120.peihu.bbs.BBSListSearch;
import com.yy120.peihu.bbs.BBSMainMyQuestion;
import com.yy120.peihu.bbs.BBSMainMyReply;
import com.yy120.peihu.bbs.BBSMainMyShoucang;
import com.yy120.peihu.bbs.adapter.BBSNewListAdapter;
import com.yy120.peihu.bbs.bean.BBSAttentionDetail;
import com.yy120.peihu.bbs.bean.BBSQuestionDetail;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.bean.NewBBSList;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.view.CustomListView.OnLoadMoreListener;
import com.yy120.peihu.view.CustomListView.OnRefreshListener;
import com.yy120.peihu.widget.popup.Huanyou_pop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommunity extends Fragment {
	private View rootView;

	/** ----------------------------------android初始化属性----------------------*/
	private CustomListView listCoummunity;
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;
	/**
	 * Set in onAttach by a cast, so attaching to any other activity type throws ClassCastException
	 * there.
	 */
	private MainTabFragment activity;
	private BBSNewListAdapter bbsNewListAdapter;
	
	/** ----------------------------------代码逻辑所需的变量----------------------*/
	private int pageIndex = 1;
	/**
	 * Last request kind: 1201 first load, 1202 next page, 1203 pull-to-refresh. Each task keeps
	 * the value this held when it was started.
	 */
	private int QUERY_TAG = 1201;
	/**
	 * Holds the entry list the adapter was built on, so clearing or adding to getNewBBSListEntry()
	 * changes what the list shows after notifyDataSetChanged.
	 */
	NewBBSList newBBSList = new NewBBSList();
	/**
	 * Page count from the last successful response, compared with pageIndex to tell the list
	 * whether more pages remain.
	 */
	public int maxPageIndex = 1;
	/**
	 * Stays true until the first response with Code "0"; while it is true each task shows the
	 * progress dialog, so later loads run without it.
	 */
	public boolean flag = true;
    private Huanyou_pop mHuanyou_pop;

	@Override
	public void onAttach(Activity mActivity) {
		this.activity = (MainTabFragment) mActivity;
		super.onAttach(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
		initView();
		addListener();
		// The adapter gets the host's answer bar, tab group, send button and edit text, together
		// with the same list instance newBBSList keeps.
		bbsNewListAdapter = new BBSNewListAdapter(newBBSList.getNewBBSListEntry(), getActivity(), activity.bottom_send_answer_layout, activity.rg_main_tab, activity.huanyou_answer_send_btn, activity.huanyou_answer_edit_text);
		listCoummunity.setAdapter(bbsNewListAdapter);
		// The header holds the search entry, whose clicks go to clickEvent.
		listCoummunity.addHeaderView(getheadView());
		return rootView;
	}

	private View getheadView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.search_post_item, null);
		LinearLayout search_lay = (LinearLayout) view
				.findViewById(R.id.search_lay);
		search_lay.setOnClickListener(clickEvent);
		return view;
	}

	private void initView() {
		listCoummunity = (CustomListView) rootView.findViewById(R.id.fragment_list_map);
		no_data_txt = (LinearLayout) rootView.findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) rootView.findViewById(R.id.network_error);
		// On any press or release in the list, hides the keyboard and, if the host's answer bar is
		// showing, swaps it back for the tab group. Returning false lets the list still scroll and
		// handle clicks.
		listCoummunity.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
					ConfigUtils.hideKeyboard(getActivity());
					if (activity.bottom_send_answer_layout.getVisibility() == View.VISIBLE) {
						activity.bottom_send_answer_layout.setVisibility(View.GONE);
						activity.rg_main_tab.setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});
	}

	private void addListener() {
		activity.select_community.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap and kept in mHuanyou_pop, which clickEvent
				// dismisses after handling one of its items.
				mHuanyou_pop = new Huanyou_pop(getActivity(),clickEvent);
				mHuanyou_pop.showAsDropDown(activity.select_community,0, 0);
			}
		});
				
		activity.btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only logged-in users can open the ask screen; otherwise the tap does nothing.
				// Request code 1104 makes onActivityResult reload the first page.
				if (UserPreference.isLogin(activity)) {
					Intent intent = new Intent(getActivity(), BBSAskQuestion.class);
					intent.putExtra("TAG", FragmentCommunity.class);
					startActivityForResult(intent, 1104);
				}
			}
		});
		listCoummunity.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});
		listCoummunity.setOnLoadListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reloads from page 1 on return from the ask screen whatever resultCode is, so a cancelled
		// ask also reloads.
		case 1104:
			requestData(1201);
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs each time the fragment becomes visible, so switching back to this tab reloads page
		// 1.
		if (isVisibleToUser) {
			getBBSList();
		}
	}

	private void getBBSList() {
		if (DeviceInfo.isNetworkConnected(getActivity())) {
			requestData(1201);
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}
	/**
	 * Sets pageIndex from the kind of request, then stores the kind in QUERY_TAG before building
	 * the task, because the task copies QUERY_TAG when it is constructed. Example: on page 3, a
	 * next-page call sends PageIndex 4, while a refresh or first load sends 1.
	 */
	private void requestData(int queryTag) {
		if (!DeviceInfo.isNetworkConnected(getActivity())) {
			mHandler.sendEmptyMessage(1101);
		} else {
			if (queryTag == 1201) {
				pageIndex = 1;
				mHandler.sendEmptyMessage(1108);
			} else if (queryTag == 1202) {
				pageIndex++;
			} else {
				pageIndex = 1;
			}
			QUERY_TAG = queryTag;
			new NewQueryBBSListTask().execute(new String[] {});
		}
	}
	
	/**
	 * Each handled code shows exactly one of the list, the empty view and the error view, and
	 * closes the host's progress dialog; any other code falls to default and does nothing.
	 */
	private Handler mHandler = new Handler() { // 请求服务器接口handler
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101: // 网络错误
				activity.dismissProgressDialog();
				listCoummunity.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;
			case 1105: // 无返回数据
				activity.dismissProgressDialog();
				listCoummunity.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;
			case 1109: // 返回数据
				activity.dismissProgressDialog();
				listCoummunity.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};
	
	private class NewQueryBBSListTask extends AsyncTask<String, Integer, String> {
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			if (flag) {
				activity.showProgressDialog("加载中...");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// An empty stored user id is sent as 0; any other id is sent as stored.
			if ("".equals(UserPreference.getUserId(getActivity()))) {
				map.put("UserId", "0");
			} else {
				map.put("UserId", UserPreference.getUserId(getActivity()) + "");
			}
			map.put("UserType", "3");
			// pageIndex is read here on the background thread when the task runs, not when the
			// task was created.
			map.put("PageIndex", pageIndex + "");
			map.put("PageSize", "10");
			// Posts the NewQueryBBSList call built without a signature; the response text is
			// returned as a string and parsed in onPostExecute.
			String strResult = HttpUtils_2.doPost(
					"http://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(
							getActivity(), "NewQueryBBSList", map)
							.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// First load and refresh clear the list before the reply is parsed, so a failed reply
			// leaves it empty; a next page keeps the existing entries and only ends the load-more
			// footer.
			switch (queryTag) {
			case 1201:
				newBBSList.getNewBBSListEntry().clear();
				break;
			case 1202:
				listCoummunity.onLoadMoreComplete();
				break;
			case 1203:
				newBBSList.getNewBBSListEntry().clear();
				listCoummunity.onRefreshComplete();
				ToastDialog.showToast(getActivity(),getString(R.string.refresh_done));
				break;
			default:
				break;
			}
			bbsNewListAdapter.notifyDataSetChanged();

			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" means success: it ends the progress-dialog phase, shows the list, and
				// reads Count into maxPageIndex before List is checked.
				if (resultCode.equals("0")) {
					flag = false;
					mHandler.sendEmptyMessage(1109);
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					maxPageIndex = ConfigUtils.getMaxPageIndex(data.getString("Count"));
					// An empty List leaves the empty view showing, even on a later page, because
					// 1105 is handled after the 1109 sent above.
					if (mList.length() == 0) {
						mHandler.sendEmptyMessage(1105);
					} else {
						newBBSList.getNewBBSListEntry().addAll(JsonUtil.Json2List(mList.toString(), BBSQuestionDetail.class));
						//判断加载的页面索引是否等于最大页面索引，如果是则加载全部，否则不显示全部信息
						if (pageIndex == maxPageIndex) {
							listCoummunity.setIsLoadEnd(true);
						} else {
							listCoummunity.setIsLoadEnd(false);
						}
						bbsNewListAdapter.notifyDataSetChanged();
					}
				} else if (StringUtil.isNoData(resultCode)) { // 无数据
					mHandler.sendEmptyMessage(1105);
				} else {
					// 通信错误
					if (queryTag == 1202) {
						pageIndex--;
					}
					ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (queryTag == 1202) {
					pageIndex--;
				} else {
					mHandler.sendEmptyMessage(1101);
				}
			}
		}
	}
	
	/**
	 * Opens the login screen only with a network connection; offline it shows a network-error
	 * toast instead.
	 */
	private void gotoLogin() {
		if (DeviceInfo.isNetworkConnected(getActivity())) {
			Intent intent = new Intent(getActivity(),MemberUserLoginActivity.class);
			startActivity(intent);
		} else {
			ToastDialog.showToast(getActivity(),getString(R.string.network_error));
		}
	}
	
	/**
	 * Shared handler for the header's search entry and the popup items built in addListener; the
	 * three account items need a non-empty stored user id and otherwise go to gotoLogin.
	 */
	android.view.View.OnClickListener clickEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_lay:// 搜索
				Intent search_intent = new Intent(getActivity(),BBSListSearch.class);
				search_intent.putExtra("forumId", "0");
				startActivity(search_intent);
				break;
			case R.id.my_question_layout:// 我的问题
				if (!UserPreference.getUserId(getActivity()).equals("")) {
					Intent my_question = new Intent(getActivity(),BBSMainMyQuestion.class);
					Bundle bundle2 = new Bundle();
					// Opens the question list for the current user, with user type 3 as in the
					// list request and isSelf set to true.
					BBSAttentionDetail mBBSAttention = new BBSAttentionDetail();
					mBBSAttention.setUserId(UserPreference.getUserId(getActivity()));
					mBBSAttention.setUserType("3");
					bundle2.putSerializable("mHuanYouDetail", mBBSAttention);
					bundle2.putBoolean("isSelf", true);
					my_question.putExtras(bundle2);
					startActivity(my_question);
				} else {
					gotoLogin();
				}
				// Dismissed after either branch, so the popup closes whether the screen or the
				// login opens.
				mHuanyou_pop.dismiss();
				break;
			case R.id.my_shoucang_layout:// 我的收藏
				if (!UserPreference.getUserId(getActivity()).equals("")) {
					Intent my_shoucang = new Intent(getActivity(),BBSMainMyShoucang.class);
					startActivity(my_shoucang);
				} else {
					gotoLogin();
				}
				mHuanyou_pop.dismiss();
				break;
			case R.id.my_reply_layout:// 我的回复
				if (!UserPreference.getUserId(getActivity()).equals("")) {
					Intent my_question = new Intent(getActivity(),BBSMainMyReply.class);
					startActivity(my_question);
				} else {
					// Offline, this branch neither opens login nor shows the toast that gotoLogin
					// would show.
					if (DeviceInfo.isNetworkConnected(getActivity())) {
						gotoLogin();
					}
				}
				mHuanyou_pop.dismiss();
				break;

			default:
				break;
			}
		}
	};
}
