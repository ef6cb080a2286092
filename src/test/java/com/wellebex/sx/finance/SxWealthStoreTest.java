package com.wellebex.sx.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.model.AccountInfo;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.sxwebview.SxJsFunction;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wealth tab "1-50" of the main screen: the H5 wealth store of the HTTP stand-in, whose
 * product's 购买 link goes through the page's bridge (window.action) to the purchase screen, where
 * the typed amount buys the product.
 */
@RunWith(RobolectricTestRunner.class)
public class SxWealthStoreTest {

    @Test
    public void theStoresBuyLinkOpensThePurchaseThatBuysTheProduct() throws Exception {
        TradeTestApp.start();
        AccountInfo account = TradeTestApp.login("10002", "888888");
        // what the login stores from the counter's reply: a valid assessment, level 3
        account.getParams().put("corp_valid_flag", "1");
        account.setRiskLevel("3");
        assertTrue(HomeViewManager.getInstance().openView("1-50", null));
        WebView web = (WebView) TradeTestApp.main().findViewById(com.wellebex.winner.trade.R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(HttpStandIn.baseUrl() + "/sx/store?appversion=6.4.3.6", url);

        // the page as the web view has it; a tap on 000001's 购买 runs its script on the page's bridge
        InputStream in = new URL(url).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        Matcher link = Pattern.compile("<li>000001 [^<]*<a href=\"javascript:action\\.forward\\('([^']*)'\\)\">购买</a>").matcher(page);
        assertTrue(page, link.find());
        String script = link.group(1).replace("&quot;", "\"").replace("&amp;", "&");
        ((SxJsFunction) shadowOf(web).getJavascriptInterface("action")).forward(script);
        final Activity purchase = TradeTestApp.next();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(purchase.getWindow().getDecorView()).contains("华夏成长混合");
            }
        }));
        assertEquals("000001", ((TextView) purchase.findViewById(com.wellebex.winner.fund.R.id.fund_code)).getText().toString());

        final double before = TradeTestApp.balance("enable_balance");
        ((EditText) purchase.findViewById(com.wellebex.winner.fund.R.id.balance)).setText("1000");
        purchase.findViewById(com.wellebex.winner.fund.R.id.fund_ok_button).performClick();
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确定");
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return TradeTestApp.dialogTexts().contains("基金申购已提交") && TradeTestApp.balance("enable_balance") == before - 1000;
            }
        }));
    }
}
