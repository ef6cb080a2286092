/*
 * Registers the HK module once: the first init call stores the application and loads the page
 * config from raw resources, later calls do nothing, and getApplication returns null until init
 * has run.
 */
package com.wellebex.hk.base;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.hk.R;

/**
 * 港股模块初始化类,用于加载页面配置
 *
 */
public class HkApplication implements ApplicationInterface {


	// 系统application
	private static Application application;

	private static volatile boolean initialized = false;

	public static void init(Application app) {
		if (!initialized) {
			application = app;
			initialized = true;

            // 初始化所有页面配置
            PageConfigLoader.getInstance(app).loadPagesFromRaw(R.raw.hk_page_config);
        }
	}

    public static Application getApplication() {
        return application;
    }


}
