/*
 * Resolves service URLs from a JSON ".gmu" config: getUrl loads "gmu/service.gmu" either from the
 * APK assets or from the directory reported by GmuManager, then reads the requested key from its
 * "config" object. The single instance is created lazily under a lock.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonStreamParser;
import com.wellebex.gmubase.Interface.IHsServiceManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ServiceManager implements IHsServiceManager {

    private static ServiceManager mInstance = null;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ServiceManager getInstance() {
        if (null == mInstance) {
            mInstance = new ServiceManager();
        }
        return mInstance;
    }

    @Override
    public String getUrl(String key, Context mContext) {
        JSONObject jsonObject = loadGmuConfig("service", mContext);
        // Results: "" when the file cannot be loaded, null when the file has no "config" object,
        // and the optString value ("" for a missing key) otherwise.
        String url = "";
        if (jsonObject != null) {
            url = null;
            JSONObject configObject = jsonObject.optJSONObject("config");
            if (configObject != null) {
                url = configObject.optString(key);
            }
        }
        return url;
    }

    private JSONObject loadGmuConfig(String fileName, Context mContext) {
        JSONObject gmuConfig = null;
        InputStream inputStream = null;
        try {
            // An empty path selects assets; otherwise the path is joined by plain concatenation,
            // so it must end with a separator, e.g. "/data/app/" + "gmu/service.gmu".
            if (TextUtils.isEmpty(GmuManager.getInstance().getGmuFilePath())) {
                inputStream = mContext.getAssets().open(String.format("gmu/%s.gmu", fileName));
            } else {
                inputStream = new FileInputStream(GmuManager.getInstance().getGmuFilePath() + String.format("gmu/%s.gmu", fileName));
            }
            if (inputStream != null) {
                // Only the first JSON value in the stream is read, using the platform default
                // charset, and it is reparsed into an org.json object.
                JsonStreamParser parser = new JsonStreamParser(new InputStreamReader(inputStream));
                JsonElement element = parser.next();
                gmuConfig = new JSONObject(element.toString());
            }
        } catch (Exception e) {
            // Any failure, whether a missing file or invalid JSON, is logged, and null is
            // returned.
            Log.w("ServiceManager", String.format("in loadGmuConfig,FileNotFoundException  gmu/%s.gmu", fileName));
        } finally {
            // Only the underlying stream is closed; close errors are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return gmuConfig;
    }
}
