/*
 * Launches the app from its launcher intent and checks what the splash does next. A helper starts
 * the services, grants the phone-state and storage permissions up front, and can clear the active
 * network. Without a network the splash shows a dialog: cancel finishes it, and confirm starts the
 * wireless settings and also finishes it. With a network, a first run goes to the guide, and
 * tapping the enter button on its last page starts the main activity.
 */
package com.wellebex.winner.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellebex.main.StandIns;
import com.wellebex.main.StartApp;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.winner.splash.activity.GuideActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash as the launcher opens it: without a network it says so and closes when the user
 * cancels, or opens the device's wireless settings when the user confirms; on a first run it opens
 * the guide, one page per bundled picture, whose last page's button enters the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivity2Test {

    private static Activity launch(boolean network) throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the start so that the permission request does not
        // stand in the way of what each test checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!network) {
            // A null active network makes the connectivity service report that no network is
            // available, which is the case the two no-network tests depend on.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // Starting from the package's own launch intent opens the same activity the device
        // launcher would open.
        return StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void withoutNetworkTheSplashSaysSoAndCloses() throws Exception {
        Activity splash = launch(false);
        assertTrue(TradeTestApp.await(() -> TradeTestApp.showingDialogTexts().contains("网络不可用，请检查网络设置")));
        TradeTestApp.clickDialog("取消");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkConfirmOpensTheWirelessSettings() throws Exception {
        Activity splash = launch(false);
        assertTrue(TradeTestApp.await(() -> TradeTestApp.showingDialogTexts().contains("网络不可用，请检查网络设置")));
        TradeTestApp.clickDialog("确定");
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        // Resolving the intent with MATCH_DEFAULT_ONLY proves that the system settings app would
        // actually handle it, not just that the action string is right.
        assertEquals("com.android.settings", splash.getPackageManager()
                .resolveActivity(settings, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theFirstRunsGuideShowsItsPagesAndTheLastOneEntersTheMainScreen() throws Exception {
        Activity splash = launch(true);
        Intent next = StartApp.waitForNext(splash.getApplication(), splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = StartApp.start(next);
        ViewPager pager = guide.findViewById(R.id.viewpage);
        // The number of pages follows the files under the guide asset folder, and the next
        // assertion fixes that number at three, so page index 2 is the last one.
        assertEquals(guide.getAssets().list("guide").length, pager.getAdapter().getCount());
        assertEquals(3, pager.getAdapter().getCount());
        // the user swipes to the last page: its skip button goes, its enter button shows
        pager.setCurrentItem(2);
        // The idle lets the page change finish before the skip button's visibility is read.
        TradeTestApp.idle(50);
        assertEquals(View.GONE, guide.findViewById(R.id.iv_guide_skip).getVisibility());
        TradeTestApp.tap(guide.findViewById(R.id.iv_guide_imm));
        assertEquals(HsMainActivity.class.getName(), StartApp.waitForNext(guide.getApplication(), guide).getComponent().getClassName());
    }
}
