/*
 * Declares the native app version check, which runs against an Activity and reports to an
 * IOnlineUpdateCallback.
 */
package com.wellebex.gmubase.Interface;

import android.app.Activity;

import com.wellebex.update.IOnlineUpdateCallback;

/**
 * Native app version check.
 */
public interface IOnlineUpdateManager {

    void checkApplicationVersion(Activity activity);

    void setOnlineUpdateCallback(IOnlineUpdateCallback callback);
}
