package com.wellebex.common.utils;

import android.app.Application;

/**
 * The running application and its environment (0 production, other values test builds).
 */
public class AppUtils {

    private static Application application;
    private static int environment;

    public static void init(int env, Application app) {
        environment = env;
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static int getEnvironment() {
        return environment;
    }
}
