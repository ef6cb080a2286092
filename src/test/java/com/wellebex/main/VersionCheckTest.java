/*
 * Starts the app from its launcher intent against the MACS server's trade desk, with that desk's
 * released and lowest versions changed, and reads the update dialog the start shows. In the first
 * test a newer release is offered and can be skipped. In the second, a lowest version above the
 * app's leaves only the upgrade choice. Both tests reach the desk through MacsServer.get(), save
 * its version fields first and restore them in finally. Without that, a changed version would
 * carry into any later start that uses the same desk.
 */
package com.wellebex.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.TradeDesk;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client version check: the MACS stand-in's 300 parameters name a release newer than the app,
 * so the start offers the update and the user may keep the current version and go on; a version
 * below the lowest still served must be upgraded (only 确认升级).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * Grants the three permissions before the start, then sends the package's launcher intent,
     * which is what a home-screen tap sends. Returns the activity that StartApp.start built for
     * it.
     */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void aNewerReleaseIsOfferedAtTheStartAndTheUserMayGoOn() throws Exception {
        // The server is started before MacsServer.get() is read, and the desk is taken from it.
        StandIns.start();
        TradeDesk desk = MacsServer.get().getDesk();
        String released = desk.releasedVersion;
        // The test relies on "6.5.0" comparing as newer than the app's own version, so that the
        // start offers the update.
        desk.releasedVersion = "6.5.0";
        try {
            Activity splash = launch();
            assertTrue(TradeTestApp.await(() -> TradeTestApp.showingDialogTexts().contains("有版本更新")));
            assertTrue(TradeTestApp.showingDialogTexts().contains("确认升级"));
            // 继续使用 keeps the current version; a non-null next intent shows the start went on from
            // the activity that showed the offer.
            TradeTestApp.clickDialog("继续使用");
            assertNotNull("the start goes on past the offer", StartApp.waitForNext(splash.getApplication(), splash));
        } finally {
            desk.releasedVersion = released;
        }
    }

    @Test
    public void aVersionBelowTheLowestServedMustBeUpgraded() throws Exception {
        StandIns.start();
        TradeDesk desk = MacsServer.get().getDesk();
        String released = desk.releasedVersion;
        String lowest = desk.lowestVersion;
        // With both the release and the lowest served version at 9.0, the app's version falls
        // below the lowest, so the dialog must leave out 继续使用.
        desk.releasedVersion = "9.0";
        desk.lowestVersion = "9.0";
        try {
            launch();
            assertTrue(TradeTestApp.await(() -> TradeTestApp.showingDialogTexts().contains("确认升级")));
            assertTrue(!TradeTestApp.showingDialogTexts().contains("继续使用"));
        } finally {
            desk.releasedVersion = released;
            desk.lowestVersion = lowest;
        }
    }
}
