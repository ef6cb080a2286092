package com.syteria;

import android.app.Application;

import com.wellebex.common.application.CommonApplication;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.main.StandIns;
import com.wellebex.stub.http.RobotHandlers;
import com.wellebex.stub.macs.MacsServer;

import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-ins as the app's tests do (StandIns), after what WinnerApplication does at start
 * (the tests run on a plain Application while it is not in the build), and reads the stand-in's
 * stored figures for the tests' expectations.
 */
public class RobotStandIn {

    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        CommonApplication.init(app);
        AppConfigManager.getInstance().init(app);
        StandIns.start();
    }

    static List<RobotHandlers.Stock> stocks() {
        return new RobotHandlers(MacsServer.get().getBook()).stocks();
    }

    static RobotHandlers.Stock stock(String code) {
        for (RobotHandlers.Stock s : stocks()) {
            if (s.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** The close of the stock's last bar, as the stand-in writes prices. */
    static String lastClose(String code) {
        RobotHandlers.Stock s = stock(code);
        return String.format(Locale.US, "%.2f", s.bars.get(s.bars.size() - 1).close);
    }
}
