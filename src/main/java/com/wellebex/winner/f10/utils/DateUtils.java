package com.wellebex.winner.f10.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Report dates of the F10 data are "yyyyMMdd" (20230930). The report type follows the month:
 * 03 first quarter (1), 06 half year (2), 12 annual (3), 09 third quarter (4).
 */
public class DateUtils {

	private static final String[] QUARTER_NAMES = {"", "一季报", "中报", "年报", "三季报"};

	public static int getYear(String reportDate) {
		return ParseUtils.parseInt(reportDate == null || reportDate.length() < 4 ? "" : reportDate.substring(0, 4), 0);
	}

	/** 1, 2, 3 (annual) or 4 as above; 0 for a date that is no report date. */
	public static int getReportType(String reportDate) {
		if (reportDate == null || reportDate.length() < 6) {
			return 0;
		}
		switch (ParseUtils.parseInt(reportDate.substring(4, 6), 0)) {
			case 3:
				return 1;
			case 6:
				return 2;
			case 12:
				return 3;
			case 9:
				return 4;
			default:
				return 0;
		}
	}

	/** "三季报" for 20230930. */
	public static String getQuarterName(String reportDate) {
		return QUARTER_NAMES[getReportType(reportDate)];
	}

	/** "2023三季报" for 20230930. */
	public static String getYearQuarter(String reportDate) {
		return getYear(reportDate) + getQuarterName(reportDate);
	}

	public static Date parseDate(String reportDate) {
		try {
			return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(reportDate);
		} catch (ParseException | NullPointerException e) {
			return new Date(0);
		}
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** "2023.09.30" for (20230930, "."); text that is no date is returned as it is. */
	public static String formatDate(String reportDate, String separator) {
		if (reportDate == null || reportDate.length() != 8) {
			return reportDate;
		}
		return reportDate.substring(0, 4) + separator + reportDate.substring(4, 6) + separator + reportDate.substring(6);
	}
}
