/*
 * Holds the Application in a static field and runs module setup from it. initModules opens the
 * database before loading configuration, and both read the stored Application, so setApplication
 * must run first.
 */
package com.wellebex.common.application;

import android.app.Application;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.DBUtils;

/**
 * App中Application对象的处理，集中处理涉及到Application的初始化方法
 */
final class ApplicationInitializer {
    /** Android通用Application对象 */
    private static Application application;

    /**
     * 设置App通用{@code Application}对象<br>
     * 
     * @param application {@code Application}对象
     * @return 是否设置成功
     */
    protected static synchronized boolean setApplication(Application application) {
        // Replaces any earlier value. It always returns true, which CommonApplication stores as
        // its initialized flag.
        ApplicationInitializer.application = application;
        return true;
    }

    /**
     * App模块初始化，依次初始化数据库和配置
     */
    public static void initModules() {
        // 初始化数据库
        initDatabase();

        // 初始化配置
        initConfig();

    }

    /**
     * 获取App通用{@code Application}对象
     * 
     * @return App通用Application
     */
    public static Application getApplication() {
        return application;
    }

    public static void initDatabase() {
        // Passes the stored Application, which is null if setApplication has not run.
        DBUtils.getInstance(application).init();
    }

    /**
     * 初始化配置
     */
    public static void initConfig() {
        AppConfigManager.getInstance().init(application);
    }
}
