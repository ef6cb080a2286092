package com.wellebex.winner.f10;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.wellebex.common.application.CommonApplication;
import com.wellebex.main.StandIns;
import com.wellebex.winner.skin_module.SkinManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Test helper: starts the stand-in servers before the app (whose start hands the F10 module the
 * user-centre address, WinnerF10.init) and waits for the F10 pages' replies.
 */
public final class F10StandIn {

    static void start() {
        appStart();
    }

    /** The app's start as far as the hkf10 tests need it, and the stand-ins (StandIns.start()). */
    public static void appStart() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        if (app.getClass() == Application.class) {
            // until WinnerApplication is in the build: the common module's start, as it runs it.
            // A device names its networks; Robolectric's default ones have no type name.
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (NetworkInfo info : cm.getAllNetworkInfo()) {
                ReflectionHelpers.setField(info, "mTypeName",
                        info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            }
            CommonApplication.init(app);
            SkinManager.getInstance().init(app);
        }
    }

    /** Runs the main looper until the condition holds (the replies arrive on OkHttp threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private F10StandIn() {
    }
}
