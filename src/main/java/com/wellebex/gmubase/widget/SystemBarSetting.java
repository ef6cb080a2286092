package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status-bar set-up of a page's root view.
 */
public class SystemBarSetting {

    /** Lets the content view fit the system windows; a non-zero colour also tints the bar. */
    public static void setSystemBar(Activity activity, View contentView, int color) {
        if (contentView != null) {
            contentView.setFitsSystemWindows(true);
        }
        if (color != 0 && Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
