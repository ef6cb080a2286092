package com.wellebex.sx.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.sx.finance.activity.FinanceTradeActivity;
import com.wellebex.sx.finance.activity.MyFinanceActivity;
import com.wellebex.winner.trade.TradeTestApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My wealth (page "1-21-21-1-35") from the app's start against the stand-ins: account 10001 holds
 * the bank product 银行理财1号 (10351) and subscribes 2000 of the wealth product SX0001 (10411),
 * which lists with its market value from MACS and its expiry date from the HTTP stand-in, and
 * counts as the one trade in progress that page "1-21-21-1-35-1" lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SxFinanceHoldingsTest {

    @Test
    public void holdingsAndTradesInProgress() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
        EntrustRequest subscribe = new EntrustRequest(10411);
        subscribe.setStringValue("prod_code", "SX0001");
        subscribe.setStringValue("entrust_balance", "2000");
        assertEquals(0, TradeTestApp.call(subscribe).getReturnCode());

        MyFinanceActivity finance = TradeTestApp.open("1-21-21-1-35", null);
        final ListView secu = (ListView) finance.findViewById(R.id.secu_list);
        final ListView bank = (ListView) finance.findViewById(R.id.bank_list);
        final TextView trades = (TextView) finance.findViewById(R.id.trade_amount_size);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            @Override
            public boolean met() {
                // the lists redraw 200 ms after the product data arrive
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return secu.getAdapter() != null && TradeTestApp.rows(secu).contains("20270104") && !TradeTestApp.rows(bank).isEmpty()
                        && bank.getAdapter() != null && trades.isClickable();
            }
        }));
        // name and market value from MACS, expiry date from the HTTP stand-in
        String held = TradeTestApp.rows(secu);
        assertTrue(held, held.startsWith("[稳健理财1号]") && held.contains("[2000.00]") && held.contains("[20270104]"));
        // the bank product's expected yield, income so far and end date (10351)
        String bankRow = TradeTestApp.rows(bank);
        assertTrue(bankRow, bankRow.startsWith("[银行理财1号]") && bankRow.matches("(?s).*\\[4\\.20\\]\\[[0-9]+\\.[0-9]{2}\\]\\[20270105\\]$"));
        ((CheckBox) finance.findViewById(R.id.see_money)).setChecked(true);
        assertEquals("12000.000", ((TextView) finance.findViewById(R.id.money_total)).getText().toString());
        assertTrue(trades.getText().toString(), trades.getText().toString().contains("1"));

        trades.performClick();
        FinanceTradeActivity inProgress = (FinanceTradeActivity) TradeTestApp.next();
        ListView list = (ListView) inProgress.findViewById(R.id.finance_trade_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(TradeTestApp.rows(list), TradeTestApp.rows(list).startsWith("[稳健理财1号"));
    }

    @Test
    public void aHeldProductsDetailPageSubscribesItThroughItsLink() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
        EntrustRequest subscribe = new EntrustRequest(10411);
        subscribe.setStringValue("prod_code", "SX0001");
        subscribe.setStringValue("entrust_balance", "2000");
        assertEquals(0, TradeTestApp.call(subscribe).getReturnCode());

        MyFinanceActivity finance = TradeTestApp.open("1-21-21-1-35", null);
        final ListView secu = (ListView) finance.findViewById(R.id.secu_list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            @Override
            public boolean met() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return secu.getAdapter() != null && TradeTestApp.rows(secu).contains("稳健理财1号");
            }
        }));
        secu.performItemClick(null, 0, 0);
        // the product's detail page (1-827), loaded once the server time came
        android.app.Activity detail = TradeTestApp.next();
        final android.webkit.WebView web = (android.webkit.WebView) detail.findViewById(com.wellebex.winner.trade.R.id.web_view);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            @Override
            public boolean met() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.contains("/sx/financing/detail.html?id=2_SX0001");
            }
        }));
        java.io.InputStream in = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream();
        String page = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("预期年化 3.80%") && page.contains("到期日 20270104"));
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"javascript:action\\.forward\\('([^']*)'\\)\">购买</a>").matcher(page);
        assertTrue(page, link.find());
        ((com.wellebex.winner.business.sxwebview.SxJsFunction) shadowOf(web).getJavascriptInterface("action"))
                .forward(link.group(1).replace("&quot;", "\"").replace("&amp;", "&"));
        final android.app.Activity order = TradeTestApp.next();
        assertEquals("com.wellebex.otc.new_otc.security.subscribe.SecuritySubscribeActivity", order.getClass().getName());
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            @Override
            public boolean met() {
                return TradeTestApp.texts(order.getWindow().getDecorView()).contains("稳健理财1号");
            }
        }));
    }
}
