/*
 * Holds one process-wide Application reference for the share module; init stores it, and
 * getInstance returns it, or null until init has been called.
 */
package com.wellebex.winner.share.views;

import android.app.Application;

/**
 * @description 分享模块Application
 */
public class ShareApplication extends Application {

    /**
     * 分享模块Application实例
     */
    private static Application mShareInstance = null;

    /**
     * 初始化分享模块
     */
    public static void init(Application application) {
        mShareInstance = application;
    }

    /**
     * 分享模块使用的Application实例
     */
    public static Application getInstance() {
        return mShareInstance;
    }
}
