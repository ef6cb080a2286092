/*
 * Keeps a process-wide reference to the Android Application and, on the first init call only,
 * loads the option module's page configuration from a raw resource through PageConfigLoader.
 */
package com.wellebex.option.base;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.option.R;

public class OptionApplication implements ApplicationInterface{

    private static volatile boolean initialized = false;
    private static Application application;

    public static void init(Application application) {
        // The flag makes later init calls do nothing, so the stored application and the loaded
        // pages come from the first caller.
        if (!initialized) {
            initialized = true;
            OptionApplication.application = application;

            PageConfigLoader.getInstance(application)
                    .loadPagesFromRaw(R.raw.option_page_config);
        }
    }

    public static Application getApplication() {
        return application;
    }

}
