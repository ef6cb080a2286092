/*
 * Loads this module's page configuration from its raw resource once per process and keeps the
 * Application. Repeat calls return at once.
 */
package com.wellebex.trade.other.pageconfig;

import android.app.Application;

import com.wellebex.trade.other.R;

/**
 * 加载页面配置
 */
public class PageConfigLoader {

  private static Application application;
  private static volatile boolean initialized = false;
  public static void init(Application application){
  	if (initialized){
  		return;
  	}
  	// The flag is set before loading, so a later call never retries even if this first load
  	// throws.
  	initialized = true;
  	PageConfigLoader.application = application;
    com.wellebex.common.config.PageConfigLoader.getInstance(application).loadPagesFromRaw(R.raw.trade_other_page_config);
  }

}
