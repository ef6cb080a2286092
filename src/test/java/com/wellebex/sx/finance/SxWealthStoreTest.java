package com.wellebex.sx.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.winner.business.sxwebview.SxJsFunction;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wealth tab "1-50" of the main screen: the H5 wealth store of the HTTP stand-in, whose
 * product's 购买 link goes through the page's bridge (window.action) to the purchase screen, where
 * the typed amount buys the product. My finance (1-21-21-1-35) totals the holdings and orders.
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
        com.wellebex.hk.HkTestApp.type(purchase.findViewById(com.wellebex.winner.fund.R.id.balance), "1000");
        TradeTestApp.tap(purchase.findViewById(com.wellebex.winner.fund.R.id.fund_ok_button));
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

    /** My finance (1-21-21-1-35), asked again, shows the total market value and trade count of the new replies, not their sum with the first. */
    @Test
    public void myFinanceAskedAgainShowsTheSameTotals() throws Exception {
        login();
        // a bank product held and its order (10311)
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket buy = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(103, 10311);
        buy.setStringValue("prod_code", "B00001");
        buy.setStringValue("balance", "1000");
        TradeTestApp.call(buy);
        com.wellebex.common.config.AppConfigManager.getInstance().getDataConfig().setValue("financial_show_money", "0");
        final Activity page = TradeTestApp.open("1-21-21-1-35", null);
        final TextView money = (TextView) page.findViewById(R.id.money_total);
        final TextView trades = (TextView) page.findViewById(R.id.trade_amount_size);
        TradeTestApp.Condition shown = new TradeTestApp.Condition() {
            public boolean met() {
                return money.getText().toString().matches("[0-9.]+") && trades.getText().toString().matches(".*[0-9].*");
            }
        };
        assertTrue(TradeTestApp.await(shown));
        String total = money.getText().toString();
        String count = trades.getText().toString();
        money.setText("");
        trades.setText("");
        java.lang.reflect.Field field = page.getClass().getDeclaredField("mPresenter");
        field.setAccessible(true);
        com.wellebex.sx.finance.activity.MyFinanceContract.Presenter presenter = (com.wellebex.sx.finance.activity.MyFinanceContract.Presenter) field.get(page);
        presenter.queryFinanceBank();
        presenter.queryFinanceSecu();
        assertTrue(TradeTestApp.await(shown));
        assertEquals(total, money.getText().toString());
        assertEquals(count, trades.getText().toString());
    }

    @Test
    public void theStoresBuyLinkOpensThePurchaseThatBuysTheProduct() throws Exception {
        login();
        // the main screen's 理财 tab
        assertTrue(TradeTestApp.click(TradeTestApp.main().findViewById(com.wellebex.main.R.id.main_down_layout), "理财"));
        WebView web = (WebView) TradeTestApp.main().findViewById(com.wellebex.winner.trade.R.id.web_view);
        assertEquals(HttpStandIn.baseUrl() + "/sx/store?appversion=6.4.3.6", shadowOf(web).getLastLoadedUrl());
        // the page as the web view has it; a tap on 000001's 购买 runs its script on the page's bridge
        buy(tap(web, page(web), "<li>000001 [^<]*", "购买"));
    }
}
