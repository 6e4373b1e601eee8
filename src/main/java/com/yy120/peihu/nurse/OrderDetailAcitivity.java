/*
 * Runs the booking screen for one care package passed in the launching intent. It shows an
 * auto-scrolling image banner, selectable billing periods that set price, unit and duration, a
 * quantity counter that recomputes the total fee, three intro tabs and a share dialog. Choosing a
 * caregiver goes through another activity for a result, which sets nurseId and drops the cached
 * schedule dialog. Tapping the time row then fetches that caregiver's work calendar in the
 * background and fills tv_time from a month/slot dialog. Submitting checks login and required
 * fields, posts the order, and on success opens the payment screen. Period taps write subPrice,
 * subUnit, subDuration and orderNumbers, and the counters and order submission read them.
 */
package com.yy120.peihu.nurse;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;
import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.member.MemberUserLoginActivity;
import com.yy120.peihu.nurse.bean.MassageCalendarDetail;
import com.yy120.peihu.nurse.bean.MassageScheduleDetail;
import com.yy120.peihu.nurse.bean.MassageTimeDetail;
import com.yy120.peihu.nurse.bean.SubPackageDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.widget.tabpageindicator.HorizontalScrollTabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps from the layout arrive in doClick and are routed by view id. Timer ticks come back as
 * message 999 in onResult.
 */
public class OrderDetailAcitivity extends ParentActivity{
	
	private TextView tv_hugong, tv_time, tv_nurs_type, total_fee, tv_nurs_type_price, activity_title_content,
	package_txt;
	private ImageView order_decrease, iv_share;
	private TextView order_numbers;
	private RelativeLayout select_hugong, select_number, rl_selector_period, rl_select_time;
	private WebView contact_package_webView;
	private HorizontalScrollTabs package_tab;
	/**
	 * Whether the intro text is currently expanded. toggle flips it after each expand or collapse.
	 */
	private boolean isOpen;
	private int deltaValue;
	private LinearLayout pingjia_layout;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioButtonTime1;
	private RadioButton mRadioButtonTime2;
	private RadioGroup mSafeRadioGroup;
	private RadioButton mRadioButtonSafe;
	private RadioButton mRadioButtonUnSafe;
	private String typeId;
	private SubPackageDetail subPackageDetail;
	private LinearLayout ll_choose_period;
	private String strHugong, strTime, strOrderNumbers;
	private RelativeLayout rlSelectTime;
	private ImageView mIvIntroduce;
	/**
	 * Full intro height, read once in the first global layout before the text is clamped to two
	 * lines. toggle uses it as the expanded height.
	 */
	private int mTvIntroduceHeight;
	private TextView mTvIntroduce;
	
	/**
	 * Must match the case 102 handled in onActivityResult, or a returned caregiver is ignored.
	 */
	private int requestCode = 102;
	/**
	 * Stays null until a caregiver comes back from the list screen. The time row refuses to open
	 * until it is set, and it is sent as NurseId in both requests.
	 */
	private String nurseId = null;
	private String nurseName = null;
	/**
	 * Cached calendar dialog for the current caregiver. It is reset to null when a new caregiver
	 * is chosen, so the next time tap fetches that caregiver's calendar.
	 */
	private Dialog scheduleDialog = null;
	public MassageCalendarDetail mNurseCalendar = null;
	private MassageScheduleDetail mNurseSchedule;
	private LinearLayout ll_calendar;
	/**
	 * Backing list for massageScheduleAdapter, which holds this same reference. It is always
	 * cleared and refilled in place, then the adapter is notified, so the grid shows the new slots
	 * without a new adapter.
	 */
	private List<MassageTimeDetail> ScheduleList = new ArrayList<MassageTimeDetail>();
	private MassageScheduleAdapter massageScheduleAdapter;
	protected int unit = 0;
	private Dialog mDialog;
	private IWXAPI api;
	public static QQAuth mQQAuth;
	private QQShare mQQShare = null;
	
	private LinearLayout ll_dot_content;
	private ViewPager iv_news;
	private List<ImageView> imageViews;
	private List<View> dots;
	private List<String> urlList;
	/**
	 * Index of the highlighted banner dot, kept in the range 0 to urlList.size()-1 so the previous
	 * dot can be reset.
	 */
	private int oldPosition = 0;
	
	/**
	 * Current quantity. It starts at the package's people limit, which is also the floor the
	 * decrease button stops at.
	 */
	private int orderNumbers;
	/**
	 * Price string of the selected period, parsed with Double.parseDouble by the counters. It
	 * stays empty unless initData finds a matching period or the user taps one.
	 */
	protected String subPrice = "";
	protected String strSubUnit = "";
	/**
	 * Handles taps on period rows. Each row's id equals its index (set in initData), so v.getId()
	 * == j finds the tapped row. The rows are separate inflated layouts, so every radio button is
	 * checked or unchecked here by hand.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			for(int j = 0; j < subPackageDetail.getSubPriceList().size(); j++) {
				if (v.getId() == j) {
					((RadioButton)ll_choose_period.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(true);
					((RadioButton)ll_choose_period.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.white));
					// Selecting a period resets the quantity to the people limit and recomputes
					// the total. For example, price "120" with limit "1" shows the currency sign
					// followed by 120.0.
					subPrice = subPackageDetail.getSubPriceList().get(j).getSubPrice();
					Spanned fromHtml = Html.fromHtml("<font color='red'>"+"\uffe5"+subPackageDetail.getSubPriceList().get(j).getSubPrice()+"</font>"+"/"+
							subPackageDetail.getSubPriceList().get(j).getSubDuration()+subPackageDetail.getSubPriceList().get(j).getSubUnit());
					tv_nurs_type_price.setText(fromHtml);
					// strSubUnit keeps the raw unit text for display, while subUnit holds
					// TimeUtil's mapped value that is sent as Unit in the order.
					strSubUnit = subPackageDetail.getSubPriceList().get(j).getSubUnit();
					subUnit = TimeUtil.getUnit(subPackageDetail.getSubPriceList().get(j).getSubUnit());
					subDuration = subPackageDetail.getSubPriceList().get(j).getSubDuration();
					orderNumbers = Integer.parseInt(subPackageDetail.getSubPeopleLimit());
					total_fee.setText("\uffe5"+Double.parseDouble(subPrice)*orderNumbers);
					// The decrease button shows its disabled icon because the quantity is back at
					// its floor.
					order_decrease.setBackgroundResource(R.drawable.no_delte_1);
				    order_numbers.setText(new StringBuilder().append(orderNumbers).toString());
				} else {
					((RadioButton)ll_choose_period.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(false);
					((RadioButton)ll_choose_period.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.activity_title));
				}
			}
		}
	};
	
	/**
	 * Listener for the share dialog buttons. mDialog is assigned in doClick's iv_share case before
	 * this dialog can be clicked, and every branch dismisses it.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wechat_share :
				// Both WeChat targets check that the app is installed first. Otherwise they only
				// show a toast.
				if(ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToWX();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG).show();
				}
				mDialog.dismiss();
				break;
			case R.id.wxcircle_share :
				if(ConfigUtils.hasInstallWechat(mBaseContext)) {
					sendToFriendsCircle();
				} else {
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG).show();
				}
				mDialog.dismiss();
				break;
			case R.id.sina_share :
				shareToSinaWeibo();
				mDialog.dismiss();
				break;
			case R.id.qq_share :
				shareToQQ();
				mDialog.dismiss();
				break;
			case R.id.dialog_cancel :
				mDialog.dismiss();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before initView because initView ends in initData, which reads
		// subPackageDetail and typeId. initView also finds ll_dot_content, which setupFocusViews
		// needs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// getExtras() must be non-null. Without typeId and subPackageDetail, initData fails at its
		// first use of subPackageDetail.
		typeId = getIntent().getExtras().getString("typeId");
		subPackageDetail = (SubPackageDetail)getIntent().getExtras().getSerializable("subPackageDetail");
		urlList = getIntent().getStringArrayListExtra("urlList");
		initView();
		initTitles();
		setupFocusViews(urlList);
		// The adapter wraps ScheduleList now, and initCalendar attaches it to the grid later.
		massageScheduleAdapter = new MassageScheduleAdapter(this, ScheduleList);
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
		// Listeners are attached only after initView has found the two radio groups.
		initLinstener();
		// Registers this screen with the application object, whose exit() is called after an order
		// succeeds.
		MyApplication.getApp().addActivity(mBaseContext);
	}
	/**
	 * Builds one indicator dot and one ImageView per banner URL, then sets up an endlessly
	 * scrolling pager. Any exception is only printed, which can leave the banner partly built.
	 */
	private void setupFocusViews(List<String> urlList) {
		try {
			if (urlList != null && urlList.size() > 0) {
				ll_dot_content.removeAllViews();
				imageViews = new ArrayList<ImageView>();
				ViewGroup.LayoutParams fill_params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				ViewGroup.LayoutParams wrap_params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				ImageView imageView;
				dots = new ArrayList<View>();
				for (int i = 0; i < urlList.size(); i++) {
					View dot_item = LayoutInflater.from(this).inflate(
							R.layout.v_dot_news_pic, null);
					// Dot size is given in raw pixels: 40 wide, 6 high, with 2 px side margins.
					LinearLayout.LayoutParams dot_params = new LinearLayout.LayoutParams(40, 6);
					dot_params.setMargins(2, 0, 2, 0);
					dot_item.setLayoutParams(dot_params);

					dots.add(dot_item);

					ll_dot_content.addView(dot_item);

					imageView = initItem(urlList.get(i), wrap_params);
					imageViews.add(imageView);

				}
				// Page 0 is shown first, so its dot starts focused, matching oldPosition = 0.
				dots.get(0).setBackgroundResource(R.drawable.dot_focused);

				// 多于一张图片时，再复制一遍所有图片
				if (urlList.size() == 2 || urlList.size() >= 3) {
					for (int i = 0; i < urlList.size(); i++) {
						imageView = initItem(urlList.get(i), wrap_params);
						imageViews.add(imageView);
					}
				}

				iv_news = (ViewPager) findViewById(R.id.vp_news);
				iv_news.setAdapter(new PageAdapter(imageViews));
				iv_news.setOnPageChangeListener(new MyPageChangeListener());
				// Auto-scrolling starts only when there is more than one image.
				if (urlList.size() > 1) {
					TimeSlide();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Auto-scroll timer. onDestroy cancels it so ticks stop after the screen is gone.
	 */
	Timer t;

	/**
	 * Cancels any previous timer so repeated calls do not stack. It then posts message 999 after
	 * 3000 ms and every 3000 ms after that, and onResult advances the pager for each tick.
	 */
	private void TimeSlide() {
		if (t != null) {
			t.cancel();
		}
		t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				sendMessage(999, null);
			}
		}, 3000, 3000);
	}
	/**
	 * Creates one banner page. The URL is stored as the view's tag, and ImageUtils loads it with a
	 * placeholder drawable.
	 */
	private ImageView initItem(String string, ViewGroup.LayoutParams wrap_params) {
		ImageView imageView;
		imageView = new ImageView(this);
		imageView.setTag(string);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(wrap_params);
		ImageUtils.setImageFast(string, imageView, R.drawable.a1_yiyuan);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return imageView;
	}
	/**
	 * Maps pager positions back to dot indexes with a modulo over the real URL count. With 2 URLs,
	 * position 5 selects dot 1. The old dot is reset before the new one is focused.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int position) {
			if (urlList == null || urlList.size() == 0) {
				return;
			}
			int posi;
			if (urlList.size() == 1) {
				posi = position;
			} else {
				posi = position % urlList.size();
			}

			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(posi).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = posi;
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	/**
	 * Reports Integer.MAX_VALUE pages whenever it has more than one view so the user can keep
	 * swiping forward. Each position is folded onto the view list by modulo.
	 */
	private class PageAdapter extends PagerAdapter {
		private List<ImageView> data = null;
		public PageAdapter(List<ImageView> data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			// One view gives a count of 1, so a single image does not scroll. Any other size gives
			// MAX_VALUE.
			return data.size() == 1 ? data.size() : Integer.MAX_VALUE;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int posi;
			if (data.size() == 1) {
				posi = position;
			} else {
				posi = position % data.size();
			}
			// Removes the same instance that instantiateItem added for this position, because both
			// use the same modulo.
			View view = data.get(posi);
			container.removeView(view);
		}
		@Override
		public Parcelable saveState() {
			// Returns no saved state, so the pager keeps no adapter state across restoration.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int posi;
			if (data.size() == 1) {
				posi = position;
			} else {
				posi = position % data.size();
			}
			container.addView(data.get(posi));
			return data.get(posi);
		}

	}
	
	/**
	 * Looks up every view this screen uses, installs a one-shot measurement of the intro text, and
	 * finally calls initData, which needs the views found above.
	 */
	private void initView() {
		package_tab = (HorizontalScrollTabs) findViewById(R.id.package_tab);
		ll_dot_content = (LinearLayout)findViewById(R.id.ll_dot_content);
		ll_choose_period = (LinearLayout)findViewById(R.id.ll_choose_period);
		order_numbers = (TextView)findViewById(R.id.order_numbers);
		tv_hugong = (TextView)findViewById(R.id.tv_hugong);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_nurs_type = (TextView)findViewById(R.id.tv_nurs_type);
		total_fee = (TextView)findViewById(R.id.total_fee);
		tv_nurs_type_price = (TextView)findViewById(R.id.tv_nurs_type_price);
		activity_title_content = (TextView)findViewById(R.id.activity_title_content);
		order_decrease = (ImageView)findViewById(R.id.order_decrease);
		iv_share = (ImageView)findViewById(R.id.iv_share);
		iv_share.setVisibility(View.GONE);
		contact_package_webView = (WebView)findViewById(R.id.webview);
		rl_select_time = (RelativeLayout)findViewById(R.id.rl_select_time);
		select_hugong = (RelativeLayout)findViewById(R.id.select_hugong);
		select_number = (RelativeLayout)findViewById(R.id.select_number);
		rl_selector_period = (RelativeLayout)findViewById(R.id.rl_selector_period);
		package_txt = (TextView)findViewById(R.id.package_txt);
		pingjia_layout = (LinearLayout)findViewById(R.id.pingjia_layout);
		rlSelectTime = (RelativeLayout)findViewById(R.id.rl_select_time);
		mRadioGroup = (RadioGroup)findViewById(R.id.rg);
		mRadioButtonTime1 = (RadioButton)findViewById(R.id.rb_time1);
		mRadioButtonTime2 = (RadioButton)findViewById(R.id.rb_time2);
		mSafeRadioGroup = (RadioGroup)findViewById(R.id.rg_safe);
		mRadioButtonSafe = (RadioButton)findViewById(R.id.rb_safe);
		mRadioButtonUnSafe = (RadioButton)findViewById(R.id.rb_unsafe);
		//初始化简介相关资源
		mIvIntroduce = (ImageView) findViewById(R.id.iv_work_experience);
		mTvIntroduce = (TextView) findViewById(R.id.tv_introduce);
		// 获取简介高度
		mTvIntroduce.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mTvIntroduceHeight = mTvIntroduce.getMeasuredHeight();
						int height = getShortHeight(mTvIntroduce.getText().toString().trim(), 2);
						if (mTvIntroduceHeight > height) {
							mIvIntroduce.setVisibility(View.VISIBLE);
							mTvIntroduce.setLines(2);
						} else {// 字数不够显示两行，隐藏按钮
							mIvIntroduce.setVisibility(View.GONE);
						}
						mTvIntroduce.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
					}
				});
		initData();
	}
	/**
	 * Keeps each pair of radio buttons visually exclusive: the checked button gets the pressed
	 * drawable and its partner gets the normal one.
	 */
	public void initLinstener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkedRadioButtonId = mRadioGroup.getCheckedRadioButtonId();
				switch (checkedRadioButtonId) {
				case R.id.rb_time1:
					mRadioButtonTime1.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
					mRadioButtonTime2.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
					break;
				case R.id.rb_time2:
					mRadioButtonTime1.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
					mRadioButtonTime2.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
					break;
				default:
					break;
				}
			}
		});
		mSafeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkedRadioButtonId = mSafeRadioGroup.getCheckedRadioButtonId();
				switch (checkedRadioButtonId) {
				case R.id.rb_safe:
					mRadioButtonSafe.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
					mRadioButtonUnSafe.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
					break;
				case R.id.rb_unsafe:
					mRadioButtonSafe.setBackgroundResource(R.drawable.activity_green_with_c_n_2);
					mRadioButtonUnSafe.setBackgroundResource(R.drawable.activity_green_with_c_p_2);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Fills the header from the package. typeId "4" hides the period selector. Package "114" hides
	 * the quantity row, and its order is sent with Amount "1".
	 */
	private void initData() {
		if(!TextUtils.isEmpty(typeId) && typeId.equals("4")) {
			rl_selector_period.setVisibility(View.GONE);
		}
		if(subPackageDetail.getSubPackageId().equals("114")) {
			select_number.setVisibility(View.GONE);
		}
		tv_nurs_type.setText(subPackageDetail.getSubPackageName());
		Spanned fromHtml = Html.fromHtml("<font color='red'>"+"\uffe5"+subPackageDetail.getSubPrice()+"</font>"+"/"+subPackageDetail.getSubDuration()+subPackageDetail.getSubUnit());
		tv_nurs_type_price.setText(subPackageDetail.getSubPrice());
		tv_nurs_type_price.setText(fromHtml);
		activity_title_content.setText("预约护理");
		// The people limit must parse as an int. It becomes both the starting quantity and the
		// floor of the decrease button.
		orderNumbers = Integer.parseInt(subPackageDetail.getSubPeopleLimit());
		order_numbers.setText(new StringBuilder().append(orderNumbers).toString());
		// Total equals price times quantity. Price "100" with quantity 2 shows the currency sign
		// followed by 200.0.
		total_fee.setText("\uffe5"+ Double.parseDouble(subPackageDetail.getSubPrice()) * 
				Double.parseDouble(order_numbers.getText().toString()));
		ll_choose_period.removeAllViews();
		for (int i = 0; i < subPackageDetail.getSubPriceList().size(); i++) {
			View periodView = LayoutInflater.from(mBaseContext)
					.inflate(R.layout.choose_period_item, null);
			RadioButton rb_choose_period_item = (RadioButton) periodView.findViewById(R.id.rb_choose_period_item);
			// A period row starts checked when its duration and unit concatenate to the package's
			// own. Duration "2" and unit "h" give "2h" on both sides. That row also seeds
			// subDuration, strSubUnit, subUnit and subPrice. If no row matches, these keep their
			// initial values.
			if(new StringBuilder().append(subPackageDetail.getSubDuration()).append(subPackageDetail.getSubUnit()).toString().equals(
					new StringBuilder().append(subPackageDetail.getSubPriceList().get(i).getSubDuration()).append(subPackageDetail.getSubPriceList().get(i).getSubUnit()).toString())) {
				rb_choose_period_item.setChecked(true);
				rb_choose_period_item.setTextColor(getResources().getColor(R.color.white));
				subDuration = subPackageDetail.getSubPriceList().get(i).getSubDuration();
				strSubUnit = subPackageDetail.getSubPriceList().get(i).getSubUnit();
				subUnit = TimeUtil.getUnit(subPackageDetail.getSubPriceList().get(i).getSubUnit());
				subPrice = subPackageDetail.getSubPriceList().get(i).getSubPrice();
			}
			rb_choose_period_item.setText(subPackageDetail.getSubPriceList().get(i).getSubUnit());
			// The row id is its index, which onClickListener relies on to find the tapped row.
			periodView.setId(i);
			periodView.setOnClickListener(onClickListener);
			ll_choose_period.addView(periodView);
		}
	}
	/**
	 * Sets three fixed tabs and shows the first one. Reselecting a tab reloads its content through
	 * initIntroList.
	 */
	private void initTitles() {
		final List<String> packageNames = new ArrayList<String>();
		packageNames.add("服务内容");
		packageNames.add("用户评价");
		packageNames.add("温馨提示");
		package_tab.setTab(packageNames);
		package_tab.setOnTabReselectedListener(new HorizontalScrollTabs.OnTabReselectedListeners() {
			@Override
			public void onTabReselected(int position, View tabView, int SubViewLocationX, int SubViewMeasuredWidth) {
				initIntroList(position);
			}
		});
		initIntroList(0);
	}
	/**
	 * Shows intro entry at position. Tab 1 swaps the text for the review layout. If the entry is
	 * missing or its content fails to render, the exception is printed after the tab highlight has
	 * moved, and visibility is left unchanged.
	 */
	protected void initIntroList(int position) {
		package_tab.setCurrentItem(position);
		try {
			String content = subPackageDetail.getIntroList().get(position).getContent();
			package_txt.setText(Html.fromHtml(content));
			if(position==1){
				package_txt.setVisibility(View.GONE);
				pingjia_layout.setVisibility(View.VISIBLE);
			}else{
				package_txt.setVisibility(View.VISIBLE);
				pingjia_layout.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_work_experience:
			toggle(true);
			break;
		case R.id.rl_select_time:
			// A caregiver must be chosen first. The cached dialog is reused, and otherwise the
			// calendar is fetched, but only when the network is up.
			if(nurseId != null) {
				if(scheduleDialog != null){
					scheduleDialog.show();
				} else {
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						new NurseScheduleTask().execute();
					} else {
						Toast.makeText(mBaseContext, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				shakeAnimation(select_hugong);
				ToastDialog.showToast(this, "请先选择陪护师");
			}
			break;
		case R.id.select_hugong:
			// Result code 102 comes back to onActivityResult with the chosen caregiver.
			Intent intent = new Intent(OrderDetailAcitivity.this, ListHuGongActivity2.class);
			intent.putExtra("subPackageDetail", subPackageDetail);
			intent.putExtra("typeId", typeId);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.order_decrease:
			// The quantity never drops below the people limit. At the limit only the disabled icon
			// is set. With limit 1 and quantity 3, a tap gives 2 and a total of price×2.
			if(orderNumbers == Integer.parseInt(subPackageDetail.getSubPeopleLimit())) {
				order_decrease.setBackgroundResource(R.drawable.no_delte_1);
			} else {
				order_decrease.setBackgroundResource(R.drawable.date_delte_1);
				if(orderNumbers != 1){
					order_numbers.setText(String.valueOf(--orderNumbers));
					total_fee.setText("\uffe5"+Double.parseDouble(subPrice)
							*Double.parseDouble(order_numbers.getText().toString()));
					// The price label here shows price×quantity over quantity plus unit. Price 100
					// with quantity 2 shows 200.0/2 and the unit.
					Spanned fromHtml = Html.fromHtml("<font color='red'>"+"\uffe5"+Double.parseDouble(subPrice)*orderNumbers+
							"</font>"+"/"+orderNumbers + strSubUnit);
					tv_nurs_type_price.setText(fromHtml);
					order_decrease.setBackgroundResource(R.drawable.date_delte_1);
				} else {
					order_decrease.setBackgroundResource(R.drawable.no_delte_1);
				}
			}
			break;
		case R.id.order_increase:
			// Increase has no upper bound. Each tap recomputes the total and the price label and
			// re-enables the decrease icon.
			order_numbers.setText(String.valueOf(++orderNumbers));
			total_fee.setText("\uffe5"+Double.parseDouble(subPrice)
					*Double.parseDouble(order_numbers.getText().toString()));
			Spanned fromHtml = Html.fromHtml("<font color='red'>"+"\uffe5"+Double.parseDouble(subPrice)*orderNumbers+"</font>"+"/"+orderNumbers + strSubUnit);
			tv_nurs_type_price.setText(fromHtml);
			order_decrease.setBackgroundResource(R.drawable.date_delte_1);
			break;
		case R.id.tv_order:
			strHugong = tv_hugong.getText().toString().trim();
			strTime = tv_time.getText().toString().trim();
			strOrderNumbers = order_numbers.getText().toString().trim();
			// An empty stored user id means the user is not logged in. The login screen is opened
			// and nothing is submitted.
			if(UserPreference.getUserId(mBaseContext).equals("")) {
				Intent login_intent = new Intent(mBaseContext, MemberUserLoginActivity.class);
				startActivity(login_intent);
			} else {
				// Fields are checked in order: caregiver, then start time, then quantity. Only the
				// first empty one is reported, with a shake for rows that have one.
				if ("".equals(strHugong) && TextUtils.isEmpty(strHugong)) {
					shakeAnimation(select_hugong);
					ToastDialog.showToast(this, "陪护师不能为空");
				} else if("".equals(strTime) && TextUtils.isEmpty(strTime)) {
					shakeAnimation(rl_select_time);
					ToastDialog.showToast(this, "开始时间不能为空");
				} else if("".equals(strOrderNumbers) && TextUtils.isEmpty(strOrderNumbers)) {
					ToastDialog.showToast(this, "周期数不能为空");
				}else {
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						new SubmitOrderTask().execute();
					} else {
						Toast.makeText(mBaseContext, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.iv_share:
			mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
			mDialog.show();
			break;
		}
	}
	/**
	 * Animates or sets the intro height between the two-line height and the stored full height,
	 * then flips isOpen. Passing false jumps straight to the end height.
	 */
	private void toggle(boolean isAnimation) {
		if (isOpen) {
			int start = mTvIntroduceHeight;
			int end = getShortHeight(mTvIntroduce.getText().toString(), 2);
			if (isAnimation) {
				doAnimation(start, end);
			} else {
				mTvIntroduce.setHeight(end);
			}
		} else {
			int start = getShortHeight(mTvIntroduce.getText().toString(), 2);
			int end = mTvIntroduceHeight;
			if (isAnimation) {
				doAnimation(start, end);
			} else {
				mTvIntroduce.setHeight(end);
			}
		}
		isOpen = !isOpen;
	}
	/**
	 * The animator drives the TextView's "height" property, which reaches setHeight, from start to
	 * end.
	 */
	public void doAnimation(int start, int end) {
		ObjectAnimator animator = ObjectAnimator.ofInt(mTvIntroduce, "height",
				start, end);
		animator.start();
	}
	private void shakeAnimation(View view) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);// 加载动画资源文件
		view.startAnimation(shake);// 给组件播放动画效果
	}
	/**
	 * Fetches the caregiver's work calendar. The POST carries only NurseId under the
	 * GetNurseWorkTime2 method, built without a signature.
	 */
	private class NurseScheduleTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在获取...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("NurseId", nurseId);
			
			String strResult = HttpUtils_2
					.doPost("http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mBaseContext, "GetNurseWorkTime2",
									map).getNameValuePairWithoutSign());
			return strResult.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is dismissed before parsing, so it also closes when the JSON is
			// bad. Code "0" builds the calendar dialog. Other codes show Msg unless
			// StringUtil.isNoData accepts the code.
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					mNurseCalendar = JsonUtil.Json2T(jo3.getJSONObject("Data")
							.toString(), MassageCalendarDetail.class);
					initCalendar();
				} else if (!StringUtil.isNoData(resultCode)) {
					ToastDialog.showToast(mBaseContext,
							jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds the calendar dialog once per caregiver: one radio row per month, with id equal to its
	 * index. The first month is preselected and its slots are loaded into the shared ScheduleList.
	 * The dialog is cached in scheduleDialog and shown.
	 */
	public void initCalendar() {
		if (scheduleDialog == null) {
			View calendarView = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_calendar,
					null);
			ll_calendar = (LinearLayout)calendarView.findViewById(R.id.ll_calendar);
			ImageView image_dismiss = (ImageView)calendarView.findViewById(R.id.image_dismiss);
			GridView grid_times = (GridView)calendarView.findViewById(R.id.grid_times);
			ll_calendar.removeAllViews();
			for(int i = 0; i < mNurseCalendar.getList().size(); i++) {
				View periodView = LayoutInflater.from(mBaseContext)
						.inflate(R.layout.choose_nurse_calendar, null);
				RadioButton rb_choose_period_item = (RadioButton) periodView.findViewById(R.id.rb_choose_period_item);
				// The grid gets its adapter only at the first month. An empty month list leaves
				// the grid without an adapter.
				if(i == 0) {
					rb_choose_period_item.setChecked(true);
					rb_choose_period_item.setTextColor(getResources().getColor(R.color.white));
					ScheduleList.clear();
					ScheduleList.addAll(mNurseCalendar.getList().get(0).getWorkTimeList());
					grid_times.setAdapter(massageScheduleAdapter);
				}
				// year and month end the loop holding the last month's values. A month tap or slot
				// tap sets them again from the checked row.
				year = mNurseCalendar.getList().get(i).getYear();
				month = mNurseCalendar.getList().get(i).getMonth();
				rb_choose_period_item.setText(new StringBuilder().append(mNurseCalendar.getList().get(i).getMonth()).append("月").toString());
				periodView.setId(i);
				periodView.setOnClickListener(onClickListenerCalendar);
				ll_calendar.addView(periodView);
			}
			image_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scheduleDialog.dismiss();				
				}
			});
			scheduleDialog = new Dialog(mBaseContext, R.style.MyDialog);
			scheduleDialog.setContentView(calendarView);
			dismissProgressDialog();
			scheduleDialog.show();
		} else {
			scheduleDialog.show();
		}
	}
	
	/**
	 * Handles taps on month rows, again using the row index as id. It checks only the tapped
	 * month, takes its year and month, and swaps its work times into ScheduleList.
	 */
	View.OnClickListener onClickListenerCalendar = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			for(int j = 0; j < mNurseCalendar.getList().size(); j++) {
				if (v.getId() == j) {
					((RadioButton)ll_calendar.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(true);
					((RadioButton)ll_calendar.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.white));
					year = mNurseCalendar.getList().get(j).getYear();
					month = mNurseCalendar.getList().get(j).getMonth();
					ScheduleList.clear();
					ScheduleList.addAll(mNurseCalendar.getList().get(j).getWorkTimeList());
					massageScheduleAdapter.notifyDataSetChanged();
				} else {
					((RadioButton)ll_calendar.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(false);
					((RadioButton)ll_calendar.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.activity_title));
				}
			}
		}
	};
	
	private void initSchedule() {
		if (scheduleDialog != null) {
			scheduleDialog.show();
		} else {
			View scheduleView = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_schedule,
					null);
			final TextView day_1 = (TextView) scheduleView.findViewById(R.id.day_1);
			final TextView day_2 = (TextView) scheduleView.findViewById(R.id.day_2);
			final TextView day_3 = (TextView) scheduleView.findViewById(R.id.day_3);
			final TextView day_4 = (TextView) scheduleView.findViewById(R.id.day_4);
			final ImageView image_1 = (ImageView) scheduleView.findViewById(R.id.image_1);
			final ImageView image_2 = (ImageView) scheduleView.findViewById(R.id.image_2);
			final ImageView image_3 = (ImageView) scheduleView.findViewById(R.id.image_3);
			final ImageView image_4 = (ImageView) scheduleView.findViewById(R.id.image_4);
			ImageView image_dismiss = (ImageView) scheduleView.findViewById(R.id.image_dismiss);
			GridView grid_times = (GridView) scheduleView.findViewById(R.id.grid_times);
			ScheduleList.clear();
			ScheduleList.addAll(mNurseSchedule.getList1());
			grid_times.setAdapter(massageScheduleAdapter);
			day_4.setText(TimeUtil.getDayOfWeek(String.valueOf(System.currentTimeMillis() + 259200000), 0));
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
						scheduleDialog.dismiss();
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
			dismissProgressDialog();
			scheduleDialog.show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 102:
				nurseId = data.getStringExtra("NurseId");
				nurseName = data.getStringExtra("NurseName");
				tv_hugong.setText(nurseName);
				tv_time.setText("");
				scheduleDialog = null;
				break;
			}
		}
	}
	/**
	 * Shares the text from setShareContent through UMSnsService to Sina Weibo.
	 */
	private void shareToSinaWeibo() {
		UMSnsService.shareToSina(mBaseContext, setShareContent(), null);
	}
	//分享到腾讯
	private void shareToTxWeibo() {
		UMSnsService.shareToTenc(mBaseContext, setShareContent(), null);
	}
	//分享到短信
	private void shareToSms() {
		try {
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", setShareContent());
			startActivity(it);
		} catch (ActivityNotFoundException  e) {
			Toast.makeText(mBaseContext, "没有短信功能", Toast.LENGTH_LONG).show();
		}
	}
	//分享到QQ
	private void shareToQQ() {
		Tencent.createInstance("YOUR_QQ_APP_ID", mBaseContext.getApplicationContext());
		final Bundle params = new Bundle();
		params.putString("title", "分享应用【e陪护】：");
		params.putString("imageUrl","http://img2.ph.126.net/3ANCzjiPLqZeIx3NzbR0mQ==/6608932397608606589.png");
		params.putString("targetUrl", getShareUrl());
		params.putString("summary", setShareContent());
		mQQShare.shareToQQ(mBaseContext, params,new IUiListener() {
			@Override
			public void onCancel() {
			}
			@Override
			public void onComplete(Object response) {
				Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onError(UiError e) {
				Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG).show();
			}
		});
	}
	//分享到微信
	private void sendToWX() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.app_share_content);
		msg.description = getResources().getString(R.string.app_share_content);
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	//分享到微信朋友圈
	private void sendToFriendsCircle() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.app_share_content);
		msg.description = getResources().getString(R.string.app_share_content);
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The timeline scene posts to Moments instead of a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	//设置分享内容
	private String setShareContent() {
		String shareContent = new StringBuilder().append(getResources().getString(R.string.app_share_content)).append(
				getResources().getString(R.string.app_share_content2)).toString();
		return shareContent;
	}
	//设置分享链接
	private String getShareUrl() {
		String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.yy120.peihu";
		return shareUrl;
	}
	/**
	 * Set by period selection and sent as Unit and Duration with the order.
	 */
	private String subUnit;
	private String subDuration;
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Stops the banner timer before the activity is torn down, so no more 999 messages are
		// posted.
		if (t != null) {
			t.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void onResult(Message msg) {
		try {
			switch (msg.what) {
			case 999:
				iv_news.setCurrentItem(iv_news.getCurrentItem() + 1);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResult(msg);
	}
	/**
	 * Year and month of the checked calendar row, joined with the slot time into tv_time.
	 */
	private String month;
	private String year;
	protected String workTime = "";
	/**
	 * Measures an off-screen TextView holding content, forced to exactly line lines. measure(0, 0)
	 * passes UNSPECIFIED specs, so width is unconstrained and the result is the height of those
	 * lines. It is the collapsed height that toggle and the layout check compare against.
	 */
	public int getShortHeight(String content, int line) {
		TextView tempTextView = new TextView(this);
		tempTextView.setText(content);
		tempTextView.setLines(line);
		tempTextView.measure(0, 0);
		int measuredHeight = tempTextView.getMeasuredHeight();
		return measuredHeight;
	}
	/**
	 * Grid adapter for time slots. It holds the activity's ScheduleList itself, so the
	 * clear/addAll refills followed by notifyDataSetChanged are what it shows.
	 */
	class MassageScheduleAdapter extends BaseAdapter {
		private List<MassageTimeDetail> massageTimeDetails = new ArrayList<MassageTimeDetail>();
		private Context context;
		private ViewHolder viewHolder;
		private long currentTime = System.currentTimeMillis();
		public MassageScheduleAdapter(Context context, List<MassageTimeDetail> massageTimeDetails) {
			this.context = context;
			this.massageTimeDetails = massageTimeDetails;
		}
		private class ViewHolder {
			TextView text_time;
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
			// State "1" and state "0" both get the filled shape with white text. Any other state
			// gets the default shape with green text.
			if (massageTimeDetails.get(position).getState().equals("1")) {
				viewHolder.text_time
				.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
			} else if (massageTimeDetails.get(position).getState().equals("0")) {
				viewHolder.text_time
				.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
			} else {
				viewHolder.text_time
				.setBackgroundResource(R.drawable.massage_schedual_default_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#3CC9B0"));
			}
			viewHolder.text_time.setText(massageTimeDetails.get(position).getWorkTime());
			viewHolder.text_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only state "1" is refused with a toast. Otherwise the dialog closes, and the
					// checked month row supplies year and month. tv_time then becomes
					// year-month-worktime, and the first checked row ends the search.
					if(!massageTimeDetails.get(position).getState().equals("1")) {
						scheduleDialog.dismiss();				
						for(int j = 0; j < mNurseCalendar.getList().size(); j++) {
							RadioButton rb = (RadioButton)ll_calendar.getChildAt(j).findViewById(R.id.rb_choose_period_item);
							if(rb.isChecked()) {
								year = mNurseCalendar.getList().get(j).getYear();
								month = mNurseCalendar.getList().get(j).getMonth();
								tv_time.setText(new StringBuilder().append(year).append("-").append(month).append("-")
										.append(massageTimeDetails.get(position).getWorkTime()).toString());
								return;
							}
						}
					} else {
						ToastDialog.showToast(context, "护理时间已过期或时间已被预约");
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Posts the order with signed parameters (getNameValueWithSign), unlike the unsigned calendar
	 * request. It reads the selected period, the quantity, the chosen time and caregiver, and the
	 * stored user and location values.
	 */
	private class SubmitOrderTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交订单...");
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Package "114" always orders a quantity of 1, matching its hidden quantity row.
			map.put("Amount", subPackageDetail.getSubPackageId().equals("114") ?
					"1" : order_numbers.getText().toString());
			map.put("StartTime", tv_time.getText().toString().trim());
			map.put("UserId", UserPreference.getUserId(mBaseContext));
			map.put("PackageId", subPackageDetail.getSubPackageId());
			map.put("Unit", subUnit);
			map.put("SecurityCode", "");
			map.put("Remark", StringUtil.getStringURLEncoder(""));
			map.put("Duration", subDuration);
			map.put("CityId", LocationUtil.getCityID(mBaseContext));
			// Address and remark pass through StringUtil.getStringURLEncoder before being added to
			// the form.
			map.put("Address", StringUtil.getStringURLEncoder(UserPreference.getUserAdress(mBaseContext)));
			map.put("NurseId", nurseId);
			map.put("ContactPhone", UserPreference.getUserMobile(mBaseContext));
			map.put("ProvinceId", LocationUtil.getProvinceID(mBaseContext));
			String strResult = HttpUtils_2
					.doPost("http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
							new DataForApi(mBaseContext, "UserCreateOrder3", map)
							.getNameValueWithSign());
			return strResult.toString();
		}
		
		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo3 = new JSONObject(result);
				String resultCode = jo3.getString("Code");
				if (resultCode.equals("0")) {
					// The user record is saved only when Data carries a UserId. The OrderId from
					// Data is required for the payment screen, and a missing one throws
					// JSONException, which is caught and printed.
					if(jo3.getJSONObject("Data").has("UserId")) {
						UserPreference.saveUserInfo(mBaseContext,
								jo3.getJSONObject("Data"));
					}
					ToastDialog.showToast(mBaseContext, "订单提交成功!");
					Intent intent = new Intent(mBaseContext, PayOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("OrderId", jo3.getJSONObject("Data").getString("OrderId"));
					bundle.putString("class", "MassageYuYueThree");
					intent.putExtras(bundle);
					startActivity(intent);
					// The payment activity is started before exit() is called on the application
					// object that this screen registered with in onCreate.
					MyApplication.getApp().exit();
				} else if (!StringUtil.isNoData(resultCode)) {
					ToastDialog.showToast(mBaseContext,
							jo3.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
