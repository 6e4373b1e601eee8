/*
 * Lets a nurse withdraw balance to a bank card and edit the stored card details. The balance comes
 * from the "banlance" intent extra, and the card fields are pre-filled from
 * MyApplication.nurseInfoBean. compiler_textView toggles the card fields between editable and
 * locked. Locking them sends EditBankCardTask, which copies the saved values back into
 * nurseInfoBean on success. The withdraw button validates the amount and runs
 * WithdrawalBalanceTask, which stores the returned time and posts message 101 so mhandler shows a
 * ConfirmDialog. Either dialog button finishes the screen with RESULT_OK.
 */
package com.yy120.peihu.hugong.ui;

import android.annotation.SuppressLint;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.hugong.view.ConfirmDialog;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.StringUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor") 
public class AskCostActivity extends ParentActivity implements View.OnClickListener{

	private TextView comm_top_bar_left_btn,comm_top_bar_mid_text,compiler_textView;
	private EditText withdrawal_edit,bank_username_edit,bankname_edit,banknumber_edit;
	private Button commit_withdraw;
	
	/**
	 * banlance is the raw balance string from the intent and is parsed as a double for both the
	 * hint and the limit check. time is filled from a successful withdrawal response for the
	 * confirm dialog.
	 */
	private String banlance,time;
	private ConfirmDialog mydialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askcost);
		// The extra must be present and numeric, because initView passes it straight to
		// Double.valueOf.
		banlance=getIntent().getStringExtra("banlance");
		
		initView();
	}
	
	public void initView(){
		comm_top_bar_left_btn=(TextView)findViewById(R.id.activity_back_btn);
		comm_top_bar_mid_text=(TextView)findViewById(R.id.activity_title_content);
		compiler_textView=(TextView)findViewById(R.id.compiler_textView);
		
		withdrawal_edit=(EditText)findViewById(R.id.withdrawal_edit);
		bank_username_edit=(EditText)findViewById(R.id.bank_username_edit);
		bankname_edit=(EditText)findViewById(R.id.bankname_edit);
		banknumber_edit=(EditText)findViewById(R.id.banknumber_edit);
		commit_withdraw=(Button)findViewById(R.id.commit_withdraw);
		
		bank_username_edit.setText(MyApplication.nurseInfoBean.getCardName());
		bankname_edit.setText(MyApplication.nurseInfoBean.getBankName());
		banknumber_edit.setText(MyApplication.nurseInfoBean.getBankNo());
		
		//保留两位小数点可提现金额
		DecimalFormat df = new DecimalFormat("0.0#");
		// The pattern "0.0#" keeps one or two decimals. For example, 250 shows as "250.0" and
		// 3.456 shows as "3.46".
		withdrawal_edit.setHint("可提现金额:"+df.format(Double.valueOf(banlance))+"元");
		
		comm_top_bar_mid_text.setText("我要提现");
		comm_top_bar_left_btn.setOnClickListener(this);
		compiler_textView.setOnClickListener(this);
		commit_withdraw.setOnClickListener(this);
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.compiler_textView:
			
			// Whether bank_username_edit is enabled acts as the edit-mode flag. Clicking while
			// editing locks all three fields, restores the edit icon and then tries to save.
			if (bank_username_edit.isEnabled()) {
				bank_username_edit.setEnabled(false);
				bankname_edit.setEnabled(false);
				banknumber_edit.setEnabled(false);
				compiler_textView.setText("");
				// setBackgroundDrawable is used below API 16, where setBackground is not
				// available.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					compiler_textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_icon));
				} else {
					compiler_textView.setBackground(getResources().getDrawable(R.drawable.edit_icon));
				}
				
				// The fields are already locked when this check fails. No save is sent, and
				// nurseInfoBean keeps its previous values.
				if (bank_username_edit.getText().toString().equals("") || bankname_edit.getText().toString().equals("")
						|| banknumber_edit.getText().toString().equals("")) {
					ToastDialog.showToast(mBaseContext, "银行卡信息不能为空");
					break;
				}
				
				new EditBankCardTask().execute();
			} else {
				// Entering edit mode replaces the icon with the text "保存", unlocks the card fields
				// and moves focus from the amount to the card name.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					compiler_textView.setBackgroundDrawable(null);
				} else {
					compiler_textView.setBackground(null);
				}
				compiler_textView.setText("保存");
				withdrawal_edit.clearFocus();
				bank_username_edit.setEnabled(true);
				bankname_edit.setEnabled(true);
				banknumber_edit.setEnabled(true);
				bank_username_edit.requestFocus();
			}
		
			break;
		case R.id.commit_withdraw:
			if (DeviceInfo.isNetworkConnected(mBaseContext)) {
				// A withdrawal is only possible while the card fields are locked. In edit mode the
				// button does nothing.
				if (!bank_username_edit.isEnabled()) {
					if (!withdrawal_edit.getText().toString().equals("")) {
						// Input that is not numeric, or is 0 or less, is ignored without a
						// message. With a balance of "200", "50" shows the minimum warning, "250"
						// shows insufficient balance and "150" sends the request.
						if (isNumeric(withdrawal_edit.getText().toString()) && Double.valueOf(withdrawal_edit.getText().toString()) > 0) {
							if (Double.valueOf(withdrawal_edit.getText().toString()) >= 100) {
								if (Double.valueOf(withdrawal_edit.getText().toString()) <= Double.valueOf(banlance)) {
									new WithdrawalBalanceTask().execute();
								} else {
									ToastDialog.showToast(mBaseContext, "余额不足");
								}
							} else {
								ToastDialog.showToast(mBaseContext, "提现金额不能小于100");
							}
						}
					} else {
						ToastDialog.showToast(mBaseContext, "提现金额不能为空");
					}
				}
			} else {
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
			}
			break;
		
		};
	}
	
	/**
	 * Accepts anything Double.parseDouble parses, so "1e3" counts as numeric and is checked as
	 * 1000.
	 */
	private static boolean isNumeric(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * 提现
	 *
	 */
	private class WithdrawalBalanceTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends the amount URL-encoded with a signed body from getNameValueWithSign. Only
		 * android.net.ParseException is caught here.
		 */
		protected String doInBackground(String... params) {
			String result = null;
			String resultString;
			try {
				// 封装url请求参数
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
				map.put("WithdrawalMoney", StringUtil.getStringURLEncoder(withdrawal_edit.getText().toString()+""));
				
				// 向服务器请求数据
				String urlPath = "https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";

				DataForApi dataForApi = new DataForApi(mBaseContext,
						"WithdrawalBalance", map);
				// 获取请求体
				List<NameValuePair> requestBody = dataForApi.getNameValueWithSign();
				result = HttpUtils_2.doPost(urlPath, requestBody);

				resultString = result.toString();
			} catch (ParseException e) {
				resultString = null;
				e.printStackTrace();
			}
			return resultString;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonResult = new JSONObject(result);
				String  resultMsg = jsonResult.getString("Msg");
				// "Success" is matched case-insensitively, and any other Msg is shown to the user
				// as is. A missing Msg or Time key raises JSONException and shows the generic
				// failure toast.
				if (resultMsg.equalsIgnoreCase("Success")) {
					 // Stored before the message is posted, so the handler can put it in the
					 // dialog.
					 time = jsonResult.getString("Time");
					 mhandler.sendEmptyMessage(101);
				} else {
					ToastDialog.showToast(mBaseContext, resultMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "提现失败，请稍后重试");
			}
		}
	}
	
	private class EditBankCardTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the card save shows a progress dialog; the withdrawal request runs without one.
			showProgressDialog("正在保存...");
		}

		protected String doInBackground(String... params) {
			String result = null;
			String resultString;
			try {
				// 封装url请求参数
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
				map.put("CardName", StringUtil.getStringURLEncoder(bank_username_edit.getText().toString()+""));
				map.put("BankNo", StringUtil.getStringURLEncoder(banknumber_edit.getText().toString()+""));
				map.put("BankName", StringUtil.getStringURLEncoder(bankname_edit.getText().toString()+""));
				
				// 向服务器请求数据
				String urlPath = "https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";

				DataForApi dataForApi = new DataForApi(mBaseContext,
						"EditBankCard", map);
				// 获取请求体
				List<NameValuePair> requestBody = dataForApi.getNameValueWithSign();
				result = HttpUtils_2.doPost(urlPath, requestBody);

				resultString = result.toString();
			} catch (ParseException e) {
				resultString = null;
				e.printStackTrace();
			}
			return resultString;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonResult = new JSONObject(result);
				String  resultMsg = jsonResult.getString("Msg");
				if (resultMsg.equalsIgnoreCase("Success")) {
					// After the server accepts, the edited values are written to the shared
					// nurseInfoBean, so later screens and a reopened form see the new card. On
					// failure the fields keep the edited text but nurseInfoBean does not change.
					MyApplication.nurseInfoBean.setCardName(bank_username_edit.getText().toString());
					MyApplication.nurseInfoBean.setBankName(bankname_edit.getText().toString());
					MyApplication.nurseInfoBean.setBankNo(banknumber_edit.getText().toString());
				} else {
					ToastDialog.showToast(mBaseContext, resultMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "保存失败，请稍后重试");
			}
		}
		
	}
	
	/**
	 * Created with the default constructor while the activity is being built, so it runs on that
	 * thread's looper. Message 101 builds the confirm dialog from the entered amount, the stored
	 * bank name and the returned time.
	 */
	private Handler mhandler=new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 101:
				mydialog=new ConfirmDialog(mBaseContext, R.style.MyDialog);
				mydialog.showDialog(0, 0, 0, 0);
				mydialog.setCanceledOnTouchOutside(false);
				mydialog.setContent(withdrawal_edit.getText().toString().trim());
				mydialog.setWithdrawalBank(MyApplication.nurseInfoBean.getBankName());
				mydialog.setDate(time);
				mydialog.setmOnClickListener(clickEvent);
				break;
			}
		};
	};
	
	/**
	 * Both buttons do the same thing, so the caller gets RESULT_OK whichever one the user taps.
	 */
	View.OnClickListener clickEvent=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.canelview:
				mydialog.dismiss();
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.confirm_btn:
				mydialog.dismiss();
				setResult(RESULT_OK);
				finish();
				break;
			}
			
		}
	};

}
