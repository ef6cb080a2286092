package com.wellebex.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Display formatting of amounts, volumes and rates.
 */
public class AmountFormatter {

    /** Large values get the unit 万 (10^4) or 亿 (10^8) with two decimals. */
    public static String format(double value) {
        double abs = Math.abs(value);
        if (abs >= 100000000d) {
            return String.format(Locale.CHINA, "%.2f亿", value / 100000000d);
        }
        if (abs >= 10000d) {
            return String.format(Locale.CHINA, "%.2f万", value / 10000d);
        }
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.CHINA, "%.2f", value);
    }

    /** Text input: "--" when it is not a number. */
    public static String format(String value) {
        if (!NumberUtils.isNumeric(value)) {
            return "--";
        }
        return format(Double.parseDouble(value.trim()));
    }

    public static String formatAmount(double value) {
        return formatAmount(value, 2);
    }

    public static String formatAmount(double value, int digits) {
        return String.format(Locale.CHINA, "%." + digits + "f", value);
    }

    public static String formatRate(double value) {
        return String.format(Locale.CHINA, "%.2f%%", value);
    }

    /** Days from the second yyyyMMdd date to the first. */
    public static int daysBetween(String endDate, String startDate) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        long diff = f.parse(endDate).getTime() - f.parse(startDate).getTime();
        return (int) Math.round(diff / 86400000d);
    }
}
