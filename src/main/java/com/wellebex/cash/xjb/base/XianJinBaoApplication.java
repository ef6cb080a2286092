/*
 * Keeps the host Application in a static field and, on the first init call, loads page
 * configuration from a bundled raw resource; later init calls do nothing.
 */
package com.wellebex.cash.xjb.base;

import android.app.Application;

import com.wellebex.cash.R;
import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;

public class XianJinBaoApplication implements ApplicationInterface {

    private static Application application;

    private  static volatile boolean initialized = false;

    public  static void init(Application app) {
        if (!initialized)
        {
            application = app;
            PageConfigLoader.getInstance( application ).loadPagesFromRaw( R.raw.xjb_page_config );
            initialized = true;
        }
    }

    public static Application getApplication(){
        // Null until init has run.
        return application;
    }

}
