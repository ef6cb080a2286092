package com.wellebex.gmubase.Interface;

import android.app.Activity;

import com.wellebex.update.ILiveUpdateCallback;

/**
 * Live (hot) update of the app's code package.
 */
public interface ILiveUpdateManager {

    void checkLiveUpdateVersion(Activity activity);

    void setLiveUpdateCallback(ILiveUpdateCallback callback);
}
