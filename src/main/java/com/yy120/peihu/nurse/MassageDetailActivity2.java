/*
 * Shows one caregiver's detail page and lets the user pick that caregiver, view photos, video,
 * reviews and credentials, or check a schedule. onCreate reads the caregiver and type flags from
 * the intent and builds the views, then requestData posts a loading message and starts
 * NurseDetailTask. That task's result replaces mNurseDetail, fills the views through
 * refreshViewData and has mHandler switch between the loading, error and content layouts. The
 * schedule button fetches the schedule once with NurseScheduleTask and then reuses one dialog
 * whose four day tabs refill the shared ScheduleList behind the grid adapter. ImageHandler runs a
 * self-reposting timer that starts in onStart and is cleared in onStop.
 */
package com.yy120.peihu.nurse;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.bean.OrderDetail;
import com.yy120.peihu.nurse.bean.EvaluateTagBean;
import com.yy120.peihu.nurse.bean.MassageScheduleDetail;
import com.yy120.peihu.nurse.bean.MassageTimeDetail;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.SubPackageDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.PreferenceUtils;
import com.yy120.peihu.util.SlideImageLayout;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.view.CircularImage;
import com.yy120.peihu.view.FixGridLayout;
import com.yy120.peihu.widget.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised because mHandler is an anonymous Handler subclass held by the
 * activity.
 */
@SuppressLint("HandlerLeak")
public class MassageDetailActivity2 extends ParentActivity {

	/**
	 * Starts as the object passed in the intent, which must carry at least the NurseId used by
	 * both requests; it is replaced by the parsed server data after a successful detail call and
	 * then passed on to the other screens.
	 */
	private NurseDetail mNurseDetail;
	private LinearLayout layout_group_package;
	private ImageView nurse_image;
	private CircularImage user_pingjia_image;
	private TextView nurse_address, tv_workyear, tv_address, nurse_name,
			tv_age, tv_home, tv_select_hugong, tv_look_again, pingjia_text,
			user_pingjia_name, praise_content, praise_count,
			activity_title_content, chakan_more, text_pingjia_number;
	private ScrollView nurse_scrollview;
	private LinearLayout pingjia_layout, data_layout,
			layout_button, ll_photo, ll_video;
	private FixGridLayout tag_layout;
	private RelativeLayout  layout_detail;
	private Button layout_schedule;
	
	private RelativeLayout network_error;

	private LinearLayout lin_auth_layout, loadingview;
	/**
	 * Builds one carousel page per image index in the content-ready handler case.
	 */
	private SlideImageLayout slideLayout = null;
	/**
	 * Created once by initSchedule and kept, so later schedule clicks only show it again without
	 * another request.
	 */
	private Dialog scheduleDialog = null;

	/**
	 * Holds the activity through a WeakReference so messages queued for the carousel timer do not
	 * keep a finished activity reachable.
	 */
	private ImageHandler handler = new ImageHandler(
			new WeakReference<MassageDetailActivity2>(MassageDetailActivity2.this));
	private int currentItem = 0;
	/**
	 * Cache of carousel pages, cleared and refilled each time detail data arrives.
	 */
	private List<View> imagePageViews = new ArrayList<View>();

	/**
	 * Single list instance backing MassageScheduleAdapter; day tabs clear and refill it in place,
	 * so it must never be reassigned or the adapter would keep showing the old list.
	 */
	private List<MassageTimeDetail> ScheduleList = new ArrayList<MassageTimeDetail>();
	/**
	 * Filled by NurseScheduleTask before initSchedule reads its four per-day lists.
	 */
	private MassageScheduleDetail mNurseSchedule;
	private MassageScheduleAdapter massageScheduleAdapter;

	/**
	 * Supplies people limit, unit price, duration and unit to the order popup; initOrder parses
	 * these fields, so they need numeric content before the popup is built.
	 */
	private SubPackageDetail subPackageDetail = new SubPackageDetail();// 子产品数据
	private TextView order_charge, order_count, order_cancle, order_submit,
			order_price, order_numbers;
	private ConfirmDialog mConfirmDialog;
	/**
	 * Created by initOrderWindow and dismissed by a scroll drag, cancel or submit.
	 */
	private PopupWindow orderPopupWindow;// 提交订单
	private String iscommonNurse;
	private OrderDetail orderDetail = new OrderDetail();
	/**
	 * typeId keeps only the first character of the intent value; selectTypeFlag "1" or "2" decides
	 * what the select button does.
	 */
	private String typeId,  selectTypeFlag;;
	
	private TextView activity_back_btn;
	private ImageView order_decrease, order_increase;
	/**
	 * Content view of the order popup, inflated once in initView and handed to the PopupWindow.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.massage_detail2);
		// The caregiver is read as a Serializable only when the same key does not hold a String.
		if (getIntent().getExtras().getString("mNurseDetail") == null) {
			mNurseDetail = (NurseDetail) getIntent().getExtras()
					.getSerializable("mNurseDetail");
		}
		// Requires a non-empty typeId extra; only its first character is kept, so "41" becomes
		// "4".
		typeId = getIntent().getExtras().getString("typeId").substring(0, 1);
		selectTypeFlag = getIntent().getExtras().getString("selectTypeFlag");
		initView();
		// mNurseDetail must be non-null here; the title shows the passed-in name right away,
		// before the network result arrives.
		if (mNurseDetail.getNurseName() != null) {
			activity_title_content.setText(mNurseDetail.getNurseName());
		}
		// The adapter receives the ScheduleList reference itself, which the day tabs later mutate.
		massageScheduleAdapter = new MassageScheduleAdapter(mBaseContext,
				ScheduleList);

		// Shows either the offline error state or the loading state, and in the latter case starts
		// the detail fetch.
		requestData(1201);
		
		// Registers this activity in the application-wide activity list.
		MyApplication.getApp().addActivity(mBaseContext);
	}

	// 初始化view
	private void initView() {
		nurse_name = (TextView) findViewById(R.id.nurse_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_workyear = (TextView) findViewById(R.id.tv_workyear);
		tv_address = (TextView) findViewById(R.id.tv_address);
		nurse_image = (ImageView) findViewById(R.id.nurse_image);
		tv_select_hugong = (TextView) findViewById(R.id.tv_select_hugong);
		tv_look_again = (TextView) findViewById(R.id.tv_look_again);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		lin_auth_layout = (LinearLayout) findViewById(R.id.lin_auth_layout);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		nurse_address = (TextView) findViewById(R.id.nurse_address);
		chakan_more = (TextView) findViewById(R.id.text1);// 更多评价
		user_pingjia_image = (CircularImage) findViewById(R.id.user_pingjia_image);
		pingjia_text = (TextView) findViewById(R.id.pingjia_text);
		user_pingjia_name = (TextView) findViewById(R.id.user_pingjia_name);
		praise_content = (TextView) findViewById(R.id.praise_content);
		praise_count = (TextView) findViewById(R.id.praise_count);
		tag_layout = (FixGridLayout) findViewById(R.id.tag_layout);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		pingjia_layout = (LinearLayout) findViewById(R.id.pingjia_layout);
		layout_button = (LinearLayout) findViewById(R.id.layout_button);
		layout_schedule = (Button) findViewById(R.id.btn_paiban);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		layout_detail = (RelativeLayout) findViewById(R.id.layout_detail);
		layout_group_package = (LinearLayout) findViewById(R.id.layout_group_package);
		text_pingjia_number = (TextView) findViewById(R.id.text_pingjia_number);
		nurse_scrollview = (ScrollView) findViewById(R.id.nurse_scrollview);
		// A fresh list replaces the field initializer's list.
		imagePageViews = new ArrayList<View>();// 缓存轮播图
		slideLayout = new SlideImageLayout(this);

		activity_back_btn.setOnClickListener(clickEvent);
		chakan_more.setOnClickListener(clickEvent);
		layout_schedule.setOnClickListener(clickEvent);
		lin_auth_layout.setOnClickListener(clickEvent);
		tv_select_hugong.setOnClickListener(clickEvent);
		tv_look_again.setOnClickListener(clickEvent);
		ll_photo.setOnClickListener(clickEvent);
		ll_video.setOnClickListener(clickEvent);
		chakan_more.setText("更多评价");
		DeviceInfo.dipToPx(mBaseContext, 80);
		// The order popup layout is inflated separately, so the order_* views below are looked up
		// in it, not in the activity layout.
		view = LayoutInflater.from(mBaseContext).inflate(
				R.layout.massage_detail_popupwindow, null);
		order_decrease = (ImageView) view.findViewById(R.id.order_decrease);
		order_increase = (ImageView) view.findViewById(R.id.order_increase);
		order_numbers = (TextView) view.findViewById(R.id.order_numbers);
		order_price = (TextView) view.findViewById(R.id.order_price);
		order_count = (TextView) view.findViewById(R.id.order_count);
		order_charge = (TextView) view.findViewById(R.id.order_charge);
		order_cancle = (TextView) view.findViewById(R.id.order_cancle);
		order_submit = (TextView) view.findViewById(R.id.order_submit);
		
		// Only type "4" shows the schedule button; other types keep the visibility set in the
		// layout.
		if(typeId.equals("4")){
			layout_schedule.setVisibility(View.VISIBLE);
		}
	}

	// 刷新textview的数据显示
	@SuppressLint("NewApi")
	private void refreshViewData() {
		
		nurse_name.setText(mNurseDetail.getNurseName());
		// An empty Age falls back to NurseAge shown as is; otherwise the age gets the year suffix,
		// so "35" shows as "35岁".
		tv_age.setText(mNurseDetail.getAge().equals("") ? mNurseDetail
				.getNurseAge() : mNurseDetail.getAge() + "岁");
		tv_home.setText(mNurseDetail.getNativePlace() + "人");
		tv_workyear.setText(mNurseDetail.getWorkAge() + "年护龄");
		tv_address.setText("现居住：" + mNurseDetail.getAddress());
		
		activity_title_content.setText(mNurseDetail.getNurseName());

		// NursePhoto wins over PortraitUrl; when both are empty, no image is requested and the
		// view keeps what the layout gives it.
		if (!TextUtils.isEmpty(mNurseDetail.getNursePhoto())
				&& !("").equals(mNurseDetail.getNursePhoto())) {
			ImageUtils.setImageFast(mNurseDetail.getNursePhoto(), nurse_image, R.drawable.user_default);
		} else if(!TextUtils.isEmpty(mNurseDetail.getPortraitUrl()) && !("").equals(mNurseDetail.getPortraitUrl())){
			ImageUtils.setImageFast(mNurseDetail.getPortraitUrl(), nurse_image,
					R.drawable.user_default);
		}
		
		// Builds "￥" + price + "/" + duration + unit, dropping a duration of "1": price "120",
		// duration "1", unit "小时" gives "￥120/小时", while duration "2" gives "￥120/2小时".
		SpannableString sp = new SpannableString("￥" + mNurseDetail.getPrice()
				+ "/"
				+ (mNurseDetail.getDuration().equals("1") ? "" : mNurseDetail
						.getDuration()) + mNurseDetail.getUnit());
		// Spans for "￥120/小时": index 0 is shrunk to 70%, indices 1 to 4 (the price digits) are
		// coloured, and index 4 to the end is shrunk, so the span bounds depend on the price
		// string's length.
		sp.setSpan(new RelativeSizeSpan(0.7f), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7f66")), 1,
				mNurseDetail.getPrice().length() + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(0.7f), mNurseDetail.getPrice()
				.length() + 1, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		nurse_address.setText(mNurseDetail.getAddress());

		praise_content.setText(mNurseDetail.getIntrodution().toString());
		// LoveNum must parse as an integer; zero or a negative count hides the likes line, and a
		// positive one shows it with the number in red.
		if (Integer.valueOf(mNurseDetail.getLoveNum()) <= 0) {
			praise_count.setVisibility(View.GONE);
		} else {
			praise_count.setVisibility(View.VISIBLE);
			praise_count.setText(Html.fromHtml("共有 <font color=red>"
					+ mNurseDetail.getLoveNum() + "</font> 位雇主喜欢"));
		}

		// 标签
		tag_layout.removeAllViews();
		// Each tag becomes a non-clickable TextView coloured by cycling StringUtil.random_color
		// with i % 12, so that array needs at least twelve entries; view ids start at 1 because
		// they are i + 1.
		for (int i = 0; i < mNurseDetail.getNurseTagList().size(); i++) {
			TextView button = new TextView(mBaseContext);
			button.setText(mNurseDetail.getNurseTagList().get(i).getTagName());
			button.setTextSize(15);
			button.setPadding(10, 2, 10, 2);
			button.setClickable(false);
			button.setBackgroundColor(Color.parseColor(StringUtil.random_color[i % 12]));
			button.setTextColor(getResources().getColor(R.color.white));
			button.setId(i + 1);
			tag_layout.addView(button);
		}

		// 资质认证
		if (mNurseDetail.getNurseAuthCount().equals("")
				|| mNurseDetail.getNurseAuthCount().equals("0")) {
			lin_auth_layout.setVisibility(View.GONE);
		} else {
			lin_auth_layout.setVisibility(View.VISIBLE);
		}

		// The review header count reuses LoveNum rather than a separate review total.
		text_pingjia_number.setText("雇主评价(共" + mNurseDetail.getLoveNum() + "条)");

		// An empty reviewer name hides the whole sample-review block; a reviewer name that is a
		// mobile number is masked by keepSecretOfPhone before it is shown.
		if (mNurseDetail.getEvalUserName().equals("")) {
			pingjia_layout.setVisibility(View.GONE);
		} else {
			pingjia_layout.setVisibility(View.VISIBLE);
			if (StringUtil.isMobileNO(mNurseDetail.getEvalUserName())) {
				user_pingjia_name.setText(StringUtil.keepSecretOfPhone(mNurseDetail.getEvalUserName()));
			} else {
				user_pingjia_name.setText(mNurseDetail.getEvalUserName());
			}
					
			ImageUtils.setImageFast(mNurseDetail.getEvalUserPhoto(), user_pingjia_image, R.drawable.user_default);
			pingjia_text.setText(mNurseDetail.getEvaluate().toString());
		}
	}

	/**
	 * Inflates a fresh single-label view each call: the text is drawn in the given colour on
	 * white, and the wrapping LinearLayout takes the same colour as its background.
	 */
	private View setColorText(Context context, String text, int color) {
		View pingjia_view = LayoutInflater.from(context).inflate(
				R.layout.nurseinfo_textview, null);
		LinearLayout pingjia_lin = (LinearLayout) pingjia_view
				.findViewById(R.id.info_lin);
		TextView pingjia_textview = (TextView) pingjia_view
				.findViewById(R.id.info_textview);
		pingjia_textview.setText(text);
		pingjia_textview.setTextColor(color);
		pingjia_textview.setBackgroundColor(Color.parseColor("#ffffff"));
		pingjia_lin.setBackgroundColor(color);
		return pingjia_view;
	}

	/**
	 * Precondition: mNurseSchedule is set. The first call builds and caches the dialog; later
	 * calls just show the cached one.
	 */
	private void initSchedule() {
		if (scheduleDialog != null) {
			scheduleDialog.show();
		} else {
			final View scheduleView = LayoutInflater.from(mBaseContext)
					.inflate(R.layout.massage_schedule, null);

			final TextView day_1 = (TextView) scheduleView
					.findViewById(R.id.day_1);
			final TextView day_2 = (TextView) scheduleView
					.findViewById(R.id.day_2);
			final TextView day_3 = (TextView) scheduleView
					.findViewById(R.id.day_3);
			final TextView day_4 = (TextView) scheduleView
					.findViewById(R.id.day_4);
			final ImageView image_1 = (ImageView) scheduleView
					.findViewById(R.id.image_1);
			final ImageView image_2 = (ImageView) scheduleView
					.findViewById(R.id.image_2);
			final ImageView image_3 = (ImageView) scheduleView
					.findViewById(R.id.image_3);
			final ImageView image_4 = (ImageView) scheduleView
					.findViewById(R.id.image_4);
			ImageView image_dismiss = (ImageView) scheduleView
					.findViewById(R.id.image_dismiss);

			final GridView grid_times = (GridView) scheduleView
					.findViewById(R.id.grid_times);

			// 默认显示第一天
			ScheduleList.clear();
			ScheduleList.addAll(mNurseSchedule.getList1());
			grid_times.setAdapter(massageScheduleAdapter);

			// Only the fourth tab label is computed here, from now plus 3 * 24 * 3600 * 1000 =
			// 259,200,000 ms (three days), which still fits in an int; the other labels come from
			// the layout.
			day_4.setText(TimeUtil.getDayOfWeek(String.valueOf(System
					.currentTimeMillis() + 3 * 24 * 3600 * 1000), 0));

			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each day tab gives itself the focus shape and white text, resets the other
					// three to the default shape and #3CC9B0, shows only its own indicator image,
					// and swaps its day's slots into ScheduleList before notifying the adapter.
					switch (v.getId()) {
					case R.id.day_1:
						day_1.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
						day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);

						day_1.setTextColor(Color.parseColor("#ffffff"));
						day_2.setTextColor(Color.parseColor("#3CC9B0"));
						day_3.setTextColor(Color.parseColor("#3CC9B0"));
						day_4.setTextColor(Color.parseColor("#3CC9B0"));

						image_1.setVisibility(View.VISIBLE);
						image_2.setVisibility(View.GONE);
						image_3.setVisibility(View.GONE);
						image_4.setVisibility(View.GONE);

						ScheduleList.clear();
						ScheduleList.addAll(mNurseSchedule.getList1());
						massageScheduleAdapter.notifyDataSetChanged();

						break;
					case R.id.day_2:
						day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_2.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
						day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);

						day_1.setTextColor(Color.parseColor("#3CC9B0"));
						day_2.setTextColor(Color.parseColor("#ffffff"));
						day_3.setTextColor(Color.parseColor("#3CC9B0"));
						day_4.setTextColor(Color.parseColor("#3CC9B0"));

						image_1.setVisibility(View.GONE);
						image_2.setVisibility(View.VISIBLE);
						image_3.setVisibility(View.GONE);
						image_4.setVisibility(View.GONE);

						ScheduleList.clear();
						ScheduleList.addAll(mNurseSchedule.getList2());
						massageScheduleAdapter.notifyDataSetChanged();
						break;
					case R.id.day_3:
						day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_3.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
						day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);

						day_1.setTextColor(Color.parseColor("#3CC9B0"));
						day_2.setTextColor(Color.parseColor("#3CC9B0"));
						day_3.setTextColor(Color.parseColor("#ffffff"));
						day_4.setTextColor(Color.parseColor("#3CC9B0"));

						image_1.setVisibility(View.GONE);
						image_2.setVisibility(View.GONE);
						image_3.setVisibility(View.VISIBLE);
						image_4.setVisibility(View.GONE);

						ScheduleList.clear();
						ScheduleList.addAll(mNurseSchedule.getList3());
						massageScheduleAdapter.notifyDataSetChanged();
						break;
					case R.id.day_4:
						day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_4.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);

						day_1.setTextColor(Color.parseColor("#3CC9B0"));
						day_2.setTextColor(Color.parseColor("#3CC9B0"));
						day_3.setTextColor(Color.parseColor("#3CC9B0"));
						day_4.setTextColor(Color.parseColor("#ffffff"));

						image_1.setVisibility(View.GONE);
						image_2.setVisibility(View.GONE);
						image_3.setVisibility(View.GONE);
						image_4.setVisibility(View.VISIBLE);

						ScheduleList.clear();
						ScheduleList.addAll(mNurseSchedule.getList4());
						massageScheduleAdapter.notifyDataSetChanged();
						break;
					case R.id.image_dismiss:
						// Dismiss keeps the dialog object, so the same dialog is shown again on
						// the next schedule click.
						scheduleDialog.dismiss();
						break;
					default:
						break;
					}

				}
			};

			day_1.setOnClickListener(onClickListener);
			day_2.setOnClickListener(onClickListener);
			day_3.setOnClickListener(onClickListener);
			day_4.setOnClickListener(onClickListener);
			image_dismiss.setOnClickListener(onClickListener);

			scheduleDialog = new Dialog(mBaseContext, R.style.MyDialog);
			scheduleDialog.setContentView(scheduleView);
			// Closes the progress dialog that NurseScheduleTask opened in onPreExecute.
			dismissProgressDialog();
			scheduleDialog.show();
		}
	}

	int radioCheckFlag = 0;
	int tabCheckFlag = 0;

	/**
	 * Quantity in the order popup; the popup's dismiss listener resets it to 1.
	 */
	private int orderCount = 1;

	/**
	 * Starts the quantity at the package's people limit, which also acts as the minimum. Example:
	 * limit 2, price 99, duration 60, unit "分钟" shows "2", " 2 (120分钟)" and "198.0元", because a
	 * Double times an int prints with a decimal.
	 */
	private void initOrder() {
		
		// Appending "" turns the value into a string so Integer.valueOf can parse it; it must hold
		// an integer.
		orderCount = Integer.valueOf(subPackageDetail.getSubPeopleLimit()
				+ "");
		order_numbers.setText(orderCount + "");// 服务人数
		order_price.setText(subPackageDetail.getSubPrice() + "元");// 产品单价
		if (!subPackageDetail.getSubDuration().equals("")) {
			order_count.setText(" "
					+ orderCount
					+ " ("
					+ orderCount
					* Integer.valueOf(subPackageDetail.getSubDuration()
							+ "").intValue() + subPackageDetail.getSubUnit()
					+ ")");// 服务时间
		}
		order_charge.setText(Double.valueOf(subPackageDetail.getSubPrice() + "")
				* orderCount + "元");// 总价
	}

	/**
	 * Fills the popup through initOrder, wires its buttons and creates the PopupWindow; any drag
	 * on the main scroll view closes the popup.
	 */
	private void initOrderWindow() {
		initOrder();
		nurse_scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// This relies on orderPopupWindow, which is assigned further down in this
					// method and so is in place before any touch arrives.
					orderPopupWindow.dismiss();
				}
				return false;
			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.order_decrease:
					// Decrement only while above the people limit; after a step that reaches the
					// limit, the minus icon switches to no_delte_1, otherwise it stays
					// date_delte_1.
					if (orderCount != Integer.valueOf(subPackageDetail
							.getSubPeopleLimit() + "")) {
						order_numbers.setText(String.valueOf(--orderCount));// 服务人数
						order_count.setText(" "
								+ orderCount
								+ " ("
								+ orderCount
								* Integer.valueOf(subPackageDetail
										.getSubDuration()).intValue()
								+ subPackageDetail.getSubUnit() + ")");// 服务时间
						order_charge.setText(Double
								.valueOf(subPackageDetail.getSubPrice() + "")
								* orderCount + "元");// 总价
						if (orderCount == Integer.valueOf(subPackageDetail
								.getSubPeopleLimit() + "")) {
							order_decrease
									.setBackgroundResource(R.drawable.no_delte_1);
						} else {
							order_decrease
									.setBackgroundResource(R.drawable.date_delte_1);
						}

					}

					break;
				// Increment has no upper bound; it always re-enables the minus icon, since the
				// count is now above the limit.
				case R.id.order_increase:
					order_numbers.setText(String.valueOf(++orderCount));// 服务人数
					order_count
							.setText(" "
									+ orderCount
									+ " ("
									+ orderCount
									* Integer.valueOf(subPackageDetail
											.getSubDuration() + "").intValue()
									+ subPackageDetail.getSubUnit() + ")");// 服务时间
					order_charge.setText(Double.valueOf(subPackageDetail
							.getSubPrice() + "") * orderCount + "元");// 总价
					order_decrease
							.setBackgroundResource(R.drawable.date_delte_1);

					break;
				// Resets the count to the limit, but dismiss() then fires the dismiss listener,
				// which sets orderCount to 1.
				case R.id.order_cancle:
					orderCount = Integer.valueOf(subPackageDetail
							.getSubPeopleLimit() + "");
					orderPopupWindow.dismiss();
					break;
				case R.id.order_submit:
					orderPopupWindow.dismiss();
					break;

				default:
					break;
				}
			}
		};

		order_decrease.setOnClickListener(onClickListener);
		order_increase.setOnClickListener(onClickListener);
		order_cancle.setOnClickListener(onClickListener);
		order_submit.setOnClickListener(onClickListener);

		orderPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		orderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				orderCount = 1;// 初始化份数
			}
		});

		// A background drawable is set so the PopupWindow can handle touch events and key events
		// outside its content.
		orderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		orderPopupWindow.setOutsideTouchable(false);
		orderPopupWindow.setTouchable(true);
		orderPopupWindow.setAnimationStyle(R.style.Animation2);
	}

	/**
	 * 
	 * @param queryTag
	 *            要启动的操作标记
	 */
	private void requestData(int queryTag) {
		// Messages go through mHandler so the loading and error views change on the main thread.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);// 网络错误
		} else {
			mHandler.sendEmptyMessage(1108);// 显示加载中
			new NurseDetailTask().execute();// 详情
		}
	}

	/**
	 * Page state machine: 1101 shows the error layout with a toast, 1108 shows the loading view,
	 * and 1103 builds carousel pages and shows the detail layout.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101: // 网络错误
				dismissProgressDialog();
				loadingview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				layout_detail.setVisibility(View.GONE);
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				break;
			case 1103: // 显示数据
				// 没有图片或只有一张时不生成轮播页
				if (mNurseDetail.getImgList().size() != 0 && mNurseDetail.getImgList().size() != 1) {
					imagePageViews.clear();
					if (mNurseDetail.getImgList().size() > 5) {
						for (int i = 0; i < 5; i++) {
							imagePageViews.add(slideLayout.getSlideImageLayout(mNurseDetail, i));
						}
					} else {
						for (int i = 0; i < mNurseDetail.getImgList().size(); i++) {
							imagePageViews.add(slideLayout.getSlideImageLayout(mNurseDetail, i));
						}
					}
				}
				dismissProgressDialog();
				loadingview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				layout_detail.setVisibility(View.VISIBLE);
				break;
			case 1108: // 显示加载中
				loadingview.setVisibility(View.VISIBLE);
				layout_detail.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取护工服务详细
	 * 
	 */
	private class NurseDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingview.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The request is keyed by the NurseId from the caregiver object passed to this
			// activity.
			map.put("NurseId", mNurseDetail.getNurseId());
			String url = "http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			// DataForApi packs the service method name and parameters into unsigned name-value
			// pairs for the POST.
			DataForApi data = new DataForApi(mBaseContext, "ZhongyiNurseDetail", map);
			String strResult = HttpUtils_2.doPost(url,data.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" means success. For other codes Msg is shown unless isNoData accepts the
				// code. A failure code or a body that is not JSON switches the page to the error
				// state.
				if (resultCode.equals("0")) {
					// refreshViewData runs right here on the main thread, before the queued 1103
					// message is handled, so the text views are filled before the carousel is
					// built and the content shown.
					mNurseDetail = JsonUtil.Json2T(
							jo3.getJSONObject("Data").toString(),
							NurseDetail.class);
					mHandler.sendEmptyMessage(1103);
					refreshViewData();
				} else {
					// The error state is posted before any server message is shown, so a failure
					// always leaves the error layout visible.
					mHandler.sendEmptyMessage(1101);
					if (!StringUtil.isNoData(resultCode)) {
						ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
					} 
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1101);
			}
		}
	}

	/**
	 * 排班
	 * 
	 */
	private class NurseScheduleTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up until initSchedule builds the dialog or a failure path
			// dismisses it.
			showProgressDialog("正在获取...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("NurseId", mNurseDetail.getNurseId());
			String url = "http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
			DataForApi data = new DataForApi(mBaseContext,
					"ZhongyiSchedul", map);
			String strResult = HttpUtils_2.doPost(url,
					data.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					mNurseSchedule = JsonUtil.Json2T(
							jo3.getJSONObject("Data").toString(),
							MassageScheduleDetail.class);
					// initSchedule reads mNurseSchedule, so it must run after the assignment
					// above.
					initSchedule();
				} else {
					dismissProgressDialog();
					if (!StringUtil.isNoData(resultCode)) {
						ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dismissProgressDialog();
			}
		}
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The schedule is fetched only while no dialog exists yet; when offline, only a toast
			// is shown.
			case R.id.btn_paiban:// 排班
				if (scheduleDialog != null) {
					scheduleDialog.show();
				} else {
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						new NurseScheduleTask().execute();
					} else {
						Toast.makeText(mBaseContext, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.tv_select_hugong:
				// Flag "1" opens the order screen with the caregiver and typeId and closes this
				// one; flag "2" returns NurseId and NurseName as RESULT_OK to the caller; any
				// other value does nothing.
				if(selectTypeFlag.equals("1")){
					Intent intent = new Intent(
							MassageDetailActivity2.this,
							FragmentOrderMake.class);
					intent.putExtra("mNurseDetail",
							mNurseDetail);
					intent.putExtra("typeId",typeId);
					startActivity(intent);
					finish();
				}else if(selectTypeFlag.equals("2")){
					Intent mIntent = new Intent();
	                 mIntent.putExtra("NurseId",mNurseDetail.getNurseId());
	                 mIntent.putExtra("NurseName",mNurseDetail.getNurseName());
	                 MassageDetailActivity2.this.setResult(RESULT_OK, mIntent);
					finish();
				} 
				break;
			case R.id.tv_look_again:
				finish();
				break;
			case R.id.ll_photo:
				Intent sintent = new Intent(MassageDetailActivity2.this,PhotoAlnumActivity.class);
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("mNurseDetail", mNurseDetail);
				sintent.putExtras(mbundle);
				startActivity(sintent);
				break;
			case R.id.ll_video:
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					// Both checks catch a missing or blank video URL, which shows a toast instead
					// of opening the player.
					if(("").equals(mNurseDetail.getVedioUrl()) || TextUtils.isEmpty(mNurseDetail.getVedioUrl())){
						ToastDialog.showToast(mBaseContext, "此陪护师尚未上传视频！");
					}else{
						Intent nurse_mv_intent = new Intent(mBaseContext, NurseIntroduceMVActivity.class);
						nurse_mv_intent.putExtra("NurseName", mNurseDetail.getNurseName());
						nurse_mv_intent.putExtra("VedioUrl", mNurseDetail.getVedioUrl());
						startActivity(nurse_mv_intent);
					}
				} else {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				}
				break;
			case R.id.text1:// 更多评价
				Intent more_pingjia = new Intent(mBaseContext,
						NursePingjiaDetail.class);
				Bundle more_bundle = new Bundle();
				more_bundle.putSerializable("mNurseDetail", mNurseDetail);
				more_pingjia.putExtras(more_bundle);
				startActivity(more_pingjia);
				break;
			case R.id.lin_auth_layout:
				Intent nurse_auth_intent = new Intent(mBaseContext, NurseAuthActivity.class);
				nurse_auth_intent.putExtra("NurseId", mNurseDetail.getNurseId());
				startActivity(nurse_auth_intent);
				break;
			case R.id.dlg_cancel:
				mConfirmDialog.dismiss();
				break;
			case R.id.activity_back_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 开启轮播
	 */
	static class ImageHandler extends Handler {

		/**
		 * 请求更新显示的View。
		 */
		public static final int MSG_UPDATE_IMAGE = 1;
		/**
		 * 请求保持view的显示，不会进行切换；
		 */
		public static final int MSG_KEEP_SILENT = 2;
		/**
		 * 请求恢复View的自动切换；
		 */
		public static final int MSG_BREAK_SILENT = 3;
		/**
		 * 记录最新的page位置
		 */
		public static final int MSG_PAGE_CHANGED = 4;
		// 轮播间隔
		public static final long MSG_DELAY = 3000;

		/**
		 * Carousel page counter, advanced on each timer tick and overwritten by the page number
		 * carried in a MSG_PAGE_CHANGED message; it is separate from the activity's own
		 * currentItem field.
		 */
		private int currentItem = 0;
		private WeakReference<MassageDetailActivity2> weakReference;

		public ImageHandler(WeakReference<MassageDetailActivity2> wk) {
			weakReference = wk;
		}

		/**
		 * Every message first removes any pending MSG_UPDATE_IMAGE, so at most one tick is ever
		 * queued; MSG_KEEP_SILENT falls to the default branch after that removal, which pauses the
		 * loop until MSG_BREAK_SILENT restarts it.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// When the activity has been collected, the message is dropped and no new tick is
			// posted.
			MassageDetailActivity2 activity = weakReference.get();
			if (activity == null) {
				// Activity已经回收，无需再处理UI了
				return;
			}
			// 检查消息队列并移除未发的消息，这主要是避免在复杂环境下消息出现重复排队
			if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				activity.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			// A tick advances the counter and posts the next tick MSG_DELAY (3000 ms) later, which
			// keeps the loop running.
			case MSG_UPDATE_IMAGE:
				currentItem++;
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;

			case MSG_BREAK_SILENT:
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;

			case MSG_PAGE_CHANGED:
				// 记录当前的页号
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The isPay preference is consumed once: it marks the caregiver state "1" and is then cleared
	 * so the next resume does not repeat it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (PreferenceUtils.getPrefBoolean(mBaseContext, "isPay", false)) {
			mNurseDetail.setState("1");
			PreferenceUtils.setPrefBoolean(mBaseContext, "isPay", false);
		}
	}

	/**
	 * The loop restarts with MSG_BREAK_SILENT after 3000 ms, so the first tick comes about 6000 ms
	 * after onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_BREAK_SILENT,
				ImageHandler.MSG_DELAY);
	}

	/**
	 * Clearing every message on this handler ends the timer loop while the activity is not
	 * visible.
	 */
	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacksAndMessages(null);
	}

	public static int position = 0;

	/**
	 * Grid adapter for one day's time slots; it reads the shared ScheduleList passed in from
	 * onCreate.
	 */
	class MassageScheduleAdapter extends BaseAdapter {

		private ViewHolder viewHolder;
		private List<MassageTimeDetail> massageTimeDetails = new ArrayList<MassageTimeDetail>();
		/**
		 * Captured once when the adapter is created in onCreate, so a slot counts as past relative
		 * to that moment, not to when the grid is drawn.
		 */
		private long currentTime = System.currentTimeMillis();
		private Context context;

		public MassageScheduleAdapter(Context context,
				List<MassageTimeDetail> massageTimeDetails) {
			this.context = context;
			// Keeps the caller's list reference, which is how notifyDataSetChanged picks up a day
			// switch.
			this.massageTimeDetails = massageTimeDetails;
		}

		@Override
		public int getCount() {
			return massageTimeDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return massageTimeDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag and restyles every row on each bind,
		 * since a recycled row may carry another slot's colours.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.massage_schedule_item, null);
				viewHolder = new ViewHolder();
				viewHolder.text_time = (TextView) convertView
						.findViewById(R.id.text_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// WorkTime is in seconds and is compared with currentTime / 1000; for example WorkTime
			// 1,000 with currentTime 2,000,000 ms (2,000 s) counts as past and gets the pass
			// shape.
			if (Long.valueOf(massageTimeDetails.get(position).getWorkTime()) < (currentTime / 1000)) {
				viewHolder.text_time
						.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
			} else {
				// A future slot with state "0" shows as open (default shape, teal text); any other
				// state uses the same look as a past slot.
				if (massageTimeDetails.get(position).getState().equals("0")) {
					viewHolder.text_time
							.setBackgroundResource(R.drawable.massage_schedual_default_shape);
					viewHolder.text_time.setTextColor(Color
							.parseColor("#3CC9B0"));
				} else {
					viewHolder.text_time
							.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
					viewHolder.text_time.setTextColor(Color
							.parseColor("#ffffff"));
				}
			}
			// The label is the hour and minute that TimeUtil derives from WorkTime.
			viewHolder.text_time.setText(TimeUtil
					.get_H_M_Fromtime(massageTimeDetails.get(position)
							.getWorkTime()));
			return convertView;
		}

		private class ViewHolder {
			TextView text_time;
		}
	}

}
