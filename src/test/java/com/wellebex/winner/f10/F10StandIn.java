package com.wellebex.winner.f10;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Test helper: waits for the F10 pages' replies from the stand-in. */
public final class F10StandIn {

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
