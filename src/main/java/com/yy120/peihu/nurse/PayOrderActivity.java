/*
 * Loads the order once in onCreate, keeps it in mOrderDetail and shows it through refreshView,
 * which is the only place that can enable the pay button. Pressing pay runs PayTask, which reads
 * orderId and mOrderDetail on a background thread and charges OrderServiceFee through Billing. It
 * contacts the server only when Billing reports PAID. Its outcome picks the next screen, and this
 * screen always closes after a payment attempt.
 */
package com.yy120.peihu.nurse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import billing.Billing;

/**
 * 订单支付: 显示服务器上的订单 (GetNurseOrderDetails) 并付款. 付款经支付服务, 付清后告知服务器 (UserPayOrder)
 * 到 PaySucceedActivity (带 OrderDetail); 未付清到 PayFailActivity. pref isPay 记下是否付清, 都返回 RESULT_OK.
 * Bundle: OrderId, class ("MassageYuYueThree" 下单后, "MemberMyOrderDetail" 我的订单)
 */
public class PayOrderActivity extends ParentActivity {
	private String orderId;
	private OrderDetail mOrderDetail;
	private TextView tv_pay_name, tv_pay_price, tv_pay_time, tv_pay_total, tv_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order);
		orderId = getIntent().getExtras().getString("OrderId");
		((TextView) findViewById(R.id.activity_title_content)).setText("订单支付");
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
		tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
		tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		// Stays disabled until an order has loaded, so PayTask never runs without mOrderDetail;
		// with no network or a failed query it remains disabled.
		tv_pay.setEnabled(false);
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new GetOrderTask().execute();
		} else {
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.tv_pay:
			new PayTask().execute();
			break;
		}
	}

	private void refreshView() {
		// Nurse "A" with package "B" shows "A · B"; with an empty package name only "A" is shown.
		tv_pay_name.setText(mOrderDetail.getPackageName().equals("") ? mOrderDetail.getNurseName()
				: mOrderDetail.getNurseName() + " · " + mOrderDetail.getPackageName());
		tv_pay_price.setText("单价：￥" + mOrderDetail.getServiceFee() + "  x" + mOrderDetail.getAmount());
		tv_pay_time.setText("开始服务时间：" + mOrderDetail.getStartTime());
		tv_pay_total.setText("应付金额：￥" + mOrderDetail.getOrderServiceFee());
		// 只有待付款 (10) 的订单可以付款
		tv_pay.setEnabled(mOrderDetail.getOrderState().equals("10"));
		// The label follows the enabled state just set, so any state other than "10" reads as not
		// needing payment.
		tv_pay.setText(tv_pay.isEnabled() ? "立即支付" : "该订单无需支付");
	}

	private class GetOrderTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", orderId);
			return HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "GetNurseOrderDetails", map).getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("Code").equals("0")) {
					// JsonUtil maps Data onto OrderDetail; a non-zero Code shows Msg instead and
					// leaves the button disabled.
					mOrderDetail = JsonUtil.Json2T(json.getJSONObject("Data").toString(), OrderDetail.class);
					refreshView();
				} else {
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 先经支付服务付款, 付清了再告知服务器; 返回服务器的回复, 未付清为 null */
	private class PayTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在支付...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Any Billing outcome other than PAID returns null, which onPostExecute treats as
			// unpaid without contacting the server.
			if (!Billing.PAID.equals(Billing.pay(orderId, mOrderDetail.getOrderServiceFee()))) {
				return null;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("OrderId", orderId);
			return HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, "UserPayOrder", map).getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Stays false for a null result, a non-zero Code or a malformed reply, and each of
			// these leads to the failure screen.
			boolean paid = false;
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					paid = json.getString("Code").equals("0");
					if (!paid) {
						ToastDialog.showToast(mBaseContext, json.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(mBaseContext, paid ? PaySucceedActivity.class : PayFailActivity.class);
			// The isPay preference records the outcome, because the RESULT_OK below is returned
			// either way and does not tell the caller whether payment went through.
			PreferenceUtils.setPrefBoolean(mBaseContext, "isPay", paid);
			if (paid) {
				// The local copy is marked "1" before it goes to the success screen, so that
				// screen sees the paid state without a new query.
				mOrderDetail.setOrderState("1");
				intent.putExtra("OrderDetail", mOrderDetail);
			}
			setResult(RESULT_OK);
			startActivity(intent);
			finish();
		}
	}
}
