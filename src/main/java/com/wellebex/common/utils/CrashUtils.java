package com.wellebex.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Whether the last run left a crash report (files/crash/*.log).
 */
public class CrashUtils {

    public static boolean hasCrashInfo(Context context) {
        File[] files = new File(context.getFilesDir(), "crash").listFiles();
        return files != null && files.length > 0;
    }
}
