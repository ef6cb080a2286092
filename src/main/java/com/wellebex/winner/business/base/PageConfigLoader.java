/*
 * Loads the raw page_config resource into the common PageConfigLoader once per process. Later
 * calls do nothing.
 */
package com.wellebex.winner.business.base;

import android.app.Application;

import com.wellebex.winner.business.R;

public class PageConfigLoader {

    private volatile static boolean initialized = false;

    public static void initConfig(Application application) {
        if (!initialized) {
            com.wellebex.common.config.PageConfigLoader.getInstance(application).loadPagesFromRaw(R.raw.page_config);
            initialized = true;
        }
    }

}
