package com.wellebex.winner.business.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tools the business views share: status-bar mode, lead-trend index codes, date, price and
 * volume texts, APK install, the client's op_station.
 */
public class DateUtils {

    /**
     * The translucent (immersive) status bar exists from Android 4.4.
     */
    public static boolean isImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The Shanghai and Shenzhen composite indexes carry a lead-trend line.
     */
    public static boolean isLeadTrendCode(CodeInfo codeInfo) {
        if (codeInfo == null || codeInfo.getCode() == null) {
            return false;
        }
        return "1A0001".equals(codeInfo.getCode()) || "2A01".equals(codeInfo.getCode());
    }

    /**
     * True while now is before the close (15:00) of close's day; close is moved to 15:00:00.
     */
    public static boolean isBeforeClose(Calendar close, Calendar now) {
        close.set(Calendar.HOUR_OF_DAY, 15);
        close.set(Calendar.MINUTE, 0);
        close.set(Calendar.SECOND, 0);
        return now.before(close);
    }

    /**
     * Rounds a price text to the given decimals; "--" when it is not a number.
     */
    public static String formatPrice(String price, int scale) {
        try {
            StringBuilder pattern = new StringBuilder("0");
            if (scale > 0) {
                pattern.append('.');
                for (int i = 0; i < scale; i++) {
                    pattern.append('0');
                }
            }
            return new DecimalFormat(pattern.toString()).format(Double.parseDouble(price));
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * "20240105" becomes "01-05"; other texts are returned as they are.
     */
    public static String formatDate(String yyyyMMdd) {
        if (yyyyMMdd == null || yyyyMMdd.length() != 8) {
            return yyyyMMdd;
        }
        return yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6, 8);
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A day "yyyyMMdd" and a minute time such as 930 or 1455 as "01-05 09:30".
     */
    public static String formatDateTime(String yyyyMMdd, int hhmm) {
        return formatDate(yyyyMMdd) + " " + String.format(Locale.CHINA, "%02d:%02d", hhmm / 100, hhmm % 100);
    }

    /**
     * Volume with 万/亿 units: 12345 -> "1.23万", 123456789 -> "1.23亿".
     */
    public static String formatVolume(double volume) {
        DecimalFormat format = new DecimalFormat("0.00");
        double abs = Math.abs(volume);
        if (abs >= 100000000d) {
            return format.format(volume / 100000000d) + "亿";
        } else if (abs >= 10000d) {
            return format.format(volume / 10000d) + "万";
        }
        return new DecimalFormat("0").format(volume);
    }

    /**
     * Market state at the given time: 休市中 at weekends, 未开盘 before 9:30, 交易中 in the
     * sessions 9:30-11:30 and 13:00-15:00, 午间休市 between them, 已收盘 after 15:00.
     */
    public static String formatTradeDate(Date date, CodeInfo codeInfo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return "休市中";
        }
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (minutes < 9 * 60 + 30) {
            return "未开盘";
        } else if (minutes < 11 * 60 + 30) {
            return "交易中";
        } else if (minutes < 13 * 60) {
            return "午间休市";
        } else if (minutes < 15 * 60) {
            return "交易中";
        }
        return "已收盘";
    }

    private static final Map<String, String> REPO_DAYS = new HashMap<String, String>();

    static {
        // Shanghai GC and Shenzhen R- repo codes and their terms in days
        String[][] days = {{"204001", "1"}, {"204002", "2"}, {"204003", "3"}, {"204004", "4"},
                {"204007", "7"}, {"204014", "14"}, {"204028", "28"}, {"204091", "91"}, {"204182", "182"},
                {"131810", "1"}, {"131811", "2"}, {"131800", "3"}, {"131809", "4"}, {"131801", "7"},
                {"131802", "14"}, {"131803", "28"}, {"131805", "91"}, {"131806", "182"}};
        for (String[] d : days) {
            REPO_DAYS.put(d[0], d[1]);
        }
    }

    /**
     * Term in days of a pledge repo code ("1" for GC001); "0" for other codes.
     */
    public static String getAddDayNumber(String code) {
        String days = REPO_DAYS.get(code);
        return days == null ? "0" : days;
    }

    /**
     * True when the APK file can be read as a package.
     */
    public static boolean isAppInstalled(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        return info != null;
    }

    public static void installApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The client's op_station text sent with user-centre and trade requests.
     */
    public static String getOpStation(Context context) {
        return AppConfigManager.getInstance().getDataConfig().getOpStation();
    }
}
