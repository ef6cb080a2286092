package com.wellebex.winner.business.center.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.main.StartApp;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.center.PopupPrivacyPolicy;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutPacket;
import com.wellebex.winner.business.center.dialog.view.PopupAd;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The popups of the main screen: the privacy consent while it is pending, and the home
 * advertisement fetched from the user-centre activity list, whose tap follows its jump.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupPopupsTest {

    /** A new user's main screen asks the privacy consent; agreeing closes it and keeps the consent. */
    @Test
    public void privacyConsentIsAskedUntilAgreed() throws Exception {
        // a new process: its first main screen shows the startup dialogs (Robolectric keeps static fields between tests)
        CenterControlPopupAboutPacket.showPopupPending = true;
        StartApp.started.clear();
        StartApp.run();
        // the main screen's window gains the focus as it shows (the host gives it none of itself)
        StartApp.started.get(StartApp.started.size() - 1).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupPrivacyPolicy && dialog.isShowing());
        assertTrue(TradeTestApp.click(dialog.getWindow().getDecorView(), "同意"));
        assertFalse(dialog.isShowing());
        assertFalse(AppConfigManager.getInstance().getDataConfig().getBoolean("key_ystk"));
    }

    /** A returning user's main screen, back from the background, shows the home advertisement of the activity list; its tap follows the jump. */
    @Test
    public void aReturningUserGetsTheHomeAdvertisementBackFromTheBackground() throws Exception {
        StartApp.started.clear();
        com.wellebex.home.HomeTestApp.prepare("platform_data_fetch_type", "2");
        StartApp.run(); // the first run, through the guide
        HsMainActivity main = StartApp.run().main; // the next launch: a returning user
        assertTrue(com.wellebex.home.HomeTestApp.waitFor(() -> new CenterControlPopupAboutPacket("1").pickActivity() != null));
        Dialog before = ShadowDialog.getLatestDialog();
        // the app goes to the background: every activity it started stops
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c : StartApp.started) {
            c.pause().stop();
        }
        // and back to the foreground
        StartApp.started.get(StartApp.started.size() - 1).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog instanceof PopupAd && dialog.isShowing());
        TradeTestApp.tap(dialog.findViewById(R.id.splash_ad));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").startsWith(com.wellebex.stub.http.HttpStandIn.baseUrl() + "/quote/web/ipo_calendar"));
    }

    /** A new user's notice (type 13, "show once") is picked until it was shown. */
    @Test
    public void anActivityShownOnceIsNotPickedAgain() throws Exception {
        com.wellebex.home.HomeTestApp.prepare("platform_data_fetch_type", "2");
        StartApp.run();
        CenterControlPopupAboutPacket notices = new CenterControlPopupAboutPacket("13");
        assertTrue(com.wellebex.home.HomeTestApp.waitFor(() -> notices.pickActivity() != null));
        assertEquals("N1001", notices.pickActivity().getSerial_no());
        notices.markShown();
        assertNull(new CenterControlPopupAboutPacket("13").pickActivity());
    }

    @Test
    public void aboutsPrivacyEntryOpensTheStandInsPrivacyPage() throws Exception {
        HsMainActivity main = StartApp.run().main;
        android.app.Activity settings = StartApp.settings(main);
        TradeTestApp.tap(settings.findViewById(com.wellebex.hs_person.R.id.SIV_about));
        android.app.Activity page = StartApp.start(shadowOf(settings).getNextStartedActivity());
        TradeTestApp.tap(page.findViewById(com.wellebex.hs_person.R.id.FL_privacy_greement));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        String url = com.wellebex.stub.http.HttpStandIn.baseUrl() + "/trade/protocol/privacy";
        assertEquals(url, opened.getStringExtra("url"));
        android.app.Activity web = StartApp.start(opened);
        boolean loaded = false;
        for (android.webkit.WebView v : webViews(web.getWindow().getDecorView())) {
            loaded |= url.equals(shadowOf(v).getLastLoadedUrl());
        }
        assertTrue(loaded);
    }

    private static java.util.List<android.webkit.WebView> webViews(android.view.View root) {
        java.util.List<android.webkit.WebView> found = new java.util.ArrayList<android.webkit.WebView>();
        if (root instanceof android.webkit.WebView) {
            found.add((android.webkit.WebView) root);
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            found.addAll(webViews(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return found;
    }
}
