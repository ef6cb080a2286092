package com.wellebex.common;

import android.app.Application;

import com.wellebex.common.application.CommonApplication;
import com.wellebex.common.config.AppConfigManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the common module on the test's application, as the app does at start (CommonApplication).
 */
public final class CommonTestSupport {

    private CommonTestSupport() {
    }

    public static Application startConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // The first test starts the app's common module; later tests (a new Application each,
        // the statics kept) hand it their application and reload the store.
        CommonApplication.init(app);
        try {
            java.lang.reflect.Field f = Class.forName("com.wellebex.common.application.ApplicationInitializer")
                    .getDeclaredField("application");
            f.setAccessible(true);
            f.set(null, app);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppConfigManager.getInstance().init(app);
        return app;
    }
}
