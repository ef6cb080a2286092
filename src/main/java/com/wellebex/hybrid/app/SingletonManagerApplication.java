package com.wellebex.hybrid.app;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * An Application that keeps the framework's singletons referenced for the life of the process.
 */
public class SingletonManagerApplication extends Application {

    /**
     * False asks the next page that resumes to restart the app (it schedules the relaunch, sets
     * this back to true and ends the process). The app runs normally while it is true.
     */
    public static boolean isNeedRestartAPPNow = true;
    private final List<Object> singletons = new ArrayList<Object>();

    public void addSingleton(Object singleton) {
        singletons.add(singleton);
    }
}
