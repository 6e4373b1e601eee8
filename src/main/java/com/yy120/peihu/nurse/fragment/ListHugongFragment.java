/*
 * Loads one package's details for the typeId passed in the fragment arguments, lists its nurses,
 * and returns the tapped nurse's id and name as the host activity's result. A request is sent each
 * time the fragment becomes visible with a view, or at view creation if it is already visible.
 * There is no once-only guard, so each visit reloads. The task's onPostExecute replaces
 * packageInfoDetail and installs a new adapter over its nurse list, which the item click handler
 * then reads.
 */
package com.yy120.peihu.nurse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy120.peihu.R;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.adapter.NurseListAdapter;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.PackageInfoDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.view.CustomListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListHugongFragment extends Fragment{

	private CustomListView activity_listivew;
	public NurseListAdapter nurseListAdapter;
	/**
	 * Null until the first task finishes; after a result that is not Code "0", it is an empty
	 * PackageInfoDetail.
	 */
	public PackageInfoDetail packageInfoDetail;
	private String index,typeId;
	private LinearLayout no_data_txt;
	private RelativeLayout network_error;
	private View rootView;
	/**
	 * Switches between the list, the empty hint and the network error; this fragment has no
	 * separate loading view to hide.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1101:// 网络异常
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				break;

			case 1105:// 没有数据
				activity_listivew.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				break;

			case 1109:// 有数据

				activity_listivew.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// rootView is null until onCreateView, which does its own visibility check, so this covers
		// later visibility changes.
		if(isVisibleToUser&&rootView!=null){
			getPackageInfo();;
		}
	}

	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_item2, container,false);
		// Arguments must be set, with "typeId" naming the package to load.
		Bundle mBundle=getArguments();
		index=mBundle.getString("arg");
		typeId=mBundle.getString("typeId");
		initView();
		if(getUserVisibleHint()){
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
				Intent mIntent = new Intent();
				// position minus one indexes the package's nurse list, so the first nurse is
				// expected at list position 1.
				mIntent.putExtra("NurseId",packageInfoDetail.getNurseList().get(position-1).getNurseId());
				mIntent.putExtra("NurseName", packageInfoDetail.getNurseList().get(position-1).getNurseName());
				getActivity().setResult(Activity.RESULT_OK, mIntent);
				getActivity().finish();
			
			}
		});
	}
	
	/**
	 * Without a connection the network-error view is shown and no request is made.
	 */
	private void getPackageInfo(){
		if (DeviceInfo.isNetworkConnected(getActivity())) {
			new QueryPackageInfoTask().execute();
		} else {
			mHandler.sendEmptyMessage(1101);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}
	
	private class QueryPackageInfoTask extends
	AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
	        // The package is identified by typeId, together with the device's coordinates and
	        // city.
	        map.put("Id", typeId);
	        map.put("Latitude", LocationUtil
	                .getLatitudeID(getActivity()));
	        map.put("Longitude", LocationUtil
	                .getLongitudeID(getActivity()));
	        map.put("CityId", LocationUtil
	                .getCityID(getActivity()));
	        
			DataForApi dataForApi = new DataForApi(getActivity(),
					"PackageInfo",map);
			

			String strResult = HttpUtils_2.doPost(
					"http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					dataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {

			// Reset first, so a failed or non-zero result leaves an empty detail object rather
			// than the previous one.
			packageInfoDetail = new PackageInfoDetail();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" shows the list and installs a fresh adapter; each reload replaces the
				// adapter instead of updating the old one.
				if (resultCode.equals("0")) {
					mHandler.sendEmptyMessage(1109); 
					JSONObject data = jo3.getJSONObject("Data");
					packageInfoDetail = JsonUtil.Json2T(data.toString(),PackageInfoDetail.class);
					nurseListAdapter=new NurseListAdapter(getActivity(), packageInfoDetail.getNurseList(),1,typeId);
					activity_listivew.setAdapter(nurseListAdapter);
				} else if(StringUtil.isNoData(resultCode)){
					mHandler.sendEmptyMessage(1105);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
