package com.wellebex.hybrid.app;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * An Application that keeps the framework's singletons referenced for the life of the process.
 */
public class SingletonManagerApplication extends Application {

    /** Set once a restart of the app has been scheduled. */
    public static boolean isNeedRestartAPPNow = false;
    private final List<Object> singletons = new ArrayList<Object>();

    public void addSingleton(Object singleton) {
        singletons.add(singleton);
    }
}
