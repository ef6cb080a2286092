/*
 * Sets up the finance module once per process by registering its home view type and loading its
 * page configuration, and keeps the Application for later lookup.
 */
package com.wellebex.sx.finance;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;

public class SxFinanceApplication implements ApplicationInterface {

	private static Application application;
	private static volatile boolean initialized = false;
	
	/**
	 * Calls after the first are ignored, including calls with a different Application.
	 */
	public static void init(Application app){
		if(!initialized){
			application = app;
			regist("1-50", "理财", SxWinnerHtmlView.class);
			PageConfigLoader.getInstance(app).loadPagesFromRaw(R.raw.sx_finance_page_config);
			// The flag is set only after registration and loading, so an exception in them leaves
			// it false.
			initialized = true;
		}
	}
	
	private static void regist(String type, String title, Class clazz) {
		HomeViewRegistry.getInstance().register(type, title, clazz);
	}

	public static Application getApplication() {
		return application;
	}
	
}
