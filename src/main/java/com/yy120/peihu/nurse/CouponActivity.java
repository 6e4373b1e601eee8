/*
 * Shows the signed-in user's coupons fetched from a web service, and lets the user redeem a code
 * typed into a search box. When the screen was not opened from FragmentMe, tapping a coupon
 * returns its CouponId and ExchangeId as the activity result. onCreate reads the caller's "TAG"
 * extra and starts the list fetch, then binds the views and the adapter. GetCouponListTask refills
 * the shared bbslist and notifies the adapter; CouponExchangeTask posts the code and, on success,
 * runs the list fetch again. Offline, empty and failed results go through mHandler messages 1101
 * and 1105, which swap between the list, the network-error view and the no-data view.
 */
package com.yy120.peihu.nurse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.adapter.CouponAdapter;
import com.yy120.peihu.nurse.bean.ListCouponDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends ParentActivity implements View.OnClickListener{

	private TextView activity_back_btn,coupon_search_btn;
	private CustomListView coupon_listview;
	private RelativeLayout network_error;
	private EditText coupon_search;
	private LinearLayout no_data_txt;
	private TextView activity_title_content;
	private String couponCode;
	/**
	 * Holds the caller's class from the "TAG" extra. Row taps return a result unless it equals
	 * FragmentMe.class, and the list request sends IsUse "1" only when it equals
	 * MainTabFragment.class.
	 */
	private Serializable tag;
	private CouponAdapter couponAdapter = null;
	/**
	 * The same list instance is handed to CouponAdapter in onCreate, so GetCouponListTask fills it
	 * in place and then calls change on the adapter.
	 */
	List<ListCouponDetail> bbslist  = new ArrayList<ListCouponDetail>();
	/**
	 * Runs on the main thread because it is created in onCreate. 1101 shows only the network-error
	 * view and 1105 shows only the no-data view; both hide the list.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101://网络错误
				coupon_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case 1105://无数据
				coupon_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		
		tag = getIntent().getSerializableExtra("TAG");
		// This runs before initView even though the handler touches the views: sendEmptyMessage
		// only queues 1101, and the task's onPostExecute also runs later, so both reach the views
		// after onCreate has bound them.
		getCouponList();
		initView();
		couponAdapter = new CouponAdapter(mBaseContext, bbslist);
		coupon_listview.setAdapter(couponAdapter);
		coupon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Returning a result only makes sense for a caller that picks a coupon; from
				// FragmentMe the list is view-only and taps do nothing.
				if(!tag.equals(FragmentMe.class)){
					Intent mIntent = new Intent();    
			         // Row positions are one ahead of bbslist indexes, so position 1 reads
			         // bbslist.get(0).
			         mIntent.putExtra("CouponId",bbslist.get(position-1).getCouponId());    
			         mIntent.putExtra("ExchangeId",bbslist.get(position-1).getExchangeId());   
			        // 设置结果，并进行传送    
			         setResult(RESULT_OK, mIntent);   
			         finish();
				}
				
			}
		});
		
		
	}
	
	/**
	 * Offline, the network-error view is shown through the handler; otherwise the list request
	 * runs in the background.
	 */
	private void getCouponList() {
		if(!DeviceInfo.isNetworkConnected(mBaseContext)){
			mHandler.sendEmptyMessage(1101);
		}else{
			new GetCouponListTask().execute();
		}
	}

	private void initView() {
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		activity_title_content.setText("优惠券");
		coupon_search_btn = (TextView) findViewById(R.id.coupon_search_btn);
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		coupon_search = (EditText) findViewById(R.id.coupon_search);
		activity_back_btn.setOnClickListener(this);
		coupon_search_btn.setOnClickListener(this);
		coupon_listview = (CustomListView)findViewById(R.id.coupon_listview);
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();
		
		switch (id) {
		case R.id.coupon_search_btn:
			couponExchange();
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
		// The parent's onClick still runs after the local cases, so any shared click handling in
		// ParentActivity also applies.
		super.onClick(v);
	}

	private void couponExchange() {
		// Trimming means input of only spaces counts as empty and triggers the "code cannot be
		// empty" toast.
		couponCode = coupon_search.getText().toString().trim();
		if(TextUtils.isEmpty(couponCode)){
			ToastDialog.showToast(this,"兑换码不能为空");
		}else if(DeviceInfo.isNetworkConnected(mBaseContext)){
			new CouponExchangeTask().execute();
		}
	}
   private class CouponExchangeTask extends AsyncTask<String, Integer, String> {   
		   
       @Override   
       protected void onPreExecute() {   
       	
           showProgressDialog("");
           super.onPreExecute();   
       }   
   
       /**
        * Sends UserId and the trimmed couponCode as the "CouponExchange" action, using the signed
        * name-value form from DataForApi, and returns the raw response text.
        */
       @Override   
       protected String doInBackground(String... params) {
       	Map<String, String> map = new HashMap<String, String>();
   		map.put("UserId", UserPreference.getUserId(mBaseContext));
   		map.put("Code", couponCode);

   		String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
   				new DataForApi(mBaseContext, "CouponExchange", map).getNameValueWithSign());
       	
           
   		return strResult.toString();

       }   
   
       @Override   
       protected void onPostExecute(String result) {    
       	dismissProgressDialog();
       	try {
           		JSONObject jo3 = new JSONObject(result);
           		// A "Code" of "0" means the redeem worked; the list is fetched again so the new
           		// coupon appears. Any other code shows the server's "Msg" text.
           		if(jo3.getString("Code").equals("0")){
           			getCouponList();
           		}else{
           			ToastDialog.showToast(CouponActivity.this,jo3.getString("Msg"));
           		}
   		} catch (JSONException e) {
   			e.printStackTrace();
   			ToastDialog.showToast(CouponActivity.this,"兑换失败，请稍后重试");
   		}
           super.onPostExecute(result);   
       }   
   
   
   }
	
	 private class GetCouponListTask extends AsyncTask<String, Integer, String> {   
		   
	       @Override   
	       protected void onPreExecute() {   
	       	
	           showProgressDialog("");
	           super.onPreExecute();   
	       }   
	   
	       @Override   
	       protected String doInBackground(String... params) {
	       	// Sends UserId, Mobile and IsUse as the unsigned "GetCouponList" action. For example,
	       	// a screen opened from MainTabFragment sends IsUse "1", and one opened from FragmentMe
	       	// sends "0".
	       	Map<String, String> map = new HashMap<String, String>();
	   		map.put("UserId", UserPreference.getUserId(mBaseContext));
	   		map.put("Mobile", UserPreference.getUserMobile(mBaseContext));
	   		map.put("IsUse", tag.equals(MainTabFragment.class)?"1":"0");

	   		String strResult = HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
	   				new DataForApi(mBaseContext, "GetCouponList", map).getNameValuePairWithoutSign());
	       	
	           
	   		return strResult.toString();

	       }   
	    
	       @Override   
	       protected void onPostExecute(String result) {    
	       	dismissProgressDialog();
	       	try {
	           		JSONObject jo3 = new JSONObject(result);
	           		if(jo3.getString("Code").equals("0")){
	           			JSONArray mlist = jo3.getJSONObject("Data").getJSONArray("List");
	           		// The old items are cleared only when a non-empty list arrives. An empty list
	           		// leaves bbslist as it was but hides it behind the no-data view.
	           		if(mlist !=null && mlist.length()>0){
	           			int length = mlist.length();
	           			// 重新加载时先清空旧数据，避免重复
	           			bbslist.clear();
	           			for (int i = 0; i < length; i++) {
	           				ListCouponDetail listCouponDetail = new ListCouponDetail();
	           				listCouponDetail.setCMoney(mlist.getJSONObject(i).getString("CMoney"));
	           				listCouponDetail.setComment(mlist.getJSONObject(i).getString("Comment"));
	           				listCouponDetail.setCouponId(mlist.getJSONObject(i).getString("CouponId"));
	           				listCouponDetail.setExchangeId(mlist.getJSONObject(i).getString("ExchangeId"));
	           				listCouponDetail.setIsOverdue(mlist.getJSONObject(i).getString("IsOverdue"));
	           				listCouponDetail.setPeriodEndDate(mlist.getJSONObject(i).getString("PeriodEndDate"));
	           				listCouponDetail.setTitle(mlist.getJSONObject(i).getString("Title"));
	           				bbslist.add(listCouponDetail);
	           			}
	           			// After refilling, the list is shown and the no-data view is hidden.
	           			couponAdapter.change(bbslist);
	           			coupon_listview.setVisibility(View.VISIBLE);
	           			no_data_txt.setVisibility(View.GONE);
	           		}else{
	           			mHandler.sendEmptyMessage(1105);
	           		}
	           			
	           		}else{
	           			// A non-zero "Code" is shown the same way as an empty list.
	           			mHandler.sendEmptyMessage(1105);
	           		}
	   		} catch (JSONException e) {
	   			e.printStackTrace();
	   			mHandler.sendEmptyMessage(1101);
	   			ToastDialog.showToast(CouponActivity.this,"获取优惠券失败，请稍后重试");
	   		}
	           super.onPostExecute(result);   
	       }   
	   
	   
	   }
}
