/*
 * Shows the details of one care order and lets the user call the assigned worker, cancel the
 * order, pay for it or go to the evaluation screen. onCreate first draws the order passed in the
 * launching Intent, then fetches a fresh copy with GetOrderInfoTask. Each copy replaces
 * mOrderDetail and is drawn by refreshViewData, which sets the visible sections from the numeric
 * order state. Cancelling, paying and evaluating all change mOrderDetail and then redraw it.
 * Leaving the screen by the back button or back key returns result code 10 with the isPay and
 * isCancelOrder flags, so the calling list can tell what changed.
 */
package com.yy120.peihu.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.AsyncTaskUtil;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.nurse.PayOrderActivity;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.OrderStateView;
import com.yy120.peihu.widget.dialog.ConfirmDialog;
import com.yy120.peihu.widget.listener.RequestDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MemberMyOrderDetail extends ParentActivity{
	private LinearLayout bottom_layout;
	private LinearLayout layout_order_hugong;
	private LinearLayout layout_order_zhongyi;
	private LinearLayout layout_order_yuesao;
	private LinearLayout layout_order_nurse_phone;
	private LinearLayout layout_order_yuesao_phone;
	private LinearLayout layout_order_zhongyi_phone;
	private TextView user_remark;
	private TextView orderinfo_nursetype_text;
	/** 支付标识 */
	private boolean isPay = false;
	/**
	 * Sent back to the caller under the "isCancelOrder" extra when the user leaves with the back
	 * button or back key.
	 */
	private boolean isCancelOrder = false;
	private OrderDetail mOrderDetail;
	private ConfirmDialog mConfirmDialog;
	/**
	 * Order progress view, built in initView and added to order_state_view_layout; refreshViewData
	 * passes it the display and the current state string.
	 */
	private OrderStateView mStateView;
	/**
	 * Created with the activity on the UI thread, so the delayed close after a cancel also runs on
	 * that thread.
	 */
	private Handler mHandler = new Handler();
	private String orderState = null;
	/**
	 * Overwritten in onCreate by the "orderId" extra; GetOrderInfoTask sends this value as the
	 * OrderId.
	 */
	public String orderId = "3";
	
	/**
	 * One listener serves every clickable view on this screen and also the confirm dialog's
	 * buttons, with dlg_confirm and dlg_cancel among them, dispatched by view id.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 后退
			case R.id.activity_back_btn: {
				// Reuses the launching Intent, redirected to MyOrderActivity, so its original
				// extras go back to the caller together with the two flags.
				Intent intent = getIntent();
				intent.setClass(mBaseContext, MyOrderActivity.class);
				intent.putExtra("isPay", isPay);
				intent.putExtra("isCancelOrder", isCancelOrder);
				setResult(10, intent);
				finish();
				break;
			}
			// 拨打电话
			case R.id.dlg_confirm:
				new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in, so no call starts
				// until the user confirms it there.
				Intent phone_intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + mOrderDetail.getPhone()));
				phone_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phone_intent);
				mConfirmDialog.dismiss();
				break;
			case R.id.dlg_cancel:
				mConfirmDialog.dismiss();
				break;
			// 取消订单
			case R.id.orderinfo_cancel_order:
				showProgressDialog("正在取消...");
				// The cancel request is a UserOrderOperation call that asks for order state "4",
				// the same value the 1106 success branch writes locally.
				Map<String, String> map = new HashMap<String, String>();
				map.put("UserId",
						UserPreference.getUserId(mBaseContext) + "");
				map.put("OrderId", mOrderDetail.getOrderId());
				map.put("OrderState", "4");
				DataForApi queryData = new DataForApi(mBaseContext,
						"UserOrderOperation", map);
				// Runs the signed request and reports the result to mRequestDataListener, which
				// hides the progress dialog shown just above.
				new AsyncTaskUtil(mBaseContext, mRequestDataListener,
						queryData.getNameValueWithSign());
				break;
			case R.id.layout_order_nurse_phone:
			case R.id.layout_order_yuesao_phone:
			case R.id.layout_order_zhongyi_phone:
				// A null phone shows a toast instead of the dialog, matching refreshViewData,
				// which also shows "暂无号码" for a null phone.
				if (mOrderDetail.getPhone() != null) {
					mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
					mConfirmDialog.showDialog(0, 0, 0, R.style.Animation3);
					mConfirmDialog.setContent("拨打电话 : " + mOrderDetail.getPhone());
					mConfirmDialog.setTouchOutside(true);
					// Passing this listener makes the dialog's confirm and cancel buttons come
					// back into this same switch.
					mConfirmDialog.setmOnClickListener(this);
				}else {
					ToastDialog.showToast(MemberMyOrderDetail.this, "暂无号码");
				}
				 
				
				break;
			case R.id.bottom_layout:
				// The evaluation screen gets the whole order as a Serializable; request code 1014
				// makes onActivityResult take the updated order back.
				Intent pingjia_intent = new Intent(mBaseContext,
						MemberPingjia.class);
				Bundle pingjiaBundle = new Bundle();
				pingjiaBundle.putSerializable("mOrderDetail", mOrderDetail);
				pingjia_intent.putExtras(pingjiaBundle);
				startActivityForResult(pingjia_intent, 1014);
				break;
			/** 去支付 */
			case R.id.go_to_pay:
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					Intent go_pay_intent = null;
					// Picks the payment screen by nurse type: "1" or "2" open the hugong screen,
					// "4" opens PayOrderActivity, and any other value opens the yuesao screen; for
					// example "3" goes to MemberEnsureYuesaoOrderActivity.
					if (mOrderDetail.getNurseType().equals("1")
							|| mOrderDetail.getNurseType().equals("2")) { //护工
						/** 进入护工的支付界面 */
						go_pay_intent = new Intent(mBaseContext,
								MemberEnsureHugongOrderActivity.class);
					} else if (!mOrderDetail.getNurseType().equals("4")) { // 月嫂
						go_pay_intent = new Intent(mBaseContext,
								MemberEnsureYuesaoOrderActivity.class);
					} else { // 中医理疗
						go_pay_intent = new Intent(mBaseContext, PayOrderActivity.class);
					}
					Bundle bundle = new Bundle();
					// The pay screen receives this activity's name and the order id; request code
					// 100001 sends the outcome to onActivityResult.
					bundle.putString("class", "MemberMyOrderDetail");
					bundle.putString("OrderId", mOrderDetail.getOrderId());
					go_pay_intent.putExtras(bundle);
					startActivityForResult(go_pay_intent, 100001);
				}else {
					Toast.makeText(mBaseContext, "网络连接错误，请检查您的网络！", Toast.LENGTH_SHORT).show();
				}

				break;

			default:
				break;
			}
		}
	};
	/**
	 * Gets the result of the cancel request; flag 1106 is its success case, and other flags only
	 * hide the progress dialog.
	 */
	RequestDataListener mRequestDataListener = new RequestDataListener() {
		@Override
		public void execute(int flag, String result, String maxPage) {
			dismissProgressDialog();
			switch (flag) {
			// Marks the order cancelled and redraws it locally, so the screen shows state 4
			// without fetching the order again.
			case 1106:
				ToastDialog.showToast(mBaseContext, "订单已成功取消");
				mOrderDetail.setOrderState("4");
				refreshViewData();
				// The 500 ms wait keeps the updated screen and toast visible briefly before the
				// activity returns result 10 with isCancelOrder set to true.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent cancel_order_Intent = new Intent(mBaseContext, MyOrderActivity.class);
								cancel_order_Intent.putExtra("isPay", isPay);
								// 是否已经进行了订单的取消
								cancel_order_Intent.putExtra("isCancelOrder", true);
								setResult(10, cancel_order_Intent);
								finish();
					}	
				}, 500);
				break;
			}
		}
	};

	/** 查询订单详情 */
	private class QueryOrderDetailTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在查询...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("OrderId", mOrderDetail.getOrderId() + "");
			DataForApi mDataForApi = new DataForApi(mBaseContext,
					"OrderInfo", map);

			String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
					mDataForApi.getNameValuePairWithoutSign());
			return strResult.toString();
		}
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject json;
			try {
				json = new JSONObject(result);
			String resultCode = json.getString("Code");
			if (resultCode.equals("0")) {
				mOrderDetail = JsonUtil.Json2T(json.getJSONObject("Data")
						.toString(), OrderDetail.class);
				refreshViewData();
			} else {
				if (!StringUtil.isNoData(resultCode)) {
					ToastDialog.showToast(mBaseContext, json.getString("Msg"));
				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
		}
	}

	// ====== 获取订单详情 ======
	private class GetOrderInfoTask extends AsyncTask<String, Integer, String> { 
		@Override protected void onPreExecute() { 
			super.onPreExecute(); 
		}
		@Override protected String doInBackground(String... params) { 
			Map<String, String> map = new HashMap<String, String>(); 
			// Uses the id from the Intent rather than mOrderDetail, so the fetch still works when
			// the passed order has no usable id field.
			map.put("OrderId", orderId); 
			DataForApi mDataForApi = new DataForApi( mBaseContext, "GetNurseOrderDetails", map);
			// Unlike the OrderInfo query, this request uses the signed parameter list.
			String strResult = HttpUtils_2.doPost( "http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", 
					mDataForApi.getNameValueWithSign()); 
			return strResult.toString(); 
		}
		@Override protected void onPostExecute(String result) {
			JSONObject json;
			try {
				json = new JSONObject(result);
			String resultMsg = json.getString("Msg"); 
			// Success is judged by Msg equal to "success", not by Code; any other message is shown
			// as a long toast and the current order stays on screen.
			if (resultMsg.equals("success")) { 
				JSONObject data = json.getJSONObject("Data");
				mOrderDetail = JsonUtil.Json2T(data.toString(), OrderDetail.class); 
				refreshViewData(); 
			}else {
				Toast.makeText(mBaseContext, resultMsg.toString(), Toast.LENGTH_LONG).show();
			}
			} catch (JSONException e) { 
				e.printStackTrace(); 
			}
			
		} 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_nurse_order_detail);
		initView();
		// The launching Intent must carry an "mOrderDetail" Serializable; orderState and orderId
		// are read from the same extras.
		mOrderDetail  = (OrderDetail) this.getIntent().getExtras().getSerializable("mOrderDetail");
		orderState = this.getIntent().getExtras().getString("orderState");
		orderId = this.getIntent().getExtras().getString("orderId");
		
		
		// The passed order is drawn at once only when its state is non-empty, since
		// refreshViewData converts the state to an integer.
		if (!mOrderDetail.getOrderState().equals("") ) {
			refreshViewData();
		}
		// With no network the screen keeps whatever came from the Intent and shows the network
		// error instead of fetching.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
		}else {
			new GetOrderInfoTask().execute();
		}
	}
	/**
	 * Finds the views that later redraws reuse and attaches clickEvent to the back button, the
	 * evaluation bar and the worker phone row; the pay and cancel buttons are attached in
	 * refreshViewData.
	 */
	private void initView() {
		findViewById(R.id.activity_back_btn).setOnClickListener(clickEvent);
		((TextView) findViewById(R.id.activity_title_content)).setText("订单详情");
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		layout_order_hugong = (LinearLayout) findViewById(R.id.layout_order_hugong);
		layout_order_zhongyi = (LinearLayout) findViewById(R.id.layout_order_zhongyi);
		layout_order_yuesao = (LinearLayout) findViewById(R.id.layout_order_yuesao);
		// 电话
		layout_order_nurse_phone = (LinearLayout) findViewById(R.id.layout_order_nurse_phone);
		layout_order_yuesao_phone = (LinearLayout) findViewById(R.id.layout_order_yuesao_phone);
		layout_order_zhongyi_phone = (LinearLayout) findViewById(R.id.layout_order_zhongyi_phone);
		user_remark = (TextView) findViewById(R.id.user_remark);
		orderinfo_nursetype_text = (TextView) findViewById(R.id.orderinfo_nursetype_text);
		bottom_layout.setOnClickListener(clickEvent);
		layout_order_nurse_phone.setOnClickListener(clickEvent);
		// The state view is created in code and added to its container once, so later redraws only
		// update it.
		mStateView = new OrderStateView(mBaseContext);
		((LinearLayout)findViewById(R.id.order_state_view_layout)).addView(mStateView);
	} 
	/**
	 * Writes every field of mOrderDetail into the views and then picks the visible sections from
	 * the state. The state must be a decimal integer string, because Integer.valueOf converts it
	 * for the switch. It is called after each change to mOrderDetail: at startup, after a fetch,
	 * after a cancel, after paying and after evaluating.
	 */
	private void refreshViewData() {
		((TextView) findViewById(R.id.orderinfo_id)).setText(mOrderDetail.getOrderId());
		((TextView) findViewById(R.id.orderinfo_total_fee)).setText(Html
				.fromHtml(("订单总额 :<font color=red>" + "￥" + mOrderDetail
						.getOrderServiceFee() + "</font>")));
		((TextView) findViewById(R.id.orderinfo_createtime)).setText(mOrderDetail.getAddTime());
		/** 支付按钮 */
		((TextView) findViewById(R.id.go_to_pay)).setOnClickListener(clickEvent);
		((TextView) findViewById(R.id.orderinfo_cancel_order)).setOnClickListener(clickEvent);
			/** 护工信息 */
			layout_order_hugong.setVisibility(View.VISIBLE); 
				// Shows the raw nurse type code as text; for example "1" is shown as "1", not as a
				// name.
				orderinfo_nursetype_text.setText(mOrderDetail.getNurseType());
				// 护工的姓名
				((TextView) findViewById(R.id.orderinfo_nursename_text)).setText(mOrderDetail.getDoctorName());
				// 护工的联系电话
				((TextView) findViewById(R.id.orderinfo_nursephone_text)).setText(mOrderDetail.getPhone() == null ? "暂无号码"
						: mOrderDetail.getPhone());
				/** 设置护工费用的说明 */
				((TextView) findViewById(R.id.orderinfo_charge_text)).setText(mOrderDetail
						.getServiceFee() + "元  x" + mOrderDetail.getAmount());
				/** 设置护工时间的说明 */
				((TextView) findViewById(R.id.orderinfo_ordertime_text)).setText(mOrderDetail
						.getStartTime());
			
		/** 订单状态 */
		mStateView.SetInfo(
				this.getWindowManager().getDefaultDisplay(),
				mOrderDetail.getOrderState());
			 /** 根据订单状态切换各栏的显示 */
		switch (Integer.valueOf(mOrderDetail.getOrderState())) {
		// States 0 to 6 and 8 all hide the pay bar and cancel button; they differ only in whether
		// the phone row and evaluation bar appear.
		case 0:
				refreshView();
			/** 隐藏支付栏 */
			((LinearLayout) findViewById(R.id.pay_layout)).setVisibility(View.GONE);
			/** 取消订单隐藏 */
			((TextView) findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
			/** 评价栏隐藏 */ 
			((LinearLayout) findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
			/** 护工的电话隐藏 */
			layout_order_nurse_phone.setVisibility(View.GONE);
			break;
		case 1: 
			refreshView();
			/** 隐藏支付栏 */
			((LinearLayout) findViewById(R.id.pay_layout)).setVisibility(View.GONE);
			/** 取消订单隐藏 */
			((TextView) findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
			/** 评价栏隐藏 */
			((LinearLayout) findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
			/** 护工的电话显示 */
			layout_order_nurse_phone.setVisibility(View.VISIBLE);
			break;
		case 2:
			refreshView();
			/** 隐藏支付栏 */
			((LinearLayout) findViewById(R.id.pay_layout)).setVisibility(View.GONE);
			/** 取消订单隐藏 */
			((TextView) findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
			/** 评价栏隐藏 */
			((LinearLayout) findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
			/** 护工的电话显示 */
			layout_order_nurse_phone.setVisibility(View.VISIBLE);
			break; 
		// State 3 is the only one that can show the evaluation bar, and only when the user's
		// evaluation text is non-empty.
		case 3:
			refreshView();
			/** 隐藏支付栏 */
			((LinearLayout) findViewById(R.id.pay_layout)).setVisibility(View.GONE);
			/** 取消订单隐藏 */
			((TextView) findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
			/** 有评论内容时显示评价栏 */
			if (!mOrderDetail.getUserEvaluateContent().equals("")) {
				((LinearLayout) findViewById(R.id.order_pingjia)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.order_pingjia_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.order_pingjia_user)).setText("用户评价");
				((TextView) findViewById(R.id.order_pingjia_content))
						.setText(mOrderDetail.getUserEvaluateContent());
			}
			/** 护工的电话显示 */
			layout_order_nurse_phone.setVisibility(View.VISIBLE);
			break;
		/** 4=用户取消 */
		case 4:
			/** 用户取消订单 */
			refreshView();
			/** 隐藏支付栏 */
			((LinearLayout) findViewById(R.id.pay_layout)).setVisibility(View.GONE);
			/** 取消订单隐藏 */
			((TextView) findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
			/** 评价栏隐藏 */
			((LinearLayout) findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
			/** 护工的电话隐藏 */
			layout_order_nurse_phone.setVisibility(View.GONE);
			break;
		// States 5 and 8 share one branch and show the same layout as 4 and 6.
		case 5:
		case 8:
			refreshView(); 
			/** 隐藏支付栏 */
			((LinearLayout) findViewById(R.id.pay_layout)).setVisibility(View.GONE);
			/** 取消订单隐藏 */
			((TextView) findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
			/** 评价栏隐藏 */
			((LinearLayout) findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
			/** 护工的电话隐藏 */
			layout_order_nurse_phone.setVisibility(View.GONE);
			break;
		case 6:
			refreshView();
			/** 隐藏支付栏 */
			((LinearLayout) findViewById(R.id.pay_layout)).setVisibility(View.GONE);
			/** 取消订单隐藏 */
			((TextView) findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.GONE);
			/** 评价栏隐藏 */
			((LinearLayout) findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
			/** 护工的电话隐藏 */
			layout_order_nurse_phone.setVisibility(View.GONE);
			break; 
		// State 10 is the only state that shows the pay bar and cancel button, so paying and
		// cancelling are offered only here. For example, after payment the state is set to "1",
		// which hides both and shows the phone row.
		case 10:
			/** 显示支付栏 */
			((LinearLayout) findViewById(R.id.pay_layout)).setVisibility(View.VISIBLE);
			/** 显示取消订单 */
				((TextView) findViewById(R.id.orderinfo_cancel_order)).setVisibility(View.VISIBLE);
			/** 评价栏隐藏 */
				((LinearLayout) findViewById(R.id.order_pingjia)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.order_pingjia_layout)).setVisibility(View.GONE);
			/** 护工的电话隐藏 */
			layout_order_nurse_phone.setVisibility(View.GONE);
			break;
		default:
			break;
		} 
	}
	private void refreshView()
	{
		 
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode,
			Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		// Results other than RESULT_OK are ignored, so backing out of the evaluation or pay screen
		// changes nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) { 
			// The evaluation screen must return the updated order under "mOrderDetail", which
			// replaces the local copy.
			case 1014: 
				// 评论成功后发生的动作------ 
				mOrderDetail = (OrderDetail)data.getExtras().getSerializable("mOrderDetail");
				refreshViewData(); 
				break; 
			// Payment success is read from the "isPay" preference, not from the result Intent.
			case 100001:
				/** 支付 */
				if (PreferenceUtils.getPrefBoolean(mBaseContext, "isPay", false)) {
					isPay = PreferenceUtils.getPrefBoolean(mBaseContext, "isPay", false);
					mOrderDetail.setOrderState("1");
					refreshViewData();
					// Resets the stored flag so that a later return from the pay screen cannot
					// reuse an old success.
					PreferenceUtils.setPrefBoolean(mBaseContext, "isPay", false);
				} 
				break;
			} 
		} 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key returns the same result 10 and flags as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			intent.setClass(mBaseContext, MyOrderActivity.class);
			intent.putExtra("isPay", isPay);
			intent.putExtra("isCancelOrder", isCancelOrder);
			setResult(10, intent);
			finish();
		}
		// The event is still passed to super after finish, so the default back handling also runs.
		return super.onKeyDown(keyCode, event);
	}

}
