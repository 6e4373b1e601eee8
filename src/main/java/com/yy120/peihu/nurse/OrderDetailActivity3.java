/*
 * Shows a nurse's profile and lets a signed-in user book that nurse: it loads the profile over
 * HTTP, fills the price, skill, review and intro views, and submits an order with a start time, a
 * 12- or 24-hour unit and a count. onCreate wires views and listeners before initData starts
 * GetNurseInfoTask, whose result sets mNurseDetail and the price strings that the fee calculations
 * and share actions read afterwards. mHandler switches the screen between loading, content,
 * network-error and no-data states, and controlView disables the booking controls while no profile
 * is shown. Picking a time fetches the nurse's schedule with NurseScheduleTask, builds a cached
 * month-and-slot dialog and writes the chosen slot into tv_time, which SubmitOrderTask later
 * sends. A share dialog routes to WeChat, WeChat Moments, Sina Weibo or QQ, each message built
 * from the loaded profile.
 */
package com.yy120.peihu.nurse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.umeng.api.sns.UMSnsService.DataSendCallbackListener;
import com.umeng.api.sns.UMSnsService.RETURN_STATUS;
import com.umeng.api.sns.UMSnsService.SHARE_TO;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.bean.MassageCalendarDetail;
import com.yy120.peihu.nurse.bean.MassageTimeDetail;
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.PriceBean;
import com.yy120.peihu.nurse.bean.SkillTagBean;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CircularImage;
import com.yy120.peihu.widget.dialog.ConfirmDialog;
import com.yy120.peihu.widget.tabpageindicator.HorizontalScrollTabs;
import com.yy120.peihu.widget.tabpageindicator.HorizontalScrollTabs.OnTabReselectedListeners;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on ParentActivity for mBaseContext and for showProgressDialog and dismissProgressDialog,
 * which the tasks and the handler call to bracket each request.
 */
public class OrderDetailActivity3 extends ParentActivity {
	/**
	 * Read from the launching intent's "DoctorId" extra. It is sent as DoctorId when loading the
	 * profile, as NurseId when loading the schedule and submitting, and an empty value stops the
	 * profile request before it starts.
	 */
	private String mDoctorId;
	/**
	 * Null until GetNurseInfoTask parses a successful reply. The radio listeners, the phone and
	 * review links and all share methods dereference it, so they depend on the profile having
	 * loaded first.
	 */
	private NurseDetail mNurseDetail;
	private ImageView iv_share, serarch;
	private RadioButton mRadioButtonTime1, mRadioButtonTime2, mRadioButtonSafe,
			mRadioButtonUnSafe, rb_flatform_fee;
	private WebView contact_package_webView;
	private ImageView nurse_image, order_decrease;
	private TextView total_fee, tv_age, tv_price, tv_skill, tv_hugong,
			activity_title_content, tv_nurs_type_price, tv_home, tv_workyear,
			tv_intro, tv_introduce2, tv_evaluate, tv_time, nurse_name,
			tv_nurs_type, tv_more, tv_tips, tv_nursing_phone, package_txt,
			pingjia_layout_none, text_pingjia_number, user_pingjia_name,
			pingjia_text, user_pingjia_time;
	private EditText order_numbers;
	private LinearLayout ll_dot_content, ll_choose_period, pingjia_layout,
			mServiceContent, ll_introduce_note1;
	private List<ImageView> imageViews;
	private List<View> dots;
	private HorizontalScrollTabs package_tab;
	private RelativeLayout select_hugong, select_number, rl_select_time,
			rl_selector_period;
	// 网络出错的视图
	private RelativeLayout mNetworkError;
	// 没有数据时候
	private LinearLayout mNoDataView;
	private ScrollView mScrollView;
	private RatingBar comm_ratingbar;
	private ImageView mIvIntroduce;
	private TextView mTvIntroduce;
	private RelativeLayout mNextButton;
	private ConfirmDialog mConfirmDialog;
	private RadioGroup mRadioGroup, mSafeRadioGroup;
	/**
	 * Kept in the range 1 to 10000 by the text watcher and the plus button. It multiplies the
	 * per-unit platform fee in the fee label, while the total price reads the edit text directly.
	 */
	private long orderNumbers = 1;
	/**
	 * price12 and price24 hold the server's ServiceFee strings for units "7" and "8". subPrice is
	 * the one currently selected, and each total is computed by parsing it as a double.
	 */
	private String year, month, strHugong, strTime, strOrderNumbers,
			subDuration, price12, price24;
	private LinearLayout ll_calendar, tv_contain;
	/**
	 * Built once by initCalendar and then reused, so the schedule request runs only while this is
	 * still null.
	 */
	private Dialog scheduleDialog = null;
	/**
	 * Filled by NurseScheduleTask. Its list order gives the month buttons their view ids, which
	 * onClickListenerCalendar maps back to list indexes.
	 */
	public MassageCalendarDetail mNurseCalendar = null;
	private QQShare mQQShare = null;
	public static QQAuth mQQAuth;
	private IWXAPI api;
	private MassageScheduleAdapter massageScheduleAdapter;
	// 时间日期的数据
	private List<MassageTimeDetail> ScheduleList = new ArrayList<MassageTimeDetail>();
	/**
	 * Starts true. The first toggle(false) after layout collapses the intro and flips it to false,
	 * so the first tap on the arrow expands it.
	 */
	private boolean isOpen = true;// 动画展开收起控制
	protected int mContainHeight;
	/**
	 * unit is the value sent as Unit on submit: "7" for the 12-hour price and "8" for the 24-hour
	 * price. unit1 and unit2 are the label suffixes added after the price.
	 */
	private String unit1 = "", unit2 = "", unit = "";
	/**
	 * Holds the fee for one unit. With subPrice "200" and mParseDouble 10 it is 200 * 10 / 100 =
	 * 20, and the label for 3 orders shows 60.
	 */
	private double mPlatFormFee = 0; // 服务费
	private double mParseDouble = 0.0;// 服务费的百分比
	protected String subPrice;// 价格
	private Dialog mDialog;
	/**
	 * Measured height of the short intro block. toggle collapses tv_contain down to this height.
	 */
	protected int ll_introduce_note1Height;
	private int deltaValue;
	/**
	 * Measured full height of tv_contain. toggle expands up to this height.
	 */
	private int tv_containHeight;
	private String subUnit;
	private ViewPager iv_news;
	private List<String> urlList;
	private List<SkillTagBean> NurseSkillList = new ArrayList<SkillTagBean>();

	/**
	 * The order of calls matters: views must be bound before the listeners attach to them, and
	 * initData comes last because its request's callbacks write into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail2);
		mDoctorId = getIntent().getStringExtra("DoctorId");
		init();
		initView();
		initTitles();
		initLinstener();
		initData();

	}

	/**
	 * Registers the WeChat API and creates the QQ auth and share objects that the share dialog
	 * later uses. mQQAuth is static, so it is shared by every instance of this screen.
	 */
	private void init() {
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WECHAT_APP_ID",
				true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
		mQQShare = new QQShare(this, mQQAuth.getQQToken());

	}

	/**
	 * Binds every view field and applies the fixed initial state. If there is no nurse id or no
	 * network it queues the network-error state at once.
	 */
	private void initView() {
		package_tab = (HorizontalScrollTabs) findViewById(R.id.package_tab);
		ll_dot_content = (LinearLayout) findViewById(R.id.ll_dot_content);
		ll_choose_period = (LinearLayout) findViewById(R.id.ll_choose_period);
		order_numbers = (EditText) findViewById(R.id.order_numbers);
		// Runs before initLinstener adds the text watcher, so this first setText does not trigger
		// the total calculation while subPrice is still null.
		order_numbers.setText("" + orderNumbers);
		tv_hugong = (TextView) findViewById(R.id.tv_hugong);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_nurs_type = (TextView) findViewById(R.id.tv_nurs_type);
		total_fee = (TextView) findViewById(R.id.total_fee);
		tv_nurs_type_price = (TextView) findViewById(R.id.tv_nurs_type_price);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("预约下单");
		order_decrease = (ImageView) findViewById(R.id.order_decrease);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		// The title bar's search icon, serarch, takes over the share role further down with a
		// share drawable, so this view stays hidden.
		iv_share.setVisibility(View.GONE);
		contact_package_webView = (WebView) findViewById(R.id.webview);
		rl_select_time = (RelativeLayout) findViewById(R.id.rl_select_time);
		select_hugong = (RelativeLayout) findViewById(R.id.select_hugong);
		select_number = (RelativeLayout) findViewById(R.id.select_number);
		package_txt = (TextView) findViewById(R.id.package_txt);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		pingjia_layout = (LinearLayout) findViewById(R.id.pingjia_layout);
		tv_more = (TextView) findViewById(R.id.text1);
		pingjia_layout_none = (TextView) findViewById(R.id.pingjia_layout_none);
		text_pingjia_number = (TextView) findViewById(R.id.text_pingjia_number);
		user_pingjia_image = (CircularImage) findViewById(R.id.user_pingjia_image);
		user_pingjia_name = (TextView) findViewById(R.id.user_pingjia_name);
		pingjia_text = (TextView) findViewById(R.id.pingjia_text);
		user_pingjia_time = (TextView) findViewById(R.id.user_pingjia_time);
		comm_ratingbar = (RatingBar) findViewById(R.id.comm_ratingbar);
		mIvIntroduce = (ImageView) findViewById(R.id.iv_work_experience);
		mTvIntroduce = (TextView) findViewById(R.id.tv_introduce);
		
		ll_introduce_note1 = (LinearLayout) findViewById(R.id.ll_introduce_note1);
		nurse_name = (TextView) findViewById(R.id.nurse_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_workyear = (TextView) findViewById(R.id.tv_workyear);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_skill = (TextView) findViewById(R.id.tv_skill);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		nurse_image = (ImageView) findViewById(R.id.nurse_image);
		tv_contain = (LinearLayout) findViewById(R.id.tv_contain);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg);
		mRadioButtonTime1 = (RadioButton) findViewById(R.id.rb_time1);
		mRadioButtonTime2 = (RadioButton) findViewById(R.id.rb_time2);
		mSafeRadioGroup = (RadioGroup) findViewById(R.id.rg_safe);
		mRadioButtonSafe = (RadioButton) findViewById(R.id.rb_safe);
		mRadioButtonUnSafe = (RadioButton) findViewById(R.id.rb_unsafe);

		rb_flatform_fee = (RadioButton) findViewById(R.id.rb_flatform_fee);
		mServiceContent = (LinearLayout) findViewById(R.id.service_content);
		serarch = (ImageView) findViewById(R.id.serarch);
		serarch.setVisibility(View.VISIBLE);
		serarch.setImageResource(R.drawable.ic_share_white);
		tv_nursing_phone = (TextView) findViewById(R.id.tv_nursing_phone);

		mNetworkError = (RelativeLayout) findViewById(R.id.network_error);
		mScrollView = (ScrollView) findViewById(R.id.my_scrollview);
		mNextButton = (RelativeLayout) findViewById(R.id.layout_nextstep);
		mNoDataView = (LinearLayout) findViewById(R.id.no_data_txt);
		// Only queues the error state here. initData repeats the network check before any request
		// is made.
		if (TextUtils.isEmpty(mDoctorId)
				|| !DeviceInfo.isNetworkConnected(mBaseContext)) {
			mHandler.sendEmptyMessage(1101);
		}

	}

	/**
	 * Measures a throwaway TextView fixed to the given number of lines. measure(0, 0) passes
	 * UNSPECIFIED specs, so the result is the height the text needs, not a height bounded by the
	 * parent.
	 */
	public int getShortHeight(String mContent, int line) {
		TextView tempTextView = new TextView(this);
		tempTextView.setText(mContent);
		tempTextView.setLines(line);
		tempTextView.measure(0, 0);
		int measuredHeight = tempTextView.getMeasuredHeight();
		return measuredHeight;
	}

	/**
	 * Attaches the count watcher, both duration buttons, the review link, the share button and the
	 * phone link. It also creates the schedule adapter over the shared ScheduleList.
	 */
	private void initLinstener() {
		// Recomputes orderNumbers and the total on every keystroke in the count field.
		order_numbers.addTextChangedListener(new TextWatcher() {

			// 输入的时候回调此方法
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty or "0" entry counts as 1 for pricing, but the field keeps showing what
				// the user typed.
				if (TextUtils.isEmpty(s.toString().trim())
						|| "0".equals(s.toString().trim())) {
					orderNumbers = 1;
				} else {
					try {
						// For example "12345" parses to more than 10000, so a toast is shown and
						// the count is clamped to 10000. The field text itself is left unchanged.
						if (Long.parseLong(s.toString().trim()) > 10000) {
							ToastDialog.showToast(mBaseContext,
									"输入订单数量超出了最大值");
							orderNumbers = 10000;
						} else {
							orderNumbers = Long.parseLong((s.toString().trim()));
						}
					} catch (Exception e) {
						ToastDialog.showToast(mBaseContext, "输入订单数量超出了最大值");
						orderNumbers = 1;
					}

				}

				// Uses the clamped orderNumbers, so with subPrice "150" and an entry of "3" the
				// total reads 450 formatted by StringUtil.formatNumber.
				total_fee.setText("￥"
						+ StringUtil.formatNumber(Double.parseDouble(subPrice)
								* orderNumbers));
				// 更新总计价格

			}

			// 输入前的回调
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		massageScheduleAdapter = new MassageScheduleAdapter(this, ScheduleList);
		// Selects 12-hour pricing. It refuses and shakes the count row when the count is empty or
		// "0", because the total below parses that text.
		mRadioButtonTime1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(order_numbers.getText().toString().trim())
						|| "0".equals(order_numbers.getText().toString().trim())) {
					ToastDialog.showToast(mBaseContext, "护理数量不能为空");
					StringUtil.shakeAnimation(mBaseContext, select_number);
				} else {
					// Without a 12-hour price this button falls back to the 24-hour price, unit
					// "8" and 24-hour highlighting. In this branch only the unit, the backgrounds
					// and the price label change.
					if (TextUtils.isEmpty(price12)) {
						// 12小时暂无
						unit = "8";// 24小时护理
						mRadioButtonTime1
								.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
						mRadioButtonTime2
								.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
						subPrice = price24;
						tv_price.setText(new StringBuilder(String.valueOf(subPrice)).append(
								unit2));

					} else {
						unit = "7";// 12小时护理
						subPrice = price12;
						tv_price.setText(new StringBuilder(String.valueOf(subPrice)).append(
								unit1));

						mRadioButtonTime1
								.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
						mRadioButtonTime2
								.setBackgroundResource(R.drawable.activity_green_with_c_n_2);

						// IsClose "0" means the platform fee applies: the per-unit fee is subPrice
						// times the percentage over 100, and any other IsClose value gives zero.
						mPlatFormFee = "0".equals(mNurseDetail.getPlatFormFee()
								.getIsClose()) ? Double.parseDouble(subPrice)
								* mParseDouble / 100 : 0.0;

						// Multiplies the new price by the count text, which was checked above to
						// be non-empty and not "0".
						total_fee.setText("￥"
								+ StringUtil.formatNumber(Double
										.parseDouble(subPrice)
										* Double.parseDouble(order_numbers
												.getText().toString())));
						// The label shows the percentage and the fee for all units, e.g. "10%"
						// with a fee of 20 per unit and 3 units shows 60 in brackets.
						rb_flatform_fee.setText(StringUtil
								.formatNumber(mParseDouble)
								+ "%服务费("
								+ StringUtil.formatNumber(mPlatFormFee
										* orderNumbers) + ")");
					}

				}
			}
		});

		// Mirrors the 12-hour listener for the 24-hour price, falling back to 12-hour pricing and
		// unit "7" when no 24-hour price exists.
		mRadioButtonTime2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(order_numbers.getText().toString().trim())
						|| "0".equals(order_numbers.getText().toString().trim())) {
					ToastDialog.showToast(mBaseContext, "护理数量不能为空");
					StringUtil.shakeAnimation(mBaseContext, select_number);
				} else {
					// In this fallback the fee and the total keep their earlier values; only the
					// unit, the price label and the backgrounds switch.
					if (TextUtils.isEmpty(price24)) {
						unit = "7";// 12小时护理
						subPrice = price12;
						tv_price.setText(new StringBuilder(String.valueOf(subPrice)).append(
								unit1));
						mRadioButtonTime1
								.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
						mRadioButtonTime2
								.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
					} else {
						unit = "8";// 24小时护理
						subPrice = price24;
						tv_price.setText(new StringBuilder(String.valueOf(subPrice)).append(
								unit2));
						mRadioButtonTime1
								.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
						mRadioButtonTime2
								.setBackgroundResource(R.drawable.activity_green_with_c_p_2);

						mPlatFormFee = "0".equals(mNurseDetail.getPlatFormFee()
								.getIsClose()) ? Double.parseDouble(subPrice)
								* mParseDouble / 100 : 0.0;

						total_fee.setText("￥"
								+ StringUtil.formatNumber(Double
										.parseDouble(subPrice)
										* Double.parseDouble(order_numbers
												.getText().toString())));
						rb_flatform_fee.setText(StringUtil
								.formatNumber(mParseDouble)
								+ "%服务费("
								+ StringUtil.formatNumber(mPlatFormFee
										* orderNumbers) + ")");
					}
				}
			}
		});
		// Opens the full review list and passes the whole loaded profile as a serializable extra.
		tv_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent more_pingjia = new Intent(mBaseContext,
						NursePingjiaDetail.class);
				Bundle more_bundle = new Bundle();
				more_bundle.putSerializable("mNurseDetail", mNurseDetail);
				more_pingjia.putExtras(more_bundle);

				startActivity(more_pingjia);

			}
		});
		// Keeps the dialog in mDialog so that clickEvent can dismiss it after any choice.
		serarch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
				mDialog.show();
			}
		});
		// Asks for confirmation showing the nurse's mobile number before leaving the app to dial
		// it.
		tv_nursing_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拨打护理人员
				mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
				mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);
				mConfirmDialog.setMTitle("提示");
				mConfirmDialog.setContent("您确定联系该陪护师?"
						+ mNurseDetail.getMobile());
				mConfirmDialog.setPosContent("确认");
				mConfirmDialog.setTouchOutside(true);
				mConfirmDialog.setmOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dlg_cancel:
							mConfirmDialog.dismiss();
							break;
						case R.id.dlg_confirm:
							// 拨打护理人员电话
							mConfirmDialog.dismiss();
							// ACTION_DIAL opens the dialer with the number filled in. The user
							// still has to press call there.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:" + mNurseDetail.getMobile()));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							break;
						default:
							break;
						}

					}

				});
			}
		});
	}

	/**
	 * Returns quietly when no nurse id was passed, because initView has already queued the error
	 * state for that case.
	 */
	private void initData() {

		if (TextUtils.isEmpty(mDoctorId)) {
			return;
		}
		if (DeviceInfo.isNetworkConnected(this)) {
			requestData();
		} else {
			mHandler.sendEmptyMessage(1101);
		}

	}

	/**
	 * Public entry that re-checks the network before starting the profile load, so it can be
	 * called again for a retry.
	 */
	public void requestData() {
		if (!DeviceInfo.isNetworkConnected(this)) {
			mHandler.sendEmptyMessage(1101);
		} else {
			new GetNurseInfoTask().execute();
		}
	}

	/**
	 * Dispatches clicks by view id for the expand arrow, time picker, count buttons, order button
	 * and back button.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_work_experience: // 个人介绍展开收起
			toggle(true);
			break;
		case R.id.rl_select_time: // 选择时间
			// The first tap fetches the schedule and builds the dialog. Later taps reuse the
			// cached dialog without a request.
			if (mDoctorId != null) {
				if (scheduleDialog != null) {
					scheduleDialog.show();
				} else if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					new NurseScheduleTask().execute();
				} else {
					Toast.makeText(mBaseContext, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Decrements the count down to a floor of 1 and swaps the minus icon's drawable to show
		// whether it can go lower.
		case R.id.order_decrease: // 减
			order_numbers.clearFocus();
			if (TextUtils.isEmpty(order_numbers.getText().toString().trim())
					|| "0".equals(order_numbers.getText().toString().trim())) {
				orderNumbers = 1;
				order_numbers.setText("" + orderNumbers);
				order_decrease.setBackgroundResource(R.drawable.no_delte_1);
			} else {
				// At 1 nothing is decremented and only the icon changes. Above 1 the count drops
				// by one and the total and fee label are refreshed.
				if (orderNumbers == 1) {
					order_decrease.setBackgroundResource(R.drawable.no_delte_1);
				} else {
					order_decrease
							.setBackgroundResource(R.drawable.date_delte_1);
					if (orderNumbers != 1) {
						orderNumbers--;
						order_numbers.setText(String.valueOf(orderNumbers));
						// The total reads the text just set from orderNumbers, e.g. count 2 with
						// subPrice "200" gives 400.
						total_fee.setText("￥"
								+ StringUtil
										.formatNumber(Double
												.parseDouble(subPrice)
												* Double.parseDouble(order_numbers
														.getText().toString())));
						order_decrease
								.setBackgroundResource(R.drawable.date_delte_1);
						rb_flatform_fee.setText(StringUtil
								.formatNumber(mParseDouble)
								+ "%服务费("
								+ StringUtil.formatNumber(mPlatFormFee
										* orderNumbers) + ")");

					} else {
						order_decrease
								.setBackgroundResource(R.drawable.no_delte_1);
					}
				}
			}
			break;
		// Increments the count up to a ceiling of 10000. Hitting the ceiling shows a toast and
		// breaks out before any price is recomputed.
		case R.id.order_increase: // 加
			order_numbers.clearFocus();
			if (TextUtils.isEmpty(order_numbers.getText().toString().trim())) {
				orderNumbers = 1;
				order_numbers.setText("" + orderNumbers);
			} else {
				if (orderNumbers >= 10000) {
					ToastDialog.showToast(mBaseContext, "输入订单数量超出了最大值");
					break;
				} else {
					orderNumbers++;
					order_numbers.setText(String.valueOf(orderNumbers));
				}

			}
			total_fee.setText("￥"
					+ StringUtil.formatNumber(Double.parseDouble(subPrice)
							* Double.parseDouble(order_numbers.getText()
									.toString())));
			// Shows the raw double product in red followed by the count; with subPrice "200" and 3
			// orders it reads ￥600.0/3, since a double concatenates with its decimal part.
			Spanned fromHtml = Html.fromHtml("<font color='red'>￥"
					+ Double.parseDouble(subPrice) * orderNumbers + "</font>/"
					+ orderNumbers);
			tv_nurs_type_price.setText(fromHtml);
			order_decrease.setBackgroundResource(R.drawable.date_delte_1);
			// Here the percentage and fee are concatenated as plain doubles rather than through
			// formatNumber.
			rb_flatform_fee.setText(mParseDouble + "%服务费("
					+ mPlatFormFee * orderNumbers + ")");

			break;
		case R.id.tv_order:

			// 获取控件中的值
			strHugong = tv_hugong.getText().toString().trim();
			strTime = tv_time.getText().toString().trim();
			strOrderNumbers = order_numbers.getText().toString().trim();
			// A missing user id or mobile sends the user to login instead of submitting. The order
			// is not retried after login.
			if ((UserPreference.getUserId(mBaseContext).equals(""))
					|| (TextUtils.isEmpty(UserPreference
							.getUserMobile(mBaseContext)))) {
				Intent login_intent = new Intent(mBaseContext,
						MemberUserLoginActivity.class);
				startActivity(login_intent);
			} else {
				// Requires a start time, which is set only by picking a slot in the schedule
				// dialog.
				if ("".equals(strTime) && TextUtils.isEmpty(strTime)) {
					StringUtil.shakeAnimation(mBaseContext, tv_time);
					ToastDialog.showToast(this, "开始时间不能为空");
					return;
				}
				if ((TextUtils.isEmpty(order_numbers.getText().toString()
						.trim()))
						|| "0".equals(order_numbers.getText().toString().trim())) {
					StringUtil.shakeAnimation(mBaseContext, select_number);
					order_numbers.requestFocus();
					ToastDialog.showToast(this, "订单数量不能为空");
					return;
				}
				// Parses the count a second time for the limit check: a value too long for a long
				// becomes Long.MAX_VALUE, so it fails the 10000 check instead of throwing.
				long count;
				try {
					count = Long.parseLong(order_numbers.getText().toString().trim());
				} catch (NumberFormatException e) {
					count = Long.MAX_VALUE;
				}
				if (count > 10000) {
					ToastDialog.showToast(this, "订单数量超过了最大值10000单");
					return;
				}
				// Submission needs a network connection; without one only a toast is shown and no
				// task starts.
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					new SubmitOrderTask().execute();
				} else {
					Toast.makeText(mBaseContext, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.activity_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Swaps tv_contain's height between the full and the collapsed measurement and flips isOpen.
	 * The arrow drawable shows the direction the next tap will take.
	 */
	private void toggle(boolean isAnimation) {

		// isOpen true means the block is expanded now, so this branch collapses from
		// tv_containHeight to ll_introduce_note1Height.
		if (isOpen) {
			// 收起
			mIvIntroduce.setImageResource(R.drawable.pingjia_down);
			int start = tv_containHeight;
			int end = ll_introduce_note1Height;

			if (isAnimation) {
				doAnimation(start, end);
			} else {
				// The non-animated path sets the target height directly, e.g. the first collapse
				// run by the layout listener.
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, end);
				mParams.topMargin = 10;
				tv_contain.setLayoutParams(mParams);
			}
		} else {
			// 展开

			mIvIntroduce.setImageResource(R.drawable.pingjia_up);
			int start = ll_introduce_note1Height;
			int end = tv_containHeight;

			if (isAnimation) {
				doAnimation(start, end);
			} else {
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, end);
				mParams.topMargin = 10;
				tv_contain.setLayoutParams(mParams);
			}
		}
		// The flag flips after the change starts, so a second tap during the 500 ms animation
		// starts a new animation from the other height.
		isOpen = !isOpen;

	}

	/**
	 * Animates tv_contain's height from start to end over 500 ms by replacing its layout params on
	 * each frame.
	 */
	public void doAnimation(int start, int end) {

		ValueAnimator animator2 = ValueAnimator.ofInt(start, end);

		animator2.setDuration(500);
		animator2
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int i = (Integer) animation.getAnimatedValue();

						LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, i);
						// The animated path converts 10 dp to pixels, while toggle's direct path
						// sets a top margin of 10 raw pixels.
						mParams.topMargin = StringUtil.dip2px(mBaseContext, 10);
						tv_contain.setLayoutParams(mParams);

					}
				});
		animator2.start();

	}

	/**
	 * Needs mNurseCalendar set by NurseScheduleTask. It builds one month button per calendar entry
	 * and a grid of that month's slots, then caches and shows the dialog.
	 */
	public void initCalendar() {
		if (scheduleDialog == null) {
			View calendarView = LayoutInflater.from(mBaseContext).inflate(
					R.layout.massage_calendar, null);
			ll_calendar = (LinearLayout) calendarView
					.findViewById(R.id.ll_calendar);
			ImageView image_dismiss = (ImageView) calendarView
					.findViewById(R.id.image_dismiss);
			GridView grid_times = (GridView) calendarView
					.findViewById(R.id.grid_times);

			// Clears the month row in case it already holds buttons before adding one per entry.
			ll_calendar.removeAllViews();
			for (int i = 0; i < mNurseCalendar.getList().size(); i++) {
				View periodView = LayoutInflater.from(mBaseContext).inflate(
						R.layout.choose_nurse_calendar, null);
				RadioButton rb_choose_period_item = (RadioButton) periodView
						.findViewById(R.id.rb_choose_period_item);
				// The first month starts checked and fills ScheduleList, and only here is the grid
				// given its adapter. An empty calendar list leaves the grid without an adapter.
				if (i == 0) {
					rb_choose_period_item.setChecked(true);
					rb_choose_period_item.setTextColor(getResources().getColor(
							R.color.white));
					ScheduleList.clear();
					ScheduleList.addAll(mNurseCalendar.getList().get(0)
							.getWorkTimeList());
					grid_times.setAdapter(massageScheduleAdapter);
				}
				year = mNurseCalendar.getList().get(i).getYear();
				month = mNurseCalendar.getList().get(i).getMonth();
				rb_choose_period_item.setText(mNurseCalendar.getList().get(i)
						.getMonth()
						+ "月");
				// Each month button's view id is its list index, which is how
				// onClickListenerCalendar matches a click to an entry.
				periodView.setId(i);
				periodView.setOnClickListener(onClickListenerCalendar);
				ll_calendar.addView(periodView);
			}
			image_dismiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					scheduleDialog.dismiss();
				}
			});
			// The progress dialog from NurseScheduleTask is dismissed only once the schedule
			// dialog is ready to show.
			scheduleDialog = new Dialog(mBaseContext, R.style.MyDialog);
			scheduleDialog.setContentView(calendarView);
			dismissProgressDialog();
			scheduleDialog.show();
		} else {
			scheduleDialog.show();
		}

	}

	/**
	 * Sets up the three tabs (services, reviews, tips) and shows the first one. Reselecting a tab
	 * goes through initIntroList.
	 */
	private void initTitles() {
		List<String> packageNames = new ArrayList<String>();
		packageNames.add("服务内容");
		packageNames.add("用户评价");
		packageNames.add("温馨提示");
		package_tab.setTab(packageNames);
		package_tab
				.setOnTabReselectedListener(new OnTabReselectedListeners() {

					@Override
					public void onTabReselected(int position, View tabView,
							int SubViewLocationX, int SubViewMeasuredWidth) {
						initIntroList(position);
					}
				});
		// Tab 0 is shown before any data loads; this path does not touch mNurseDetail, which is
		// still null.
		initIntroList(0);

	}

	/**
	 * Shows one of the three content blocks for the tab index and hides the rest. Indexes other
	 * than 0, 1 and 2 only move the tab highlight.
	 */
	protected void initIntroList(int position) {
		package_tab.setCurrentItem(position);
		// Tab 1 reads mNurseDetail's review list, which is null before the profile loads; the
		// catch keeps a tap at that point from crashing.
		try {
			if (position == 1) {
				mServiceContent.setVisibility(View.GONE);
				if (mNurseDetail.getNurseEvaluateList().size() == 0) {
					pingjia_layout_none.setVisibility(View.VISIBLE);
					pingjia_layout.setVisibility(View.GONE);
				} else {
					pingjia_layout.setVisibility(View.VISIBLE);
					pingjia_layout_none.setVisibility(View.GONE);
				}
				tv_tips.setVisibility(View.GONE);
			} else if (position == 2) {
				mServiceContent.setVisibility(View.GONE);
				pingjia_layout.setVisibility(View.GONE);
				pingjia_layout_none.setVisibility(View.GONE);
				tv_tips.setVisibility(View.VISIBLE);
			} else if (position == 0) {
				mServiceContent.setVisibility(View.VISIBLE);
				pingjia_layout.setVisibility(View.GONE);
				pingjia_layout_none.setVisibility(View.GONE);

				tv_tips.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the screen state on the main thread. Messages are handled in the order sent, so a
	 * later message overrides the visibility that an earlier one set.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Loading: shows the progress dialog, disables the booking controls and hides the
			// content and the bottom button.
			case 1108:
				// 正在加载中
				showProgressDialog("正在加载中");
				controlView(false);
				mScrollView.setVisibility(View.GONE);
				mNextButton.setVisibility(View.GONE);
				mNoDataView.setVisibility(View.GONE);
				break;
			// Content ready: closes the progress dialog and shows the scroll view and order
			// button. The network-error view is not hidden here.
			case 1109:
				// 刷新界面
				dismissProgressDialog();

				controlView(true);
				mScrollView.setVisibility(View.VISIBLE);
				mNextButton.setVisibility(View.VISIBLE);
				mNoDataView.setVisibility(View.GONE);
				break;
			// Network failure: shows the error view in place of the content and toasts a
			// connection failure.
			case 1101:
				// 网络有问题
				ToastDialog.showToast(OrderDetailActivity3.this, "网络连接失败");
				dismissProgressDialog();

				controlView(false);
				mNetworkError.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
				mNextButton.setVisibility(View.GONE);
				mNoDataView.setVisibility(View.GONE);
				break;
			// No data: shows the empty view in place of the content and error views.
			case 1105:
				// 没有数据
				ToastDialog.showToast(OrderDetailActivity3.this, "暂无数据");
				dismissProgressDialog();

				controlView(false);
				mNetworkError.setVisibility(View.GONE);
				mScrollView.setVisibility(View.GONE);
				mNextButton.setVisibility(View.GONE);
				mNoDataView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};

	private CircularImage user_pingjia_image;

	/**
	 * Loads the nurse's profile, prices, skills, reviews and platform fee, then fills the screen.
	 * Its success sets the state that every booking and share action relies on.
	 */
	class GetNurseInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Queued so the loading state appears before the background request starts.
			mHandler.sendEmptyMessage(1108);
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("DoctorId", mDoctorId);
			// Posts the QueryNurseInfo action with the nurse id through DataForApi without a
			// signature. The raw response string goes to onPostExecute.
			String strResult = HttpUtils_2
					.doPost("http://svrapi.nurseapp.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(OrderDetailActivity3.this,
									"QueryNurseInfo", map)
									.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// Code "0" is success. A no-data code per StringUtil.isNoData shows the empty
				// view, and any other code toasts the server's Msg.
				if (resultCode.equals("0")) {
					// 数据之后，关闭对话框
					mHandler.sendEmptyMessage(1109);
					// Enables the controls right away, even though the queued show-content message
					// is handled only after this method returns.
					controlView(true);
					// -----------数据------------------
					JSONObject data = jo3.getJSONObject("Data");
					mNurseDetail = JsonUtil.Json2T(data.toString(),
							NurseDetail.class);

					// A body that maps to no object queues the no-data state after the already
					// queued content state, so no-data is what ends up shown.
					if (mNurseDetail == null) {
						mHandler.sendEmptyMessage(1105);
					} else {

						nurse_name.setText(mNurseDetail.getName());
						tv_age.setText(mNurseDetail.getAge() + "岁");
						tv_home.setText(mNurseDetail.getNativePlace() + "人");
						tv_workyear.setText(mNurseDetail.getWorkAge() + "年经验");
						// Scans the price list for unit "7" (12 hours) and "8" (24 hours). If
						// either appears more than once, the last entry wins.
						if (mNurseDetail.getPriceList() != null) {
							for (PriceBean priceBean : mNurseDetail
									.getPriceList()) {
								if ("7".equals(priceBean.getUnit())) {
									price12 = priceBean.getServiceFee();
									unit1 = "元/12小时";
								} else if ("8".equals(priceBean.getUnit())) {
									price24 = priceBean.getServiceFee();
									unit2 = "元/24小时";
								}
							}

						}
						// With neither price the screen shows 0 yuan and highlights neither
						// button; subPrice "0" keeps the later parseDouble calls valid.
						if (TextUtils.isEmpty(price24)
								&& TextUtils.isEmpty(price12)) {
							subPrice = "0";
							tv_price.setText(subPrice + "元");
							mRadioButtonTime1
									.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
							mRadioButtonTime2
									.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
						} else if (!TextUtils.isEmpty(price24)
								&& !TextUtils.isEmpty(price12)) {
							// With both prices the 24-hour option is preselected, and unit "8" is
							// what a submit without touching the buttons sends.
							subPrice = price24;
							tv_price.setText(new StringBuilder(subPrice).append(
									unit2));
							mRadioButtonTime1
									.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
							mRadioButtonTime2
									.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
							unit = "8";
						} else if (TextUtils.isEmpty(price24)
								&& !TextUtils.isEmpty(price12)) {
							// Only a 12-hour price: it is preselected and the 24-hour button's
							// text says none is available.
							subPrice = price12;
							tv_price.setText(new StringBuilder(subPrice).append(
									unit1));
							mRadioButtonTime2.setText("24暂无");
							mRadioButtonTime1
									.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
							mRadioButtonTime2
									.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
							unit = "7";
						} else if (TextUtils.isEmpty(price12)
								&& !TextUtils.isEmpty(price24)) {
							// Only a 24-hour price: it is preselected and the 12-hour button's
							// text says none is available.
							subPrice = price24;
							mRadioButtonTime1.setText("12暂无");
							tv_price.setText(new StringBuilder(subPrice).append(
									unit2));
							mRadioButtonTime1
									.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
							mRadioButtonTime2
									.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
							unit = "8";
						}
						// 拿到服务费的比例
						if (!TextUtils.isEmpty(mNurseDetail.getPlatFormFee()
								.getPlatFormFee())) {
							// The percentage comes from the PlatFormFee field. With subPrice "300"
							// and "5" the per-unit fee is 300 * 5 / 100 = 15, but only when
							// IsClose is "0".
							try {
								mParseDouble = Double.parseDouble(mNurseDetail
										.getPlatFormFee().getPlatFormFee());

								if ("0".equals(mNurseDetail.getPlatFormFee()
										.getIsClose())) {
									mPlatFormFee = Double
											.parseDouble(subPrice)
											* mParseDouble / 100;
								} else if ("1".equals(mNurseDetail
										.getPlatFormFee().getIsClose())) {
									mPlatFormFee = 0.00;
								} else {
									mPlatFormFee = 0.0;
								}
							} catch (Exception e) {
								// A percentage that cannot be parsed zeroes both the percentage
								// and the fee, so a fee is never shown from bad input.
								mParseDouble = 0.0;
								mPlatFormFee = 0.0;
							}

							// This label is set once here for a single unit. The count buttons
							// multiply it by orderNumbers later.
							rb_flatform_fee.setText(StringUtil
									.formatNumber(mParseDouble)
									+ "%服务费("
									+ StringUtil.formatNumber(mPlatFormFee)
									+ ")");
						} else {
							// Without a percentage only mParseDouble is reset; mPlatFormFee keeps
							// its default of zero and the fee label keeps its layout text.
							mParseDouble = 0.0;
						}

						// Initial total uses the count field, which starts at "1", so the total
						// first equals subPrice.
						total_fee.setText("￥"
								+ StringUtil
										.formatNumber(Double
												.parseDouble(subPrice)
												* Double.parseDouble(order_numbers
														.getText().toString())));

						tv_tips.setText(mNurseDetail.getTips() + "");
						// Only the newest review, index 0, is shown inline; the heading gives the
						// total count and tv_more opens the full list.
						if (mNurseDetail.getNurseEvaluateList().size() > 0) {
							 ImageUtils.setImageFast(mNurseDetail.getNurseEvaluateList().get(0).getUserPhoto(), user_pingjia_image, R.drawable.user_default);
							
							user_pingjia_name.setText(mNurseDetail
									.getNurseEvaluateList().get(0).getUserName());
							user_pingjia_time
									.setText(mNurseDetail
											.getNurseEvaluateList()
											.get(0)
											.getUserEvaluateTime());
							pingjia_text.setText(TextUtils.isEmpty(mNurseDetail
									.getNurseEvaluateList().get(0)
									.getUserEvaluateContent()) ? "内容为空"
									: mNurseDetail.getNurseEvaluateList().get(0)
											.getUserEvaluateContent());

							text_pingjia_number.setText("全部评价(共"
									+ mNurseDetail.getNurseEvaluateList().size()
									+ "条)");
							// A grade that is missing or not a number shows five stars.
							try {
								comm_ratingbar.setRating(Float
										.parseFloat(mNurseDetail
												.getNurseEvaluateList().get(0)
												.getUserEvaluateGrade()));
							} catch (Exception e) {
								comm_ratingbar.setRating(5f);
							}
						}

						// Loads the round-cornered photo with memory and disk caching. An empty
						// URL shows the default avatar.
						ImageLoader.getInstance().displayImage(
								mNurseDetail.getPhoto(),
								nurse_image,
								new DisplayImageOptions.Builder()
										.showStubImage(R.drawable.user_default)
										.showImageForEmptyUri(
												R.drawable.user_default)
										.displayer(
												new RoundedBitmapDisplayer(60))
										.cacheInMemory().cacheOnDisc().build(),
								null);

						// The intro block is hidden only when the intro, the skill list and the
						// review list are all empty.
						if (TextUtils.isEmpty(mNurseDetail.getIntrodution())
								&& mNurseDetail.getNurseSkillList().size() == 0
								&& mNurseDetail.getNurseEvaluateList().size() == 0) {
							// 都为空的时候
							tv_contain.setVisibility(View.GONE);
						} else {
							if (TextUtils.isEmpty(mNurseDetail
									.getIntrodution())) {
								mTvIntroduce.setText("暂无介绍");
							} else {
								// 设置介绍
								mTvIntroduce.setVisibility(View.VISIBLE);
								mTvIntroduce.setText(mNurseDetail
										.getIntrodution());
							}

							// 设置标签
							NurseSkillList.clear();
							NurseSkillList.addAll(mNurseDetail.getNurseSkillList());
							
							// Adds one row per skill with its name and description to the services
							// block. Rows are appended to whatever the block already holds.
							if (mNurseDetail.getNurseSkillList().size() != 0) {
								// 护士的特长不是空
								for (int i = 0; i < mNurseDetail
										.getNurseSkillList().size(); i++) {
									View view = View
											.inflate(
													getApplicationContext(),
													R.layout.item_service_content,
													null);

									TextView tagName = (TextView) view
											.findViewById(R.id.item_service_content_tag_name);
									TextView tagIntroduction = (TextView) view
											.findViewById(R.id.item_service_content_tag_introduction);

									tagName.setText(mNurseDetail
											.getNurseSkillList().get(i)
											.getSkillName());
									tagIntroduction.setText(mNurseDetail
											.getNurseSkillList().get(i)
											.getIntroduce());

									mServiceContent.addView(view);
									tagIntroduction.setVisibility(View.VISIBLE);

								}

							} else {
								// 护士的特长为空
								View view = View
										.inflate(
												getApplicationContext(),
												R.layout.item_service_content,
												null);

								// With no skills a single placeholder row is added, with the
								// description view hidden.
								TextView tagName = (TextView) view
										.findViewById(R.id.item_service_content_tag_name);
								TextView tagIntroduction = (TextView) view
										.findViewById(R.id.item_service_content_tag_introduction);

								tagName.setText("暂无");
								tagIntroduction.setVisibility(View.GONE);
								
								mServiceContent.addView(view);
								
							}
							

							// Joins skill names with commas and no trailing comma, e.g. three
							// skills A, B and C give "A,B,C".
							StringBuffer sb1 = new StringBuffer();
							for (int i = 0; i < mNurseDetail.getNurseSkillList()
									.size(); i++) {

								if (i == mNurseDetail.getNurseSkillList()
										.size() - 1) {
									sb1.append(mNurseDetail.getNurseSkillList()
											.get(i).getSkillName());
								} else {
									sb1.append(mNurseDetail.getNurseSkillList()
											.get(i).getSkillName()).append(",");
								}

							}

							if (sb1.length() == 0) {
								// 标签为空
								tv_skill.setText("暂无");

							} else {
								tv_skill.setText(sb1.toString());
							}
							String introdution = mNurseDetail.getIntrodution();
							if (TextUtils.isEmpty(introdution)) {
								tv_evaluate.setText("暂无个人评价");
							} else {
								tv_evaluate.setText(introdution);
							}
							// Heights can be read only after layout, so each listener captures its
							// view's measured height on the first layout pass and then removes
							// itself so it runs just once.
							ll_introduce_note1.getViewTreeObserver()
									.addOnGlobalLayoutListener(
											new ViewTreeObserver.OnGlobalLayoutListener() {
												@Override
												public void onGlobalLayout() {
													ll_introduce_note1Height = ll_introduce_note1
															.getMeasuredHeight();

													ll_introduce_note1
															.getViewTreeObserver()
															.removeGlobalOnLayoutListener(
																	this);
												}

											});
							// After measuring the full height this collapses the block without
							// animation, so the screen opens with the intro folded to the short
							// height.
							tv_contain.getViewTreeObserver()
									.addOnGlobalLayoutListener(
											new ViewTreeObserver.OnGlobalLayoutListener() {
												@Override
												public void onGlobalLayout() {
													tv_containHeight = tv_contain
															.getMeasuredHeight();
													tv_contain
															.getViewTreeObserver()
															.removeGlobalOnLayoutListener(
																	this);
													toggle(false);
												}
											});

						}

					}
				} else if (StringUtil.isNoData(resultCode)) {
					// No data from the server shows the empty view.
					mHandler.sendEmptyMessage(1105);
				} else {
					// Other codes toast the server message and show the network-error view over
					// the content.
					ToastDialog.showToast(OrderDetailActivity3.this, jo3.getString("Msg"));
					dismissProgressDialog();
					mNetworkError.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				// An unparseable reply disables the controls and shows the network-error view.
				e.printStackTrace();
				controlView(false);
				ToastDialog.showToast(mBaseContext, "网络错误");
				dismissProgressDialog();
				mNetworkError.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Marks the tapped month checked and white, resets every other month, and refills the slot
	 * grid with the tapped month's times.
	 */
	private OnClickListener onClickListenerCalendar = new OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int j = 0; j < mNurseCalendar.getList().size(); j++) {
				// Relies on each month view's id being its index, set in initCalendar.
				if (v.getId() == j) {

					((RadioButton) ll_calendar.getChildAt(j).findViewById(
							R.id.rb_choose_period_item)).setChecked(true);
					((RadioButton) ll_calendar.getChildAt(j).findViewById(
							R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.white));
					year = mNurseCalendar.getList().get(j).getYear();
					month = mNurseCalendar.getList().get(j).getMonth();
					ScheduleList.clear();
					ScheduleList.addAll(mNurseCalendar.getList().get(j)
							.getWorkTimeList());
					// The adapter holds the same list object as ScheduleList, so this redraw shows
					// the new month's slots.
					massageScheduleAdapter.notifyDataSetChanged();

				} else {
					// 未选中
					((RadioButton) ll_calendar.getChildAt(j).findViewById(
							R.id.rb_choose_period_item)).setChecked(false);
					((RadioButton) ll_calendar.getChildAt(j).findViewById(
							R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.activity_title));
				}
			}
		}
	};

	/**
	 * Grid adapter for one month's time slots. It colours each slot by state and, on a valid tap,
	 * writes the year, month and slot into tv_time.
	 */
	class MassageScheduleAdapter extends BaseAdapter {
		private ViewHolder viewHolder;
		private List<MassageTimeDetail> massageTimeDetails = new ArrayList<MassageTimeDetail>();
		private long currentTime = System.currentTimeMillis();
		private Context context;

		public MassageScheduleAdapter(Context context,
				List<MassageTimeDetail> massageTimeDetails) {
			this.context = context;
			// Keeps the caller's list reference, not a copy, so changes to ScheduleList show up
			// after notifyDataSetChanged.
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
		 * Reuses recycled cells through the ViewHolder tag, and binds a new click listener each
		 * time so the captured position matches the current cell.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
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
			// States "1" and "0" share the white-on-shape look and any other state gets the teal
			// default look; only state "1" is rejected when tapped.
			if (massageTimeDetails.get(position).getState().equals("1")) {
				viewHolder.text_time
						.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
			} else if (massageTimeDetails.get(position).getState()
					.equals("0")) {
				viewHolder.text_time
						.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
			} else {
				viewHolder.text_time
						.setBackgroundResource(R.drawable.massage_schedual_default_shape);

				viewHolder.text_time.setTextColor(Color.parseColor("#3CC9B0"));
			}

			viewHolder.text_time.setText(massageTimeDetails.get(position)
					.getWorkTime());
			viewHolder.text_time.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!massageTimeDetails.get(position).getState()
							.equals("1")) {
						// 状态为1的时间不可选
						// 隐藏dialog
						scheduleDialog.dismiss();
						// 找到ll_calendar中选中的月份
						for (int j = 0; j < mNurseCalendar.getList().size(); j++) {
							// The chosen slot's year and month come from whichever month button is
							// currently checked, not from the adapter.
							RadioButton rb = (RadioButton) ll_calendar
									.getChildAt(j).findViewById(
											R.id.rb_choose_period_item); // 拿到所有的RadioButton对象
							if (rb.isChecked()) {

								// 获取年月
								year = mNurseCalendar.getList().get(j).getYear();
								month = mNurseCalendar.getList().get(j)
										.getMonth();
								// Formats the start time as year-month-slot, e.g. 2, 3 and a slot
								// text "10" give "2-3-10". SubmitOrderTask sends this text as
								// StartTime.
								tv_time.setText(year + "-" + month + "-"
										+ massageTimeDetails.get(position).getWorkTime());
								break;
							}
						}
					} else {
						ToastDialog.showToast(context, "护理时间已过期或时间已被预约");
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView text_time;
		}
	}

	/**
	 * Fetches the nurse's work calendar with the GetNurseWorkTime2 action and, on success, hands
	 * it to initCalendar.
	 */
	private class NurseScheduleTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// 更新界面
			super.onPreExecute();
			showProgressDialog("正在获取...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The schedule action expects the id under NurseId rather than DoctorId.
			map.put("NurseId", mDoctorId);
			String strResult = HttpUtils_2
					.doPost("http://svrapi.nurseapp.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mBaseContext,
									"GetNurseWorkTime2", map)
									.getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				// On success the progress dialog was already closed above, and initCalendar builds
				// and shows the schedule dialog.
				if (resultCode.equals("0")) {
					JSONObject data = jo3.getJSONObject("Data");
					mNurseCalendar = JsonUtil.Json2T(data.toString(),
							MassageCalendarDetail.class);
					initCalendar();
				} else if (StringUtil.isNoData(resultCode)) {
					
				} else {
					// A no-data code does nothing, so the tap ends with no dialog and no message.
					// Other codes toast the server's Msg.
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));

				}

			} catch (JSONException e) {
				// On malformed JSON a toast with the error text is shown in place of the
				// calendar.
				ToastDialog.showToast(mBaseContext, "获取排班表出错...");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Submits the booking and, on success, opens the payment screen for the new order id.
	 */
	private class SubmitOrderTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// 更新界面
			super.onPreExecute();
			showProgressDialog("正在提交订单...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads the count and start time from the views and the user, address and location ids
			// from stored preferences.
			Map<String, String> map = new HashMap<String, String>();
			// Sends the text typed in the count field, which doClick checked to be a number from 1
			// to 10000.
			map.put("Amount", ""
					+ order_numbers.getText().toString().trim());
			map.put("StartTime", tv_time
					.getText().toString().trim());
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("Mobile", UserPreference.getUserMobile(mBaseContext));
			// Only the address is URL-encoded before being added to the request map.
			map.put("Address", StringUtil.getStringURLEncoder(UserPreference.getUserAdress(mBaseContext)));
			// Sends whichever of "7" or "8" was last set by the profile load or a duration button.
			map.put("Unit", unit);
			map.put("CityId", LocationUtil.getCityID(mBaseContext));
			map.put("NurseId", mDoctorId);
			map.put("ProvinceId", LocationUtil.getProvinceID(mBaseContext));
			
			// The order uses the signed parameter variant from DataForApi, unlike the two read
			// requests.
			String strResult = HttpUtils_2
					.doPost("http://svrapi.nurseapp.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mBaseContext, "AddNurse8Order",
									map).getNameValueWithSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					
					// When the reply's Data carries a UserId, the stored user info is replaced
					// with it before payment starts.
					if (jo3.getJSONObject("Data").has("UserId"))  {
						UserPreference.saveUserInfo(mBaseContext, jo3.getJSONObject("Data"));
					}
					ToastDialog.showToast(mBaseContext, "订单提交成功!");
					// Passes the new OrderId and a fixed "class" tag to the payment screen, then
					// calls the application's exit.
					Intent intent = new Intent(mBaseContext, PayOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("OrderId", jo3.getJSONObject("Data")
							.getString("OrderId"));
					bundle.putString("class", "MassageYuYueThree");
					intent.putExtras(bundle);
					startActivity(intent);
					MyApplication.getApp().exit();
					
				} else if (StringUtil.isNoData(resultCode)) {
					// Both failure branches toast the server's Msg.
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				} else {
					ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastDialog.showToast(mBaseContext, "网络错误");
			}
		}
	}

	/**
	 * 分享到新浪微博
	 */
	private void shareToSinaWeibo() {

		// Downloads the nurse's photo, or a fixed default image when the photo is empty, so this
		// must run off the main thread as clickEvent does.
		Bitmap thumb;
		if (TextUtils.isEmpty(mNurseDetail.getPhoto())) {
			thumb = ImageUtils
					.getBitmapByUrl("http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
		} else {

			thumb = ImageUtils.getBitmapByUrl(mNurseDetail.getPhoto());
		}

		// A failed download leaves thumb null, and the share then goes out with an empty byte
		// array.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (thumb != null)
			thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
		// Shares the title plus page link as text with the PNG bytes, and toasts the outcome from
		// the SDK callback.
		UMSnsService.shareToSina(mBaseContext, stream.toByteArray(),
				setShareContent(), new DataSendCallbackListener() {

					@Override
					public void onDataSendFinished(RETURN_STATUS arg0,
							SHARE_TO arg1) {

						ToastDialog.showToast(mBaseContext, "分享成功");
					}

					@Override
					public void onDataSendFailedWithException(
							UMSNSException arg0, SHARE_TO arg1) {

						ToastDialog.showToast(mBaseContext, "分享失败");
					}

				});

	}

	/**
	 * 分享内容
	 */
	private String shareContent() {
		// Fixed promotional summary used as the description for the WeChat and QQ shares.
		return "我正在使用e陪护，我是健康的守护者，高薪是我的追求，健康是我的态度，有态度的陪护！你也可以来试试！";
	}

	/**
	 * QQ receives image and page URLs rather than bitmap bytes, so nothing is downloaded here and
	 * clickEvent calls this on the main thread.
	 */
	private void shareToQQ() {

		Bundle params = new Bundle();
		// 分享标题
		params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle());
		// 分享图片链接

		if (TextUtils.isEmpty(mNurseDetail.getPhoto())) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
					"http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
		} else {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
					mNurseDetail.getPhoto());
		}
		// 分享跳转URL
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getShareUrl());
		// 分享摘要
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent());

		// Cancel and error get their own toasts; completion shows a done toast.
		mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {

			@Override
			public void onCancel() {
				// 分享回调 取消
				Toast.makeText(mBaseContext, "分享失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onComplete(Object response) {
				// 分享回调 成功

				Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onError(UiError e) {
				// 分享回调 错误
				Toast.makeText(mBaseContext, "发生错误，请稍候重试",
						Toast.LENGTH_LONG).show();
			}

		});
	}

	/**
	 * 分享到微信好友
	 */
	private void sendToWX() {
		// Sends a web-page card to a WeChat chat with title, description and PNG thumbnail. The
		// photo download is why clickEvent runs it on a worker thread.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = shareTitle(); // 标题
		msg.description = shareContent();// 描述
		Bitmap thumb;
		if (TextUtils.isEmpty(mNurseDetail.getPhoto())) {
			thumb = ImageUtils
					.getBitmapByUrl("http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
		} else {

			thumb = ImageUtils.getBitmapByUrl(mNurseDetail.getPhoto());
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (thumb != null)
			thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
		// Compresses at quality 100, which PNG ignores because it is lossless.
		msg.thumbData = stream.toByteArray();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = StringUtil.buildTransaction("webpage");
		// WXSceneSession targets a single chat; sendToFriendsCircle uses WXSceneTimeline instead.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		req.message = msg;
		api.sendReq(req);
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void sendToFriendsCircle() {
		// Same card as sendToWX but posted to WeChat Moments, without a description.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = shareTitle(); // 标题
		Bitmap thumb;
		if (TextUtils.isEmpty(mNurseDetail.getPhoto())) {
			thumb = ImageUtils
					.getBitmapByUrl("http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
		} else {

			thumb = ImageUtils.getBitmapByUrl(mNurseDetail.getPhoto());
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (thumb != null)
			thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
		msg.thumbData = stream.toByteArray();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = StringUtil.buildTransaction("webpage");
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		req.message = msg;
		// The bitmap is recycled only after its bytes have been copied into thumbData, so the
		// request still carries the image.
		if (thumb != null)
			thumb.recycle();
		api.sendReq(req);
	}

	/**
	 * 设置分享的内容
	 */

	private String setShareContent() {

		// Title directly followed by the page link, used as the Weibo text.
		String shareContent = shareTitle() + getShareUrl();
		return shareContent;
	}

	/**
	 * 设置分享的URL
	 */
	private String getShareUrl() {

		// Builds the shared page link from the nurse's DoctorId plus a fixed app flag parameter.
		String downloadApkUrl = "http://m.nurseapp.example/hospital/NurseHospitalCart.aspx?n="
				+ mNurseDetail.getDoctorId() + "&isApp=1";
		return downloadApkUrl;
	}

	/**
	 * 设置分享的标题
	 */
	private String shareTitle() {
		// Builds the title from the nurse's name and years of work, and appends the introduction
		// when there is one.
		String content = "";
		if (TextUtils.isEmpty(mNurseDetail.getIntrodution())) {
			// 个人介绍为空
			content = "【e陪护】我是" + mNurseDetail.getName() + "，有"
					+ mNurseDetail.getWorkAge() + "年陪护经验。";
		} else {
			content = "【e陪护】我是" + mNurseDetail.getName() + "，有"
					+ mNurseDetail.getWorkAge() + "年陪护经验，"
					+ mNurseDetail.getIntrodution();
		}
		return content;
	}

	/**
	 * Enables or disables every booking and contact control together; false is used while loading
	 * or on error, true once content is shown.
	 */
	private void controlView(boolean flag) {
		rl_select_time.setEnabled(flag);
		mRadioGroup.setEnabled(flag);
		mRadioButtonTime1.setEnabled(flag);
		mRadioButtonTime2.setEnabled(flag);
		order_numbers.setEnabled(flag);
		((ImageView) findViewById(R.id.order_increase)).setEnabled(flag);
		((ImageView) findViewById(R.id.order_decrease)).setEnabled(flag);
		((TextView) findViewById(R.id.tv_order)).setEnabled(flag);
		((ImageView) findViewById(R.id.order_increase)).setEnabled(flag);
		((ImageView) findViewById(R.id.order_decrease)).setEnabled(flag);
		serarch.setEnabled(flag);
		tv_nursing_phone.setEnabled(flag);

	}

	/**
	 * Handles the share dialog's buttons. WeChat needs the app installed, and the download-based
	 * shares run on new threads.
	 */
	private OnClickListener clickEvent = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.wechat_share:
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					new Thread() {// the thumbnail is fetched from the network, so not on the main thread
						public void run() {
							sendToWX();
						}
					}.start();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG)
							.show();
				}
				// The dialog closes whether or not WeChat is installed.
				mDialog.dismiss();
				break;
			case R.id.wxcircle_share:
				if (ConfigUtils.hasInstallWechat(mBaseContext)) {
					new Thread() {// the thumbnail is fetched from the network, so not on the main thread
						public void run() {
							sendToFriendsCircle();
						}
					}.start();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG)
							.show();
				}
				mDialog.dismiss();
				break;
			case R.id.sina_share:
				new Thread() {// the thumbnail is fetched from the network, so not on the main thread
					public void run() {
						shareToSinaWeibo();
					}
				}.start();
				mDialog.dismiss();
				break;
			case R.id.qq_share:
				// Called directly on the main thread, unlike the other targets.
				shareToQQ();
				mDialog.dismiss();
				break;
			case R.id.dialog_cancel:
				mDialog.dismiss();
				break;

			default:
				break;
			}
		}

	};

}
