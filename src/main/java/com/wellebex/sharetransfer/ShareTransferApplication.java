/*
 * Keeps the Application handed to the share-transfer module and loads its page table once.
 */
package com.wellebex.sharetransfer;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.hs_sharetransfer.R;

/**
 * 股转系统模块初始化类, loads the share-transfer page table (ids "1-21-30-*") like HkApplication.
 */
public class ShareTransferApplication implements ApplicationInterface {

	private static Application application;

	private static volatile boolean initialized = false;

	public static void init(Application app) {
		// Only the first call has any effect; later calls, even with another Application, change
		// nothing.
		if (!initialized) {
			application = app;
			initialized = true;
			PageConfigLoader.getInstance(app).loadPagesFromRaw(R.raw.sharetransfer_page_config);
		}
	}

	public static Application getApplication() {
		// Null until init has run.
		return application;
	}
}
