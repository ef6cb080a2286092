package com.wellebex.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.TradeDesk;
import com.wellebex.user.activity.SettingSystemActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client version check: the MACS stand-in's 300 parameters name a release newer than the app,
 * so the start offers the update (the user keeps the current version and goes on) and the
 * settings' 检查更新 offers it again.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void aNewerReleaseIsOfferedAtTheStartAndByTheSettingsCheck() throws Exception {
        StandIns.start();
        TradeDesk desk = MacsServer.get().getDesk();
        String released = desk.releasedVersion;
        desk.releasedVersion = "6.5.0";
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            Activity splash = StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return TradeTestApp.showingDialogTexts().contains("有版本更新");
                }
            }));
            TradeTestApp.clickDialog("继续使用");
            Intent next = StartApp.waitForNext(app, splash);
            assertNotNull("the start goes on past the offer", next);

            SettingSystemActivity settings = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
            assertTrue(!TradeTestApp.showingDialogTexts().contains("有版本更新"));
            settings.findViewById(com.wellebex.hs_person.R.id.TV_update).performClick();
            assertTrue(TradeTestApp.showingDialogTexts().contains("有版本更新"));
            assertTrue(TradeTestApp.showingDialogTexts().contains("确认升级"));
        } finally {
            desk.releasedVersion = released;
        }
    }
}
