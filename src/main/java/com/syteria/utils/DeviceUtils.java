package com.syteria.utils;

import android.os.Build;

public class DeviceUtils {

    /** The device model, e.g. "SM-G9500" on Samsung phones (some layouts adjust for it). */
    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
