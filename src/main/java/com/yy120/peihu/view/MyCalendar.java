/*
 * Builds a month grid from nested LinearLayouts: a title, a week-day header starting on Sunday,
 * then one row of inflated day cells per week. The date passed to setToday only picks the month.
 * Coloring uses the real current date and dayCount, and each day cell reports its date and grid
 * index to the listener.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.nurse.bean.DateDetail;
import com.yy120.peihu.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 排班日历: 显示 setToday 所给日期所在的月. 明天起 dayCount 天内的日子可排班 (周末橙色字),
 * 已预约 (orderDays) 和已排班 (workDays, WorkDate 为秒) 的日子用底色标出, 其余日子灰色.
 */
public class MyCalendar extends LinearLayout {
	public interface OnDaySelectListener {
		/** date: yyyy-MM-dd, position: 该日在月表中的格子序号 */
		void onDaySelectListener(View view, String date, int position);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private List<DateDetail> orderDays, workDays;
	private int dayCount;
	private OnDaySelectListener mListener;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public MyCalendar(Context context, List<DateDetail> orderDays, List<DateDetail> workDays, int dayCount) {
		super(context);
		setOrientation(VERTICAL);
		this.orderDays = orderDays;
		this.workDays = workDays;
		this.dayCount = dayCount;
	}

	public void setOnDaySelectListener(OnDaySelectListener listener) {
		mListener = listener;
	}

	/** 画出 date 所在的月 */
	public void setToday(Date date) {
		removeAllViews();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		TextView title = new TextView(getContext());
		title.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月");
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 16, 0, 16);
		title.setTextColor(Color.parseColor("#333333"));
		addView(title);
		LinearLayout row = newRow();
		for (String w : WEEK) {
			TextView tv = new TextView(getContext());
			tv.setText(w);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#777777"));
			row.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Days after today, up to and including today plus dayCount, get the active colors. With
		// today the 10th and dayCount 7, these are the 11th through the 17th.
		Calendar today = Calendar.getInstance();
		String todayStr = format.format(today.getTime());
		today.add(Calendar.DAY_OF_MONTH, dayCount);
		String lastStr = format.format(today.getTime());
		c.set(Calendar.DAY_OF_MONTH, 1);
		// first runs from 0 for Sunday to 6 for Saturday, matching WEEK.
		int first = c.get(Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Cells round up to whole weeks: a 31-day month starting on Wednesday (first 3) needs
		// (3+31+6)/7*7 = 35 cells.
		for (int i = 0; i < (first + days + 6) / 7 * 7; i++) {
			if (i % 7 == 0)
				row = newRow();
			final View cell = LayoutInflater.from(getContext()).inflate(R.layout.hg_calendar_day, row, false);
			row.addView(cell);
			// Blank cells before the 1st and after the last day still take a slot so the columns
			// stay aligned, but they get no text and no click.
			if (i < first || i >= first + days)
				continue;
			c.set(Calendar.DAY_OF_MONTH, i - first + 1);
			final String day = format.format(c.getTime());
			final int position = i;
			TextView tv = (TextView) cell.findViewById(R.id.tv_calendar_day);
			tv.setText(String.valueOf(i - first + 1));
			// The priority is orderDays, then workDays, then gray for out-of-range days, then
			// weekends orange and weekdays another color. String comparison works because
			// zero-padded yyyy-MM-dd sorts by date.
			if (has(orderDays, day)) {
				cell.findViewById(R.id.layout_date).setBackgroundResource(R.drawable.massage_schedual_order_shape);
				tv.setTextColor(Color.WHITE);
			} else if (has(workDays, day)) {
				cell.findViewById(R.id.layout_date).setBackgroundResource(R.drawable.schedual_private_shape);
				tv.setTextColor(Color.WHITE);
			} else if (day.compareTo(todayStr) <= 0 || day.compareTo(lastStr) > 0) {
				tv.setTextColor(Color.parseColor("#BBBBBB"));
			} else {
				int week = i % 7;
				tv.setTextColor(Color.parseColor(week == 0 || week == 6 ? "#ff7f66" : "#3CC9B0"));
			}
			// Every day cell is clickable, gray ones included. position counts the leading blanks,
			// so the 1st reports first.
			cell.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mListener != null)
						mListener.onDaySelectListener(cell, day, position);
				}
			});
		}
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * This is a linear scan for each day, and the list must not be null.
	 */
	private static boolean has(List<DateDetail> list, String day) {
		for (DateDetail d : list)
			if (TimeUtil.getDateFromtimeNodayTime(d.getWorkDate()).equals(day))
				return true;
		return false;
	}
}
