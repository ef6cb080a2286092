/*
 * Runs application startup once, guarded by a volatile flag, and hands out the Application only
 * after that startup.
 */
package com.wellebex.common.application;

import android.app.Application;

import com.wellebex.common.utils.LogUtils2;

/**
 * App的Application封装，Application的初始化集中在本类中进行
 */
public class CommonApplication implements ApplicationInterface {
    /**
     * Application初始化标记
     */
    private static volatile boolean initialized = false;

    /**
     * Application初始化，只在第一次调用时生效
     *
     * @param application Android通用Application对象
     */
    public static void init(Application application) {
        // Once the flag is set, later calls are ignored even if they pass another Application.
        if (!initialized) {
            initialized = ApplicationInitializer.setApplication(application);

            // Modules are initialized only after the flag is set, so module code that calls
            // getApplication does not throw.
            if (initialized) {
                LogUtils2.debug("CommonApplication--->>", "CommonApplication  初始化完成....");
                // 执行Application模块初始化
                ApplicationInitializer.initModules();
            }
        }
    }

    /**
     * 获取App的Application<br>
     * 
     * @return App的Application
     */
    public static Application getApplication() {
        // Before init this throws instead of returning null, so a missing init call shows up at
        // once.
        if (initialized) {
            /*
             * 初始化后才允许返回Application
             */
            return ApplicationInitializer.getApplication();
        }
        // 没有初始化的情况下，抛出非法状态异常
        throw new IllegalStateException("CommonApplication 尚未初始化");
    }
}
