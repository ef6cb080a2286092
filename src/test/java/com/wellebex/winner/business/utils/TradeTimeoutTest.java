package com.wellebex.winner.business.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.business.BizTestStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Trade inactivity lock: the timer runs for trade_timeinterval seconds (RuntimeConfig, default 60)
 * and then marks the session timed out; a restart (any touch on a base activity) starts it over.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTimeoutTest {

    @Before
    public void setUp() {
        BizTestStart.start();
        TradeTimeoutManager.getInstance().reset();
        TradeTimeoutManager.timedOut = false;
    }

    @Test
    public void locksAfterTheConfiguredSecondsOnly() {
        AppConfigManager.getInstance().getDataConfig().setValue("trade_timeinterval", "120");
        TradeTimeoutManager.getInstance().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertFalse(TradeTimeoutManager.timedOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TradeTimeoutManager.timedOut);
    }

    @Test
    public void restartingKeepsTheSessionOpen() {
        AppConfigManager.getInstance().getDataConfig().setValue("trade_timeinterval", "60");
        TradeTimeoutManager.getInstance().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        TradeTimeoutManager.getInstance().start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(TradeTimeoutManager.timedOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(TradeTimeoutManager.timedOut);
    }
}
