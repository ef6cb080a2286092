/*
 * Application class that installs MultiDex when its base context is attached, creates and
 * registers a WXAPIFactory API object on start, and keeps a map of singleton objects keyed by
 * their runtime class.
 */
package com.wellebex.winner.business.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.squareup.leakcanary.RefWatcher;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {
    private RefWatcher refWatcher;

    private Map<Class, Object> singletons;


    public static RefWatcher getRefWatcher(Context context) {
        // The application object must be a BaseApplication, or the cast throws ClassCastException.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singletons = new HashMap<>();
        setupLeakCanary();
        IWXAPI api = WXAPIFactory.createWXAPI(this,"",false);
        api.registerApp("");
    }

    private void setupLeakCanary() {
    }


    public void addSingleton(Object singleton) {
        if (singleton != null) {
            // Keeps one object per runtime class, so a second object of the same class replaces
            // the first. Null is ignored.
            singletons.put(singleton.getClass(), singleton);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }
}
