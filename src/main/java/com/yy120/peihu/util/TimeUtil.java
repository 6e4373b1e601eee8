/*
 * Static helpers that turn timestamp strings into formatted text in the device's default time
 * zone, build relative labels such as "N分钟前", add or subtract a day on yyyy-MM-dd strings, and
 * compute age, weekday names and unit codes. Nearly every method reads the input as Unix seconds
 * and multiplies it by 1000, while getDayOfWeek reads milliseconds. Each call builds its own
 * SimpleDateFormat, so the methods share no state. getCurrDate2 depends on getTimePlue, and
 * getDayCanLess in turn depends on getCurrDate2 and getMillByDate.
 */
package com.yy120.peihu.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	/**
	 * 获取日期
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 月日
	 */
	public static String getMonDaytime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		// Input is seconds, scaled to milliseconds; a null, empty or non-numeric string makes
		// Long.valueOf throw NumberFormatException.
		String d = format.format(new Date(Long.valueOf(time) * 1000));
		return d;
	}

	/**
	 * 获取月
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 月
	 */
	public static String getMon(String time) {
		SimpleDateFormat format = new SimpleDateFormat("MM月");
		String d = format.format(new Date(Long.valueOf(time) * 1000));
		return d;
	}

	/**
	 * 获取日
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 日
	 */
	public static String getDay(String time) {
		SimpleDateFormat format = new SimpleDateFormat("dd");
		String d = format.format(new Date(Long.valueOf(time) * 1000));
		return d;
	}

	/**
	 * 获取日期
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 年月日
	 */
	public static String getDateFromtimeNodayTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String d = format.format(new Date(Long.valueOf(time) * 1000));
		return d;
	}

	/**
	 * 获取时间
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 时分
	 */
	public static String get_H_M_Fromtime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String d = format.format(new Date(Long.valueOf(time) * 1000));
		return d;
	}

	/**
	 * 获取时间
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 时分秒
	 */
	public static String get_H_M_S_Fromtime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String d = format.format(new Date(Long.valueOf(time) * 1000));
		return d;
	}

	/**
	 * 获取时间
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 年月日 时分
	 */
	public static String getDateFromtimeWithOutSS(String time) {
		String s;
		// Empty input, as judged by StringUtil.isEmpty, yields "" instead of reaching
		// Long.valueOf, which the unguarded formatters above would throw on.
		if (StringUtil.isEmpty(time)) {
			s = "";
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			s = format.format(new Date(Long.valueOf(time) * 1000));
		}
		return s;
	}

	/**
	 * 去掉年和时分秒 获取时间
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 月日
	 */
	public static String getChineseDateFromtimeWithOut_YY_HH_mm_SS(String time) {
		String s;
		if (StringUtil.isEmpty(time)) {
			s = "";
		} else {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
			s = format.format(new Date(Long.valueOf(time) * 1000));
		}
		return s;
	}

	/**
	 * 去掉年 获取时间
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 月日 时分
	 */
	public static String getChineseDateFromtimeWithOut_YY_SS(String time) {
		String s;
		if (StringUtil.isEmpty(time)) {
			s = "";
		} else {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
			s = format.format(new Date(Long.valueOf(time) * 1000));
		}
		return s;
	}

	/**
	 * 去掉时分秒 获取时间
	 *
	 * @param time
	 *            消息返回的时间
	 * @return 年月日
	 */
	public static String getChineseDateFromtimeWithOut_HH_mm_SS(String time) {
		String s;
		if (StringUtil.isEmpty(time)) {
			s = "";
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			s = format.format(new Date(Long.valueOf(time) * 1000));
		}
		return s;
	}

	public static String getDateFromtime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String d = format.format(new Date(Long.valueOf(time) * 1000));
		return d;
	}

	public static String getDateFromChinesetime(String time) {
		// The pattern puts three spaces between the date and the time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd   HH:mm");
		String d = format.format(new Date(Long.valueOf(time) * 1000));
		return d;
	}

	/**
	 * 获取当前时间
	 */
	public static String getNowTime() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式
		String str = dateFormat.format(now);
		return str;
	}

	/**
	 * 获取当前日期 yyyy年MM月dd日 HH:mm:ss
	 */
	public static String getCurrDate() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 获取当前日期 yyyy-MM-dd
	 */
	public static String getCurrDate2() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		// Hours above 15, i.e. 16:00 and later, move the date to the next day: at 15:59 the result
		// is today, at 16:00 it is tomorrow.
		if (curDate.getHours() > 15) { //下午4点及以后算作次日，只做到了小时级别
			str=getTimePlue(str);
		}
		return str;
	}

	/**
	 * Returns true only when the given yyyy-MM-dd date is strictly after the current date from
	 * getCurrDate2, which may already be rolled forward a day; both sides are local midnights in
	 * seconds, and an unparseable input becomes 0 and so gives false.
	 */
	public static boolean getDayCanLess(String currentDate){

		long currentTime = getMillByDate(currentDate);
		long systemTime = getMillByDate(getCurrDate2());

		if (currentTime > systemTime){
			return true;
		}
		return false;
	}

	/**
	 * 获取时间秒数
	 *
	 * @param currentDate yyyy-MM-dd
	 */
	public static long getMillByDate(String currentDate) {
		// Result is seconds at local midnight of the parsed day; on a parse failure the stack
		// trace is printed and 0 is returned.
		long l = 0l;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dateformat.parse(currentDate);
			l = date.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}



	/**
	 * 获取日期-1   yyyy-MM-dd
	 *
	 * @param currentDate yyyy-MM-dd
	 */
	public static String getTimeLess(String currentDate) {
		// Calendar.add rolls across months and years, so the first day of a month yields the last
		// day of the previous month; a parse failure returns null.
		String s = null;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dateformat.parse(currentDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, -1);// 减一天
			Date tdt = calendar.getTime();
			s = dateformat.format(tdt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 获取日期+1   yyyy-MM-dd
	 *
	 * @param currentDate yyyy-MM-dd
	 */
	public static String getTimePlue(String currentDate) {
		// Same as getTimeLess but one day forward, so the last day of a month yields the first of
		// the next; returns null when parsing fails.
		String s = null;
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dateformat.parse(currentDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, 1);// 今天+1天
			Date tdt = calendar.getTime();
			s = dateformat.format(tdt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 获取年龄
	 *
	 * @param date
	 *            秒数
	 * @return
	 */
	public static int getAge(String date) {
		// Age comes from calendar years only and counts inclusively: a birth year 30 years back
		// gives 31, one in the current year gives 1, and a future year gives 0. Birth month and
		// day are ignored.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		String curDate = formatter
				.format(new Date(System.currentTimeMillis()));// 当前年份
		String ageDate = formatter.format(new Date(Long.valueOf(date) * 1000));// 出生年份
		return Integer.valueOf(curDate) < Integer.valueOf(ageDate) ? 0
				: Integer.valueOf(curDate) - Integer.valueOf(ageDate) + 1;
	}

	/**
	 * 获取今天询问比较
	 *
	 * @param timesamp
	 *            质询时间 与 服务器时间 今天时间
	 * @return
	 */
	public static boolean isTodayAsk(String timesamp) {
		// Elapsed ms is integer-divided down to units of 86400 ms, then divided by 1000 as a float
		// and rounded up; 10 hours gives 0.416 and then 1, so true, while 25 hours gives 1.041 and
		// then 2, so false. Future timestamps give 0 or less and also return true.
		long t = Long.parseLong(timesamp);
		long time = System.currentTimeMillis() - t * 1000;
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
		if (day > 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 根据时间戳远去时间字符串
	 *
	 * @param timeStr
	 *            time 格式（秒数）
	 * @return
	 */
	public static String getTimeOfDouble(String timeStr) {
		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - t * 1000;
		// Integer division already floors, so ceil has no effect here; minute and hour are divided
		// by a float and round up, e.g. 90 s gives 1.5 and then minute 2.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时前
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// The first branch whose value exceeds 1 wins: more than about a day shows the absolute
		// time, 90 minutes shows "2小时", 90 seconds shows "2分钟", 45 seconds shows "45秒", and one
		// second or less shows "刚刚".
		if (day - 1 > 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String d = format.format(new Date(Long.valueOf(timeStr) * 1000));
			sb.append(d); // 超过今天的 直接显示时间
		} else if (hour - 1 > 0) {
			sb.append(hour+"小时");
		} else if (minute - 1 > 0) {
			sb.append(minute+"分钟");
		} else if (mill - 1 > 0) {
			sb.append(mill+"秒");
		} else {
			sb.append("刚刚");
		}
		// "前" is appended to relative labels only; the absolute-date branch, where day exceeds 1,
		// gets no suffix.
		if(!sb.toString().equals("刚刚")&&day<=1){
			sb.append("前");
		}
		return sb.toString();
	}
	/**
	 * 根据时间戳远去时间字符串
	 *
	 * @param timeStr
	 *            time 格式（秒数）
	 * @return
	 */
	public static String getTimeOfDoubleWithoutHAndM(String timeStr) {
		// Same rules as getTimeOfDouble, except that older times show only yyyy-MM-dd.
		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - t * 1000;
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时前
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		if (day - 1 > 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String d = format.format(new Date(Long.valueOf(timeStr) * 1000));
			sb.append(d); // 超过今天的 直接显示时间
		} else if (hour - 1 > 0) {
			sb.append(hour+"小时");
		} else if (minute - 1 > 0) {
			sb.append(minute+"分钟");
		} else if (mill - 1 > 0) {
			sb.append(mill+"秒");
		} else {
			sb.append("刚刚");
		}
		if(!sb.toString().equals("刚刚")&&day<=1){
			sb.append("前");
		}
		return sb.toString();
	}

	/**
	 * @param date
	 *            时间戳
	 * @param sign
	 *            0 输出了“周”  1输出“星期” 2 输出 Monday
	 * @return
	 */
	public static String getDayOfWeek(String date, int sign) {
		// Unlike the other methods, the timestamp is read as milliseconds. DAY_OF_WEEK runs from 1
		// for Sunday to 7 for Saturday, so the default case is not reached. Any sign other than 0
		// or 1 gives the English name.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(Long.parseLong(date)));
		switch (c.get(Calendar.DAY_OF_WEEK)) {

			case 1:

				if (sign == 0) {
					date = "周日";
				} else if (sign == 1) {
					date = "星期日";
				} else {
					date = "Sunday";
				}
				break;

			case 2:

				if (sign == 0) {
					date = "周一";
				} else if (sign == 1) {
					date = "星期一";
				} else {
					date = "Monday";
				}
				break;

			case 3:

				if (sign == 0) {
					date = "周二";
				} else if (sign == 1) {
					date = "星期二";
				} else {
					date = "Tuesday";
				}
				break;

			case 4:

				if (sign == 0) {
					date = "周三";
				} else if (sign == 1) {
					date = "星期三";
				} else {
					date = "Wednesday";
				}
				break;

			case 5:

				if (sign == 0) {
					date = "周四";
				} else if (sign == 1) {
					date = "星期四";
				} else {
					date = "Thursday";
				}
				break;

			case 6:

				if (sign == 0) {
					date = "周五";
				} else if (sign == 1) {
					date = "星期五";
				} else {
					date = "Friday";
				}
				break;

			case 7:

				if (sign == 0) {
					date = "周六";
				} else if (sign == 1) {
					date = "星期六";
				} else {
					date = "Saturday";
				}
				break;

			default:
				date = "";
				break;
		}
		return date;

	}

	/**
	 * 判断date是否在今天之前
	 *
	 * @param date
	 * @return 在今天之后 -1， 在今天之前 1, 解析失败 0
	 */
	public static int compareWithToday(String date) {
		// The parsed date is local midnight, so today's date counts as before now and returns 1;
		// only later dates return -1.
		int i = 0;// 解析失败时返回
		Date nowdate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			boolean flag = format.parse(date).before(nowdate);
			i = flag ? 1 :-1;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return i;
	}

	/**
	 * 获取单位对应的编码
	 * @param unit
	 * @return
	 */
	public static String getUnit(String unit) {
		// Maps a unit word to the codes "1" to "6", with "天" and "日" both giving "2"; any other
		// input, including null, gives "".
		String strUnit = "";
		if ("月".equals(unit)) {
			strUnit = 1 + "";
		} else if ("天".equals(unit) || "日".equals(unit)) {
			strUnit = 2 + "";
		} else if ("小时".equals(unit)) {
			strUnit = 3 + "";
		} else if ("分钟".equals(unit)) {
			strUnit = 4 + "";
		} else if ("半年".equals(unit)) {
			strUnit = 5 + "";
		} else if ("年".equals(unit)) {
			strUnit = 6 + "";
		}
		return strUnit;
	}

}
