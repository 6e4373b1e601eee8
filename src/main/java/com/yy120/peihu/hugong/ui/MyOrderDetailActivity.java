/*
 * Shows the details of one nurse order and lets the nurse start service, call the contact or
 * navigate to the address. The order id from the launching intent is posted by GetOrderInfoTask,
 * and the parsed OrderInforDetail fills the screen through refreshViewData, addViewToLayout and
 * initState. Every part that reads orderinfo depends on a load having succeeded first. mHandler
 * switches between the loading, network-error and content panels, and after StartServiceTask
 * succeeds it reloads the order. Tapping the address starts a location lookup; its listener stores
 * the current address and coordinates, then opens a map chooser that builds the navigation
 * intents.
 */
package com.yy120.peihu.hugong.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.http.NewHttpLocation;
import com.yy120.peihu.hugong.DateComparator;
import com.yy120.peihu.hugong.domain.OrderInforDetail;
import com.yy120.peihu.hugong.domain.ServicedDetail;
import com.yy120.peihu.hugong.view.CircleImageView;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.view.ListViewForScrollView;
import com.yy120.peihu.view.OrderStateView;
import com.yy120.peihu.widget.dialog.ConfirmDialog;
import com.yy120.peihu.widget.listener.LocationListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护工订单详情界面
 */
@SuppressLint("HandlerLeak")
public class MyOrderDetailActivity extends ParentActivity implements
		View.OnClickListener {

	private boolean isRefresh = false;
	private RelativeLayout network_error;
	/**
	 * Read once from the "OrderId" extra and sent as OrderId in both the load and start-service
	 * requests.
	 */
	private String orderid;
	private TextView phonecallnumber, creattime_view, orderinfo_time,
			nurseperson, order_username, mTvNurseMode, mTvNurseAmount,
			start_time, orderinfo_order, tv_totalnum, tv_ordernum,
			orderinfo_agesex, orderinfo_address, orderinfo_pingjia;
	private CircleImageView orderphoto_img;
	private Button btn_start;
	private DateComparator comparator;
	private LinearLayout layout_pingjia, ll_add_block, ll_block_process,
			ll_service_start, loadingview,ll_status_layout;
	private OrderInforDetail orderinfo;
	private ListViewForScrollView lfs_orderstatus;
	private ServiceHistoryAdapter serviceHistoryAdapter;
	private RelativeLayout remarks_layout;
	/**
	 * Sent unchanged as OrderState in StartServiceTask; nothing shown here reassigns it.
	 */
	private String orderState = "2";
	private OrderStateView mStateView;
	/**
	 * From the "Index" extra; only "0" shows the start-service panel in addViewToLayout.
	 */
	private String index = "0";
	private ScrollView scroll_layout;
	/**
	 * Advanced by doWork and copied into the progress bar by message 273; the worker loop stops
	 * when it reaches 100.
	 */
	private int indexProcess = 0;// 进度
	/**
	 * Has 100 slots, one for each value of indexProcess (0 to 99) that doWork writes before
	 * incrementing it.
	 */
	private int[] randData = new int[100];
	private CheckBox cb_arraw;
	private TextView tv_arraw, remarks_text;
	private ImageView iv_status_img;
	private int mProgressStatus = 0;
	/**
	 * Created as a field on the main thread, so its messages run on the UI thread and may touch
	 * views. Codes 1103, 1108 and 1101 each show exactly one of the content, loading and error
	 * panels.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1103:// 界面显示
				scroll_layout.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;
			case 1108:// 加载中
				scroll_layout.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				break;
			case 1101:// 网络异常
				scroll_layout.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				break;
			case 273:// 进度更新
				mProgressStatus = indexProcess;
				bar.setProgress(mProgressStatus);
				break;
			// Result code 1020 with isPay=true lets the caller refresh its list. The arrow is
			// re-checked so the service list is expanded after the reload.
			case 10:// 开始服务成功，重新加载订单
				// 订单已变，返回时订单列表刷新
				setResult(1020, new Intent().putExtra("isPay", true));
				scroll_layout.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				cb_arraw.setChecked(true);
				new GetOrderInfoTask().execute();
				break;
			default:
				break;
			}
		};
	};
	private NewHttpLocation mHttpLocation;
	private ConfirmDialog mConfirmDialog;
	private ProgressBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hg_order_detail);
		// Both extras are read before init(), and getExtras() must be non-null for either read to
		// work.
		orderid = getIntent().getExtras().getString("OrderId");
		index = getIntent().getExtras().getString("Index");
		init();
		comparator = new DateComparator();
		// The network is checked first so that an offline start shows the error panel without
		// firing a request.
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1108);
			new GetOrderInfoTask().execute();
		} else
			mHandler.sendEmptyMessage(1101);
	}

	// 模拟进度条
	protected void startProcessBar() {

		// Simulated progress: each pass through the loop sleeps about 100 ms in doWork and posts
		// code 273. Filling the bar to 100 therefore takes about 10 seconds and 100 messages.
		new Thread() {
			public void run() {
				super.run();
				while (indexProcess < 100) {
					doWork();
					Message msg = new Message();
					msg.what = 273;
					mHandler.sendMessage(msg);
				}

			}

		}.start();

	}

	protected int doWork() {
		// Writes at the current index before incrementing it. With the loop guard this covers
		// indices 0 to 99.
		randData[indexProcess++] = (int) (Math.random() * 100);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return indexProcess;
	}

	@SuppressWarnings("deprecation")
	public void init() {
		this.findViewById(R.id.activity_back_btn).setOnClickListener(this);
		phonecallnumber = (TextView) findViewById(R.id.order_phone);
		order_username = (TextView) findViewById(R.id.order_username);
		creattime_view = (TextView) findViewById(R.id.creat_time);
		scroll_layout = (ScrollView) findViewById(R.id.scroll_layout);
		orderphoto_img = (CircleImageView) findViewById(R.id.orderphoto_img);
		orderinfo_agesex = (TextView) findViewById(R.id.orderinfo_agesex);
		orderinfo_pingjia = (TextView) findViewById(R.id.orderinfo_pingjia);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		btn_start = (Button) findViewById(R.id.btn_start);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		layout_pingjia = (LinearLayout) findViewById(R.id.layout_pingjia);
		orderinfo_order = (TextView) findViewById(R.id.orderinfo_order);
		orderinfo_address = (TextView) findViewById(R.id.orderinfo_address);
		lfs_orderstatus = (ListViewForScrollView) findViewById(R.id.lfs_orderstatus);
		ll_add_block = (LinearLayout) findViewById(R.id.ll_add_block);
		tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		ll_status_layout = (LinearLayout) findViewById(R.id.ll_status_layout);
		iv_status_img = (ImageView) findViewById(R.id.iv_status_img);
		ll_service_start = (LinearLayout) findViewById(R.id.ll_service_start);
		cb_arraw = (CheckBox) findViewById(R.id.cb_arraw);
		tv_arraw = (TextView) findViewById(R.id.tv_arraw);
		ll_block_process = (LinearLayout) findViewById(R.id.ll_block_process);

		mTvNurseAmount = (TextView) findViewById(R.id.tv_hg_order_detail_amount);
		mTvNurseMode = (TextView) findViewById(R.id.tv_hg_order_detail_mode);
		// Service starts only after the dialog is confirmed. It then runs StartServiceTask if the
		// network is up; otherwise it shows the error panel, and cancel only closes the dialog.
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mConfirmDialog = new ConfirmDialog(mBaseContext,
						R.style.MDialog);
				mConfirmDialog.showDialog(R.layout.zice_tag_dlg, 0, 0,
						R.style.mystyle2);
				mConfirmDialog.setContent("是否确认开始服务？");
				mConfirmDialog.setPosContent("确定");
				mConfirmDialog.setDisContent("取消");
				mConfirmDialog.setmOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dlg_cancel:
							mConfirmDialog.dismiss();
							break;
						case R.id.dlg_confirm:
							mConfirmDialog.dismiss();
							if (DeviceInfo.isNetworkConnected(mBaseContext))

								new StartServiceTask().execute();
							else
								mHandler.sendEmptyMessage(1101);
							break;
						default:
							break;
						}
					}
				});
			}
		});
		phonecallnumber.setOnClickListener(this);
		tv_arraw.setOnClickListener(this);
		orderinfo_address.setOnClickListener(this);
		((TextView) findViewById(R.id.activity_title_content)).setText("订单详情");
		// Starting checked keeps the service-record list expanded by default. initState may later
		// make the arrow unclickable but leaves it checked.
		cb_arraw.setChecked(true);
		if (cb_arraw.isChecked())
			lfs_orderstatus.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		// The dialog shows the number currently in the phone field, and clickEvent opens the
		// dialer on confirm.
		case R.id.order_phone:// 拨打电话
			mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MDialog);
			mConfirmDialog.showDialog(R.layout.zice_tag_dlg, 0, 0,
					R.style.mystyle2);
			mConfirmDialog.setContent("联系电话:" + phonecallnumber.getText());
			mConfirmDialog.setPosContent("拨打电话");
			mConfirmDialog.setDisContent("取消");
			mConfirmDialog.setmOnClickListener(clickEvent);
			break;
		// A fresh location request is made on every tap. The result arrives asynchronously in
		// mLocationListener, which opens the map chooser.
		case R.id.orderinfo_address:// 定位后选择地图导航
			mHttpLocation = new NewHttpLocation(this, null, mLocationListener);
			mHttpLocation.restartLoacation();
			break;
		case R.id.tv_arraw:// 展开或收起服务记录
			// initState sets the arrow unclickable when the order has one visit or none completed,
			// which keeps the list from being collapsed.
			if (cb_arraw.isClickable())
				cb_arraw.toggle();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts OrderId under the method name "NurseOrderInfo1" with unsigned parameters. The reply is
	 * JSON with Code, Data and Msg.
	 */
	private class GetOrderInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("OrderId", orderid);
				String strResult = HttpUtils_2.doPost(
						"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "NurseOrderInfo1", map)
								.getNameValuePairWithoutSign());
				s = strResult;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// A null result means the request produced no response body, so the error panel
			// replaces the loading view.
			if (result == null) {
				mHandler.sendEmptyMessage(1101);
				return;
			}
			JSONObject jo3 = null;
			try {
				jo3 = new JSONObject(result);
				// Only Code "0" parses Data and fills the views. Any other code just toasts the
				// server's Msg and leaves panel visibility as it was.
				if (jo3.getString("Code").equals("0")) {
					orderinfo = JsonUtil.Json2T(jo3.getJSONObject("Data")
							.toString(), OrderInforDetail.class);
					refreshViewData();
					mHandler.sendEmptyMessage(1103);
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON is treated like a network failure.
				mHandler.sendEmptyMessage(1101);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Order matters here. addViewToLayout may make ll_block_process visible, and initState runs
	 * after it so that cancelled states can hide it again.
	 */
	public void refreshViewData() {

		addViewToLayout();
		initState();
		// An empty phone keeps whatever text the layout already holds.
		if (!orderinfo.getContactPhone().equals(""))
			phonecallnumber.setText(orderinfo.getContactPhone());
		order_username.setText(orderinfo.getUserName());
		orderinfo_order.setText("订单号 : " + orderinfo.getOrderId());
		ImageUtils.setImageFast(orderinfo.getUserPortraitUrl(), orderphoto_img,
				R.drawable.user_default);// 用户头像

		// For type "1", unit "8" gives the 24-hour label and "7" the 12-hour label; any other unit
		// gets the plain hospital label. A type outside "1"–"4" leaves the mode text unchanged.
		if (orderinfo.getNurseType().equals("1")) {
			String unit = orderinfo.getUnit();
			if ("8".equals(unit) || "7".equals(unit)) {
				String s = "8".equals(unit) ? "24小时" : "12小时";
				mTvNurseMode.setText("护理模式：医院陪护(" + s + ")");
			} else {
				mTvNurseMode.setText("护理模式：医院陪护");
			}
		} else if (orderinfo.getNurseType().equals("2")) {
			mTvNurseMode.setText("护理模式：老人护理");
		} else if (orderinfo.getNurseType().equals("3")) {
			mTvNurseMode.setText("护理模式：母婴护理");
		} else if (orderinfo.getNurseType().equals("4")) {
			mTvNurseMode.setText("护理模式：中医护理");
		}
		orderinfo_agesex.setText(StringUtil.getSex(orderinfo
				.getPatientGender()));

		mTvNurseAmount
				.setText("护理数量：" + orderinfo.getAmount() + "次");
		tv_totalnum.setText("￥" + orderinfo.getTotalPrice());
		creattime_view.setText("下单时间："
				+ TimeUtil.getDateFromtimeWithOutSS(orderinfo.getCreateTime()));
		((TextView) findViewById(R.id.start_time)).setText("服务开始时间："
				+ TimeUtil.getDateFromtimeWithOutSS(orderinfo.getStartTime()));
		// Example: CompletedAmount "2" and Amount "5" display as "2/5单".
		tv_ordernum.setText(orderinfo.getCompletedAmount() + "/"
				+ orderinfo.getAmount() + "单");
		// The evaluation appears only for state "3" with non-empty content.
		if (orderinfo.getOrderState().equals("3")) {
			if (!orderinfo.getUserEvaluateContent().equals("")) {
				layout_pingjia.setVisibility(View.VISIBLE);
				orderinfo_pingjia.setText(orderinfo.getUserEvaluateContent());
			}
		}
		orderinfo_address.setText(TextUtils.isEmpty(orderinfo.getAddress()) ? "暂无位置信息"
				: orderinfo.getAddress());
	}

	/**
	 * The state view is rebuilt on each refresh, and the container is cleared first so that
	 * reloads do not stack views.
	 */
	private void addViewToLayout() {
		mStateView = new OrderStateView(mBaseContext);
		((LinearLayout) findViewById(R.id.order_state_view_layout))
				.removeAllViews();
		((LinearLayout) findViewById(R.id.order_state_view_layout))
				.addView(mStateView);
		mStateView.SetInfo(getWindowManager().getDefaultDisplay(),
				orderinfo.getOrderState());
		// With no service records, the server's IsStart flag decides the button. With records, the
		// first record's state does, where "1" enables starting.
		if (index.equals("0")) {
			ll_service_start.setVisibility(View.VISIBLE);
			if (orderinfo.getList().size() == 0) {
				ll_block_process.setVisibility(View.GONE);
				if ("1".equals(orderinfo.getIsStart())) {// 1：可以开始
					btn_start.setEnabled(true);
					btn_start.setText("开始服务");
				} else {
					btn_start.setEnabled(false);
					btn_start.setText("还未到开始服务时间");
				}
			} else {
				ll_block_process.setVisibility(View.VISIBLE);
				// This runs before initState sorts the list, so get(0) is the first record in the
				// order received.
				if (orderinfo.getList().get(0).getState().equals("1")) {
					btn_start.setText("开始服务");
					btn_start.setEnabled(true);
				} else {
					btn_start.setText("正在服务");
					btn_start.setEnabled(false);
				}
			}
		} else {
			ll_service_start.setVisibility(View.GONE);
			if (orderinfo.getList().size() == 0)
				ll_block_process.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the status icon, arrow behaviour and record list, then draws one coloured block per
	 * visit as a segmented progress bar.
	 */
	private void initState() {
		// 订单状态 4、5、6 为取消状态，不显示服务情况
		if (orderinfo.getOrderState().equals("4")
				|| orderinfo.getOrderState().equals("5")
				|| orderinfo.getOrderState().equals("6")) {
			ll_block_process.setVisibility(View.GONE);
			iv_status_img.setBackgroundResource(R.drawable.icon_cancel);
		} else {
			// A one-visit order, or one with no completed visits, locks the record list open: both
			// the block row and the arrow become unclickable.
			if (orderinfo.getAmount().equals("1")
					|| orderinfo.getCompletedAmount().equals("0")) {
				ll_block_process.setClickable(false);
				cb_arraw.setClickable(false);
				lfs_orderstatus.setVisibility(View.VISIBLE);
				if (orderinfo.getOrderState().equals("1"))
					iv_status_img.setBackgroundResource(R.drawable.icon_wait_service);
				else if (orderinfo.getOrderState().equals("2"))
					iv_status_img.setBackgroundResource(R.drawable.icon_nursing2);
				else if (orderinfo.getOrderState().equals("3"))
					iv_status_img.setBackgroundResource(R.drawable.icon_business_done);
			} else {
				ll_block_process.setClickable(true);
				cb_arraw.setClickable(true);
			}
			if (orderinfo.getList().size() > 0) {
				// Sorts the order's own list in place before the adapter wraps that same list
				// object.
				Collections.sort(orderinfo.getList(), comparator);
				serviceHistoryAdapter = new ServiceHistoryAdapter(
						orderinfo.getList());
				lfs_orderstatus.setAdapter(serviceHistoryAdapter);
			} else {
				if (orderinfo.getOrderState().equals("1"))
					iv_status_img.setBackgroundResource(R.drawable.icon_wait_service);
				else if (orderinfo.getOrderState().equals("2"))
					iv_status_img.setBackgroundResource(R.drawable.icon_nursing2);
				else if (orderinfo.getOrderState().equals("3"))
					iv_status_img.setBackgroundResource(R.drawable.icon_business_done);
			}
		}

		// Blocks are cleared first so that repeated loads do not append to the old bar.
		ll_add_block.removeAllViews();
		// Integer.valueOf throws NumberFormatException if the server sends a non-numeric count.
		int size = Integer.valueOf(orderinfo.getCompletedAmount());// 已完成的block
		for (int i = 0; i < size; i++) {
			TextView tv = new TextView(this);
			tv.setBackgroundColor(Color.parseColor("#3CC9AF"));
			// Zero width with weight 1 makes every block share the row equally, and the 1-pixel
			// left margin leaves a gap between blocks.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			params.leftMargin = 1;
			tv.setLayoutParams(params);
			ll_add_block.addView(tv);
		}
		// In state "2" one highlighted block marks the visit in progress. Example: Amount 5 and
		// Completed 2 give 2 done, 1 current and 5−2−1=2 grey blocks, 5 in all.
		if (orderinfo.getOrderState().equals("2")) {
			TextView tv = new TextView(this);
			tv.setBackgroundColor(Color.parseColor("#FB6A7B"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			params.leftMargin = 1;
			tv.setLayoutParams(params);
			ll_add_block.addView(tv);

			int sizeLeft = Integer.valueOf(orderinfo.getAmount())
					- Integer.valueOf(orderinfo.getCompletedAmount()) - 1;// 剩下的零单数量
			for (int i = 0; i < sizeLeft && sizeLeft > 0; i++) {
				TextView tvLeft = new TextView(this);
				tvLeft.setBackgroundColor(Color.parseColor("#CCCCCC"));
				LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				paramsLeft.weight = 1;
				paramsLeft.leftMargin = 1;
				tvLeft.setLayoutParams(paramsLeft);
				ll_add_block.addView(tvLeft);
			}
		} else if (orderinfo.getOrderState().equals("1")) {
			int sizeLeft = Integer.valueOf(orderinfo.getAmount())
					- Integer.valueOf(orderinfo.getCompletedAmount());
			for (int i = 0; i < sizeLeft && sizeLeft > 0; i++) {
				TextView tv = new TextView(this);
				tv.setBackgroundColor(Color.parseColor("#CCCCCC"));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				params.leftMargin = 1;
				tv.setLayoutParams(params);
				ll_add_block.addView(tv);
			}
		}

		// Set again on every refresh, which replaces the previous listener. Checking shows the
		// list, plus the evaluation for completed orders; unchecking hides both and resets the
		// status icon.
		cb_arraw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lfs_orderstatus.setVisibility(View.VISIBLE);
					if (orderinfo.getOrderState().equals("3")) {
						if (!orderinfo.getUserEvaluateContent().equals("")) {
							layout_pingjia.setVisibility(View.VISIBLE);
							orderinfo_pingjia.setText(orderinfo
									.getUserEvaluateContent());
						}
					}
				} else {
					lfs_orderstatus.setVisibility(View.GONE);
					layout_pingjia.setVisibility(View.GONE);
					if (orderinfo.getOrderState().equals("1"))
						iv_status_img.setBackgroundResource(R.drawable.icon_wait_service);
					else if (orderinfo.getOrderState().equals("2"))
						iv_status_img.setBackgroundResource(R.drawable.icon_nursing2);
					else if (orderinfo.getOrderState().equals("3"))
						iv_status_img.setBackgroundResource(R.drawable.icon_business_done);

				}

			}
		});
	}

	/**
	 * Holds the list passed in rather than a new list, so the in-place sort in initState is what
	 * it displays.
	 */
	public class ServiceHistoryAdapter extends BaseAdapter {
		List<ServicedDetail> data = new ArrayList<ServicedDetail>();

		public ServiceHistoryAdapter(List<ServicedDetail> list) {
			this.data = list;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(mBaseContext);
			ViewHolderH holder = new ViewHolderH();
			// A row is inflated when no recycled view carrying a holder tag is supplied; otherwise
			// the tag's holder is reused.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolderH();
				convertView = mInflater.inflate(R.layout.item_time_line, null);
				holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.iv_status_show = (ImageView) convertView
						.findViewById(R.id.iv_status_show);
			} else {
				holder = (ViewHolderH) convertView.getTag();
			}
			holder.tv_start.setText(data.get(position).getNurseBeginTime());
			holder.tv_end.setText(data.get(position).getNurseEndTime());

			// Any state other than "0" is shown as completed.
			if (data.get(position).getState().equals("0")) {// 服务状态 0：未完成
				holder.iv_status_show
						.setBackgroundResource(R.drawable.icon_undone);
				holder.tv_status.setText("护理中");
				holder.tv_status.setTextColor(Color.parseColor("#FB6A7B"));
			} else {
				holder.iv_status_show
						.setBackgroundResource(R.drawable.icon_done);
				holder.tv_status.setText("已完成");
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so they can be reused without repeated lookups.
	 */
	public class ViewHolderH {
		TextView tv_start;
		TextView tv_end;
		TextView tv_status;
		ImageView iv_status_show;
	}

	/**
	 * Posts a signed "NurseOrderOperation1" request with CompleteAmount "1". It reads orderinfo
	 * for NurseId, so an order must already be loaded.
	 */
	private class StartServiceTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("OrderId", orderid);
				map.put("NurseId", orderinfo.getNurseId());
				map.put("OrderState", orderState);
				map.put("CompleteAmount", "1");
				String strResult = HttpUtils_2.doPost(
						"http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "NurseOrderOperation1",
								map).getNameValueWithSign());
				s = strResult.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			JSONObject jo3;
			try {
				jo3 = new JSONObject(result);
				// Only Code "0" triggers the reload through message 10. Other codes and JSON
				// errors just close the progress dialog.
				if (jo3.getString("Code").equals("0")) {
					mHandler.sendEmptyMessage(10);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Handles the phone dialog's buttons and clicks on the block row.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		@SuppressLint("InlinedApi")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dlg_confirm:
				mConfirmDialog.dismiss();
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call.
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phonecallnumber.getText()));
				startActivity(intent);
				break;
			case R.id.dlg_cancel:
				mConfirmDialog.dismiss();
				break;
			case R.id.ll_block_process:
				// When the list is showing, this hides it together with the evaluation and resets
				// the icon. Otherwise it shows the evaluation for a completed order and re-checks
				// the arrow to keep the two controls in step.
				if (lfs_orderstatus.isShown()) {
					if (layout_pingjia.isShown())
						layout_pingjia.setVisibility(View.GONE);
					lfs_orderstatus.setVisibility(View.GONE);
					if (orderinfo.getOrderState().equals("1"))
						iv_status_img
								.setBackgroundResource(R.drawable.icon_wait_service);
					else if (orderinfo.getOrderState().equals("2"))
						iv_status_img
								.setBackgroundResource(R.drawable.icon_nursing2);
					else if (orderinfo.getOrderState().equals("3"))
						iv_status_img
								.setBackgroundResource(R.drawable.icon_business_done);

				} else {
					if (!layout_pingjia.isShown())
						if (orderinfo.getOrderState().equals("3")) {
							if (!orderinfo.getUserEvaluateContent().equals("")) {
								layout_pingjia.setVisibility(View.VISIBLE);
								orderinfo_pingjia.setText(orderinfo
										.getUserEvaluateContent());
							}
						}
					lfs_orderstatus.setVisibility(View.VISIBLE);
					cb_arraw.setChecked(true);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Maps the geocoded city to a location id and stops with a toast if none is found. Otherwise
	 * it stores the current address, coordinates and city for the navigation intents and opens the
	 * chooser.
	 */
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void execute(int mode, ReverseGeoCodeResult reverseGeoCodeResult) {

			String localCode = LocationUtil.getLoactionId(mBaseContext,
					reverseGeoCodeResult.getAddressDetail().city);
			if (StringUtil.isEmpty(localCode)) {
				ToastDialog.showToast(mBaseContext, "获取城市失败");
				return;
			}

			address = reverseGeoCodeResult.getAddress();
			LatLng location = reverseGeoCodeResult.getLocation();
			lat = location.latitude;
			lon = location.longitude;
			ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult
					.getAddressDetail();
			city = addressDetail.city;
			showMapDialog();
		}

	};
	/**
	 * These stay at their defaults (null and 0.0) until the first location result arrives. They
	 * become the route origin in both map intents.
	 */
	protected String address;
	protected double lat;
	protected double lon;
	protected String city;

	/**
	 * Builds a title dialog with two text entries, each launching one of the two map intents.
	 */
	private void getMap() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderDetailActivity.this);
		builder.setTitle("选择地图导航");
		View view = View.inflate(MyOrderDetailActivity.this,
				R.layout.map_dialog_layout, null);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();

		TextView baiduMap = (TextView) view.findViewById(R.id.tv_baidu_map);
		TextView gaodeMap = (TextView) view.findViewById(R.id.tv_gaode_map);

		baiduMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baiduMap();
			}
		});

		gaodeMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openGaoDeMap();
			}
		});
	}

	private void baiduMap() {
		try {
			// The route goes from the current address name to the order's address in transit mode,
			// within the current city.
			Intent intent = Intent
					.getIntent("intent://map/direction?origin=name:"
							+ address
							+ "&destination="
							+ orderinfo.getAddress()
							+ "&mode=transit&region="
							+ city
							+ "&src=com.yy120.peihu|com.yy120.peihu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			// Launches only when the map package is installed; otherwise the user is told to
			// install it.
			if (ConfigUtils.isInstallByread("com.baidu.BaiduMap")) {
				startActivity(intent);
			} else {
				Toast.makeText(MyOrderDetailActivity.this, "请先安装百度地图客户端",
						Toast.LENGTH_SHORT).show();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void openGaoDeMap() {
		// The origin is the stored coordinates and address name. The destination is given by the
		// order's address name, with its coordinates passed as zero.
		Intent intent = new Intent(
				"android.intent.action.VIEW",
				android.net.Uri
						.parse("androidamap://route?sourceApplication=e陪护&slat="
								+ lat
								+ "&slon="
								+ lon
								+ "&sname="
								+ address
								+ "&dlat=0&dlon=0&dname="
								+ orderinfo.getAddress()
								+ "&dev=0&m=0&t=1"));
		if (ConfigUtils.isInstallByread("com.autonavi.minimap")) {
			startActivity(intent);
		} else {
			Toast.makeText(MyOrderDetailActivity.this, "请先安装高德地图客户端",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The chooser lists the two map apps. The window content is replaced after show(), so the
	 * inflated layout is what appears.
	 */
	private void showMapDialog() {
		final String[] itemList = new String[] { "百度地图", "高德地图" };
		final ListAdapter mAdapter = new ArrayAdapter<String>(
				MyOrderDetailActivity.this, R.layout.item_map, itemList);
		View view = View.inflate(MyOrderDetailActivity.this,
				R.layout.alertdialog, null);
		TextView titleView = (TextView) view.findViewById(R.id.titleView);
		String title = "选择地图导航";
		titleView.setText(title);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(view);
		CustomListView listview = (CustomListView) view
				.findViewById(android.R.id.list);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表位置减一对应选项下标
				switch (position - 1) {
				case 0:
					baiduMap();
					mAlertDialog.dismiss();
					break;
				case 1:
					openGaoDeMap();
					mAlertDialog.dismiss();
					break;
				}
			}
		});
	}
}
