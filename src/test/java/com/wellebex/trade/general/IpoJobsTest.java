package com.wellebex.trade.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.activity.IPOCalendarActivity;
import com.wellebex.trade.general.ipo.activity.PurchaseAllActivity;
import com.wellebex.trade.general.ipo.views.PurchaseAmountNumber;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.trade.biz.query.view.TitleListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * New issues under the real app against the MACS stand-in (GeneralDesk), account 10001: the
 * hub's today tab subscribes a ticked issue (account 10002) and shows the account's quota; the
 * calendar lists the issues on subscription and subscribe-all sends them in one batch; the
 * one-key page sends the ticked rows (a bond in hands of its unit); the winnings show in the
 * lucky-number query and the hub's "my purchases" tab with the money due, whose buttons open the
 * subscription query (the applications with their numbers) and the winning query.
 */
@RunWith(RobolectricTestRunner.class)
public class IpoJobsTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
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

    /**
     * Subscribes on the one-key page (1-21-4-14-10): only the issue's row ticked, the amount typed into
     * it, 一键申购 and the confirmation's 确认; the result lists the code.
     */
    private static void subscribe(final String code, String amount) throws Exception {
        final Activity page = TradeTestApp.open("1-21-4-14-10", null);
        final ViewGroup rows = (ViewGroup) page.findViewById(R.id.purchase_more);
        // each row's amount comes from the server (301) once its holder account is set
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                boolean filled = TradeTestApp.texts(rows).contains(code);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    View amountView = rows.getChildAt(i).findViewById(R.id.purchase_amount);
                    filled &= amountView == null || !((PurchaseAmountNumber) amountView).getAmount().isEmpty();
                }
                return filled;
            }
        }));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            CheckBox tick = (CheckBox) row.findViewById(R.id.ipo_check);
            if (tick == null) {
                continue;
            }
            boolean mine = code.equals(((TextView) row.findViewById(R.id.stock_code)).getText().toString());
            if (tick.isChecked() != mine) {
                TradeTestApp.tap(tick);
            }
            if (mine) {
                TradeTestApp.type(page, ((PurchaseAmountNumber) row.findViewById(R.id.purchase_amount)).getAmountEt(), amount);
            }
        }
        TradeTestApp.tap(page.findViewById(R.id.purchase_btn));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains(code) && !TradeTestApp.showingDialogTexts().contains("申购确认");
            }
        }));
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
        final int bondsBefore = luckyRows("754001");
        final String shanghai = "[" + quota(0) + "]";
        TradeTestApp.tap(purchaseAll);
        Intent started = shadowOf(calendar).getNextStartedActivity();
        assertNotNull(started);
        final PurchaseAllActivity order = Robolectric.buildActivity(PurchaseAllActivity.class, started).setup().visible().get();
        assertEquals("一键申购", ((TextView) order.findViewById(com.wellebex.winner.trade.R.id.winner_header_title)).getText().toString());
        // each row's subscribable amount comes from the server (301) once its holder account is
        // set: a share's within the quota of its market (10001 holds Shanghai shares only, so none of
        // the Shenzhen issue), the bond's limit of 1000 hands shows as 10000 bonds
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                android.view.ViewGroup rows = (android.view.ViewGroup) order.findViewById(R.id.purchase_more);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    View amount = rows.getChildAt(i).findViewById(R.id.purchase_amount);
                    if (amount != null && ((PurchaseAmountNumber) amount).getAmount().isEmpty()) {
                        return false;
                    }
                }
                return TradeTestApp.texts(rows).contains(shanghai) && TradeTestApp.texts(rows).contains("[0]")
                        && TradeTestApp.texts(rows).contains("[10000]");
            }
        }));
        // the user unticks the Shenzhen issue, of which the account may take none
        ViewGroup rows = (ViewGroup) order.findViewById(R.id.purchase_more);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView code = (TextView) rows.getChildAt(i).findViewById(R.id.stock_code);
            CheckBox tick = (CheckBox) rows.getChildAt(i).findViewById(R.id.ipo_check);
            if (code != null && "301001".equals(code.getText().toString()) && tick.isChecked()) {
                TradeTestApp.tap(tick);
            }
        }
        TradeTestApp.tap(order.findViewById(R.id.purchase_btn));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return luckyRows("732001") == stocksBefore + 1 && luckyRows("754001") == bondsBefore + 1;
            }
        }));
        assertEquals(shenzhenBefore, luckyRows("301001"));
    }

    /** A tap on a calendar row shows that issue's details (申购详情). */
    @Test
    public void aCalendarRowShowsTheIssuesDetails() throws Exception {
        IPOCalendarActivity calendar = TradeTestApp.open("1-21-4-14-7", null);
        ListView list = (ListView) calendar.findViewById(R.id.new_stock_list).findViewById(R.id.chicang_lie_biao);
        TradeTestApp.tapRow(list, "301001");
        android.app.Dialog detail = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertTrue(TradeTestApp.texts(detail.getWindow().getDecorView()).contains("申购详情"));
        String shown = TradeTestApp.rows(findList(detail.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("[301001]") && shown.contains("[凯淳股份]") && shown.contains("22.91"));
    }

    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The lucky-number query (1-21-4-14-3) sums what the winnings cost; a bond's 10 hands are 100 bonds at 100.00. */
    @Test
    public void luckyQueryShowsTheWinningsAndTheMoneyDue() throws Exception {
        subscribe("754001", "10000");
        final Activity query = TradeTestApp.open("1-21-4-14-3", null);
        final ListView list = ((TitleListView) query.findViewById(com.wellebex.winner.trade.R.id.trade_titlelist)).getListView();
        assertTrue(TradeTestApp.texts(TradeTestApp.shownRow(list, "754001")).contains("[10000.00]"));
        CodeQueryResponse reply = lucky();
        double due = 0;
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            due += Double.parseDouble(reply.getStringValue("lucky_balance"));
        }
        final String dueText = com.wellebex.winner.trade.utils.TradeUtils.formatVolume(String.valueOf(due));
        final TextView pay = (TextView) query.findViewById(R.id.trade_lucky_pay);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return pay.getText().toString().equals(dueText);
            }
        }));
    }

    /** The account's subscription quota (28525) of a market: row 0 Shanghai, 1 Shenzhen. */
    private static String quota(int market) throws Exception {
        com.wellebex.armo.sdk.common.busi.trade2.ExchangeTypeQuery quota = new com.wellebex.armo.sdk.common.busi.trade2.ExchangeTypeQuery(
                TradeTestApp.call(new CodeQueryResponse(103, 28525)).getMessageBody());
        quota.setRowIndex(market);
        return quota.getStringValue("enable_quota");
    }

    /** The today tab (1-21-4-14-5) shows the account's quota (28525) and subscribes the issue ticked there. */
    @Test
    public void todaysTabSubscribesTheCheckedIssue() throws Exception {
        final String limit = "证券为" + quota(0) + " 股";
        final Activity hub = TradeTestApp.open("1-21-4-14-5", null);
        final View shanghai = hub.findViewById(R.id.layout_hu);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(shanghai).contains("732001")
                        && TradeTestApp.texts(hub.findViewById(R.id.layout_limit_hu)).contains(limit);
            }
        }));
        TradeTestApp.idle(500);
        final int before = luckyRows("732001");
        for (int list : new int[]{R.id.layout_hu, R.id.layout_shen}) {
            ViewGroup rows = (ViewGroup) hub.findViewById(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                CheckBox tick = (CheckBox) rows.getChildAt(i).findViewById(R.id.xingu_uncheck);
                if (tick != null && tick.isChecked() != TradeTestApp.texts(rows.getChildAt(i)).contains("732001")) {
                    TradeTestApp.tap(tick);
                }
            }
        }
        TradeTestApp.tap(hub.findViewById(R.id.purchase_btn));
        TradeTestApp.clickDialog("确认");
        // a collection while the CDR check (105) is under way, as a device's may come, loses no subscription
        System.gc();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return luckyRows("732001") == before + 1;
            }
        }));
    }

    @Test
    public void myPurchasesTabShowsTheWinningsAndTheMoneyToPay() throws Exception {
        subscribe("732001", "1000");
        CodeQueryResponse reply = lucky();
        double due = 0;
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            due += Double.parseDouble(reply.getStringValue("occur_amount")) * Double.parseDouble(reply.getStringValue("business_price"));
        }
        final String count = "今日中签 " + reply.getRowCount() + " 只";
        final Activity hub = TradeTestApp.open("1-21-4-14-5", null);
        TradeTestApp.click(hub.getWindow().getDecorView(), "我的申购");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                TextView num = (TextView) hub.findViewById(R.id.luckly_stock_num);
                return num != null && num.isShown() && count.equals(num.getText().toString());
            }
        }));
        assertEquals(new java.text.DecimalFormat("##0.00").format(due),
                ((TextView) hub.findViewById(R.id.lucky_balance)).getText().toString());
    }

    /**
     * The tab's two query buttons open the subscription query (1-21-4-13: the application and its
     * numbers) and the winning query (1-21-4-14) with the issue.
     */
    @Test
    public void myPurchasesTabOpensTheSubscriptionAndWinningQueries() throws Exception {
        subscribe("732001", "1000");
        final Activity hub = TradeTestApp.open("1-21-4-14-5", null);
        TradeTestApp.click(hub.getWindow().getDecorView(), "我的申购");
        final String[] shown = new String[2];
        int at = 0;
        for (int button : new int[]{R.id.shengou_bt, R.id.zhongqian_bt}) {
            assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    View b = hub.findViewById(R.id.shengou_bt);
                    return b != null && b.isShown();
                }
            }));
            TradeTestApp.tap(hub.findViewById(button));
            final Activity query = TradeTestApp.next();
            final ListView list = ((TitleListView) query.findViewById(com.wellebex.winner.trade.R.id.trade_titlelist)).getListView();
            shown[at++] = TradeTestApp.texts(TradeTestApp.shownRow(list, "732001"));
        }
        // the application: 1000 shares, one number of 1000 in Shanghai; the winning: 500 shares at 12.50, its market by name
        assertTrue(shown[0], shown[0].contains("[1000]"));
        assertTrue(shown[1], shown[1].contains("[6250.00]") && shown[1].contains("[沪A]"));
    }

    /** One-key subscription opened on its own (1-21-4-14-10) lists the issues (107); the bond goes in hands of its unit. */
    @Test
    public void oneKeySubscriptionSendsTheBondInItsUnit() throws Exception {
        final int before = luckyRows("754001");
        // 10000 bonds of 100.00 face value with a unit of 10: 1000 hands, the issue's limit
        subscribe("754001", "10000");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return luckyRows("754001") == before + 1;
            }
        }));
    }

    /**
     * The hub's calendar tab lists today's issues (the HTTP stand-in); tapping one opens the new-stock
     * detail 1-94-2 with the issue's figures from the stand-in's new_share_info.
     */
    @Test
    public void calendarRowOpensTheIssueDetail() throws Exception {
        final Activity hub = TradeTestApp.open("1-21-4-14-5", null);
        TradeTestApp.click(hub.getWindow().getDecorView(), "新股日历");
        final ListView list = ((TitleListView)
                ((View) org.robolectric.util.ReflectionHelpers.getField(((java.util.List<?>)
                        org.robolectric.util.ReflectionHelpers.getField(hub, "fragments")).get(1), "todayView"))
                        .findViewById(com.wellebex.winner.trade.R.id.trade_titlelist)).getListView();
        TradeTestApp.tap(TradeTestApp.shownRow(list, "301001").findViewById(com.wellebex.winner.trade.R.id.title_list_items));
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
}
