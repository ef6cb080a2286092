/*
 * Registers the home module once. The first init call stores the Application, loads the page
 * config from a raw resource, maps config id "1-4" to HomeConfigView and registers the module's
 * event handler.
 */
package com.wellebex.home.base;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.event.EventCenter;
import com.wellebex.home.event.HomeModuleEvent;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;

/**
 * 模块启动类
 * 
 *
 */

public class HomeApplication implements ApplicationInterface {

	private static Application application;

	private static volatile boolean initialized = false;

	public static void init(Application app) {
		// The flag is set before any registration work, so a call made after the first one returns
		// at once and no view or event handler is registered twice.
		if (!initialized) {
			initialized = true;
			application = app;

			// 注册"首页"的View、Activity类型
			com.wellebex.common.config.PageConfigLoader.getInstance(app).loadPagesFromRaw(com.wellebex.home.R.raw.home_page_config);
			regist("1-4", "首页", HomeConfigView.class);
			EventCenter.getInstance().register(new HomeModuleEvent());
		}
	}

	private static void regist(String configId, String title,
			Class viewType) {
		// 注册平台的"通用节点信息"的View、Activity类型信息
		HomeViewRegistry.getInstance().register(configId, title, viewType);
	}

	public static Application getApplication() {
		return application;
	}

}
