/*
 * Tests drive the general web page through the main screen's router and inspect it with
 * Robolectric's shadow WebView. The helper open starts the app, wraps a jump string in a
 * CenterControlData as its evt, routes it from the main activity, starts the activity the router
 * asked for and returns the shadow of its wv_general view; the first two tests use it. The other
 * two tests check the older HtmlActivity's link handling and WinnerWebViewClient's host whitelist
 * directly, without routing.
 */
package com.wellebex.winner.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.wellebex.main.StartApp;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The general web page as the main screen's jumps open it: it loads the given address, a
 * "richtext://" address is fetched from the user centre's contents and shown as HTML, and the
 * page's "winner" JS object answers appInfo.getOptionalStocks through the page's callback with the
 * watch list.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Each call starts the app again. The cast to WebViewGeneralActivity throws ClassCastException
     * if the jump opens any other page, so only jumps that lead to the general web page suit this
     * helper.
     */
    private static ShadowWebView open(String jump) throws Exception {
        HsMainActivity main = StartApp.run().main;
        CenterControlData data = new CenterControlData();
        data.setEvt(jump);
        // The routed start is read from main's shadow, so the router has to start the page from
        // that activity for the helper to find it.
        CenterRouter.route(data, main);
        WebViewGeneralActivity page = (WebViewGeneralActivity) StartApp.start(shadowOf(main).getNextStartedActivity());
        return shadowOf((WebView) page.findViewById(R.id.wv_general));
    }

    @Test
    public void loadsAddressAndAnswersTheJsBridge() throws Exception {
        ShadowWebView web = open("http://127.0.0.1/help.html");
        assertEquals("http://127.0.0.1/help.html", web.getLastLoadedUrl());

        JsNormFunction winner = (JsNormFunction) web.getJavascriptInterface("winner");
        // The reply comes back as a javascript: URL loaded into the same view and naming the
        // callback given here, which is why the last loaded URL is read again once the looper has
        // run.
        winner.hsJsFunction("{\"funType\":\"appInfo\",\"funName\":\"getOptionalStocks\",\"callback\":\"onStocks\","
                + "\"provider\":{\"providerName\":\"h5\"}}");
        // Idling the main looper lets a reply posted to it run before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String call = web.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onStocks({"));
        assertTrue(call, call.contains("\"funName\":\"getOptionalStocks\"") && call.contains("\"stockList\":["));
    }

    @Test
    public void richTextAddressShowsTheStoredContent() throws Exception {
        ShadowWebView web = open("richtext://1");
        // The rich text content arrives asynchronously, so the test polls until
        // loadDataWithBaseURL has been called at all before it compares the data.
        assertTrue(TradeTestApp.await(() -> web.getLastLoadDataWithBaseURL() != null));
        assertEquals("<html><body><p>系统将于今晚进行升级维护。</p></body></html>", web.getLastLoadDataWithBaseURL().data);
    }

    /** The older html page follows a link the user taps in it (only "android://" addresses are kept back). */
    @Test
    public void htmlPageFollowsItsLinks() throws Exception {
        HsMainActivity main = StartApp.run().main;
        android.content.Intent intent = new android.content.Intent(main, com.wellebex.winner.business.deprecatedwebview.HtmlActivity.class);
        intent.putExtra("url", "http://127.0.0.1/help.html");
        WebView web = StartApp.start(intent).findViewById(R.id.help_contents);
        // A false result lets the WebView load the http link itself instead of the client handling
        // it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next.html"));
    }

    @Test
    public void whitelistMatchesTheRequestHost() {
        // Only the host counts: m.example.com matches the whitelisted example.com, so null is
        // returned and the request goes ahead, while other.test gets a non-null response even
        // though example.com appears in its query string.
        WinnerWebViewClient client = new WinnerWebViewClient();
        client.setWhites(new String[] {"example.com"});
        assertNull(client.shouldInterceptRequest(null, "https://m.example.com/a.js"));
        assertNotNull(client.shouldInterceptRequest(null, "https://other.test/a.js?from=example.com"));
    }
}
