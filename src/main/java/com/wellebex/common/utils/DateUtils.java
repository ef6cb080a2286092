package com.wellebex.common.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every formatter here is built without a Locale, so parsing and output follow the device's
 * default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	/* yyyyMMdd 格式转为 yyyy-MM-dd 格式 */
	public static String formatCompactDate(String compactDate) {
		Date date = null;
		try {
			// Expects eight digits, year then month then day; the same day comes back with dashes
			// inserted. A string that does not parse comes back as it is.
			date = new SimpleDateFormat("yyyyMMdd").parse(compactDate);
		} catch (ParseException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
			return compactDate;
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 计算:startDate与endDate的间隔天数
	 * @param startDate 起始日期
	 * @param endDate 结束日期
	 * @return int
	 * @throws ParseException
	 */
	public static int daysBetween(String startDate, String endDate) throws ParseException {
		// Both strings parse to local midnight, so only whole calendar days are counted.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(startDate));
		long time1 = cal.getTimeInMillis();

		cal.setTime(sdf.parse(endDate));
		long time2 = cal.getTimeInMillis();

		// One day is 86,400,000 ms and the quotient is rounded to the nearest whole day, so a
		// daylight-saving hour does not change the count: endDate two days after startDate gives 2,
		// two days before gives -2.
		long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

		// Going through a String throws NumberFormatException if the count does not fit in an int.
		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * 日期加上年
	 * @param strDate yyyyMMdd 格式
	 * @param years 往后加的年数
	 */
	public static String addYears(String strDate, int years) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Any parse failure, null input included, returns this empty string.
		String rsDate = "";
		try {
			Date date = sdf.parse(strDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar.add keeps the day valid: one year after February 29 is February 28.
			cal.add(Calendar.YEAR, years);
			rsDate = sdf.format(cal.getTime());
		} catch (Exception e) {
		}
		return rsDate;
	}

	/* 获取每月指定日的下一个日期：本月该日未过则取本月，否则取下个月 */
	public static String getNextMonthDate(int deadlineDate) {
		Date date = null;
		String todaydate = getToday();
		// Single-digit days get a leading zero, so 5 becomes "05". The parser is lenient, so a day
		// past the month's end, such as 31 in a 30-day month, rolls into the next month.
		String dates = getCurrentYearMonth() + "-" + (deadlineDate >= 10 ? deadlineDate : ("0" + deadlineDate));
		try {
			date = parseDashDate(dates);
		} catch (ParseException e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Compared by day only: a deadline equal to today stays in the current month.
		if(compareDates(dates, todaydate) >= 0) { //当月日期不早于今日日期, 则取当月
			c.add(Calendar.MONTH, 0);
		}
		else {
			c.add(Calendar.MONTH, 1);//否则取下个月
		}
		Date nextMonthDate = c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		return format.format(nextMonthDate);
	}

	/**
	 * 获取下个星期几的日期
	 *
	 * @param weekDay
	 * @return
	 */
	public static String getWeekDate(int weekDay) {

		// 今天的日期
		Date today = new Date();
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		c.setTime(today);

		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekDay 0 means Sunday and
		// 6 means Saturday.
		int firstDay = weekDay + 1;

		// Strictly less: when today is already the requested day, next week's date is returned.
		boolean isThisWeek = getDayOfWeek() < firstDay;

		if (isThisWeek) {
			// 是同一周， 时间加0
			c.add(Calendar.WEEK_OF_YEAR, 0);
		} else {
			// 否则  取下周
			c.add(Calendar.WEEK_OF_YEAR, 1);
		}

		// Setting DAY_OF_WEEK stays inside the week already chosen, so the week shift has to come
		// first.
		c.set(Calendar.DAY_OF_WEEK, firstDay);
		Date nextMonthDate = c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		return format.format(nextMonthDate);
	}

	/*取得今天是一周中的第几天*/
	public static int getDayOfWeek() {
		// 今天的日期
		Date today = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(today);

		return c.get(Calendar.DAY_OF_WEEK);
	}


	/*获取当前日期*/
	public static String getToday() {
		// 今天的日期
		Date today = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(today);
	}

	/*获取当前年和月*/
	public static String getCurrentYearMonth() {
		Date today = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM");
		return df.format(today);
	}

	/*需要格式为"yyyy-MM-dd"*/
	public static Date parseDashDate(String str) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd").parse(str);
	}

	/**
	 * 比较两个日期的大小
	 * @param one 日期
	 * @param two 日期
	 * @return 1：前者大于后者
	 * 0:一样大
	 * -1：前者小于后者
	 */
	public static int compareDates(String one, String two) {
		// Stays 0 when either string fails to parse, so bad input reads as equal.
		int resultFlag = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(one);
			Date dt2 = df.parse(two);
			if (dt1.getTime() > dt2.getTime()) {
				resultFlag = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				resultFlag = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return resultFlag;
	}

}
