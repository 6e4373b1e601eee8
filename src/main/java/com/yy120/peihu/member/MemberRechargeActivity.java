/*
 * Runs the wallet screen: it shows the cached balance at once, refreshes it from the server and
 * performs top-ups. One inner AsyncTask serves both commands. A null amount means a balance query,
 * and a non-null amount means pay first and then record the recharge. Each successful reply
 * carries Data.Balance, which is cached in UserPreference and displayed.
 */
package com.yy120.peihu.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.UserPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import billing.Billing;

/**
 * 我的钱包: 余额 (UserBalance) 与充值. 充值经支付服务付款, 付清后记入余额 (UserRecharge) 并返回 RESULT_OK;
 * 右上角进入充值记录 (MemberRecordActivity)
 */
public class MemberRechargeActivity extends ParentActivity {
	private TextView tv_balance;
	private EditText et_recharge_sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_recharge);
		((TextView) findViewById(R.id.activity_title_content)).setText("我的钱包");
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		et_recharge_sum = (EditText) findViewById(R.id.et_recharge_sum);
		findViewById(R.id.activity_back_btn).setOnClickListener(this);
		findViewById(R.id.activity_title_rigthbtn).setOnClickListener(this);
		findViewById(R.id.tv_recharge).setOnClickListener(this);
		// The cached value appears right away, so the balance is not blank while the request runs
		// or when the device is offline.
		tv_balance.setText("￥" + UserPreference.getBalance(mBaseContext));
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			// The null second parameter tells the task this is a balance query, not a recharge.
			new WalletTask().execute("UserBalance", null);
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
		case R.id.activity_title_rigthbtn:
			startActivity(new Intent(mBaseContext, MemberRecordActivity.class));
			break;
		case R.id.tv_recharge:
			String sum = et_recharge_sum.getText().toString().trim();
			// Accepts digits with at most two decimals and a value above zero. "10", "0.5" and
			// "12.34" pass, while "0", "0.00", "1.234", ".5", "-3" and "" are rejected.
			// parseDouble is reached only after the pattern matches, so it cannot throw.
			if (!sum.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(sum) <= 0) {
				ToastDialog.showToast(mBaseContext, "请输入充值金额");
			} else if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			} else {
				new WalletTask().execute("UserRecharge", sum);
			}
			break;
		}
	}

	/** params: 命令 (UserBalance 或 UserRecharge), 充值金额; 充值先经支付服务, 未付清时结果为 null */
	private class WalletTask extends AsyncTask<String, Integer, String> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask orders these calls, so the
		 * value written in the background is seen on the UI thread.
		 */
		private boolean recharge;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {
			String userId = UserPreference.getUserId(mBaseContext);
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", userId);
			// params[1] chooses the mode, and params[0] is the command name sent to the server.
			recharge = params[1] != null;
			if (recharge) {
				// For user 42 the payment order id is "R42-" followed by the current millisecond
				// clock. Any result other than Billing.PAID returns null here, before the server
				// is told about the recharge.
				if (!Billing.PAID.equals(Billing.pay("R" + userId + "-" + System.currentTimeMillis(), params[1]))) {
					return null;
				}
				// The amount is sent to the server only after the payment succeeded.
				map.put("Sum", params[1]);
			}
			return HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					new DataForApi(mBaseContext, params[0], map).getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// Null comes only from an unpaid recharge; a failed network call returns
			// "doPostError", which fails JSON parsing below and is only logged.
			if (result == null) {
				ToastDialog.showToast(mBaseContext, "支付未完成，充值失败");
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (json.getString("Code").equals("0")) {
					String balance = json.getJSONObject("Data").getString("Balance");
					UserPreference.saveBalance(mBaseContext, balance);
					tv_balance.setText("￥" + balance);
					// Only a recharge clears the input and sets RESULT_OK; a plain balance refresh
					// leaves the activity result untouched.
					if (recharge) {
						et_recharge_sum.setText("");
						ToastDialog.showToast(mBaseContext, "充值成功");
						setResult(RESULT_OK);
					}
				} else {
					// Any non-zero Code shows the server's Msg text as it was received.
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
