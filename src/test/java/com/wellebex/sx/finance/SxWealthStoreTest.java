package com.wellebex.sx.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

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

    /** The page a web view shows, as it loads it from the stand-in. */
    static String page(WebView web) throws Exception {
        InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return page;
    }

    /** Taps a link of the page: its script asks the page's bridge (window.action) to forward. */
    static Activity tap(WebView web, String html, String before, String caption) throws Exception {
        Matcher link = Pattern.compile(before + "<a href=\"javascript:action\\.forward\\('([^']*)'\\)\">" + caption + "</a>").matcher(html);
        assertTrue(html, link.find());
        ((SxJsFunction) shadowOf(web).getJavascriptInterface("action")).forward(link.group(1).replace("&quot;", "\"").replace("&amp;", "&"));
        return TradeTestApp.next();
    }

    private static void login() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    /** Buys 1000 of the fund 000001 on its purchase screen once it shows the fund. */
    private static void buy(final Activity purchase) throws Exception {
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
        // 10002 is conservative at the counter, the fund medium-risk: the user goes on past the notice and signs the warning
        TradeTestApp.passSuitability(true);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return TradeTestApp.dialogTexts().contains("基金申购已提交") && TradeTestApp.balance("enable_balance") == before - 1000;
            }
        }));
    }

    @Test
    public void theStoresBuyLinkOpensThePurchaseThatBuysTheProduct() throws Exception {
        login();
        assertTrue(HomeViewManager.getInstance().openView("1-50", null));
        WebView web = (WebView) TradeTestApp.main().findViewById(com.wellebex.winner.trade.R.id.web_view);
        assertEquals(HttpStandIn.baseUrl() + "/sx/store?appversion=6.4.3.6", shadowOf(web).getLastLoadedUrl());
        // the page as the web view has it; a tap on 000001's 购买 runs its script on the page's bridge
        buy(tap(web, page(web), "<li>000001 [^<]*", "购买"));
    }

    @Test
    public void aHeldFundsDetailPageLeadsToItsFixedInvestment() throws Exception {
        login();
        Activity purchase = TradeTestApp.open("1-21-5-2", null);
        ((EditText) purchase.findViewById(com.wellebex.winner.fund.R.id.fund_code)).setText("000001");
        buy(purchase);
        com.wellebex.sx.finance.activity.MyFinanceActivity finance = TradeTestApp.open("1-21-21-1-35", null);
        // the 基金 tab of the indicator (a radio button of its group)
        tabView(finance.findViewById(R.id.indicator), "基金").performClick();
        final android.widget.ListView funds = (android.widget.ListView) finance.findViewById(R.id.fund_list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return funds.getAdapter() != null && TradeTestApp.rows(funds).contains("华夏成长混合");
            }
        }));
        funds.performItemClick(null, 0, 0);
        Activity detail = TradeTestApp.next();
        final WebView web = (WebView) detail.findViewById(com.wellebex.winner.trade.R.id.web_view);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.contains("/sx/fund/fund-detail.html?id=1_000001");
            }
        }));
        final Activity plan = tap(web, page(web), "", "定投");
        assertEquals(com.wellebex.winner.fixedinvest.activity.FundFixedUnInvestSettingActivity.class, plan.getClass());
        // the plan's setting opens on the fund
        assertEquals("000001", ((TextView) plan.findViewById(com.wellebex.winner.trade.R.id.code_et)).getText().toString());
    }

    private static android.view.View tabView(android.view.View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.view.View v = tabView(((android.view.ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
