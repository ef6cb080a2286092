package com.wellebex.winner.business;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.common.application.CommonApplication;
import com.wellebex.main.StandIns;
import com.wellebex.user.application.UserApplication;
import com.wellebex.winner.skin_module.SkinManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test start for the business/user tests: while WinnerApplication is out of the build the tests
 * run on a plain Application and this does the module starts it would do (common, skin, user, business page config),
 * once the stand-in servers are started.
 */
public final class BizTestStart {

    public static void start() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        if (app.getClass() == Application.class) {
            // A device names its networks; Robolectric's default ones have no type name.
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (NetworkInfo info : cm.getAllNetworkInfo()) {
                ReflectionHelpers.setField(info, "mTypeName",
                        info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            }
            CommonApplication.init(app);
            SkinManager.getInstance().init(app);
            UserApplication.init(app);
            com.wellebex.winner.business.base.PageConfigLoader.initConfig(app);
        }
    }

    private BizTestStart() {
    }
}
