/*
 * Ensures a dated log file exists under external storage the first time the singleton is
 * requested. The constructor takes the context from DtkConfig, builds a directory named after the
 * package and creates it if missing. It then creates log-yyyy-MM-dd.txt for the current day. All
 * of this happens once, so the date in the name is fixed at first use.
 */
package com.wellebex.armo.sdk.log;

import android.content.Context;
import android.os.Environment;

import com.wellebex.armo.sdk.common.config.DtkConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogFile {
    private static Context context = null;
    private static LogFile instance = null;
    private static String logDir = null;
    private static String packageName = null;
    private static String logFileName = null;

    public static LogFile getInstance() {
        if (instance == null) {
            instance = new LogFile();
        }
        return instance;
    }

    private LogFile() {
        if (context == null) {
            context = DtkConfig.getInstance().getContext();
        }
        // Without a context nothing is created, and because the instance is still kept, later
        // calls do not retry.
        if (context != null) {
            packageName = context.getPackageName();
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + packageName;
            File dirFile = new File(logDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            logFileName = "log-" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime()) + ".txt";
            File logFile = new File(logDir + File.separator + logFileName);
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
