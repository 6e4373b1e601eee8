/*
 * Lets the nurse set a 12-hour and a 24-hour service price. On creation, the two inputs are filled
 * from the cached price list in MyApplication.nurseInfoBean. GetPriceSectionTask then fetches the
 * allowed minimum and maximum for each price plus a city id, stores them in fields and shows the
 * ranges. Saving parses both inputs, checks them against those bounds, and runs SaveTask, which
 * posts them with the city id. On success it writes the new fees back into the cached beans and
 * closes the screen.
 */
package com.yy120.peihu.hugong.ui;

import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.bean.PriceBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 设置价格
 */
public class PriceSettingActivity extends ParentActivity{
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private EditText edittext12;
	private EditText edittext24;
	private TextView savebtn;
	/**
	 * Set only by GetPriceSectionTask and sent with the save request, so it stays null until the
	 * range response arrives.
	 */
	private String mCityId;//所处的城市id
	/**
	 * The four bounds start at 0 and keep that value until the range response sets them. Saving
	 * before then rejects any positive price as too large, while 0 passes every check.
	 */
	private int max_12;
	private int min_12;
	private int max_24;
	private int min_24;
	private TextView price_12;
	private TextView price_24;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_setting);
		initView();
		requestData();
	}
	
	private void requestData(){
		if(DeviceInfo.isNetworkConnected(PriceSettingActivity.this)){
			new GetPriceSectionTask().execute();
		}else{
			ToastDialog.showToast(PriceSettingActivity.this, getResources().getString(R.string.network_error));
		}
	}
	
	private void initView(){
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("价格设置");
		edittext12 = (EditText) findViewById(R.id.edittext12);
		edittext24 = (EditText) findViewById(R.id.edittext24);
		// A bean with unit "7" feeds the 12-hour field and one with unit "8" feeds the 24-hour
		// field. A null or empty list shows "0" in both fields. If neither unit is present, the
		// field keeps its layout text.
		List<PriceBean> priceList = MyApplication.nurseInfoBean.getPriceList(); 
		if(priceList!=null&&priceList.size()>0){
			for (PriceBean priceBean : priceList) {
				
				if("7".equals(priceBean.getUnit())){
					edittext12.setText(priceBean.getServiceFee());
				}
				if("8".equals(priceBean.getUnit())){
					edittext24.setText(priceBean.getServiceFee());
				}
			}
		}else{
			edittext12.setText("0");
			edittext24.setText("0");
		}
		
		savebtn = (TextView) findViewById(R.id.savebtn);
		price_12 = (TextView) findViewById(R.id.price_12);
		price_24 = (TextView) findViewById(R.id.price_24);
		// Moves the cursor past the prefilled fee so typing continues at the end.
		setSelecttion(edittext12);
		setSelecttion(edittext24);

		
		savebtn.setOnClickListener(this);
		activity_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.savebtn:
			if(!DeviceInfo.isNetworkConnected(PriceSettingActivity.this)){
				ToastDialog.showToast(PriceSettingActivity.this, getResources().getString(R.string.network_error));
				return;
			}
			try {
				// The bound checks run in a fixed order (12-hour minimum, 12-hour maximum, 24-hour
				// minimum, 24-hour maximum), and the first failure returns without saving. For
				// example, with a range of 100~300, a 12-hour input of 350 shows the "too large"
				// toast. Empty or non-integer text such as "12.5" makes parseInt throw, which the
				// catch reports as an integer-only error.
				int price12 = Integer.parseInt(edittext12.getText().toString());
				int price24 = Integer.parseInt(edittext24.getText().toString());
				if(price12<min_12){
					ToastDialog.showToast(mBaseContext, "12小时价格过小");
					return;
				}
				if(price12>max_12){
					ToastDialog.showToast(mBaseContext, "12小时价格过大");
					return;
				}
				if(price24<min_24){
					ToastDialog.showToast(mBaseContext, "24小时价格过小");
					return;
				}
				if(price24>max_24){
					ToastDialog.showToast(mBaseContext, "24小时价格过大");
					return;
				}
				new SaveTask().execute();
				
			} catch (Exception e) {
				ToastDialog.showToast(mBaseContext, "价格只能是整数");
				return;
			}
			
		break;
		}
	}
	
	/**输入后光标定位**/
	public void setSelecttion(EditText et){
		CharSequence text = et.getText();  
		// The selection can only be set on Spannable text; when that holds, the selection is a
		// caret placed at the text length.
		if (text instanceof Spannable) {  
		    Spannable spanText = (Spannable)text;  
		    Selection.setSelection(spanText, text.length());   
		}  
	} 

	private class GetPriceSectionTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在初始化...");
		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
				// The range request is built without a signature, whereas SaveTask posts signed
				// pairs. A null result reaches onPostExecute as a network error.
				String strResult = HttpUtils_2.doPost("https://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "GetNursePriceRange", map).getNameValuePairWithoutSign());
				resultString = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			if (result == null) {
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("Code");
				if (code.equals("0")) {
					JSONObject data = jsonObject.getJSONObject("Data");
					// Each bound is replaced only when its string is non-empty; otherwise it keeps
					// its earlier value, which is 0 on first load. A missing key makes getString
					// throw JSONException, which the catch below reports as a parse error.
					if(!TextUtils.isEmpty(data.getString("MinPriceRange1"))){
						min_12 = Integer.parseInt(data.getString("MinPriceRange1"));
					}
					if(!TextUtils.isEmpty(data.getString("MaxPriceRange1"))){
						max_12 = Integer.parseInt(data.getString("MaxPriceRange1"));
					}
					if(!TextUtils.isEmpty(data.getString("MinPriceRange2"))){
						min_24 = Integer.parseInt(data.getString("MinPriceRange2"));
					}
					if(!TextUtils.isEmpty(data.getString("MaxPriceRange2"))){
						max_24 = Integer.parseInt(data.getString("MaxPriceRange2"));
					}
					// Shows each allowed range as "min~max", e.g. "100~300".
					price_12.setText(min_12+"~"+max_12);
					price_24.setText(min_24+"~"+max_24);
					mCityId = data.getString("CityId");

				} else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				dismissProgressDialog();
				ToastDialog.showToast(mBaseContext, "数据解析异常");
				e.printStackTrace();
			}
		}
	}
	
	class SaveTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String resultString = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The nurse id here comes from ConfigUtils, while the range request reads it from
				// nurseInfoBean. The 12-hour value goes under MinPrice and the 24-hour value under
				// MaxPrice.
				map.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				map.put("MinPrice", edittext12.getText().toString());
				map.put("MaxPrice", edittext24.getText().toString());
				map.put("CityId", mCityId);
				String strResult = HttpUtils_2.doPost("https://api.nurse-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "NurseSetPrice", map).getNameValueWithSign());
				resultString = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				ToastDialog.showToast(mBaseContext, getResources().getString(R.string.network_error));
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("Code");
				if (code.equals("0")) {
					// Updates the cached beans in place so the next initView shows the saved fees.
					// Only existing beans with unit "7" or "8" change, and no bean is added when
					// the list lacks them.
					List<PriceBean> priceList = MyApplication.nurseInfoBean.getPriceList();
					if(priceList!=null){
						for (PriceBean priceBean : priceList) {
							
							if("7".equals(priceBean.getUnit())){
								priceBean.setServiceFee(edittext12.getText().toString());;
							}
							if("8".equals(priceBean.getUnit())){
								priceBean.setServiceFee(edittext24.getText().toString());
							}
						}
					}
					ToastDialog.showToast(mBaseContext, "保存成功");
					// The activity is closed only when the response Code is "0"; any other code
					// shows the server's Msg and keeps the screen open.
					finish();
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
}
