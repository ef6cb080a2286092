package com.wellebex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.wellebex.main.StartApp;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;
import com.wellebex.winner.splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help centre's home page (1-19), opened from the start by a web page's link. */
@RunWith(RobolectricTestRunner.class)
public class HelpCentreTest {

    /**
     * {"openPageType":"helpCenter","openDetail":false} opens 1-19 at help_support, which shows the questions;
     * its telephone link opens the device's dialer at the number.
     */
    @Test
    public void helpCentreLinkOpensTheHelpCentreHome() throws Exception {
        StartApp.run();
        Application app = RuntimeEnvironment.getApplication();
        String query = "{\"openPageType\":\"helpCenter\",\"openDetail\":false}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hsapp://open?" + Uri.encode(query))).setClass(app, SplashActivity.class);
        Activity splash = StartApp.start(link);
        StartApp.start(StartApp.waitForNext(app, splash));
        Activity page = StartApp.start(StartApp.waitForNext(app, splash));
        WebView web = page.findViewById(com.wellebex.winner.business.R.id.wv_general);
        // the page takes the screen (Robolectric measures a WebView but lays out none)
        assertTrue(web.isShown() && web.getMeasuredHeight() > page.getWindow().getDecorView().getHeight() / 2);
        String url = shadowOf(web).getLastLoadedUrl();
        String html = UserPagesTest.fetch(url);
        assertTrue(page instanceof WebViewGeneralActivity);
        assertTrue(html, html.contains("帮助中心") && html.contains("忘记交易密码怎么办？"));

        // its 客服电话 link (tel:) tapped: the WebView hands the address to the page's client, which dials
        java.util.regex.Matcher tel = java.util.regex.Pattern.compile("href=\"(tel:[^\"]+)\"").matcher(html);
        assertTrue(html, tel.find());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tel.group(1)));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(tel.group(1), dial.getDataString());
        assertEquals("com.android.dialer", app.getPackageManager()
                .resolveActivity(dial, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);
    }
}
