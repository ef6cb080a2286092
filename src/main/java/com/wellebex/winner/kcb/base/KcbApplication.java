/*
 * Holds the process-wide Application and, on the first init call, loads the page configuration
 * from the raw resource kcb_page_config; later init calls do nothing while the flag is set.
 */
package com.wellebex.winner.kcb.base;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.winner.kcb.R;

public class KcbApplication implements ApplicationInterface {
	private static volatile boolean initialized = false;
	private static Application application;
	public static void init(Application app){
		if (!initialized){
			application = app;
			PageConfigLoader.getInstance(application).loadPagesFromRaw(R.raw.kcb_page_config);
			// The flag is set only after loading returns, so an exception from the loader leaves
			// it false and the next init call tries again.
			initialized = true;
		}
	}

	/**
	 * Returns null until init has run.
	 */
	public static Application getApplication(){
		return application;
	}
	
}
