/*
 * Permission helpers: checkPhonePermission reports CALL_PHONE access through PermissionsCallBack,
 * and checkNotificationEnabled reads whether the app's notifications are on.
 */
package com.wellebex.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限工具
 */
public class PermissionUtils {

    /**
     * Request code for the CALL_PHONE request; it differs from
     * PermissionsHelperActivity.REQUEST_CODE, so onRequestPermissionsResult can tell the two
     * apart.
     */
    public static final int PHONE_REQUEST_CODE = 10002;

    /** 拨打电话权限：已授予时回调onSucessed，否则申请权限并提示用户去设置 */
    public static void checkPhonePermission(Activity activity, String deniedMessage, PermissionsCallBack callBack) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            callBack.onSucessed(null);
        } else {
            // The system request, the settings notice and onFailed all run at once here, so the
            // callback reports failure before the user answers the prompt.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, PHONE_REQUEST_CODE);
            PermissionDenied.showPermissionDenied(activity, deniedMessage);
            callBack.onFailed(null);
        }
    }

    /** 通知是否打开 */
    public static boolean checkNotificationEnabled(Context context) {
        // Returns the app-level switch without prompting.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
