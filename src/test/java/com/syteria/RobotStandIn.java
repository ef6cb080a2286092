package com.syteria;

import com.wellebex.stub.http.RobotHandlers;
import com.wellebex.stub.macs.MacsServer;

import java.util.List;
import java.util.Locale;

/** Reads the robot stand-in's stored figures (the MACS stand-in's bars) for the tests' expectations. */
public class RobotStandIn {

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
