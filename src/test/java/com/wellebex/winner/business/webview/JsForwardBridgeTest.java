package com.wellebex.winner.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The H5 pages' forward bridge (JsFunction, "interactObj" of the trade HTML page 1-21-55-1), from the start. */
@RunWith(RobolectricTestRunner.class)
public class JsForwardBridgeTest {

    /** The page's forward: type 1 opens the page id it names; type 3 capture shares a screenshot to WeChat (here not installed, so it says so). */
    @Test
    public void forwardOpensThePageAndCaptureGoesToWeChat() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
        Activity page = TradeTestApp.open("1-21-55-1", null);
        WebView web = com.wellebex.user.UserCentreTest.find(page.findViewById(com.wellebex.trade.other.R.id.webview), WebView.class);
        JsFunction bridge = (JsFunction) shadowOf(web).getJavascriptInterface("interactObj");
        assertNotNull(bridge);

        bridge.forward("{\"type\":\"1\",\"pageId\":\"1-825\",\"param\":\"\"}");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1-825", opened.getStringExtra(PageNavigator.EXTRA_ACTIVITY_ID));

        bridge.forward("{\"type\":\"3\",\"action\":\"capture\",\"target\":\"1\"}");
        TradeTestApp.idle(50);
        assertEquals("请安装微信APP", ShadowToast.getTextOfLatestToast());
    }

    /** Type 1 hands the page's param string to the page it opens, one extra a parameter. */
    @Test
    public void forwardPassesTheParamsToThePage() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
        Activity page = TradeTestApp.open("1-21-55-1", null);
        WebView web = com.wellebex.user.UserCentreTest.find(page.findViewById(com.wellebex.trade.other.R.id.webview), WebView.class);
        JsFunction bridge = (JsFunction) shadowOf(web).getJavascriptInterface("interactObj");

        bridge.forward("{\"type\":\"1\",\"pageId\":\"1-825\",\"param\":\"url=http://127.0.0.1/help.html\"}");
        assertEquals("http://127.0.0.1/help.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }
}
