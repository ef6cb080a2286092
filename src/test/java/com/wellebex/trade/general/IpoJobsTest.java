package com.wellebex.trade.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.IPOPurchaseHelper;
import com.wellebex.trade.general.ipo.activity.IPOCalendarActivity;
import com.wellebex.trade.general.ipo.activity.PurchaseAllActivity;
import com.wellebex.trade.general.ipo.views.PurchaseAmountNumber;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * New issues under the real app against the MACS stand-in (GeneralDesk), account 10001: the
 * hub's today tab subscribes a checked issue (account 10002); the calendar lists the issues on
 * subscription and subscribe-all sends them in one batch; the winnings show in the lucky-number
 * query and the hub's "my purchases" tab with the money due; a bond is subscribed in hands.
 */
@RunWith(RobolectricTestRunner.class)
public class IpoJobsTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
        // a registered user (not a guest): the calendar's subscribe-all goes on to the order page
        AppConfigManager.getInstance().getDataConfig().setValue("is_registed", "true");
    }

    private static CodeQueryResponse lucky() throws Exception {
        return new CodeQueryResponse(TradeTestApp.call(new CodeQueryResponse(103, 355)).getMessageBody());
    }

    private static int luckyRows(String code) throws Exception {
        CodeQueryResponse reply = lucky();
        int n = 0;
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            n += code.equals(reply.getStringValue("stock_code")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void calendarListsTheIssuesAndSubscribeAllSendsThemInOneBatch() throws Exception {
        final IPOCalendarActivity calendar = TradeTestApp.open("1-21-4-14-7", null);
        final Button purchaseAll = (Button) calendar.findViewById(R.id.purchase_all);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return purchaseAll.isEnabled() && TradeTestApp.texts(calendar.findViewById(R.id.new_stock_list)).contains("732001");
            }
        }));
        final int stocksBefore = luckyRows("732001");
        final int shenzhenBefore = luckyRows("301001");
        purchaseAll.performClick();
        Intent started = shadowOf(calendar).getNextStartedActivity();
        assertNotNull(started);
        final PurchaseAllActivity order = Robolectric.buildActivity(PurchaseAllActivity.class, started).setup().visible().get();
        // each row's subscribable amount comes from the server (301) once its holder account is
        // set; the replies come one by one, and a row still empty stops the submit with a toast
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                android.view.ViewGroup rows = (android.view.ViewGroup) order.findViewById(R.id.purchase_more);
                String shown = TradeTestApp.texts(rows);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    android.view.View amount = rows.getChildAt(i).findViewById(R.id.purchase_amount);
                    if (amount != null && ((PurchaseAmountNumber) amount).getAmount().isEmpty()) {
                        return false;
                    }
                }
                return shown.contains("10000") && shown.contains("6500");
            }
        }));
        ((CheckBox) order.findViewById(R.id.check_all)).setChecked(true);
        order.findViewById(R.id.purchase_btn).performClick();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("确认");
            }
        }));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return luckyRows("732001") == stocksBefore + 1 && luckyRows("301001") == shenzhenBefore + 1;
            }
        }));
    }

    /** A tap on a calendar row shows that issue's details (申购详情). */
    @Test
    public void aCalendarRowShowsTheIssuesDetails() throws Exception {
        IPOCalendarActivity calendar = TradeTestApp.open("1-21-4-14-7", null);
        final android.widget.ListView list = (android.widget.ListView) calendar.findViewById(R.id.new_stock_list).findViewById(R.id.chicang_lie_biao);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return list.getAdapter() != null && TradeTestApp.rows(list).contains("301001");
            }
        }));
        int row = 0;
        while (!TradeTestApp.rows(list, row).contains("301001")) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        android.app.Dialog detail = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertTrue(TradeTestApp.texts(detail.getWindow().getDecorView()).contains("申购详情"));
        String shown = TradeTestApp.rows(findList(detail.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("[301001]") && shown.contains("[凯淳股份]") && shown.contains("22.91"));
    }

    private static android.widget.ListView findList(android.view.View root) {
        if (root instanceof android.widget.ListView) {
            return (android.widget.ListView) root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.widget.ListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void luckyQueryShowsTheWinningsAndTheMoneyDue() throws Exception {
        subscribe(item("301001", "凯淳股份", "2", "22.91", "500", 1));
        final Activity query = TradeTestApp.open("1-21-4-14-3", null);
        final TextView pay = (TextView) query.findViewById(R.id.trade_lucky_pay);
        CodeQueryResponse reply = lucky();
        double due = 0;
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            due += Double.parseDouble(reply.getStringValue("lucky_balance"));
        }
        final String dueText = com.wellebex.winner.trade.utils.TradeUtils.formatVolume(String.valueOf(due));
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return pay.getText().toString().equals(dueText);
            }
        });
        assertEquals(dueText, pay.getText().toString());
    }

    private static long won(String code) throws Exception {
        CodeQueryResponse reply = lucky();
        long n = 0;
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            n += code.equals(reply.getStringValue("stock_code")) ? Long.parseLong(reply.getStringValue("ipo_lucky_amount")) : 0;
        }
        return n;
    }

    @Test
    public void todaysTabSubscribesTheCheckedIssue() throws Exception {
        TradeTestApp.login("10002", "888888");
        final Activity hub = TradeTestApp.open("1-21-4-14-5", null);
        final android.view.View shanghai = hub.findViewById(R.id.layout_hu);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return shanghai.findViewById(R.id.xingu_uncheck) != null
                        && TradeTestApp.texts(shanghai).contains("732001");
            }
        }));
        TradeTestApp.idle(500);
        final int before = luckyRows("732001");
        ((CheckBox) shanghai.findViewById(R.id.xingu_uncheck)).setChecked(true);
        hub.findViewById(R.id.purchase_btn).performClick();
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return luckyRows("732001") == before + 1;
            }
        }));
    }

    @Test
    public void myPurchasesTabShowsTheWinningsAndTheMoneyToPay() throws Exception {
        subscribe(item("732001", "汇通新材", "1", "12.50", "1000", 1));
        CodeQueryResponse reply = lucky();
        double due = 0;
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            due += Double.parseDouble(reply.getStringValue("occur_amount")) * Double.parseDouble(reply.getStringValue("business_price"));
        }
        final String count = "今日中签 " + reply.getRowCount() + " 只";
        final Activity hub = TradeTestApp.open("1-21-4-14-5", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                TextView num = (TextView) hub.findViewById(R.id.luckly_stock_num);
                return num != null && count.equals(num.getText().toString());
            }
        }));
        assertEquals(new java.text.DecimalFormat("##0.00").format(due),
                ((TextView) hub.findViewById(R.id.lucky_balance)).getText().toString());
    }

    /** The tab's two query buttons open the subscription (1-21-4-13) and winning (1-21-4-14) queries with the issue. */
    @Test
    public void myPurchasesTabOpensTheSubscriptionAndWinningQueries() throws Exception {
        subscribe(item("301001", "凯淳股份", "2", "22.91", "500", 1));
        final Activity hub = TradeTestApp.open("1-21-4-14-5", null);
        for (int button : new int[]{R.id.shengou_bt, R.id.zhongqian_bt}) {
            assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return hub.findViewById(R.id.luckly_stock_num) != null;
                }
            }));
            hub.findViewById(button).performClick();
            final Activity query = TradeTestApp.next();
            assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    android.widget.ListView list = ((com.wellebex.winner.trade.biz.query.view.TitleListView)
                            query.findViewById(com.wellebex.winner.trade.R.id.trade_titlelist)).getListView();
                    return list.getAdapter() != null && TradeTestApp.rows(list).contains("301001");
                }
            }));
        }
    }

    /** One-key subscription opened on its own (1-21-4-14-10) lists the issues (107); the bond goes in hands of its unit. */
    @Test
    public void oneKeySubscriptionSendsTheBondInItsUnit() throws Exception {
        final Activity page = TradeTestApp.open("1-21-4-14-10", null);
        final android.view.ViewGroup rows = (android.view.ViewGroup) page.findViewById(R.id.purchase_more);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(rows).contains("754001");
            }
        }));
        TradeTestApp.idle(500);
        final int before = luckyRows("754001");
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View row = rows.getChildAt(i);
            if (row.findViewById(R.id.stock_code) != null && TradeTestApp.texts(row).contains("754001")) {
                // 10000 yuan of face value: 1000 hands of 10, the issue's limit
                ((com.wellebex.trade.general.ipo.views.PurchaseAmountNumber) row.findViewById(R.id.purchase_amount)).getAmountEt().setText("10000");
                ((CheckBox) row.findViewById(R.id.ipo_check)).setChecked(true);
            }
        }
        page.findViewById(R.id.purchase_btn).performClick();
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return luckyRows("754001") == before + 1;
            }
        }));
    }

    @Test
    public void aBondIsSubscribedInHandsOfItsUnit() throws Exception {
        // 10000 yuan of face value with a unit of 10 is 1000 hands, the issue's limit
        final int before = luckyRows("754001");
        subscribe(item("754001", "汇通转债", "1", "100.00", "10000", 10));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return luckyRows("754001") == before + 1;
            }
        }));
    }

    private static IPOPurchaseItem item(String code, String name, String market, String price, String amount, int unit) {
        IPOPurchaseItem item = new IPOPurchaseItem();
        item.setStockCode(code);
        item.setStockName(name);
        item.setMaketType(market);
        item.setPurchasePrice(price);
        item.setPurchaseAmount(amount);
        item.setStockAccount(("1".equals(market) ? "A" : "0") + "10001");
        if (unit > 1) {
            item.setSubStockType("G1");
            item.setUnit(unit);
        }
        return item;
    }

    /**
     * The hub's calendar tab lists today's issues (the HTTP stand-in); tapping one opens the new-stock
     * detail 1-94-2 with the issue's figures from the stand-in's new_share_info.
     */
    @Test
    public void calendarRowOpensTheIssueDetail() throws Exception {
        final Activity hub = TradeTestApp.open("1-21-4-14-5", null);
        TradeTestApp.click(hub.getWindow().getDecorView(), "新股日历");
        final android.widget.ListView list = ((com.wellebex.winner.trade.biz.query.view.TitleListView)
                ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(((java.util.List<?>)
                        org.robolectric.util.ReflectionHelpers.getField(hub, "fragments")).get(1), "todayView"))
                        .findViewById(com.wellebex.winner.trade.R.id.trade_titlelist)).getListView();
        final android.view.View[] row = new android.view.View[1];
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (TradeTestApp.rows(list, i).contains("301001")) {
                        row[0] = list.getAdapter().getView(i, null, list);
                        return true;
                    }
                }
                return false;
            }
        }));
        row[0].findViewById(com.wellebex.winner.trade.R.id.title_list_items).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertNotNull(started);
        final Activity detail = Robolectric.buildActivity(
                com.wellebex.trade.general.ipo.activity.XinIPOStockDetailActivity.class, started).setup().visible().get();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "凯淳股份".equals(((TextView) detail.findViewById(R.id.stock_name_detail)).getText().toString());
            }
        }));
        assertEquals("22.9100", ((TextView) detail.findViewById(R.id.issue_price)).getText().toString());
        assertEquals("深圳证券交易所", ((TextView) detail.findViewById(R.id.Listing_place)).getText().toString());
        assertEquals("21.82", ((TextView) detail.findViewById(R.id.diluted_pe_ratio)).getText().toString());
        assertEquals("2000.00万", ((TextView) detail.findViewById(R.id.purchase_amount)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.indurstry)).getText().toString().contains("互联网"));
    }

    /** The one-key purchase as the new-share pages run it: the helper's confirm dialog, then 1731. */
    private static void subscribe(IPOPurchaseItem item) throws Exception {
        Activity host = TradeTestApp.open("1-21-4-14-7", null);
        List<IPOPurchaseItem> items = new ArrayList<IPOPurchaseItem>();
        items.add(item);
        IPOPurchaseHelper helper = IPOPurchaseHelper.getInstance();
        helper.init(host);
        helper.setBatchMode(true);
        helper.setPurchaseItems(items);
        helper.showConfirmDialog();
        TradeTestApp.idle(100);
        TradeTestApp.clickDialog("确认");
        TradeTestApp.idle(300);
        assertEquals(true, TradeTestApp.dialogTexts().contains(item.getStockCode()));
    }
}
