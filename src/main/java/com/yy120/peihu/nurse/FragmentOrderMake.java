/*
 * Runs the booking screen for one nurse: it shows the profile, lets the user choose a package and
 * price entry, a count and a start time, then places an order and opens the payment screen.
 * onCreate takes the nurse from the intent and binds the views, then NurseDetailTask replaces the
 * nurse with the server copy and fills the profile; when typeId is "4" it also builds package
 * tabs. Each selection writes shared fields (subPackageDetail, subUnit, subPrice, orderNumbers);
 * the count buttons use them to recompute the total, and SubmitOrderTask reads them. Tapping the
 * time row fetches the schedule through NurseScheduleTask and opens a month and time dialog, and
 * the slot picked there lands in tv_time. The order button checks the captured texts before
 * submitting, and views must be bound before any task returns because every callback writes into
 * them.
 */
package com.yy120.peihu.nurse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.yy120.peihu.nurse.bean.NurseDetail;
import com.yy120.peihu.nurse.bean.SubPackageDetail;
import com.yy120.peihu.nurse.bean.SubPriceDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.LocationUtil;
import com.yy120.peihu.util.StringUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.util.UserPreference;
import com.yy120.peihu.view.CircularImage;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.widget.tabpageindicator.HorizontalScrollTabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mBaseContext, handler, showProgressDialog and dismissProgressDialog are not declared here, so
 * they come from ParentActivity or its ancestors; onResult overrides that parent to switch the
 * page states.
 */
public class FragmentOrderMake extends ParentActivity {

	private TextView activity_title_content;
	private TextView tv_time,order_numbers,total_fee,tv_work_experience,tv_period,tv_name,tv_home,tv_age,tv_workyear,tv_num,tv_employer_like,tv_comments;
	private ImageView order_decrease,iv_work_experience;

	private RelativeLayout rl_time_choose,rl_selector_period,network_error,select_number,layout_nextstep;
	private LinearLayout ll_choose_period,ll_choose_departments,work_experience_view,loadingview,layout_group_package,ll_calendar;
	private View rootView;
	private CircularImage ci_headimg;
	/**
	 * Snapshots of the time, count, total and period texts, taken when the order button is pressed
	 * and checked by getSubmitOrder before any request is sent.
	 */
	private String YuyueTime,YuyueNumbers,YuyueTotalFee,YuyuePeriod,typeId;
	/**
	 * Currently chosen sub-package; it starts as an empty bean and is replaced by the period
	 * dialog or by the package rows. SubmitOrderTask reads its id both for PackageId and to decide
	 * the Amount.
	 */
	private SubPackageDetail subPackageDetail = new SubPackageDetail();
	/**
	 * orderNumbers is the count shown in order_numbers and multiplied by subPrice for the total;
	 * orderNumbersFlag is the lowest count the decrease button allows, set from a sub-package's
	 * people limit on the package-tab path and left at 0 otherwise.
	 */
	private int orderNumbers=1,orderNumbersFlag;
	/**
	 * Both dialogs are created on demand and kept; scheduleDialog is shared by initCalendar and
	 * initSchedule, so it holds whichever of them built a dialog last.
	 */
	private Dialog scheduleDialog = null,periodDialog = null;
	/**
	 * One list instance backs MassageScheduleAdapter for the whole activity; callers swap its
	 * contents with clear/addAll and then notify, so it must be changed in place rather than
	 * reassigned.
	 */
	private List<MassageTimeDetail> ScheduleList = new ArrayList<MassageTimeDetail>();
	private MassageScheduleAdapter massageScheduleAdapter;
	private HorizontalScrollTabs massage_package_tab;
	private NurseDetail mNurseDetail ;
	/**
	 * Values of the selected price entry. subPrice is a decimal string parsed with
	 * Double.parseDouble whenever the total is recomputed, so a non-numeric price throws
	 * NumberFormatException at that point.
	 */
	private String subUnit="",subPrice,subDuration;
	private String packageId = "";
	/**
	 * Price entries of the selected sub-package; each becomes one radio row in ll_choose_period
	 * whose view id is its index.
	 */
	private List<SubPriceDetail> subPriceList;
	/**
	 * 用于控制缩进行数
	 */
	int maxDescripLine = 2,deltaValue;
	/**
	 * mNurseSchedule feeds the four-day dialog in initSchedule and must be set before that runs;
	 * mNurseCalendar is filled by NurseScheduleTask and feeds initCalendar and
	 * onClickListenerCalendar.
	 */
	public MassageScheduleDetail mNurseSchedule;
	public MassageCalendarDetail mNurseCalendar = null;
	
	
	/**
	 * 套餐按钮的点击事件
	 */
	View.OnClickListener onClickListener =new View.OnClickListener() {

		// Checks the row in ll_choose_departments whose index equals the clicked view's id, then
		// rebuilds the price rows for that sub-package. The outer loop walks every package, so
		// when several packages have a sub-package at that index, the id and prices left in place
		// come from the last one. ll_choose_departments needs a child for every index scanned,
		// because getChildAt returns null past its end.
		@Override
		public void onClick(View v) {
			for(int i=0;i<mNurseDetail.getPackageList().size();i++){  //这里的i是代表有几种类型的套餐
				
				for(int j=0;j<mNurseDetail.getPackageList().get(i).getSubPackageList().size();j++){ //这里的j是代表有几种周期被选中
					if(v.getId() == j){
						((RadioButton)ll_choose_departments.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(true);
						((RadioButton)ll_choose_departments.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.white));
						packageId =  mNurseDetail.getPackageList().get(i).getSubPackageList().get(j).getSubPackageId();
						subPriceList = mNurseDetail.getPackageList().get(i).getSubPackageList().get(j).getSubPriceList();
						// Old price rows are removed first so that the new rows start at index 0,
						// matching the ids set below.
						ll_choose_period.removeAllViews();
						for(int z=0;z<subPriceList.size();z++){
							View departmentsView = LayoutInflater.from(mBaseContext).inflate(R.layout.choose_period_item, null);
							RadioButton rb_choose_department_item = (RadioButton)departmentsView.findViewById(R.id.rb_choose_period_item);
							// The first price entry is applied by default: its unit and price
							// become current, the count resets to 1 and the total shows the bare
							// unit price.
							if(z == 0){
								rb_choose_department_item.setChecked(true);
								rb_choose_department_item.setTextColor(getResources().getColor(R.color.white));
								subUnit = subPriceList.get(z).getSubUnit();
								subPrice = subPriceList.get(z).getSubPrice();
								total_fee.setText(subPriceList.get(z).getSubPrice());
								orderNumbers=1;
								order_numbers.setText(orderNumbers+"");
							}
							
							rb_choose_department_item.setText(subPriceList.get(z).getSubUnit());
							// The row id is its index in subPriceList; onClickListenerSubUnit
							// relies on this to find the entry.
							departmentsView.setId(z);
							departmentsView.setOnClickListener(onClickListenerSubUnit);
							ll_choose_period.addView(departmentsView);
						}
					}else{
						((RadioButton)ll_choose_departments.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(false);
						((RadioButton)ll_choose_departments.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.activity_title));
					}
				}

			}
		}
	};
	@Override
	protected void onResult(Message msg) {
		super.onResult(msg);
		// The three codes switch between mutually exclusive page states: 1101 shows the
		// network-error panel and a toast, 1103 shows the booking bar, and 1108 shows the loading
		// view. Any other code is only handled by the superclass.
		switch (msg.what) {
		case 1101:
			network_error.setVisibility(View.VISIBLE);
			layout_nextstep.setVisibility(View.GONE);
			loadingview.setVisibility(View.GONE);
			ToastDialog.showToast(mBaseContext,getString(R.string.network_error));
			break;
		case 1103:
			layout_nextstep.setVisibility(View.VISIBLE);
			network_error.setVisibility(View.GONE);
			loadingview.setVisibility(View.GONE);
			break;
		case 1108:
			layout_nextstep.setVisibility(View.GONE);
			network_error.setVisibility(View.GONE);
			loadingview.setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_make);

		// The nurse arrives as a Serializable extra under "mNurseDetail"; getString yields null
		// for a non-String value, so in that case the serializable is read. findViewById and every
		// request dereference mNurseDetail, so the extra must be present.
		if(getIntent().getExtras().getString("mNurseDetail")==null){
			mNurseDetail = (NurseDetail) getIntent().getExtras().getSerializable("mNurseDetail");
		}
		// typeId "4" switches the screen to package-tab mode: findViewById hides the period
		// selector and NurseDetailTask builds the tabs.
		typeId = getIntent().getExtras().getString("typeId");
		findViewById();

		requestData(1201);
		// The adapter is created after the task has started; this works because onPostExecute runs
		// later on the main thread, and the adapter is first attached when a schedule dialog is
		// built.
		massageScheduleAdapter = new MassageScheduleAdapter(FragmentOrderMake.this, ScheduleList);
		// Registers this activity with MyApplication; SubmitOrderTask calls
		// MyApplication.getApp().exit() once an order is placed.
		MyApplication.getApp().addActivity(mBaseContext);
	}
	private MassagePackageAdapter massagePackageAdapter = null;

	/**
	 * Lists the first package's sub-packages in the period dialog. Each row shows the name and,
	 * taken from the first price entry, the price in red followed by the duration and unit.
	 */
	class MassagePackageAdapter extends BaseAdapter{
		private Context context;
		private ViewHolder viewHolder;
		private List<SubPackageDetail> subPackageDetail = new ArrayList<SubPackageDetail>();

		public MassagePackageAdapter(Context context,List<SubPackageDetail> subPackageDetail){
			this.context = context;
			this.subPackageDetail=subPackageDetail;
		}

		@Override
		public int getCount() {
			return subPackageDetail.size();
		}

		@Override
		public Object getItem(int position) {
			return subPackageDetail.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder stored as the view's tag; the viewHolder
			// field only holds the row currently being bound.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_massage_package, null);
				viewHolder =new ViewHolder();
				viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Example: price "200", duration "1" and unit "X" give a red "￥200" followed by "/1X".
			// Every sub-package needs at least one price entry, since index 0 is read.
			android.text.Spanned fromHtml = Html.fromHtml("<font color='red'>￥"+subPackageDetail.get(position).getSubPriceList().get(0).getSubPrice()+"</font>/"+subPackageDetail.get(position).getSubPriceList().get(0).getSubDuration()+subPackageDetail.get(position).getSubPriceList().get(0).getSubUnit());
			viewHolder.text1.setText(subPackageDetail.get(position).getSubPackageName());
			viewHolder.tv_price.setText(fromHtml);

			return convertView;
		}

		private class ViewHolder{
			TextView text1,tv_price;
		}
	}

	/**
	 * Binds every field used later and runs before any task starts, so callbacks find non-null
	 * views. It overloads Activity.findViewById(int), which its body calls.
	 */
	private void findViewById() {
		massage_package_tab = (HorizontalScrollTabs)findViewById(R.id.massage_package_tab);
		layout_group_package = (LinearLayout) findViewById(R.id.layout_group_package);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		layout_nextstep = (RelativeLayout) findViewById(R.id.layout_nextstep);

		select_number = (RelativeLayout) findViewById(R.id.select_number);

		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		// The title shows the name from the intent's nurse before the server copy arrives.
		activity_title_content.setText(mNurseDetail.getNurseName());
		tv_time = (TextView) findViewById(R.id.tv_time);

		order_numbers = (TextView) findViewById(R.id.order_numbers);
		total_fee = (TextView) findViewById(R.id.total_fee);
		order_decrease = (ImageView) findViewById(R.id.order_decrease);

		iv_work_experience = (ImageView) findViewById(R.id.iv_work_experience);
		tv_work_experience = (TextView) findViewById(R.id.tv_work_experience);

		tv_period = (TextView) findViewById(R.id.tv_period);
		ci_headimg = (CircularImage) findViewById(R.id.ci_headimg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_workyear = (TextView) findViewById(R.id.tv_workyear);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_employer_like = (TextView) findViewById(R.id.tv_employer_like);
		tv_comments = (TextView) findViewById(R.id.tv_comments);

		rl_time_choose = (RelativeLayout) findViewById(R.id.rl_time_choose);
		rl_selector_period = (RelativeLayout) findViewById(R.id.rl_selector_period);
		ll_choose_period = (LinearLayout) findViewById(R.id.ll_choose_period);
		ll_choose_departments = (LinearLayout) findViewById(R.id.ll_choose_departments);


		work_experience_view = (LinearLayout)findViewById(R.id.work_experience_view);

		// For typeId "4" the period row is hidden; getSubmitOrder then skips its empty-period
		// check, because that check requires the row to be visible.
		if(!TextUtils.isEmpty(typeId)&&typeId.equals("4")){
			rl_selector_period.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取数据
	 * @param queryTag
	 */
	private void requestData(int queryTag) {
		// Offline, only the error state is posted and nothing is fetched. Online, the loading
		// state is posted first; NurseDetailTask then posts 1103 on success or 1101 when the JSON
		// cannot be parsed, and a non-zero Code posts neither.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			handler.sendEmptyMessage(1101);
		}else{
			handler.sendEmptyMessage(1108);
			new NurseDetailTask().execute();

		}
	}
	/**
	 * 点击事件
	 */
	public void doClick(View v) {
		// Dispatches on the clicked view's id; cases not listed fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.iv_work_experience:

			// Expands the two-line description set by refreshViewData: single-line mode is lifted,
			// the arrow is hidden, and the height is animated over 350 ms from its current value
			// to the full text height.
			tv_work_experience.setSingleLine(false);
			iv_work_experience.setVisibility(View.GONE);
			final int startValue = tv_work_experience.getHeight();
			int durationMillis = 350;

			// The full height is only known after a layout pass, so deltaValue is computed in a
			// posted runnable; animation frames drawn before it runs use the previous deltaValue,
			// which is 0 on first use.
			iv_work_experience.post(new Runnable() {

				@Override
				public void run() {
					// Example: a line height of 40 px, 5 lines after unwrapping and a collapsed
					// height of 80 give deltaValue 120, so halfway through the animation the
					// height is 80 + 120 × 0.5 = 140.
					deltaValue =  tv_work_experience.getLineHeight() * tv_work_experience.getLineCount() - startValue;
				}
			});

			Animation animation = new Animation() {

				protected void applyTransformation(float interpolatedTime, Transformation t) {

					tv_work_experience.setHeight((int) (startValue + deltaValue * interpolatedTime));
				}
			};

			animation.setDuration(durationMillis);
			tv_work_experience.startAnimation(animation);
			break;
		case R.id.order_decrease:
			// The decrease button greys out and leaves the count unchanged at orderNumbersFlag and
			// at 1. Example: subPrice "120" and count 3 become count 2 and total "240.0", which is
			// String.valueOf of a double with no currency sign.
			if(orderNumbers==orderNumbersFlag){
				order_decrease.setBackgroundResource(R.drawable.no_delte_1);
			}else{
				order_decrease.setBackgroundResource(R.drawable.date_delte_1);
				if(orderNumbers!=1){
					order_numbers.setText(String.valueOf(--orderNumbers));
					if(!TextUtils.isEmpty(subPrice)) total_fee.setText(String.valueOf(Double.parseDouble(subPrice)*Double.parseDouble(order_numbers.getText().toString())));
					order_decrease.setBackgroundResource(R.drawable.date_delte_1);
				}else{
					order_decrease.setBackgroundResource(R.drawable.no_delte_1);
				}
			}
			break;
		case R.id.order_increase:
			order_decrease.setBackgroundResource(R.drawable.date_delte_1);
			order_numbers.setText(String.valueOf(++orderNumbers));
			// Increase has no upper bound; the total is recomputed from the new count only when a
			// price has been chosen.
			if(!TextUtils.isEmpty(subPrice)) total_fee.setText(String.valueOf(Double.parseDouble(subPrice)*Double.parseDouble(order_numbers.getText().toString())));
			break;
		case R.id.tv_order:
			// The current texts are captured so getSubmitOrder can check them; SubmitOrderTask
			// reads tv_time and order_numbers again itself.
			YuyueTime = tv_time.getText().toString().trim();
			YuyueNumbers = order_numbers.getText().toString().trim();
			YuyueTotalFee = total_fee.getText().toString().trim();
			YuyuePeriod = tv_period.getText().toString().trim();
			getSubmitOrder();
			break;
		case R.id.activity_back_btn:
			finish();
			break;
		case R.id.tv_comments:
			
			// Opens the reviews screen with the same nurse object passed as a Serializable extra.
			Intent more_pingjia = new Intent(mBaseContext,NursePingjiaDetail.class);
			Bundle more_bundle = new Bundle();
			more_bundle.putSerializable("mNurseDetail",mNurseDetail);
			more_pingjia.putExtras(more_bundle);
			startActivity(more_pingjia);
			break;
		case R.id.rl_time_choose:
			// The schedule is fetched each time the time row is tapped, and the dialog opens only
			// after the fetch returns.
			if (DeviceInfo.isNetworkConnected(mBaseContext)) {
				new NurseScheduleTask().execute();
			}else{
				// Offline, posting 1101 does more than show a toast: it also hides the booking bar
				// and shows the network-error panel.
				handler.sendEmptyMessage(1101);
			}
			break;
		case R.id.rl_selector_period:
			initPeriod();
			break;
		default:
			break;
		}
	}
	/**
	 * 选择周期
	 */
	private void initPeriod() {
		// The period dialog is built once from the first package's sub-packages and then reused;
		// replacing mNurseDetail afterwards does not refresh its list.
		if(periodDialog!=null){
			periodDialog.show();
		}else{
			View periodView = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_period, null);
			CustomListView massage_package_listview = (CustomListView) periodView.findViewById(R.id.massage_package_listview);
			ImageView image_dismiss = (ImageView) periodView.findViewById(R.id.image_dismiss);

			subPackageList = mNurseDetail.getPackageList().get(0).getSubPackageList();
			massagePackageAdapter = new MassagePackageAdapter(mBaseContext,subPackageList);
			massage_package_listview.setAdapter(massagePackageAdapter);

			image_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					periodDialog.dismiss();
				}
			});

			massage_package_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position is lowered by one before indexing, so list position 1
					// maps to the first sub-package.
					subPackageDetail = subPackageList.get(position-1);
					periodDialog.dismiss();
					tv_period.setText(subPackageDetail.getSubPackageName());
					// Sub-package id "114" hides the count picker; SubmitOrderTask then sends
					// Amount "1" for it whatever count is displayed.
					if(subPackageDetail.getSubPackageId().equals("114")){
						select_number.setVisibility(View.GONE);
					}else{
						select_number.setVisibility(View.VISIBLE);
					}

					packageId = subPackageDetail.getSubPackageId();
					subPriceList = subPackageDetail.getSubPriceList();
					// Same rebuild as in onClickListener: price rows are indexed by id, the first
					// row is checked, its unit and price are applied, the count resets to 1 and
					// the total is set to the bare price string.
					ll_choose_period.removeAllViews();
					for(int z=0;z<subPriceList.size();z++){
						View departmentsView = LayoutInflater.from(mBaseContext).inflate(R.layout.choose_period_item, null);
						RadioButton rb_choose_department_item = (RadioButton)departmentsView.findViewById(R.id.rb_choose_period_item);
						if(z == 0){
							rb_choose_department_item.setChecked(true);
							rb_choose_department_item.setTextColor(getResources().getColor(R.color.white));
							subUnit = subPriceList.get(z).getSubUnit();
							subPrice = subPriceList.get(z).getSubPrice();
							total_fee.setText(subPriceList.get(z).getSubPrice());
							orderNumbers=1;
							order_numbers.setText(orderNumbers+"");
						}

						rb_choose_department_item.setText(subPriceList.get(z).getSubUnit());
						departmentsView.setId(z);
						departmentsView.setOnClickListener(onClickListenerSubUnit);
						ll_choose_period.addView(departmentsView);
					}

				}
			});

			periodDialog = new Dialog(mBaseContext,R.style.MyDialog);
			periodDialog.setContentView(periodView);
			periodDialog.show();
		}
	}
	/**
	 * 周期的点击事件
	 */
	View.OnClickListener onClickListenerSubUnit = new View.OnClickListener() {

		// Checks the clicked price row (view id equals its index in subPriceList) and applies that
		// entry's unit and price, resetting the count to 1 and the total to the unit price. The
		// outer package loop repeats identical work once per package, and the inner y loop matches
		// the same index as j.
		@Override
		public void onClick(View v) {
			for(int i=0;i<mNurseDetail.getPackageList().size();i++){  //这里的i是代表有几种类型的套餐
				
				for(int j=0;j<subPriceList.size();j++){ //这里的j是代表有几种周期被选中
					if(v.getId() == j){
						((RadioButton)ll_choose_period.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(true);
						((RadioButton)ll_choose_period.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.white));
						for(int y=0;y<subPriceList.size();y++){
							if(v.getId() == y){
								subUnit = subPriceList.get(y).getSubUnit();
								subPrice = subPriceList.get(y).getSubPrice();
								total_fee.setText(subPriceList.get(y).getSubPrice());
								orderNumbers=1;
								order_numbers.setText(orderNumbers+"");
							}
						}
					}else{
						((RadioButton)ll_choose_period.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(false);
						((RadioButton)ll_choose_period.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.activity_title));
					}
				}
			}
		}
	};
	/**
	 * 获取提交订单
	 */
	private void getSubmitOrder() {
		// Checks run in order and the first failure stops the rest: a blank user id opens login,
		// then an empty start time, an empty count and an empty period (only while the period row
		// is visible) each show a toast. SubmitOrderTask starts only when every check passes and
		// the device is online.
		if(UserPreference.getUserId(mBaseContext).equals("")){
			Intent login_intent = new Intent(mBaseContext, MemberUserLoginActivity.class);
			startActivity(login_intent);

		} else if ("".equals(YuyueTime)&&TextUtils.isEmpty(YuyueTime)) {
			// The time row shakes to point at the missing field; the count check below has no
			// shake because its row may be hidden.
			shakeAnimation(rl_time_choose);
			ToastDialog.showToast(FragmentOrderMake.this, "开始时间不能为空");
		} else if("".equals(YuyueNumbers)&&TextUtils.isEmpty(YuyueNumbers)){
			ToastDialog.showToast(FragmentOrderMake.this, "周期数不能为空");
		} else if("".equals(YuyuePeriod)&&TextUtils.isEmpty(YuyuePeriod)&&rl_selector_period.getVisibility()==View.VISIBLE){
			shakeAnimation(rl_selector_period);
			ToastDialog.showToast(FragmentOrderMake.this, "陪护套餐不能为空");
		} else {
			if(DeviceInfo.isNetworkConnected(mBaseContext)){
				new SubmitOrderTask().execute();
			}else{
				Toast.makeText(mBaseContext, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/*  
	 * 定义抖动动画  
	 * */ 
	private void shakeAnimation(View view) { 
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake); //找到动画R.anim.shake 
		view.startAnimation(shake); //开始动画 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1991:
				intent.getExtras().getString("timeChoosed");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 适配bean的Adapter
	 */
	class MassageScheduleAdapter extends BaseAdapter{
		/**
		 * Shows one time slot per MassageTimeDetail in the schedule grid; the list passed in is
		 * ScheduleList itself, so clear/addAll on it reach this adapter.
		 */
		private Context context;
		private ViewHolder viewHolder;
		private List<MassageTimeDetail> massageTimeDetails = new ArrayList<MassageTimeDetail>();
		private long currentTime  = System.currentTimeMillis();

		public MassageScheduleAdapter(Context context,List<MassageTimeDetail> massageTimeDetails){
			this.context = context;
			this.massageTimeDetails=massageTimeDetails;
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
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.massage_schedule_item, null);
				viewHolder =new ViewHolder();
				viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// State "1" draws the passed/booked style with white text; "0" and any other value
			// share the default style with teal text.
			if(massageTimeDetails.get(position).getState().equals("1")){
				viewHolder.text_time.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
			}else if(massageTimeDetails.get(position).getState().equals("0")){
				viewHolder.text_time.setBackgroundResource(R.drawable.massage_schedual_default_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#3CC9B0"));
			}else{
				viewHolder.text_time.setBackgroundResource(R.drawable.massage_schedual_default_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#3CC9B0"));
			}
			viewHolder.text_time.setText(massageTimeDetails.get(position).getWorkTime());
			// A new listener is set on every bind so that it captures this row's position. Booked
			// slots only show a toast; an open slot closes the dialog and writes
			// year-month-workTime into tv_time, using the year and month current in the calendar
			// dialog.
			viewHolder.text_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(massageTimeDetails.get(position).getState().equals("1")){
						ToastDialog.showToast(context, "护理时间已过期或时间已被预约");
					}else{
						scheduleDialog.dismiss();
						tv_time.setText(year+"-"+month+"-"+massageTimeDetails.get(position).getWorkTime());
					}
				}
			});
			return convertView;
		}

		private class ViewHolder{
			TextView text_time;
		}
	}

	/**
	 * 定义,更新界面数据内容
	 */
	public void refreshViewData() {

		// The photo source falls back from NursePhoto to PortraitUrl; if both are empty, the
		// avatar keeps whatever the layout set.
		if(!TextUtils.isEmpty(mNurseDetail.getNursePhoto())&&!"".equals(mNurseDetail.getNursePhoto())){
			ImageUtils.setImageFast(mNurseDetail.getNursePhoto(), ci_headimg, R.drawable.user_default);
		}else if(!TextUtils.isEmpty(mNurseDetail.getPortraitUrl())&&!"".equals(mNurseDetail.getPortraitUrl())){
			ImageUtils.setImageFast(mNurseDetail.getPortraitUrl(), ci_headimg, R.drawable.user_default);
		}
		android.text.Spanned fromHtml = Html.fromHtml("共有<font color='red'>"+mNurseDetail.getLoveNum()+"</font>位喜欢雇主");
		// A zero service count or zero like count hides its label; labels are only hidden here,
		// never shown again.
		if(mNurseDetail.getServiceCount().equals("0")){
			tv_num.setVisibility(View.GONE);

		}
		if(mNurseDetail.getLoveNum().equals("0")){
			tv_employer_like.setVisibility(View.GONE);
		}
		tv_num.setText(mNurseDetail.getServiceCount()+"单");
		tv_employer_like.setText(fromHtml);
		tv_name.setText(mNurseDetail.getNurseName());
		// An empty Age falls back to NurseAge shown as is; otherwise Age gets the 岁 suffix.
		tv_age.setText(mNurseDetail.getAge().equals("")?mNurseDetail.getNurseAge():(mNurseDetail.getAge()+"岁"));
		tv_home.setText(mNurseDetail.getNativePlace()+"人");
		tv_workyear.setText(mNurseDetail.getWorkAge()+"年护龄");

		// The review count shown is LoveNum, the same value used for the like count.
		tv_comments.setText("查看评论("+mNurseDetail.getLoveNum()+")条");
		tv_work_experience.setText(mNurseDetail.getIntrodution());

		// Collapses the description to the height of maxDescripLine (2) lines; the
		// iv_work_experience click animates it open from this height.
		tv_work_experience.setHeight(tv_work_experience.getLineHeight() * maxDescripLine);

	}
	
	private List<SubPackageDetail> subPackageList;
	/**
	 * 初始化套餐
	 */
		private void initGroupPackage() {
			// Tab titles are the package names in list order, so a tab's position equals its
			// package index; the tab widget's reselect callback rebuilds that package's rows
			// through initSubPackage.
			List<String> packageNames = new ArrayList<String>();
			for(int i=0;i<mNurseDetail.getPackageList().size();i++){
				packageNames.add(mNurseDetail.getPackageList().get(i).getPackageName());
			}
			massage_package_tab.setTab(packageNames);
			final HorizontalScrollTabs.OnTabReselectedListeners onTabReselectedListener = new 
					HorizontalScrollTabs.OnTabReselectedListeners() {

				@Override
				public void onTabReselected(int position, View tabView,
						int SubViewLocationX, int SubViewMeasuredWidth) {
					initSubPackage(position);
				}
			};

			massage_package_tab.setOnTabReselectedListener(onTabReselectedListener);

		}
		/**
		 * radioCheckFlag picks which sub-package row initSubPackage checks and applies first; at 0
		 * that is the first row.
		 */
		int radioCheckFlag = 0,tabCheckFlag = 0;

		/**
		 * Rebuilds layout_group_package for package id with one row per sub-package (image, name,
		 * price and limit text) and applies row radioCheckFlag. That row sets the count and its
		 * minimum from SubPeopleLimit and the total to price × count. Example: price "98" and
		 * limit "2" give count 2 and total "￥196.0". SubPeopleLimit must parse as an int.
		 */
		protected void initSubPackage(final int id) {
			massage_package_tab.setCurrentItem(id);
			for(int j=0;j<mNurseDetail.getPackageList().size();j++){
				if(id==j){
					layout_group_package.removeAllViews();
					final List<SubPackageDetail>details;
					details = mNurseDetail.getPackageList().get(j).getSubPackageList();
					for(int z=0;z<details.size();z++){
						View packageView = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_package_item, null);
						ImageView package_image = (ImageView) packageView.findViewById(R.id.package_image);

						// Images load through Universal Image Loader, showing the banner drawable
						// while loading and for an empty URI, and are cached in memory and on
						// disk.
						ImageLoader.getInstance().displayImage(details.get(z).getSubPackageUrl(), package_image,  new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.banner).showImageForEmptyUri(R.drawable.banner).cacheInMemory()
						.cacheOnDisc().build(), null);
						if(z==radioCheckFlag){
							((RadioButton)packageView.findViewById(R.id.radio_choose)).setChecked(true);
							subPackageDetail = details.get(z);
							orderNumbers = Integer.parseInt(subPackageDetail.getSubPeopleLimit());
							orderNumbersFlag = Integer.parseInt(subPackageDetail.getSubPeopleLimit());
							order_numbers.setText(subPackageDetail.getSubPeopleLimit());
							total_fee.setText("￥"+Double.parseDouble(subPackageDetail.getSubPrice())*orderNumbers);
							// subUnit stores the value after TimeUtil.getUnit, which
							// SubmitOrderTask applies again when building Unit.
							subUnit = TimeUtil.getUnit(subPackageDetail.getSubUnit());
							subDuration = subPackageDetail.getSubDuration();
							subPrice = subPackageDetail.getSubPrice();
						}
						((TextView)packageView.findViewById(R.id.package_name)).setText(details.get(z).getSubPackageName());
						((TextView)packageView.findViewById(R.id.package_charge)).setText("￥"+details.get(z).getSubPrice());
						// In the first package the last sub-package is labelled as for enterprise
						// orders only; every other row shows its people limit as the minimum
						// order.
						if(j==0&&z==details.size()-1){
							((TextView)packageView.findViewById(R.id.package_introduce)).setText(details.get(z).getSubDuration()+details.get(z).getSubUnit()+"("+"限企业订购)");  
						}else{
							((TextView)packageView.findViewById(R.id.package_introduce)).setText(details.get(z).getSubDuration()+details.get(z).getSubUnit()+"("+details.get(z).getSubPeopleLimit()+"人起订)");  
						}
						
						// Row clicks find the row by view id (its index z) and take the
						// sub-package from package id, the same package the rows were built from.
						// Unlike the first applied row, the total here is written without the ￥
						// sign.
						View.OnClickListener onClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								for(int i=0;i<details.size();i++){
									if(v.getId() == i){
										((RadioButton)layout_group_package.getChildAt(i).findViewById(R.id.radio_choose)).setChecked(true);

										subPackageDetail = mNurseDetail.getPackageList().get(id).getSubPackageList().get(i);
										orderNumbers = Integer.parseInt(subPackageDetail.getSubPeopleLimit());
										orderNumbersFlag = Integer.parseInt(subPackageDetail.getSubPeopleLimit());
										order_numbers.setText(subPackageDetail.getSubPeopleLimit());
										total_fee.setText(String.valueOf(Double.parseDouble(subPackageDetail.getSubPrice())*orderNumbers));
										subUnit = TimeUtil.getUnit(subPackageDetail.getSubUnit());
										subDuration = subPackageDetail.getSubDuration();
										subPrice = subPackageDetail.getSubPrice();

									}else{
										((RadioButton)layout_group_package.getChildAt(i).findViewById(R.id.radio_choose)).setChecked(false);
									}
								}
							}
						};

						// The row id must equal its index z, because both the listener above and
						// layout_group_package.getChildAt work by that index.
						packageView.setId(z);
						packageView.setOnClickListener(onClickListener);
						layout_group_package.addView(packageView);

					}
				}


			}
		}
		
		/**
		 * 加载数据
		 *
		 */
		private class NurseDetailTask extends AsyncTask<String, Integer, String> {
			/**
			 * Fetches the full nurse detail by NurseId on a background thread. Back on the main
			 * thread it replaces mNurseDetail with the parsed Data, so later package, price and
			 * review views use the server copy.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", mNurseDetail.getNurseId());
				String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",new DataForApi(mBaseContext, "GetNurseDetail2", map).getNameValuePairWithoutSign());
				return strResult.toString();

			}

			@Override
			protected void onPostExecute(String result) {

				try{

					JSONObject jo3 = new JSONObject(result);
					String resultCode = jo3.getString("Code");
					if(resultCode.equals("0")){

						// getJSONArray throws JSONException when Data lacks PackageList, which
						// ends in the catch below and the network-error state; the returned array
						// is not kept.
						jo3.getJSONObject("Data").getJSONArray("PackageList");
						mNurseDetail = JsonUtil.Json2T(jo3.getJSONObject("Data").toString(), NurseDetail.class);
						mNurseDetail.getPackageList().get(0).getSubPackageList().get(0).getSubPackageName();
						// Posting 1103 switches from loading to the booking bar before the views
						// are filled.
						handler.sendEmptyMessage(1103);

						refreshViewData();
						// 中医理疗 (4) 不用周期弹窗, 在套餐页签里选套餐
						if(!TextUtils.isEmpty(typeId)&&typeId.equals("4")){
							initGroupPackage();
							initSubPackage(0);
						}
					}else{
						// A non-zero Code shows the server's Msg unless StringUtil.isNoData
						// returns true for that code; the loading view stays as it was.
						if(!StringUtil.isNoData(resultCode)) ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
					}

				}catch(JSONException e){
					e.printStackTrace();
					// Any JSON parse failure, including a missing Code, is shown as the
					// network-error state.
					handler.sendEmptyMessage(1101);
				}
			}
		}
		
		/**
		 * Year and month of the month tab currently selected in the calendar dialog; a time-slot
		 * click joins them with the slot's work time to fill tv_time.
		 */
		private String year,month;
		/**
		 * 获取排班数据
		 *
		 */
		private class NurseScheduleTask extends AsyncTask<String, Integer, String> {
			/**
			 * Fetches the nurse's work times by NurseId behind a progress dialog and opens the
			 * calendar dialog with them. The progress dialog is dismissed before parsing, so a
			 * parse failure only prints the stack trace and no dialog appears.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("正在获取...");
			}
			@Override
			protected String doInBackground(String... params) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("NurseId", mNurseDetail.getNurseId()); 
				String strResult = HttpUtils_2.doPost("http://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",new DataForApi(mBaseContext, "GetNurseWorkTime2", map).getNameValuePairWithoutSign());
				return strResult.toString();

			}

			@Override
			protected void onPostExecute(String result) {
				dismissProgressDialog();
				try{
					JSONObject jo3 = new JSONObject(result);
					String resultCode = jo3.getString("Code");
					if(resultCode.equals("0")){
						
						mNurseCalendar = JsonUtil.Json2T(jo3.getJSONObject("Data").toString(), MassageCalendarDetail.class);
						initCalendar();
					}else{
						if(!StringUtil.isNoData(resultCode)) ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
					}

				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * scheduleDialog is set to null first, so a new dialog is built and stored on every call.
		 * One month tab is added per calendar entry with view id equal to its index; the first is
		 * checked, its work times fill ScheduleList and its year and month become current. With an
		 * empty list no tab is added and the grid gets no adapter.
		 */
		public void initCalendar() {
			scheduleDialog = null;
			if(scheduleDialog == null){
				final View calendarView = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_calendar, null);
				ll_calendar = (LinearLayout) calendarView.findViewById(R.id.ll_calendar);
				ImageView image_dismiss = (ImageView) calendarView.findViewById(R.id.image_dismiss);
				GridView grid_times = (GridView) calendarView.findViewById(R.id.grid_times);
				ll_calendar.removeAllViews();
				for(int i=0;i<mNurseCalendar.getList().size();i++){
					View periodView = LayoutInflater.from(mBaseContext).inflate(R.layout.choose_nurse_calendar, null);
					RadioButton rb_choose_period_item = (RadioButton)periodView.findViewById(R.id.rb_choose_period_item);
					if(i == 0){
						rb_choose_period_item.setChecked(true);
						rb_choose_period_item.setTextColor(getResources().getColor(R.color.white));
						ScheduleList.clear();
						ScheduleList.addAll(mNurseCalendar.getList().get(0).getWorkTimeList());
						// Attaching massageScheduleAdapter ties this grid to ScheduleList, which
						// month clicks later refill.
						grid_times.setAdapter(massageScheduleAdapter);
						year = mNurseCalendar.getList().get(i).getYear(); 
						month = mNurseCalendar.getList().get(i).getMonth();
					}
					rb_choose_period_item.setText(mNurseCalendar.getList().get(i).getMonth()+"月"); 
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
				// scheduleDialog now points to this dialog, which both the slot click and the
				// close button dismiss.
				scheduleDialog = new Dialog(mBaseContext,R.style.MyDialog);
				scheduleDialog.setContentView(calendarView);
				dismissProgressDialog();
				scheduleDialog.show();
			}else{
				scheduleDialog.show();
			}
		}
		
		
		/**
		 * 日历按钮的点击事件
		 */
		View.OnClickListener onClickListenerCalendar =new View.OnClickListener() {

			// Month tabs are matched by view id, which equals the index in mNurseCalendar's list;
			// the matching tab is checked and its year, month and work times become current, and
			// the other tabs are unchecked. ll_calendar belongs to the most recently built
			// calendar dialog.
			@Override
			public void onClick(View v) {
				for(int j=0;j<mNurseCalendar.getList().size();j++){
					if(v.getId() == j){
						((RadioButton)ll_calendar.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(true);
						((RadioButton)ll_calendar.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.white));
						year = mNurseCalendar.getList().get(j).getYear();
						month = mNurseCalendar.getList().get(j).getMonth();
						ScheduleList.clear();
						ScheduleList.addAll(mNurseCalendar.getList().get(j).getWorkTimeList());
						massageScheduleAdapter.notifyDataSetChanged();
					}else{
						((RadioButton)ll_calendar.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setChecked(false);
						((RadioButton)ll_calendar.getChildAt(j).findViewById(R.id.rb_choose_period_item)).setTextColor(getResources().getColor(R.color.activity_title));
					}
				}
			}
		};
		/**
		 * 提交订单
		 *
		 */
		private class SubmitOrderTask extends AsyncTask<String, Integer, String> {
			/**
			 * Places the order behind a progress dialog. Unlike the two fetches, this request uses
			 * https and its parameters go through getNameValueWithSign.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog("正在提交订单...");
			}
			@Override
			protected String doInBackground(String... params) {

				Map<String, String> map = new HashMap<String, String>();
				// Sub-package "114" always orders an amount of 1, matching its hidden count
				// picker; for any other sub-package the displayed count is sent.
				map.put("Amount", subPackageDetail.getSubPackageId().equals("114")?"1":order_numbers.getText().toString());  //数量
				map.put("StartTime",  tv_time.getText().toString().trim());    //预约时间
				map.put("UserId", UserPreference.getUserId(mBaseContext));
				// PackageId is taken from subPackageDetail, which the period dialog or the package
				// rows set; before either runs, it is the empty bean created with the field.
				map.put("PackageId", subPackageDetail.getSubPackageId());  //套餐id
				// Unit is converted through TimeUtil.getUnit here; on the package-tab path subUnit
				// already holds a converted value.
				map.put("Unit",TimeUtil.getUnit(subUnit));//单元
				map.put("Duration","1");//单位数量

				map.put("SecurityCode", "");//验证码
				map.put("Remark", StringUtil.getStringURLEncoder(""));//remark
				// City, province, address and phone come from stored location and user preferences
				// rather than from this screen; the address passes through
				// StringUtil.getStringURLEncoder.
				map.put("CityId", LocationUtil.getCityID(mBaseContext));
				map.put("Address", StringUtil.getStringURLEncoder(UserPreference.getUserAdress(mBaseContext)));
				map.put("NurseId", mNurseDetail.getNurseId());
				map.put("ContactPhone", UserPreference.getUserMobile(mBaseContext));
				map.put("ProvinceId", LocationUtil.getProvinceID(mBaseContext));

				String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",new DataForApi(mBaseContext, "UserCreateOrder3", map).getNameValueWithSign());
				return strResult.toString();

			}

			@Override
			protected void onPostExecute(String result) {
				dismissProgressDialog();
				try{
					JSONObject jo3 = new JSONObject(result);
					String resultCode = jo3.getString("Code");
					if(resultCode.equals("0")){
						// When Data carries a UserId, the user record is saved from Data before
						// continuing.
						if(jo3.getJSONObject("Data").has("UserId")){
							UserPreference.saveUserInfo(mBaseContext, jo3.getJSONObject("Data"));
						}
						ToastDialog.showToast(mBaseContext, "订单提交成功!");
						// The payment screen receives the new OrderId and the class tag
						// "MassageYuYueThree"; MyApplication.getApp().exit() is called right after
						// startActivity.
						Intent intent = new Intent(mBaseContext,PayOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("OrderId", jo3.getJSONObject("Data").getString("OrderId"));
						bundle.putString("class", "MassageYuYueThree");
						intent.putExtras(bundle);
						startActivity(intent);
						MyApplication.getApp().exit();
					}else{
						if(!StringUtil.isNoData(resultCode)) ToastDialog.showToast(mBaseContext, jo3.getString("Msg"));
					}

				}catch(JSONException e){
					// On a parse failure the stack trace is printed and the screen stays as it is.
					e.printStackTrace();
				}
			}
		}
		
	/**
	 * 按天选择排班时间的弹窗
	 */
	private void initSchedule() {
		// Four-day variant of the schedule picker, built from mNurseSchedule's getList1 to
		// getList4 with one list per day tab; mNurseSchedule must be set first. The dialog is
		// built once and reused, but it shares scheduleDialog with initCalendar, so show() reopens
		// whichever dialog was stored last.
		if(scheduleDialog!=null){
			scheduleDialog.show();
		}else{
			final View scheduleView = LayoutInflater.from(mBaseContext).inflate(R.layout.massage_schedule, null);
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
			// Day 1 is the initial selection, so its list fills the grid.
			ScheduleList.clear();
			ScheduleList.addAll(mNurseSchedule.getList1());
			grid_times.setAdapter(massageScheduleAdapter);
			// Only day_4's label is set here, from TimeUtil.getDayOfWeek given a millisecond
			// string for three days ahead (3 × 24 × 3600 × 1000 = 259,200,000 ms past now) and 0.
			day_4.setText(TimeUtil.getDayOfWeek(String.valueOf(System.currentTimeMillis()+(long)3*24*3600*1000),0));
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One listener serves the close button and the four day tabs. The tapped day
					// gets the focus shape, white text and its marker image; the other three go
					// back to the default shape and teal text, and ScheduleList is refilled from
					// that day's list.
					switch (v.getId()) {
					case R.id.image_dismiss:
						scheduleDialog.dismiss();
						break;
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
					}
				}
			};
			day_1.setOnClickListener(onClickListener);
			day_2.setOnClickListener(onClickListener);
			day_3.setOnClickListener(onClickListener);
			day_4.setOnClickListener(onClickListener);
			image_dismiss.setOnClickListener(onClickListener);
			// Stored in scheduleDialog so the slot click in MassageScheduleAdapter can dismiss it.
			scheduleDialog = new Dialog(mBaseContext,R.style.MyDialog);
			scheduleDialog.setContentView(scheduleView);
			dismissProgressDialog();
			scheduleDialog.show();
		}
	}  

	protected String workTime = "";
}
