package com.syteria;

import com.syteria.utils.ConfigUtils;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.http.RobotHandlers;
import com.wellebex.stub.macs.MacsServer;

import java.util.List;
import java.util.Locale;

/**
 * Points the robot SDK at the HTTP stand-in (as StandIns.start() does; that needs the app's
 * AppConfigManager, not in the build yet), and reads the stand-in's stored figures for the tests'
 * expectations.
 */
public class RobotStandIn {

    public static void start() {
        MacsServer.start();
        ConfigUtils.putString("server_url", HttpStandIn.baseUrl());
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
