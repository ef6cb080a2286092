/*
 * Checks each permission in order and reports the first one not granted, under the key denied,
 * through onFailed, then stops. When all are granted, onSucessed gets an empty Bundle, which
 * includes the case of an empty array. It only checks; it never requests permissions.
 */
package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Checks that the permissions are granted; the callback hears success only when all are.
 */
public class PermissionsHelper {

    public static void checkPermission(Activity activity, String[] permissions, PermissionCallBack callBack) {
        Bundle args = new Bundle();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                args.putString("denied", p);
                callBack.onFailed(args);
                return;
            }
        }
        callBack.onSucessed(args);
    }
}
