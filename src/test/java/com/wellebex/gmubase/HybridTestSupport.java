package com.wellebex.gmubase;

import android.app.Application;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageManager;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for every test while the framework's singletons are per
 * process: each test starts the framework afresh on its own application.
 */
public final class HybridTestSupport {

    private HybridTestSupport() {
    }

    public static void startFramework(Application app) throws Exception {
        clear(HybridCore.class, "instance");
        clear(PageManager.class, "mInstance");
        clear(GmuManager.class, "mInstance");
        HybridCore.initHybridFramework(app);
    }

    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
