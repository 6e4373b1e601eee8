/*
 * Runs a company sign-up form. On start it fetches event info for the current city and shows it.
 * The user then picks a company size from a popup, requests an SMS code for the entered mobile
 * number and submits the form. Every server call goes through HttpUtils_2.doPost with a DataForApi
 * payload that names a service ("CompanyApplyInfo", "GetMobileCode" or "CompanyApply"), runs in an
 * AsyncTask, and has its JSON reply parsed in onPostExecute. Form values are copied from the views
 * into String fields by collectDatas, checked by checkDatas and then read by CompRegAsyncTask in
 * the background, so those three steps must run in that order.
 */
package com.yy120.peihu.member;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.adapter.ScaleSelectAdapter;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeCount;
import com.yy120.peihu.view.ClearEditText;
import com.yy120.peihu.widget.listener.ListClickListener;
import com.yy120.peihu.widget.popup.ScalePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业报名
 */

public class CompanyRegisterActivity extends ParentActivity implements View.OnClickListener{
	private TextView activity_title_content,activity_back_btn;
	private Button bt_commit_btn;
	private ClearEditText cet_enterprise_name,cet_num_of_first_exper,cet_contact,
						  cet_cellphone,cet_telephone,cet_enterprise_address;
	private TextView tv_enterprise_scale;
	/**
	 * Snapshot of the form taken by collectDatas; CompRegAsyncTask reads these fields from its
	 * background thread rather than reading the views.
	 */
	private String enterprise_name,num_of_first_exper,contact,cellphone,telephone,
	               enterprise_scale,enterprise_address;
	
	private ListView listScale;
	private TimeCount mTimeCount;
	private String mobile_valide_code;
	private EditText et_mobile_valide_code;
	private TextView tv_get_valide_code;
	
	private TextView tv_tips,tv_people_count,tv_act_time;
	/**
	 * Filled by CompanyInfoAsyncTask from the reply's Data object before message 1990 is sent.
	 */
	private String tips,peopleCount,actDate,companyName;
	
	/**
	 * Rebuilt by initScale each time the popup opens, so its five entries never pile up.
	 */
	private List<String> scaleItems = new ArrayList<String>();
	private ScaleSelectAdapter mSelectAdapter;
	/**
	 * Lets the first opening of the size popup preset "15-50人", so the size field is not empty
	 * even if nothing is picked.
	 */
	private boolean first_click = true;
	private Dialog scaleDialog;
	private InputMethodManager inputMethodManager;
	private ScalePopupWindow scalePop;
	
	/**
	 * Message 1990 is sent only by CompanyInfoAsyncTask; it writes the fetched tips, people count
	 * and event time into the header labels, each with its Chinese prefix.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1990:
				tv_tips.setText("温馨提示："+tips);
				tv_people_count.setText("体验人数："+peopleCount);
				tv_act_time.setText("活动时间："+actDate);
				
				break;

			default:
				break;
			}
		}
	};
	
	ListClickListener scaleListner = new ListClickListener() {
		
		@Override
		public void execute(int flag, int postion, int type) {
			// The listener's position is one ahead of the list index: position 1 picks index 0,
			// "15-50人", and position 5 picks "2000人以上".
			tv_enterprise_scale.setText(scaleItems.get(postion-1));
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_register);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		init();
		
	}
	
	@Override
	protected void onDestroy() {
		// mTimeCount stays null until a code has been sent successfully, so this check lets the
		// screen close when no code was ever requested.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}
	
	private void init(){
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		activity_back_btn = (TextView)findViewById(R.id.activity_back_btn);
		
		cet_enterprise_name = (ClearEditText)findViewById(R.id.cet_enterprise_name);
		cet_num_of_first_exper = (ClearEditText)findViewById(R.id.cet_num_of_first_exper);
		cet_contact = (ClearEditText)findViewById(R.id.cet_contact);
		cet_cellphone = (ClearEditText)findViewById(R.id.cet_cellphone);
		cet_telephone = (ClearEditText)findViewById(R.id.cet_telephone);
		tv_enterprise_scale = (TextView)findViewById(R.id.tv_enterprise_scale);
	
		cet_enterprise_address = (ClearEditText)findViewById(R.id.cet_enterprise_address);
		bt_commit_btn = (Button)findViewById(R.id.bt_commit_btn);
		tv_get_valide_code = (TextView)findViewById(R.id.tv_get_valide_code);
		et_mobile_valide_code = (EditText)findViewById(R.id.et_mobile_valide_code);
		
		tv_tips = (TextView)findViewById(R.id.tv_tips);
		tv_people_count = (TextView)findViewById(R.id.tv_people_count);
		tv_act_time = (TextView)findViewById(R.id.tv_act_time);
		
		
		activity_title_content.setText("企业报名");
		activity_back_btn.setOnClickListener(this);
		tv_enterprise_scale.setOnClickListener(this);
		bt_commit_btn.setOnClickListener(this);
		tv_get_valide_code.setOnClickListener(this);
		
		// Starts the info fetch as soon as the views are bound; the labels keep their layout text
		// until message 1990 arrives.
		new CompanyInfoAsyncTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			CompanyRegisterActivity.this.finish();
			break;
		case R.id.tv_get_valide_code:
			// Reads the number here directly because collectDatas may not have run yet;
			// GetCodeTask sends this field.
			cellphone = cet_cellphone.getText().toString().trim();
			if (StringUtil.isEmpty(cellphone)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.please_input_mobile));
			} else if(!StringUtil.isMobileNO(cellphone)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.mobile_InValid));
			} else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			} else {
				// Reached only when the number is non-empty, passes StringUtil.isMobileNO and the
				// device reports a network.
				new GetCodeTask().execute();
			}
			break;
		case R.id.tv_enterprise_scale:
			// Hides the keyboard and moves focus to the size label so that an open text field does
			// not cover the popup.
			inputMethodManager.hideSoftInputFromWindow(tv_enterprise_scale.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			tv_enterprise_scale.setFocusable(true);
			tv_enterprise_scale.requestFocus();

			initScale();
			if (first_click) {
				tv_enterprise_scale.setText("15-50人");
				first_click = false;
			}
			// A new popup is built on each tap and handed the freshly reset list, scaleListner for
			// the choice, and mHandler; it is shown at the bottom right of the company_register
			// root view.
			scalePop = new ScalePopupWindow(CompanyRegisterActivity.this,scaleItems, scaleListner, 1, mHandler);
			scalePop.showAtLocation((View) findViewById(R.id.company_register), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
			break;
		case R.id.bt_commit_btn:
			// collectDatas must come first, since checkDatas and the upload read only the copied
			// fields.
			collectDatas();
			checkDatas();
			break;

		default:
			break;
		}
	}
	/**
	 * Checks the fields in a fixed order and stops at the first failure with one toast. The order
	 * is name, people count, contact, mobile (non-empty and valid), SMS code, landline (non-empty
	 * and passing StringUtil.isFixedPhone), size, address, then network. Only when all of them
	 * pass does the registration task start.
	 */
	private void checkDatas() {
		if( StringUtil.isEmpty(enterprise_name) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.pls_input_enterprise_name));
		} else if( StringUtil.isEmpty(num_of_first_exper) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.pls_input_num_of_first_exper));
		} else if( StringUtil.isEmpty(contact) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.pls_input_contact));
		} else if( StringUtil.isEmpty(cellphone) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.pls_input_cellphone));
		} else if( !StringUtil.isMobileNO(cellphone) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.mobile_InValid));
		} else if( StringUtil.isEmpty(mobile_valide_code) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.pls_input_valide_code));
		} else if( StringUtil.isEmpty(telephone) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.pls_input_telephone));
		} else if( !StringUtil.isFixedPhone(telephone) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.telephone_InValid));
		} else if( StringUtil.isEmpty(enterprise_scale) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.pls_input_enterprise_scale));
		} else if( StringUtil.isEmpty(enterprise_address) ) {
			ToastDialog.showToast(mBaseContext,getString(R.string.pls_input_enterprise_address));
		} else if(!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
		} else {
			new CompRegAsyncTask().execute();
		}
	}
	
	
	/**
	 * 采集录入数据
	 */
	private void collectDatas() {
		enterprise_name = cet_enterprise_name.getText().toString().trim();
		num_of_first_exper = cet_num_of_first_exper.getText().toString().trim();
		contact =cet_contact.getText().toString().trim();
		// Appending "" does not change the trimmed value.
		cellphone = cet_cellphone.getText().toString().trim()+"";
		telephone = cet_telephone.getText().toString().trim()+"";
		// The size comes from the label, which holds "15-50人" after the first popup opening even
		// if nothing was picked, and the layout's text before that.
		enterprise_scale = tv_enterprise_scale.getText().toString().trim();
		enterprise_address = cet_enterprise_address.getText().toString().trim();
		mobile_valide_code = et_mobile_valide_code.getText().toString().trim();
	}
	
	//==================== 规模 ==========
	/**
	 * 初始化企业规模选项
	 */
	private void initScale(){
		// Clears the list first so that repeated popup openings do not duplicate the five size
		// ranges.
		scaleItems.clear();
		scaleItems.add("15-50人");
		scaleItems.add("50-200人");
		scaleItems.add("200-500人");
		scaleItems.add("500-2000人");
		scaleItems.add("2000人以上");
		
	}

	/**
	 * 提交报名信息
	 *
	 */
	private class CompRegAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			// Free-text fields (company, contact, size, address) go through
			// StringUtil.getStringURLEncoder; the people count, phone numbers and SMS code are
			// sent as typed.
			Map<String,String> map = new HashMap<String, String>();
			map.put("Company", StringUtil.getStringURLEncoder(enterprise_name));
			map.put("PeopleCount", num_of_first_exper);
			map.put("ContactName", StringUtil.getStringURLEncoder(contact));
			map.put("ContactMobile", cellphone);
			map.put("CompanyTel", telephone);
			map.put("CompanyCount", StringUtil.getStringURLEncoder(enterprise_scale));
			map.put("ValideCode", mobile_valide_code);
			map.put("Address", StringUtil.getStringURLEncoder(enterprise_address));
			
			// Uses the signed payload from DataForApi under the service name "CompanyApply"; the
			// raw reply string is handed to onPostExecute.
			String strResult = HttpUtils_2.doPost("http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "CompanyApply", map).getNameValueWithSign() );
			return strResult.toString();
		}
		
		/**
		 * 成功执行 -- 0；失败 -- 其他
		 */
		@Override
		protected void onPostExecute(String result) {
			CompanyRegisterActivity.this.dismissProgressDialog();
			
			try {
				JSONObject jo3 = new JSONObject(result);
				// Code "0" means success; any other code shows the server's Msg and keeps the form
				// open for correction.
				if( jo3.getString("Code").equals("0") ) {
					ToastDialog.showToast(mBaseContext, getString(R.string.apply_sucess) );
					// Setting RESULT_OK before finish lets the starting screen tell a completed
					// registration from a back press.
					CompanyRegisterActivity.this.setResult(RESULT_OK);
					CompanyRegisterActivity.this.finish();
				} else {
					ToastDialog.showToast(mBaseContext,jo3.getString("Msg") );
				}
			} catch (JSONException e) {
				// A reply that is not JSON, or that lacks Code or Msg, lands here and shows a
				// generic failure toast.
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "报名失败，请稍后重试");
			}
			
		}
	}
	
	/**
	 * 获取最新内容
	 */
	private class CompanyInfoAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			Map<String,String> map = new HashMap<String, String>();
			// The only parameter is the city ID from LocationUtil, so the info shown depends on
			// the stored location.
			map.put("CityId",  LocationUtil.getCityID(mBaseContext));
			
			String strResult = HttpUtils_2.doPost("http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext,"CompanyApplyInfo", map).getNameValueWithSign() );
			return strResult.toString();
		}
		
		/**
		 * 成功执行 -- 0；失败 -- 其他
		 */
		@Override
		protected void onPostExecute(String result) {
			CompanyRegisterActivity.this.dismissProgressDialog();
			
			try {
				JSONObject jo3 = new JSONObject(result);
				if( jo3.getString("Code").equals("0") ) {
					// Data is read as a string and then parsed again, so the nested value must
					// itself be valid JSON object text.
					JSONObject josnData = new JSONObject(jo3.getString("Data"));
					companyName = josnData.getString("CompanyPlaceholder");
					tips = josnData.getString("Tips");
					peopleCount = josnData.getString("PeopleCount");
					actDate = josnData.getString("ActDate");
					// Passes the UI update to mHandler case 1990 instead of writing the labels
					// here.
					Message msg = new Message();
					msg.what = 1990;
					mHandler.sendMessage(msg);
				} else {
					ToastDialog.showToast(mBaseContext,jo3.getString("Msg") );
				}
			} catch (JSONException e) {
				// Parse failures are only logged; the labels stay unchanged and no toast appears.
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 请求验证码数据
	 *
	 */
	private class GetCodeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog shown here is closed at the start of onPostExecute, whatever the
			// reply.
			CompanyRegisterActivity.this.showProgressDialog("正在发送验证码...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			Map<String,String> map = new HashMap<String, String>();
			// Sends the cellphone field that onClick set just before this task started.
			map.put("Mobile", cellphone);
			
			String strResult = HttpUtils_2.doPost("http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "GetMobileCode", map).getNameValueWithSign() );
			return strResult.toString();
		}
		
		/**
		 * 成功 -- Msg为success；失败 -- 显示Msg
		 */
		@Override
		protected void onPostExecute(String result) {
			CompanyRegisterActivity.this.dismissProgressDialog();
			String resultMsg = null;
			try {
				JSONObject jo3 = new JSONObject(result);
				resultMsg = jo3.getString("Msg");
				// Unlike the other two tasks, success here is judged by Msg equal to "success",
				// not by Code; any other Msg text is shown as a long toast.
				if( resultMsg.equals("success") ) {
					ToastDialog.showToast(mBaseContext,getString(R.string.get_code_sucess));
					// 倒计时
					mTimeCount = new TimeCount(mBaseContext,tv_get_valide_code, 60000, 1000);
					// The countdown is built on the code button with 60000 and 1000; it is kept in
					// mTimeCount so that onDestroy can cancel it.
					mTimeCount.start();
					// Disabling the button stops another tap from starting a second GetCodeTask.
					tv_get_valide_code.setEnabled(false);
				} else {
					Toast.makeText(mBaseContext, resultMsg.toString(), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "验证码发送失败，请稍后重试");
			}
		}
	}
	
	
	
}
