/*
 * Small static helpers: a millisecond timestamp as text, the device brand, a check for su binaries
 * at three fixed paths, the app's version name ("" when lookup fails) and a numeric comparison of
 * dotted version strings.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Device and version helpers of the hybrid framework.
 */
public class BaseTool {

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /** True when a su binary is present. */
    public static boolean isDeviceRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getAppVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Compares dotted versions part by part: positive when v1 is newer, 0 when equal. */
    public static int compareVersion(String v1, String v2) {
        // A null version counts as empty, and a missing or non-numeric part counts as 0, so "1.2"
        // equals "1.2.0" and "1.10" is newer than "1.9" because 10 > 9.
        String[] a = (v1 == null ? "" : v1).split("\\.");
        String[] b = (v2 == null ? "" : v2).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                // Gives only 1 or -1 at the first part that differs, never the size of the
                // difference.
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
