/*
 * Shows a pageable list of nearby nurses for the host activity's sub-package, and returns the
 * nurse the user taps to the host as its activity result. Loading starts from getPackageInfo or
 * from the list's pull-to-refresh and load-more callbacks. requestData sets pageIndex and
 * QUERY_TAG, then starts an AsyncTask that posts the query and, back on the UI thread, fills the
 * shared NurseList behind the adapter. The list, empty hint and error views are switched by
 * messages to mHandler. The first successful load clears flag, so later visibility changes no
 * longer reload.
 */
package com.yy120.peihu.nurse.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.ListHuGongActivity2;
import com.yy120.peihu.nurse.adapter.NurseListAdapter;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatelyListFragment extends Fragment{

	/**
	 * Set in onAttach; the host must be a ListHuGongActivity2, because its loadingview and
	 * subPackageDetail are read here.
	 */
	private ListHuGongActivity2 activity;
	private CustomListView activity_listivew;
	public NurseListAdapter nurseListAdapter;
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;
	private View rootView;
	/**
	 * The 1-based page to request next; load-more raises it and a failed load-more lowers it back.
	 */
	private int pageIndex=1;
	/**
	 * Tag of the latest request: 1201 for the first load, 1202 for load more, 1203 for
	 * pull-to-refresh; each task copies it when created.
	 */
	private int QUERY_TAG=1201;
	/**
	 * Each handled code shows exactly one of the list, the empty hint and the network error, and
	 * hides the host's loading view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1101:// 网络异常
				activity.loadingview.setVisibility(View.GONE);
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;

			case 1105:// 没有数据
				activity.loadingview.setVisibility(View.GONE);
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;

			case 1109:// 有数据

				activity.loadingview.setVisibility(View.GONE);
				activity_listivew.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Static, so the guide step survives across fragment instances; it runs from 1 to 3 as guide
	 * dialogs are shown, and is reset to 1 when a guide dialog is cancelled.
	 */
	private static int showWhichDialog=1;
	/**
	 * True until a load returns Code "0"; the visibility and view-creation paths load only while
	 * it is true.
	 */
	private boolean flag=true;
	/**
	 * Backing list shared with the adapter; it is cleared and appended in place, so the adapter
	 * sees the changes after notifyDataSetChanged.
	 */
	List<NurseDetail> NurseList=new ArrayList<NurseDetail>();
	public int maxPageIndex=1;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// rootView is null before onCreateView, which makes its own load check, so this only
		// covers the fragment becoming visible after its view exists.
		if(isVisibleToUser&&flag&&rootView!=null){
			getPackageInfo();;
		}
	}

	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        this.activity = (ListHuGongActivity2) activity;
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_item2, container,false);
		initView();
		// The adapter is built over NurseList itself, so later clear and addAll calls on that list
		// feed it directly.
		nurseListAdapter=new NurseListAdapter(getActivity(), NurseList,1,activity.subPackageDetail.getSubPackageId(),"2");
		activity_listivew.setAdapter(nurseListAdapter);
		if(getUserVisibleHint()&&flag){
			getPackageInfo();
		}
		return rootView;
	}
	
	private void initView(){
		activity_listivew = (CustomListView)rootView.findViewById(R.id.list);
		no_data_txt=(LinearLayout)rootView.findViewById(R.id.no_data_txt);
		network_error=(RelativeLayout)rootView.findViewById(R.id.network_error);
		activity_listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// Until the guide has been saved as seen, a tap shows the guide instead of
				// choosing the nurse.
				if(UserPreference.getGuide(getActivity())){
					Intent mIntent = new Intent();
					// position is reduced by one to index NurseList, so the first nurse is
					// expected at list position 1.
					mIntent.putExtra("NurseId",NurseList.get(position-1).getNurseId());
					mIntent.putExtra("NurseName", NurseList.get(position-1).getNurseName());
					getActivity().setResult(Activity.RESULT_OK, mIntent);
					getActivity().finish();
				}else{
					showGuide();
				}
			
			}
		});
		
		activity_listivew.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});
		activity_listivew.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
	}
	
	/**
	 * Shows one step of a two-image guide in a top-aligned dialog. With showWhichDialog at 1 it
	 * shows guide_01 and moves the counter to 2; tapping that image opens the step-2 dialog
	 * (guide_02, counter 3), marks the guide as seen and dismisses the first dialog. On a
	 * 1080x1920 screen, step 2 sits at y 162 and x -192 (0.15 of the width, -0.1 of the height).
	 * At 3, a tap only dismisses.
	 */
	public void showGuide(){
		  final Dialog mDialog = new AlertDialog.Builder(getActivity()).create();
		  
		  int screamWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		  int screamHeight=getActivity().getWindowManager().getDefaultDisplay().getHeight();;
	      mDialog.setCancelable(true);
	      mDialog.setCanceledOnTouchOutside(false);
	      mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showWhichDialog=1;
			}
		});
	      mDialog.show();
	      
	      Window window = mDialog.getWindow();
	      WindowManager.LayoutParams lp = window.getAttributes(); 
	      ImageView view = new ImageView(getActivity());
	      view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(showWhichDialog==2){
					showGuide();
					UserPreference.saveGuide(getActivity(), true);
				}
				mDialog.dismiss();
			}
		});
	      if(showWhichDialog==1){
	    	  view.setImageResource(R.drawable.guide_01);
	    	  lp.y=(int) (screamWidth*0.15);
	      }else  if(showWhichDialog==2){
				view.setImageResource(R.drawable.guide_02);
				lp.y=(int) (screamWidth*0.15);
				lp.x=(int) (-screamHeight*0.1);
	      }
	      mDialog.setContentView(view);
	      lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
	      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	      window.setAttributes(lp);
	      window.setGravity(Gravity.TOP);
	      // Clamped at 3, the value reached after the second step.
	      showWhichDialog++;
	      if(showWhichDialog>3){
	    	  showWhichDialog=3;
	      }
	}
	
	/**
	 * First-page load; without a connection it goes straight to the network-error view.
	 */
	private void getPackageInfo(){
		if (DeviceInfo.isNetworkConnected(getActivity())) {
			requestData(1201);
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}
	/**
	 * Without a connection it shows the error view and ends any pending refresh or load-more
	 * indicator, so the list is not left waiting. Otherwise 1202 moves to the next page and every
	 * other tag restarts at page 1; for example, after pages 1 and 2 have loaded, a refresh
	 * requests page 1 again.
	 */
	private void requestData(int queryTag){
		if (!DeviceInfo.isNetworkConnected(getActivity())) {
			mHandler.sendEmptyMessage(1101);
			if(queryTag==1203){
				activity_listivew.onRefreshComplete();
			}else if(queryTag==1202){
				activity_listivew.onLoadMoreComplete();
			}
			return;
		}else if (queryTag == 1201) {
			pageIndex = 1;
			mHandler.sendEmptyMessage(1108); 
		} else if (queryTag == 1202) {
			pageIndex ++;
		}else{
			pageIndex=1;
		}
		QUERY_TAG = queryTag;
		new NearbyNurseList3Task().execute();
	}
	
	private class NearbyNurseList3Task extends
	AsyncTask<String, Integer, String> {

		/**
		 * Copied at construction, so a later requestData that changes QUERY_TAG does not alter how
		 * this task's result is handled.
		 */
		private final int queryTag = QUERY_TAG;

		@Override
		protected void onPreExecute() {
			// Only the first load shows the host's full loading view; refresh and load more use
			// the list's own indicators.
			if (queryTag == 1201) {
				activity.loadingview.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
	        map.put("NurseType", activity.subPackageDetail.getSubPackageId());
	        map.put("CityId", LocationUtil
	                .getCityID(getActivity()));
	        map.put("isTJ", "0");
	        map.put("Latitude", LocationUtil
	                .getLatitudeID(getActivity()));
	        map.put("Longitude", LocationUtil
	                .getLongitudeID(getActivity()));
	        // Requests pages of 10 nurses, starting at pageIndex.
	        map.put("PageIndex", pageIndex+"");
	        map.put("PageSize", "10");
			
			DataForApi dataForApi = new DataForApi(getActivity(),
					"NearbyNurseList3",map);
			

			String strResult = HttpUtils_2.doPost(
					"http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {

			// First load and refresh drop the old rows before parsing; the early
			// notifyDataSetChanged makes the list show that at once, even if parsing then fails.
			switch (queryTag) {
			case 1201:
				NurseList.clear();
				break;
			case 1202:
				activity_listivew.onLoadMoreComplete();
				break;
			case 1203:
				NurseList.clear();
				activity_listivew.onRefreshComplete();
				ToastDialog.showToast(getActivity(), getString(R.string.refresh_done));
				break;
			}
			nurseListAdapter.notifyDataSetChanged();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					flag=false;
					mHandler.sendEmptyMessage(1109); 
					JSONObject data = jo3.getJSONObject("Data");
					JSONArray mList = data.getJSONArray("List");
					// Total page count, derived from the server's Count.
					maxPageIndex=ConfigUtils.getMaxPageIndex(data.getString("Count"));
					// The empty hint shows only when both this page and the accumulated list are
					// empty, so an empty later page keeps the rows already loaded.
					if (mList.length() == 0 && NurseList.isEmpty()) {
						mHandler.sendEmptyMessage(1105);
					}else{
						NurseList.addAll(JsonUtil.Json2List(mList
								.toString(), NurseDetail.class));
						// Reaching the last page tells the list to stop offering load more.
						if(pageIndex==maxPageIndex){
							activity_listivew.setIsLoadEnd(true);
						}else{
							activity_listivew.setIsLoadEnd(false);

						}
						nurseListAdapter.notifyDataSetChanged();
					}
				} else if(StringUtil.isNoData(resultCode)){
					mHandler.sendEmptyMessage(1105);
				}else{
					// A failed load-more gives back its page number, so the next attempt asks for
					// the same page; the error view replaces the list only when nothing has loaded
					// yet.
					if(queryTag==1202){
						pageIndex--;
					}
					mHandler.sendEmptyMessage(NurseList.isEmpty() ? 1101 : 1109);
					ToastDialog.showToast(getActivity(), jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// If the response cannot be parsed, a load-more only rolls back its page and keeps
				// the list; other requests show the network error.
				if(queryTag==1202){
					pageIndex--;
				}else{
					mHandler.sendEmptyMessage(1101);
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
