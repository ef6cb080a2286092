/*
 * Declares the offline web package update operations: checking packages for all or for given
 * virtual domains, full and per-domain update runs, applying a full or streamed package from a
 * URL, unzipping, and a progress callback.
 */
package com.wellebex.gmubase.Interface;

import android.app.Activity;

import com.wellebex.update.IOfflinePackUpdateCallback;

import java.util.Map;

/**
 * Offline H5 package updates (the platform's deploy gateway).
 */
public interface IOfflineUpdateManager {

    Map<String, String> getUpdateFinishedWidget();

    void setOfflinePackUpdateCallback(IOfflinePackUpdateCallback callback);

    void fullPackUpdate(Activity activity);

    void syncPackUpdate(Activity activity, String virtualDomain);

    boolean checkOfflinePack();

    boolean checkOfflinePack(String[] virtualDomains);

    void applyFullPack(String url);

    boolean unzip();

    void unzipStream();

    void applyStreamPack(String url, String version, String h5AppId);
}
