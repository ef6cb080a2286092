package com.wellebex.sharetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.entrust2.EntrustListQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hk.HkTestApp;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.sharetransfer.activity.LimitBuyActivity;
import com.wellebex.sharetransfer.activity.ProtocolEachBuyActivity;
import com.wellebex.sharetransfer.widget.TransferCodeAndNameEditWidget;
import com.wellebex.sharetransfer.activity.StockShareMainActivity;
import com.wellebex.sharetransfer.widget.TransferTradeNormalEntrustView;
import com.wellebex.winner.business.hswidget.tab.TabPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Share transfer (NEEQ, exchange 9) under the real app against the MACS stand-in: the menu
 * ("1-21-30") opens the limit-price buy, whose order stays open below the price and is listed
 * by the cancel screen ("1-21-30-9"), which cancels it; a limit sell of the holding its list (403) shows
 * fills at the price; the menu's holdings page ("1-21-30-14", 403) lists the holding; the
 * preferred-share menu checks the account's permission (28544); an agreement buy ("1-21-30-12") with
 * the counterparty's seat, account and agreement number fills, and so do the preferred-share fixed-price
 * sell ("1-21-30-1-3"), deal-confirm buy ("1-21-30-1-4") and mutual-report buy ("1-21-30-1-6").
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTransferTradeTest {

    @Before
    public void setUp() throws Exception {
        HkTestApp.start();
        // the counter's parameter (MACS 300 reply)
        AppConfigManager.getInstance().getParamConfig().setValue("counter_type", "3");
    }

    private static <T extends Activity> T follow(Activity from) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().visible().get();
    }

    private static int openOrders() throws Exception {
        return HkTestApp.rows(new EntrustListQuery());
    }

    private static void order(Activity screen, String price, String amount) throws Exception {
        TabPage page = HkTestApp.page(screen, 0);
        final TransferTradeNormalEntrustView form = (TransferTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        // as a holding row's menu fills the form (LimitBuyPage.onListMenu)
        form.setCode("430047");
        form.setisCodeClickcomplete();
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return "N10001".equals(form.getStockAccount());
            }
        }));
        form.setPrice(price);
        form.setAmount(amount);
        HkTestApp.idle(50);
        form.getSubmitBtn().performClick();
        HkTestApp.clickDialog("确认");
    }

    private static String price(double delta) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(HkTestApp.last("430047")) + delta);
    }

    @Test
    public void limitBuyFromTheMenuStaysOpenAndTheCancelScreenCancelsIt() throws Exception {
        HkTestApp.login("10001", "123456");
        final int before = openOrders();
        StockShareMainActivity menu = HkTestApp.open("1-21-30", null);
        menu.findViewById(R.id.xjmr_ll1).performClick();
        LimitBuyActivity buy = follow(menu);
        order(buy, price(-1), "100");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.shown().contains("委托成功") && openOrders() == before + 1;
            }
        }));

        Activity cancel = HkTestApp.open("1-21-30-9", null);
        final ListView list = (ListView) cancel.findViewById(android.R.id.list);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getCount() == before + 1;
            }
        }));
        // the newest order's row button
        assertTrue(HkTestApp.click(list.getAdapter().getView(before, null, list), "撤单"));
        HkTestApp.clickDialog("确定");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.shown().contains("撤单已提交") && openOrders() == before;
            }
        }));
    }

    @Test
    public void limitSellAtThePriceFillsFromTheHolding() throws Exception {
        HkTestApp.login("10001", "123456");
        final long before = HkTestApp.held("9", "430047");
        // the page's holdings list (403) shows the holding; its row fills the form and the sellable amount
        Activity sell = HkTestApp.open("1-21-30-11", null);
        final android.view.View page = HkTestApp.page(sell, 0);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.list(page) != null && HkTestApp.list(page).getCount() == 1
                        && HkTestApp.row(page, 0).contains("430047") && HkTestApp.row(page, 0).contains(String.valueOf(before));
            }
        }));
        HkTestApp.tapRow(page, 0);
        final TransferTradeNormalEntrustView form = (TransferTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return "N10001".equals(form.getStockAccount())
                        && String.valueOf(before).equals(((android.widget.TextView) form.findViewById(R.id.enable_tv)).getText().toString());
            }
        }));
        form.setPrice(price(0));
        form.setAmount("100");
        HkTestApp.idle(50);
        form.getSubmitBtn().performClick();
        HkTestApp.clickDialog("确认");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.held("9", "430047") == before - 100;
            }
        }));
    }

    @Test
    public void preferredSharesNeedThePermission() throws Exception {
        HkTestApp.login("10002", "888888");
        final Activity denied = HkTestApp.open("1-21-30-1-1", null);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return HkTestApp.shown().contains("您还未开通优先股权限");
            }
        }));
        HkTestApp.clickDialog("确定");
        assertTrue(denied.isFinishing());

        HkTestApp.login("10001", "123456");
        Activity allowed = HkTestApp.open("1-21-30-1-1", null);
        HkTestApp.idle(500);
        assertFalse(allowed.isFinishing());
    }

    @Test
    public void agreementBuyWithTheCounterpartyFillsIntoTheHolding() throws Exception {
        HkTestApp.login("10001", "123456");
        final long before = HkTestApp.held("9", "430047");
        ProtocolEachBuyActivity screen = HkTestApp.open("1-21-30-12", null);
        TransferCodeAndNameEditWidget code = (TransferCodeAndNameEditWidget) screen.findViewById(R.id.code_name_widget);
        code.getmCodeAndName().setText("430047");
        final android.widget.Spinner account = (android.widget.Spinner) screen.findViewById(R.id.stockaccount_sp);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return account.getSelectedItem() != null && account.getSelectedItem().toString().contains("N10001");
            }
        }));
        ((EditText) screen.findViewById(R.id.price_et)).setText(price(0));
        ((EditText) screen.findViewById(R.id.number_et)).setText("100");
        ((EditText) screen.findViewById(R.id.duifangxiwei_et)).setText("000001");
        ((EditText) screen.findViewById(R.id.duifangstockaccount_et)).setText("0000000002");
        ((EditText) screen.findViewById(R.id.agreementno_et)).setText("1000088");
        screen.findViewById(R.id.submit_button).performClick();
        HkTestApp.clickDialog("确认");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.shown().contains("委托成功") && HkTestApp.held("9", "430047") == before + 100;
            }
        }));
    }

    /** A preferred-share (NEEQ) order screen: code, price, 100 shares and the counterparty's fields if shown. */
    private static void neeqOrder(String pageId, long change) throws Exception {
        HkTestApp.login("10001", "123456");
        final long before = HkTestApp.held("9", "430047");
        final long expected = before + change;
        Activity screen = HkTestApp.open(pageId, null);
        ((TransferCodeAndNameEditWidget) screen.findViewById(R.id.code_name_widget)).getmCodeAndName().setText("430047");
        final android.widget.Spinner account = (android.widget.Spinner) screen.findViewById(R.id.stockaccount_sp);
        assertTrue(HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                return account.getSelectedItem() != null && account.getSelectedItem().toString().contains("N10001");
            }
        }));
        ((EditText) screen.findViewById(R.id.price_et)).setText(price(0));
        ((EditText) screen.findViewById(R.id.number_et)).setText("100");
        ((EditText) screen.findViewById(R.id.duifangxiwei_et)).setText("000001");
        ((EditText) screen.findViewById(R.id.duifangstockaccount_et)).setText("0000000002");
        ((EditText) screen.findViewById(R.id.agreementno_et)).setText("1000088");
        screen.findViewById(R.id.submit_button).performClick();
        HkTestApp.clickDialog("确认");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.shown().contains("委托成功") && HkTestApp.held("9", "430047") == expected;
            }
        }));
    }

    @Test
    public void preferredSharesFixedPriceSellFillsFromTheHolding() throws Exception {
        neeqOrder("1-21-30-1-3", -100);
    }

    @Test
    public void preferredSharesMutualReportBuyFillsIntoTheHolding() throws Exception {
        neeqOrder("1-21-30-1-6", 100);
    }

    @Test
    public void preferredSharesDealConfirmBuyFillsIntoTheHolding() throws Exception {
        neeqOrder("1-21-30-1-4", 100);
    }

    @Test
    public void preferredSharesDealConfirmSellFillsFromTheHolding() throws Exception {
        neeqOrder("1-21-30-1-5", -100);
    }

    @Test
    public void preferredSharesMutualReportSellFillsFromTheHolding() throws Exception {
        neeqOrder("1-21-30-1-7", -100);
    }

    /** Waits until a query page's list shows a row holding every text. */
    private static boolean listed(final Activity page, final String... texts) throws Exception {
        return HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() {
                com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter rows = HkTestApp.list(page.getWindow().getDecorView());
                for (int i = 0; rows != null && i < rows.getCount(); i++) {
                    String row = HkTestApp.row(page.getWindow().getDecorView(), i);
                    boolean all = true;
                    for (String t : texts) {
                        all &= row.contains(t);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void theMenusQueryPagesListTheDealTheHoldingAndThePreferredOrders() throws Exception {
        HkTestApp.login("10001", "123456");
        final long before = HkTestApp.held("9", "430047");
        final String at = price(0);
        order(HkTestApp.open("1-21-30-11", null), at, "100");
        assertTrue(HkTestApp.shown(), HkTestApp.await(new HkTestApp.Condition() {
            public boolean met() throws Exception {
                return HkTestApp.held("9", "430047") == before - 100;
            }
        }));
        StockShareMainActivity menu = HkTestApp.open("1-21-30", null);
        menu.findViewById(R.id.today_deal_ll).performClick();
        assertTrue(listed(follow(menu), "430047", "卖出", at));
        menu.findViewById(R.id.query_hold).performClick();
        assertTrue(listed(follow(menu), "430047", String.valueOf(before - 100)));

        Activity preferred = HkTestApp.open("1-21-30-1-1", null);
        preferred.findViewById(R.id.entrust_query_ll).performClick();
        assertTrue(listed(follow(preferred), "430047", "卖出", at));
    }

    @Test
    public void theMenusExplainButtonOpensTheHelpText() throws Exception {
        HkTestApp.login("10001", "123456");
        StockShareMainActivity menu = HkTestApp.open("1-21-30", null);
        menu.getWindow().getDecorView().findViewWithTag("head_text").performClick();
        Activity help = follow(menu);
        assertTrue(HkTestApp.texts(help.getWindow().getDecorView()), HkTestApp.texts(help.getWindow().getDecorView()).contains("协议转让：需填写对方席位号"));
    }
}
