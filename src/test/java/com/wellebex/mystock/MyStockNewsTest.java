/*
 * Builds the watchlist with one saved entry (code 600570), taps its news button and finds the web
 * page activity this starts. It checks that the page's address is the HTTP server's news path for
 * that code. It then builds that activity, checks that its WebView loaded the same address, and
 * fetches the page over HTTP to check that it lists the stock.
 */
package com.wellebex.mystock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.wellebex.mystock.view.MyStockView;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watchlist's news button from the app's start (alone in its class: the page opens through the app's context). */
@RunWith(RobolectricTestRunner.class)
public class MyStockNewsTest {

    @Test
    public void newsButtonOpensTheNewsPageOfTheWatchlistsStocks() throws Exception {
        MyStockView view = MyStockTest.watchlist("4353-600570");
        TradeTestApp.tap(view.getView().findViewById(com.wellebex.hs_my_stock.R.id.btn_my_stock_news));
        Intent opened = null;
        // Drains every queued start, including those from the app's start, and keeps the last
        // WebViewGeneralActivity one, so other pages in the queue don't hide it.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (WebViewGeneralActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull(opened);
        String url = opened.getStringExtra("url");
        assertTrue(url, url.startsWith(HttpStandIn.baseUrl() + "/quote/web/news?code="));
        assertTrue(url, url.contains("600570"));
        // the page loads in the web view
        WebViewGeneralActivity web = Robolectric.buildActivity(WebViewGeneralActivity.class, opened).setup().get();
        // Runs what setup posted to the main looper, so the WebView's load has happened before its
        // last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView page = web.findViewById(com.wellebex.winner.business.R.id.wv_general);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // the stand-in's page for it lists the stock
        String content = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(content, content.contains("恒生电子"));
    }

}
