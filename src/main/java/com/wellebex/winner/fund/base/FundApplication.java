/*
 * Runs one-time application-level setup: init keeps the Application for getApplication and loads
 * page configuration from the fund_page_config raw resource. The initialized flag makes later
 * calls return at once, and it is set only after loading finishes.
 */
package com.wellebex.winner.fund.base;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.winner.fund.R;

/**
 * Application级别流行初始化
 */
public class FundApplication implements ApplicationInterface{

    private static volatile boolean initialized = false;

    private static Application application;

    public static void init(Application application) {
        // 如果初始化过则直接返回
        if (initialized) {
            return;
        }
        FundApplication.application = application;

        PageConfigLoader.getInstance(application).loadPagesFromRaw(R.raw.fund_page_config);
        initialized = true;
    }

    /**
     * 获取当前上下文
     */
    public static Application getApplication() {
        return application;
    }
}
