package com.wellebex.winner.business;

import com.wellebex.main.StandIns;

/** Test start for the business/user tests: the stand-in servers, before the app is created. */
public final class BizTestStart {

    public static void start() {
        StandIns.start();
    }

    private BizTestStart() {
    }
}
