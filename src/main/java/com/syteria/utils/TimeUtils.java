package com.syteria.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /** Messages closer than this to the previous one show no time of their own. */
    private static final long SHOW_INTERVAL = 5 * 60 * 1000L;

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * "0" when time is within five minutes of lastTime (or either cannot be read), otherwise the
     * time to show: "HH:mm" on the same day as lastTime, "MM-dd HH:mm" else.
     */
    public static String getTimeDifference(String time, String lastTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date current = format.parse(time);
            Date last = format.parse(lastTime);
            if (Math.abs(current.getTime() - last.getTime()) < SHOW_INTERVAL) {
                return "0";
            }
            boolean sameDay = time.substring(0, 10).equals(lastTime.substring(0, 10));
            return new SimpleDateFormat(sameDay ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(current);
        } catch (ParseException | RuntimeException e) {
            return "0";
        }
    }

    /** "20261216" gives "2026-12-16"; other text is returned as it is. */
    public static String formatTime(String date) {
        if (date == null || date.length() != 8) {
            return date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
    }
}
