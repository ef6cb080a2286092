/*
 * Stores the module's BaseApplication in a static field and, in init, loads the splash page-jump
 * configuration from a raw resource through PageConfigLoader. getApplication returns whatever init
 * last stored, or null before init has run.
 */
package com.wellebex.winner.splash;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.winner.business.base.BaseApplication;

/**
 * 模块对应的application类
 */

public class SplashApplication implements ApplicationInterface {

    private static volatile boolean initialized = false;
    private static BaseApplication application;

    public static void init(BaseApplication application) {
        if (!initialized) {
            SplashApplication.application = application;
            // 启动页面引导页面跳转配置加载
            PageConfigLoader.getInstance(application).loadPagesFromRaw(R.raw.splash_page_config);
        }
    }

    public static BaseApplication getApplication() {
        return application;
    }

}
