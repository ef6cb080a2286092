/*
 * Shows a two-button notice when a permission is off: 取消 only closes it, and 去设置 opens the system
 * details page of this app, where the user can turn the permission on.
 */
package com.wellebex.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;

/**
 * 权限被关闭时的提示：可去应用设置页打开
 */
public class PermissionDenied {

    public static void showPermissionDenied(final Activity activity, String message) {
        CommonUtils.showDialogFull(activity, "信息提示", message, "取消", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
            }
        }, "去设置", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI with this app's package name makes the settings action open this
                // app's page rather than a general list.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                // Closes the notice after the settings page has been started, so it is gone when
                // the user comes back.
                dialog.dismiss();
            }
        });
    }
}
