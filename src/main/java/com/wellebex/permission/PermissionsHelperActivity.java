/*
 * Checks a set of permissions on an activity and reports through PermissionsCallBack; it has only
 * a static helper and is not an Activity itself.
 */
package com.wellebex.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 页面恢复时的权限校验
 */
public class PermissionsHelperActivity {

    /** 与SplashActivity.MY_PERMISSIONS_REQUEST_CODE一致，结果由页面的onRequestPermissionsResult处理 */
    public static final int REQUEST_CODE = 10001;

    /**
     * 权限都已授予时回调onSucessed；否则首次校验（requestOnMissing）时申请权限，结果交给页面处理，
     * 之后的校验回调onFailed。
     */
    public static void checkPermission(Activity activity, String[] permissions, PermissionsCallBack callBack, boolean requestOnMissing) {
        // Stops at the first missing permission; a request then asks for the whole array again,
        // including the granted ones.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (requestOnMissing) {
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                } else {
                    callBack.onFailed(null);
                }
                return;
            }
        }
        // Reached only when every permission is granted; an empty array also ends here.
        callBack.onSucessed(null);
    }
}
