/*
 * Trade tests start the app before each test, log in as a test account and then drive the real
 * screens with keys, taps and dialogs. The sell test buys 200 shares of 688981 with a direct 302
 * request, sells them at 90.00 from the second tab of page 1-21-80, and then checks the order list
 * fetched with KcbQueryBusiness's packet. The split and merge test subscribes parent shares of
 * 161718, then runs both screens through splitOrMerge, each with a condition on holdings read by
 * LofOldScreensTest.lofShares. The merge is expected to bring back the holdings recorded before
 * the split.
 */
package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.kcb.impl.KcbQueryBusiness;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;
import com.wellebex.winner.trade.views.entrustview.HsNewTradeNormalEntrustView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the app's start against the MACS stand-in: the STAR after-hours sell tab (1-21-80) places a
 * fixed-price sell of held shares (7714, bs 2) that the after-hours orders (7724) list; the
 * after-hours fund split (1-21-66-1, 7604) and merge (1-21-66-2, 7603) screens turn a structured
 * parent's shares into its A/B shares and back.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterHoursSellAndSplitScreensTest {

    /**
     * Every test begins from a freshly started app, and the login comes inside each test because
     * the two tests use different accounts.
     */
    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    @Test
    public void anAfterHoursSellFromTheScreenIsPlaced() throws Exception {
        TradeTestApp.login("10001", "123456");
        // 200 STAR shares bought in the day session (302, filled at the last price)
        EntrustRequest buy = new EntrustRequest(302);
        buy.setStringValue("stock_code", "688981");
        buy.setStringValue("exchange_type", "1");
        buy.setStringValue("entrust_bs", "1");
        buy.setStringValue("entrust_price", "200.00");
        buy.setStringValue("entrust_amount", "200");
        // A non-zero return code stops the test here, before any screen is opened.
        assertEquals(0, TradeTestApp.call(buy).getReturnCode());

        Activity main = TradeTestApp.open("1-21-80", null);
        TabViewPager pager = (TabViewPager) main.findViewById(R.id.tab_pager);
        // Setting item 1 makes the sell tab current, and its page is then taken from the adapter's
        // list at the same index, so the two indices must agree.
        pager.setCurrentItem(1);
        TabPage sell = ((TabPageAdapter) pager.getAdapter()).geTabPages().get(1);
        final HsNewTradeNormalEntrustView form = (HsNewTradeNormalEntrustView) sell.findViewById(R.id.tradenormalentrustview);
        // the code's first key opens the code search, whose own field takes the rest
        TradeTestApp.keys(TradeTestApp.keypad(main, (EditText) sell.findViewById(R.id.entrust_code_et)), "688981", false);
        // The search layout's second child is its result list, and the row showing 688981 is
        // tapped; the form's stock name and account then fill in later, which the await below
        // waits for.
        TradeTestApp.tapRow((ListView) ((android.view.ViewGroup) sell.findViewById(R.id.hs_trade_code_search_layout)).getChildAt(1), "688981");
        // The failure message is the dialog texts at the moment of failure, so an error dialog
        // that kept the form empty shows up in the report.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return form.getStockName().trim().length() > 0 && form.getStockAccount() != null
                        && form.getStockAccount().length() > 0;
            }
        }));
        // The idles give work posted to the looper time to run before the fields are typed and the
        // button is tapped.
        TradeTestApp.idle(500);
        TradeTestApp.type(main, (EditText) sell.findViewById(R.id.price_et), "90.00");
        TradeTestApp.type(main, (EditText) sell.findViewById(R.id.amount_et), "200");
        TradeTestApp.idle(500);
        TradeTestApp.tap(sell.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功");
            }
        }));
        // The order list is fetched directly, and find returns entrust_bs of the row whose
        // entrust_price is 90.00; 2 there is the sell direction, against the 1 used for the buy.
        DatasetBizPacket list = new DatasetBizPacket(TradeTestApp.call(new KcbQueryBusiness().getPacket()).getMessageBody());
        assertEquals("2", TradeTestApp.find(list, "entrust_price", "90.00", "entrust_bs"));
    }

    /** Types the code on the page's keypad, whose first key opens the code search, and picks the code's find. */
    private static void pick(Activity page, String code) throws Exception {
        // The wait for a non-empty adapter keeps the tap from coming before the results arrive.
        // tapRow must return true, meaning a row showing the code was found.
        HsTradeCodeSearchLayout search = (HsTradeCodeSearchLayout) page.findViewById(R.id.layout_lof_code_search);
        TradeTestApp.keys(TradeTestApp.keypad(page, (EditText) page.findViewById(R.id.fundcode_et)), code, false);
        final ListView finds = (ListView) search.getChildAt(1);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return finds.getAdapter() != null && finds.getAdapter().getCount() > 0;
            }
        }));
        assertTrue(TradeTestApp.tapRow(finds, code));
    }

    /**
     * Both screens use the same ids and flow, so one helper serves them and only the page id,
     * amount and final condition differ. The available amount must be non-empty and not "--"
     * before the amount is typed, so that the picked fund's holding has loaded.
     */
    private static void splitOrMerge(String pageId, String amount, TradeTestApp.Condition done) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        pick(page, "161718");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String enable = ((EditText) page.findViewById(R.id.availableamount_et)).getText().toString();
                return enable.length() > 0 && !"--".equals(enable);
            }
        }));
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_et), amount);
        TradeTestApp.tap(page.findViewById(R.id.submit_button));
        // the suitability notice (10002 is conservative, the fund medium-risk): the user goes on
        EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("保守型 / 中风险");
            }
        });
        // 继续交易 accepts the suitability notice, and the second confirmUntil then runs with the
        // caller's condition on the holdings.
        TradeTestApp.clickDialog("继续交易");
        EtfScreensTest.confirmUntil(done);
    }

    @Test
    public void splitThenMergeOnTheirScreens() throws Exception {
        // Account 10002 is used because the helper expects the conservative profile in the
        // suitability notice.
        TradeTestApp.login("10002", "888888");
        EntrustSubmit subscribe = new EntrustSubmit();
        subscribe.setStockCode("161718");
        subscribe.setExchangeType("2");
        subscribe.setEntrustProp("LFS");
        subscribe.setEntrustAmount("2000");
        subscribe.setEntrustPrice("1");
        // Holdings are read only after this subscription succeeds, so the baselines below include
        // its shares.
        assertEquals(0, TradeTestApp.call(subscribe).getReturnCode());
        // parent and a are the baselines. Splitting 1000 is expected to lower 161718 by 1000 and
        // raise 150201 by 500, so with baselines of 2000 and 0 they become 1000 and 500. The
        // checks allow 0.001 of difference because the holdings are doubles.
        final double parent = LofOldScreensTest.lofShares("161718");
        final double a = LofOldScreensTest.lofShares("150201");
        splitOrMerge("1-21-66-1", "1000", new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(LofOldScreensTest.lofShares("161718") - (parent - 1000)) < 0.001
                        && Math.abs(LofOldScreensTest.lofShares("150201") - (a + 500)) < 0.001;
            }
        });
        // The merge's condition compares against the baselines taken before the split, so it
        // passes only if merging 1000 exactly undoes the split.
        splitOrMerge("1-21-66-2", "1000", new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(LofOldScreensTest.lofShares("161718") - parent) < 0.001
                        && Math.abs(LofOldScreensTest.lofShares("150201") - a) < 0.001;
            }
        });
    }
}
