/*
 * Registers this module's page configuration with the host application on the first init call and
 * keeps that Application for later static access through getApplication.
 */
package com.wellebex.otc.base;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.otc.R;

/**
 * 店销业务工程Application
 */
public class OTCApplication implements ApplicationInterface {
    private static Application application;
    private static volatile boolean initialized = false;

    /**
     * 外部调用业务工程启动入口
     *
     * @param application 宿主工程Application对象
     */
    public static void init(Application application) {
        if (!initialized) {
            OTCApplication.application = application;
            // Registers this module's pages from the raw config resource, once.
            PageConfigLoader.getInstance(application).loadPagesFromRaw(R.raw.otc_page_config);
            // The flag is set only after the page config has loaded, so if loadPagesFromRaw
            // throws, a later init call tries again.
            initialized = true;
        }
    }

    public static Application getApplication(){
        // Returns null until init has run.
        return application;
    }
}
