package com.wellebex.gmubase.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.gmubase.R;

import java.io.File;
import java.util.UUID;

/**
 * Static settings of the hybrid framework: saved key/values, the platform app id
 * (R.string.lightAppid), the device UUID and the local folders of GMU files.
 */
public class AppConfig {

    public static String QII_LOCAL_FILE_PATH = "";
    public static String QII_LOCAL_GMU_PATH = "";

    private static Context context() {
        Context c = HybridCore.getInstance().getContext();
        if (QII_LOCAL_FILE_PATH.length() == 0) {
            QII_LOCAL_FILE_PATH = c.getFilesDir().getAbsolutePath() + File.separator;
            QII_LOCAL_GMU_PATH = QII_LOCAL_FILE_PATH + "gmu";
        }
        return c;
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("hybrid_app_config", Context.MODE_PRIVATE);
    }

    public static String getConfig(String key) {
        return prefs().getString(key, null);
    }

    public static void setConfig(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getAppId() {
        return context().getString(R.string.lightAppid);
    }

    /** Made once per install and kept. */
    public static synchronized String getDeviceUUID() {
        String id = getConfig("device_uuid");
        if (id == null) {
            id = UUID.randomUUID().toString();
            setConfig("device_uuid", id);
        }
        return id;
    }

    /** "Android <release>", sent to the deploy gateway. */
    public static String getSysVersionInfo() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /** The root of the web service (HttpManager); from the setting "webServerRoot". */
    public static String getWebServerRoot() {
        String root = getConfig("webServerRoot");
        return root == null ? "" : root;
    }
}
