package com.wellebex.winner.business.webview;

import android.app.Application;
import com.wellebex.winner.business.BizTestStart;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.wellebex.main.StandIns;
import com.wellebex.winner.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The general web page: it loads the given address, a "richtext://" address is fetched from the
 * user centre's contents and shown as HTML, and the page's "winner" JS object answers
 * appInfo.getOptionalStocks through the page's callback with the watch list.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        BizTestStart.start();
    }

    WebViewGeneralActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewGeneralActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title_name", "测试页");
        return Robolectric.buildActivity(WebViewGeneralActivity.class, intent).setup().get();
    }

    @Test
    public void loadsAddressAndAnswersTheJsBridge() throws Exception {
        WebViewGeneralActivity page = open("http://127.0.0.1/help.html");
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wv_general));
        assertEquals("http://127.0.0.1/help.html", web.getLastLoadedUrl());

        JsNormFunction winner = (JsNormFunction) web.getJavascriptInterface("winner");
        winner.hsJsFunction("{\"funType\":\"appInfo\",\"funName\":\"getOptionalStocks\",\"callback\":\"onStocks\","
                + "\"provider\":{\"providerName\":\"h5\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        String call = web.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onStocks({"));
        assertTrue(call, call.contains("\"funName\":\"getOptionalStocks\"") && call.contains("\"stockList\":["));
    }

    @Test
    public void richTextAddressShowsTheStoredContent() throws Exception {
        WebViewGeneralActivity page = open("richtext://1");
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wv_general));
        long end = System.currentTimeMillis() + 5000;
        while (web.getLastLoadData() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("<html><body><p>系统将于今晚进行升级维护。</p></body></html>", web.getLastLoadData().data);
    }
}
