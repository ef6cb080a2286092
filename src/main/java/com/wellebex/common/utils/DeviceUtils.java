package com.wellebex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * The device's identity: a random id made on first use and kept (there is no hardware id),
 * the open id that web pages receive, and the model name.
 */
public class DeviceUtils {

    private static DeviceUtils instance;
    private final String deviceId;

    private DeviceUtils(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        deviceId = id;
    }

    public static synchronized void init(Context context) {
        getInstance(context);
    }

    public static synchronized DeviceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtils(context);
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The id web pages get for {openid}: the device id hashed, so the raw id stays local. */
    public String getOpenId() {
        return CommonUtils.md5(deviceId);
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
