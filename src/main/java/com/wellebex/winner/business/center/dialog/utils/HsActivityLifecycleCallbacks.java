/*
 * Counts activities that have started and not yet stopped, to tell when the app moves between
 * background and foreground. On the start that takes the count from zero it shows the home popup,
 * but only for users who are not new; when the count drops back to zero it cancels toasts and
 * refreshes popup data. After each change the count is also written to the data config under
 * foreground_count.
 */
package com.wellebex.winner.business.center.dialog.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutPacket;

public class HsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private int foregroundCount = 0; // 前台Activity计数

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check comes before the increment, so only the 0 to 1 step triggers the popup; moving
        // between activities keeps the count at one or more.
        if (0 == foregroundCount) { // App从后台进入前台
            if (!CenterControlPopupAboutPacket.isNewUser) {
                CenterControlPopupManager.showHomePopup(activity);
            }
        }
        foregroundCount++;

        AppConfigManager.getInstance().getDataConfig().setValue("foreground_count", String.valueOf(foregroundCount));
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        foregroundCount--;
        AppConfigManager.getInstance().getDataConfig().setValue("foreground_count", String.valueOf(foregroundCount));
        // Clamping to zero keeps an extra stop from pushing the count negative, which would stop
        // the next return to the foreground from being detected.
        if (foregroundCount <= 0) {
            foregroundCount = 0;
            ToastUtils.cancelToast();
            CenterControlPopupManager.refreshPopupData();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
