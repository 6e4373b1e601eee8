/*
 * Shows the nurse's schedule as two or three stacked MyCalendar month views and lets the nurse
 * toggle future days as workdays. initCalendar builds the views from getDateList and starts
 * GetNurseSchedule. The first successful response replaces orderDays and workDays with the
 * server's lists and rebuilds the views once; flag stops further rebuilds. Taps go to
 * onDaySelectListener, which edits workDays in place and recolors the tapped cell, while days in
 * orderDays can't be changed. The save button posts the current workDays through SaveNurseSchedule
 * as the "seconds*APM|..." text built by getDateToJson, the same text that is stored locally after
 * each fetch.
 */
package com.yy120.peihu.hugong.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;
import com.yy120.peihu.nurse.bean.DateDetail;
import com.yy120.peihu.nurse.bean.ScheduleDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.JsonUtil;
import com.yy120.peihu.util.TimeUtil;
import com.yy120.peihu.view.CustomToast;
import com.yy120.peihu.view.MyCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MemberScheduleActivity extends ParentActivity implements
		MyCalendar.OnDaySelectListener {

	private MyCalendar myCalendar;
	private LinearLayout layout_all_date;
	private TextView comm_top_bar_mid_text, comm_top_bar_left_btn,
			activity_title_rigthbtn;
	/**
	 * Parses and formats "yyyy-MM-dd" strings. Parsed dates fall at local midnight, so the getTime
	 * comparisons and the /1000 second values in this class work on whole days.
	 */
	private SimpleDateFormat simpleDateFormat;
	private SimpleDateFormat year, day;
	private String today;
	/**
	 * Turns a millisecond difference into whole days in onDaySelectListener.
	 */
	private long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
	/**
	 * Passed to every MyCalendar; the tap handler applies its own literal 60-day limit.
	 */
	private int wholeDayNum = 60;// 在60天内显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedual);
		// initView must run first, because initCalendar needs layout_all_date and the date formats
		// that initView creates.
		initView();
		initCalendar();
	}

	// 从服务器获取护工的排班数据
	private void initData() {
		// Called from initCalendar, so every rebuild of the calendars also starts a new fetch.
		// Without a network, the calendars keep whatever lists they already hold.
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new GetNurseSchedule().execute();
		} else {
			CustomToast.showToast(mBaseContext, "网络连接错误，无法获取网络数据",
					1000);
		}
	}

	private void initView() {
		layout_all_date = (LinearLayout) findViewById(R.id.layout_all_date);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.activity_title_content);
		comm_top_bar_left_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_title_rigthbtn = (TextView) findViewById(R.id.activity_title_rigthbtn);
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Kept as a string so that tapped dates can be compared against today's midnight.
		today = simpleDateFormat.format(new Date()); // 当前日期
		year = new SimpleDateFormat("yyyy");
		day = new SimpleDateFormat("dd");
		comm_top_bar_mid_text.setText("我的排班表");
		activity_title_rigthbtn.setText("保存");
		activity_title_rigthbtn.setBackgroundColor(0);
		activity_title_rigthbtn.setVisibility(View.VISIBLE);
		comm_top_bar_left_btn.setOnClickListener(ocl);
		activity_title_rigthbtn.setOnClickListener(ocl);
	}

	/**
	 * Shared by the back button, which closes the screen, and the save button, which uploads
	 * workDays when the device is online.
	 */
	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_back_btn:
				finish();
				break;
			case R.id.activity_title_rigthbtn:
				if (DeviceInfo.isNetworkConnected(mBaseContext)) {
					// Sends workDays as they stand after the taps; nothing is sent while offline.
					new SaveNurseSchedule().execute();
				} else {
					CustomToast.showToast(mBaseContext, "网络连接错误，请检查你的网络连接",
							1000);
				}
				break;
			default:
				break;
			}
		}
	};

	private void initCalendar() {
		// Clears the old month views so that the rebuild after the fetch doesn't stack duplicates.
		layout_all_date.removeAllViews();
		List<String> listDate = getDateList();
		// The fetch runs asynchronously, so the views made below get the lists held right now,
		// which are empty on a first load. onPostExecute replaces both fields and then calls this
		// method again, so the new views get the server data.
		initData();
		for (int i = 0; i < listDate.size(); i++) {
			myCalendar = new MyCalendar(this, orderDays,workDays,wholeDayNum);
			myCalendar.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			Date date = null;
			try {
				// On a parse failure, date stays null and is still passed to setToday.
				date = simpleDateFormat.parse(listDate.get(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			myCalendar.setToday(date);
			myCalendar.setOnDaySelectListener(this);
			layout_all_date.addView(myCalendar);
		}
	}

	/**
	 * Holds the last parsed server response; its lists become orderDays and workDays.
	 */
	private ScheduleDetail scheduleDetail = new ScheduleDetail();
	// 存放已经预约的时间单位是秒
	private List<DateDetail> orderDays = new ArrayList<DateDetail>();
	// 存放正在工作的时间单位是秒
	private List<DateDetail> workDays = new ArrayList<DateDetail>();
	/**
	 * Counts the calendar rebuilds caused by a successful fetch. Only the first fetch rebuilds;
	 * the fetch that this rebuild starts then applies its lists without another rebuild, which
	 * ends the loop.
	 */
	private int flag = 0;

	@Override
	public void onDaySelectListener(View view, String date, int position) {
		try {
			// Both dates parse to local midnight, so taps on today or earlier are ignored. The day
			// difference uses integer division, so a day 60 days ahead is accepted and one 61 days
			// ahead is ignored.
			if (simpleDateFormat.parse(date).getTime() <= simpleDateFormat
					.parse(today).getTime()
					|| (simpleDateFormat.parse(date).getTime() - simpleDateFormat
							.parse(today).getTime())
							/ nd > 60) {
				// 如果时间超过60天，或者不晚于当前日期，则什么都不做
				return;
			}
		} catch (ParseException e) {
			// If parsing fails, the range check is skipped and the tap is handled as usual.
			e.printStackTrace();
		}
		// Each stored second value is passed through TimeUtil.getDateFromtimeNodayTime and
		// compared with the tapped date string. A match shows a toast and leaves the day
		// unchanged.
		if (orderDays.size() > 0) // 如果已经有被预约的日期那么点击要提示
		{
			try {
				for (int i = 0; i < orderDays.size(); i++) {
					if (TimeUtil
							.getDateFromtimeNodayTime(
									orderDays.get(i).getWorkDate()).equals(
									String.valueOf(date))) {
						CustomToast
								.showToast(mBaseContext, "无法更改您的服务订单日期",
										1000);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// From here the tap toggles the day. A day already in workDays is removed and drawn as
		// plain; any other day is added and drawn as selected.
		TextView textDayView = (TextView) view
				.findViewById(R.id.tv_calendar_day);
		try {
			if (workDays.size() > 0) {

				for (int i = 0; i < workDays.size(); i++) {
					if (TimeUtil.getDateFromtimeNodayTime(
							workDays.get(i).getWorkDate()).equals(date)) {

						// getDay returns Calendar.DAY_OF_WEEK, so 1 is Sunday and 7 is Saturday.
						int day_of_week = getDay(String.valueOf(date));

						if (day_of_week == 1 || day_of_week == 7) {
							// 周末要显示特殊颜色
							view.findViewById(R.id.layout_date)
									.setBackgroundColor(Color.WHITE);
							textDayView.setTextColor(Color
									.parseColor("#ff7f66"));
						} else {

							view.findViewById(R.id.layout_date)
									.setBackgroundColor(Color.WHITE);
							textDayView.setTextColor(Color
									.parseColor("#3CC9B0"));
						}
						// Removing inside the loop is fine because the method returns right after.
						workDays.remove(i);
						return;
					} else {

						// Reaching the last index means no entry matched, so the tapped day is
						// new. For example, with three workDays and no match, the day is added
						// when i is 2.
						if (i == (workDays.size() - 1)) {
							textDayView.setTextColor(Color.WHITE);
							view.findViewById(R.id.layout_date)
									.setBackgroundResource(
											R.drawable.schedual_private_shape);
							// 把工作日期加载
							DateDetail dateDetail = new DateDetail();
							// Stored as the epoch seconds of local midnight, matching the seconds
							// unit noted for workDays, with APM set to "0".
							dateDetail.setWorkDate(String
									.valueOf(simpleDateFormat.parse(date)
											.getTime() / 1000));
							dateDetail.setAPM("0");
							workDays.add(dateDetail);
							return;
						}
					}
				}
			} else {
				// With no workDays yet, the first tapped day is added without a search.
				textDayView.setTextColor(Color.WHITE);
				view.findViewById(R.id.layout_date).setBackgroundResource(
						R.drawable.schedual_private_shape);
				// 把工作日期加载
				DateDetail dateDetail = new DateDetail();
				dateDetail.setWorkDate(String.valueOf(simpleDateFormat
						.parse(date).getTime() / 1000));
				dateDetail.setAPM("0");
				workDays.add(dateDetail);
			}
		} catch (Exception e) {

		}

	}

	// 判断星期几
	public static int getDay(String date) {
		// Built on each call because the method is static and can't use the instance formats.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date today = null;
		Calendar cal = Calendar.getInstance();
		// Stays -1 if the string can't be parsed.
		int day_of_week = -1;
		try {
			today = sdf.parse(date);
			cal.setTime(today);
			day_of_week = cal.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return day_of_week;
	}

	@SuppressLint("SimpleDateFormat")
	public List<String> getDateList() {
		// Returns two or three "yyyy-MM-dd" strings, one per month view. The first is this month
		// on today's day; the others are the following months on the same day of month, clamped to
		// each month's length.
		List<String> list = new ArrayList<String>();
		Date date = new Date();
		int nowMon = date.getMonth() + 1;
		String yyyy = year.format(date);
		String dd = day.format(date);
		// November and December roll the year over by hand. In every branch, the third month is
		// added only when today isn't the 1st.
		if (nowMon == 11) {
			list.add(yyyy + "-11" + "-" + dd);
			list.add(yyyy + "-12" + "-" + dd);
			if (!dd.equals("01")) {
				list.add(String.valueOf(Integer.parseInt(yyyy) + 1) + "-01"
						+ "-" + dd);
			}
		} else if (nowMon == 12) {
			list.add(yyyy + "-12" + "-" + dd);
			list.add(String.valueOf(Integer.parseInt(yyyy) + 1) + "-01" + "-"
					+ dd);
			if (!dd.equals("01")) {
				// February of next year is clamped; for example, "31" becomes "28" in a non-leap
				// year.
				list.add(String.valueOf(Integer.parseInt(yyyy) + 1) + "-02" + "-" + getDayIn(Integer.parseInt(yyyy) + 1, 2, dd));
			}
		} else {
			list.add(yyyy + "-" + getMon(nowMon) + "-" + dd);
			// Clamped because the next month may be shorter; for example, the 31st becomes "30" in
			// a 30-day month.
			list.add(yyyy + "-" + getMon(nowMon + 1) + "-" + getDayIn(Integer.parseInt(yyyy), nowMon + 1, dd));
			if (!dd.equals("01")) {
				// nowMon is at most 10 in this branch, so nowMon + 2 never passes 12.
				list.add(yyyy + "-" + getMon(nowMon + 2) + "-" + getDayIn(Integer.parseInt(yyyy), nowMon + 2, dd));
			}
		}
		return list;
	}

	/**
	 * Gives the day of month to use in month mon of year y: dd unchanged if it fits, otherwise the
	 * month's last day as a string.
	 */
	private String getDayIn(int y, int mon, String dd) {
		Calendar cal = Calendar.getInstance();
		// clear drops the current time fields, so only the given year and month decide the
		// maximum.
		cal.clear();
		// Calendar months start at 0, hence mon - 1.
		cal.set(y, mon - 1, 1);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		return Integer.parseInt(dd) > max ? String.valueOf(max) : dd;
	}

	/**
	 * Zero-pads months below 10; for example, 3 gives "03" and 11 gives "11".
	 */
	public String getMon(int mon) {
		String month = "";
		if (mon < 10) {
			month = "0" + mon;
		} else {
			month = "" + mon;
		}
		return month;
	}

	/**
	 * Loads the booked days and working days for NurseId and, on success, swaps them into the
	 * activity's fields.
	 */
	class GetNurseSchedule extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在获取您的日程...");
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// Stays "" if the request throws, so the JSON parse in onPostExecute fails and the
			// error is only logged.
			String result = "";
			try {
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
				String strResult = HttpUtils_2
						.doPost(
								"http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(mBaseContext, "NurseSchedul",
										map).getNameValuePairWithoutSign());
				result = strResult.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The lists are applied only when Code is "0" and Msg is "Success"; any other Code
				// shows the server's Msg.
				if (jsonObject.getString("Code").equals("0")) {
					if (jsonObject.getString("Msg").equals("Success")) {
						scheduleDetail = JsonUtil.Json2T(jsonObject
								.getString("Data"), ScheduleDetail.class);
						orderDays = scheduleDetail.getOrderDateList();
						// Replaces the list objects that the tap handler edits, so taps made
						// before this point are not kept.
						workDays = scheduleDetail.getWorkDateList();
						if (flag == 0) {
							initCalendar();
							flag++;
						}
						// Stores both lists in the same "seconds*APM|..." text that is used for
						// saving.
						ConfigUtils.saveWorkSchedule(mBaseContext,
								getDateToJson(workDays));
						ConfigUtils.savePrivateSchedule(mBaseContext,
								getDateToJson(orderDays));
					}
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject
							.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Joins the entries as "workDate*APM" with "|" between them. For example, two entries give
	 * "A*0|B*0", and an empty list gives "".
	 */
	private String getDateToJson(List<DateDetail> orderDays) {
		String workDayJson = "";
		if (orderDays.size() > 0) {
			for (int i = 0; i < orderDays.size(); i++) {
				if (i == 0) {
					workDayJson = orderDays.get(i).getWorkDate() + "*"
							+ orderDays.get(i).getAPM();
				} else {
					workDayJson = workDayJson + "|"
							+ orderDays.get(i).getWorkDate() + "*"
							+ orderDays.get(i).getAPM();
				}
			}

			return workDayJson;
		} else {
			return workDayJson;
		}
	}

	/**
	 * Uploads the edited workDays; DateNum carries the entry count alongside the joined text.
	 */
	class SaveNurseSchedule extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在保存...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			String result = "";
			try {
				map.put("NurseId", MyApplication.nurseInfoBean.getNurseId());
				map.put("WorkDate", getDateToJson(workDays));
				map.put("DateNum", String.valueOf(workDays.size()));
				// Unlike the fetch, this request is built with getNameValueWithSign.
				String strResult = HttpUtils_2
						.doPost(
								"http://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(mBaseContext,
										"UpdateNurseSchedul", map)
										.getNameValueWithSign());
				result = strResult.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A Code other than "0" shows the server's Msg; the local lists are not changed either
			// way.
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("Code").equals("0")) {
					CustomToast
							.showToast(mBaseContext, "日期保存成功", 1000);
				} else {
					ToastDialog.showToast(mBaseContext, jsonObject
							.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private List<DateDetail> getLocalDateList(String daystr) {
		List<DateDetail> dateDetails = new ArrayList<DateDetail>();
		if (daystr == null || "".equals(daystr)) {
			return dateDetails;
		} else {
			String[] date = daystr.split("\\|");
			for (int i = 0; i < date.length; i++) {
				DateDetail dateDetail = new DateDetail();
				String[] date1 = date[i].split("\\*");
				dateDetail.setWorkDate(date1[0]);
				dateDetail.setAPM(date1[1]);
				dateDetails.add(dateDetail);
			}

			return dateDetails;
		}

	}

}
