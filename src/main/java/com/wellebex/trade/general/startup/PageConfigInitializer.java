/*
 * Loads the trade page configuration from a raw resource once per process. initialize stores the
 * Application in a static field, and calls after the first one do nothing.
 */
package com.wellebex.trade.general.startup;

import android.app.Application;

import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.trade.general.R;

/**
 * 页面配置初始化器
 * 负责加载页面配置
 */
public class PageConfigInitializer {

    private static Application application;
    private static volatile boolean initialized = false;

    /**
     * 初始化页面配置
     *
     * @param context 应用上下文
     */
    public static void initialize(Application context) {
        // The flag is set before loading, so a load that throws still leaves it set and later
        // calls do not retry.
        if (!initialized) {
            initialized = true;
            application = context;

            // 加载页面配置
            PageConfigLoader.getInstance(context).loadPagesFromRaw(R.raw.trade_general_page_config);

        }
    }
}
