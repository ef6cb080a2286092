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
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutModel;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutPacket;
import com.wellebex.winner.business.center.dialog.utils.CenterControlPopupManager;
import com.wellebex.winner.business.center.dialog.view.PopupAd;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The popups of the main screen: the privacy consent while it is pending, and the home
 * advertisement fetched from the user-centre activity list, whose tap follows its jump.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupPopupsTest {

    @Test
    public void privacyConsentIsAskedUntilAgreed() throws Exception {
        HsMainActivity main = StartApp.run().main;
        AppConfigManager.getInstance().getDataConfig().setValue("key_ystk", "true");
        CenterControlPopupManager.showStartupDialogs(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupPrivacyPolicy);
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(AppConfigManager.getInstance().getDataConfig().getBoolean("key_ystk"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeAdvertisementFromTheActivityListOpensItsJump() throws Exception {
        HsMainActivity main = StartApp.run().main;
        // a new user's ad (the data config outlives an earlier test's app, whose guide marked it past the first run)
        CenterControlPopupAboutPacket.isNewUser = true;
        AppConfigManager.getInstance().getParamConfig().setValue("platform_data_fetch_type", "2");
        CenterControlPopupManager.refreshAllPopupData();
        CenterControlPopupAboutPacket home = new CenterControlPopupAboutPacket("1");
        long end = System.currentTimeMillis() + 5000;
        CenterControlPopupAboutModel.ActivityBean.ActivityListBean picked = null;
        while (picked == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            picked = home.pickActivity();
        }
        assertEquals("A1001", picked.getSerial_no());

        // its jump native://1-64 is the new-stock calendar web page the stand-in serves
        String calendar = com.wellebex.stub.http.HttpStandIn.baseUrl() + "/quote/web/ipo_calendar";
        CenterControlPopupManager.showHomePopup(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupAd);
        dialog.findViewById(R.id.splash_ad).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").startsWith(calendar));
    }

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
        dialog.findViewById(R.id.splash_ad).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").startsWith(com.wellebex.stub.http.HttpStandIn.baseUrl() + "/quote/web/ipo_calendar"));
    }

    @Test
    public void anActivityShownOnceIsNotPickedAgain() throws Exception {
        StartApp.run();
        CenterControlPopupAboutPacket.isNewUser = true;
        AppConfigManager.getInstance().getParamConfig().setValue("platform_data_fetch_type", "2");
        // the notice (type 13) is "show once" for new users
        CenterControlPopupManager.refreshAllPopupData();
        CenterControlPopupAboutPacket notices = new CenterControlPopupAboutPacket("13");
        long end = System.currentTimeMillis() + 5000;
        while (notices.pickActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("N1001", notices.pickActivity().getSerial_no());
        notices.markShown();
        assertNull(new CenterControlPopupAboutPacket("13").pickActivity());
    }

    @Test
    public void aboutsPrivacyEntryOpensTheStandInsPrivacyPage() throws Exception {
        HsMainActivity main = StartApp.run().main;
        com.wellebex.user.activity.SettingSystemActivity settings = org.robolectric.Robolectric.buildActivity(
                com.wellebex.user.activity.SettingSystemActivity.class).setup().get();
        settings.findViewById(com.wellebex.hs_person.R.id.SIV_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(
                com.wellebex.user.activity.AboutActivity.class, about).setup().get();
        page.findViewById(com.wellebex.hs_person.R.id.FL_privacy_greement).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        String url = com.wellebex.stub.http.HttpStandIn.baseUrl() + "/trade/protocol/privacy";
        assertEquals(url, opened.getStringExtra("url"));
        WebViewGeneralActivity web = org.robolectric.Robolectric.buildActivity(WebViewGeneralActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
