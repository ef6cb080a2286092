package com.wellebex.trade.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.home.HomeTestApp;
import com.wellebex.stub.macs.GeneralDesk;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.trade.general.securitiesmargin.page.MarginTradeBusiness;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.TradeHomeTest;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.trade.biz.stock.HsTradeMainActivity;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Margin trading under the real app against the MACS stand-in, account 10002 logged in as a
 * credit account: the financing-buy tab (1-21-9-2-1) buys on the credit line, and the loan shows
 * in the credit assets (1-21-9-5-9) and as a financing contract (1-21-9-7-3); the collateral
 * submit (1-21-9-4-1) pledges shares of account 10001's holding, stops a transfer without an
 * amount on the screen and refuses one over the holding with its reason, then shows the unfreeze; a short
 * sale (1-21-9-3-1) owes shares that buy to return (1-21-9-3-2) and direct return (1-21-9-3-3) pay
 * back; the debt and contract lists (1-21-9-2-5/-6, 1-21-9-3-5,
 * 1-21-9-5-4/-14/-19/-20, 1-21-9-5-2, 1-21-9-7-4) list what the orders opened and repaid, the line
 * query (1-21-9-5-21) what the loan uses of the line and the money flows (1-21-9-5-16/-18) what the
 * orders moved; a financing (1-21-9-7-1) or short (1-21-9-7-2) contract applied for extension falls
 * due six months later, as does the contract near its due date that the renewal (1-21-9-7-5) lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginJobsTest {
    private static final String CODE = "600036";

    @Before
    public void setUp() throws Exception {
        // the trade home view an earlier test's app cached is not this app's (the tests tap its margin rows)
        HomeTestApp.prepare();
        TradeTestApp.start();
        TradeTestApp.login("融资融券", "10002", "888888");
    }

    /**
     * The page a button or row of the trade home's 融资融券 tab opens (main screen's 交易, then that
     * tab); a row opens a menu, whose item with the next caption is tapped in turn.
     */
    private static Activity home(String... captions) throws Exception {
        assertTrue(TradeTestApp.click(TradeTestApp.main().findViewById(com.wellebex.main.R.id.main_down_layout), "交易"));
        TradeTestApp.idle(200);
        View home = HomeViewManager.getInstance().getCurrentView().getView();
        TradeTestApp.tap(TradeHomeTest.shown(home.findViewById(R.id.top_bar), "融资融券"));
        TradeTestApp.idle(200);
        Activity page = null;
        for (String caption : captions) {
            View row = TradeHomeTest.shown(page == null ? home : page.getWindow().getDecorView(), caption);
            assertTrue(caption + ": " + TradeTestApp.texts(page == null ? home : page.getWindow().getDecorView()), row != null);
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            TradeTestApp.tap(row);
            page = TradeTestApp.next();
        }
        return page;
    }

    private static long held() throws Exception {
        return held(CODE);
    }

    private static long held(String code) throws Exception {
        String amount = TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(112, 403)).getMessageBody()),
                "stock_code", code, "current_amount");
        return amount == null ? 0 : Long.parseLong(amount);
    }

    /** The texts of every row a list screen's adapter builds. */
    private static String rows(Activity page) {
        ListAdapter adapter = ((ListView) page.findViewById(android.R.id.list)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, (ListView) page.findViewById(android.R.id.list));
            out.append(TradeTestApp.texts(row));
        }
        return out.toString();
    }

    private static double last() {
        return MacsServer.get().getBook().get(CODE).last() / (double) QuoteBook.UNIT;
    }

    /** The financing debt of the credit assets (705). */
    private static double debt() throws Exception {
        DatasetBizPacket assets = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(112, 705)).getMessageBody());
        assets.setRowIndex(0);
        return Double.parseDouble(assets.getStringValue("fin_debit"));
    }

    /** The texts of the last order's confirmation. */
    private static String confirmed;

    /** The form of a margin trade tab, opened from the trade home's button of its title (on that tab). */
    private static TabPage tab(String tab) throws Exception {
        final TabViewPager pager = (TabViewPager) home(tab).findViewById(R.id.tab_pager);
        final int at = new MarginTradeBusiness().getTabNames().indexOf(tab);
        assertTrue(TradeTestApp.await(() -> pager.getCurrentItem() == at));
        return ((TabPageAdapter) pager.getAdapter()).geTabPages().get(at);
    }

    /** Types CODE into a margin tab's form with the page's keypad; returns the form once it shows the holder account. */
    private static HsTradeNormalEntrustView code(TabPage page) throws Exception {
        final HsTradeNormalEntrustView form = (HsTradeNormalEntrustView) page.findViewById(R.id.tradenormalentrustview);
        TradeTestApp.typeKeyByKey((Activity) page.getContext(), (EditText) form.findViewById(R.id.code_et), CODE);
        assertTrue(TradeTestApp.await(() -> form.getStockAccount() != null && form.getStockAccount().length() > 0));
        assertTrue(TradeTestApp.texts(form), TradeTestApp.texts(form).contains("[跌停]") && TradeTestApp.texts(form).contains("[涨停]"));
        return form;
    }

    /** Types an order of CODE on a tab of the margin trade screen (its trade home button), priced off the last price, and confirms it. */
    private static double order(String tab, double offset, String amount) throws Exception {
        TabPage page = tab(tab);
        final HsTradeNormalEntrustView form = code(page);
        // the quote's price, which the form fills in itself
        assertTrue(TradeTestApp.await(() -> form.getPrice() != null && form.getPrice().length() > 0));
        final Activity screen = (Activity) page.getContext();
        final double last = last();
        final String price = String.format(Locale.US, "%.2f", last + offset);
        // typed over the quote's price, which the form may still be filling in (现券还券 shows no price)
        assertTrue(!form.findViewById(R.id.price_et).isShown() || TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                if (!price.equals(form.getPrice())) {
                    TradeTestApp.keys(TradeTestApp.keypad(screen, (EditText) form.findViewById(R.id.price_et)), price, true);
                    return false;
                }
                TradeTestApp.idle(100);
                return price.equals(form.getPrice());
            }
        }));
        // what may be bought or sold, which the form asks once it has the price
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return form.getEnableAmount().matches("[1-9][0-9]*");
            }
        }));
        TradeTestApp.keys(TradeTestApp.keypad(screen, (EditText) form.findViewById(R.id.amount_et)), amount, true);
        assertEquals(amount, form.getAmount());
        TradeTestApp.tap(page.findViewById(R.id.trade_ok_btn));
        if ("融资买入".equals(tab) || "融券卖出".equals(tab)) {
            // 10002 is conservative, the stock medium-risk (a short sale is checked too): the user goes on past the suitability notice
            TradeTestApp.passSuitability(false);
        }
        TradeTestApp.idle(300);
        confirmed = TradeTestApp.showingDialogTexts();
        TradeTestApp.clickDialog("确认");
        return last;
    }

    @Test
    public void financingBuyIsPaidByTheLoanWhichShowsInCreditAssetsAndContracts() throws Exception {
        final long before = held();
        order("融资买入", 0.5, "100");
        // within what the credit line buys: no quantity warning
        assertTrue(confirmed, !confirmed.contains("数量异常"));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return held() == before + 100;
            }
        }));
        final String debt = String.format(Locale.US, "%.2f", debt());

        final Activity assets = TradeTestApp.open("1-21-9-5-9", null);
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(assets).contains("[融资负债][" + debt + "]");
            }
        });
        assertTrue(rows(assets), rows(assets).contains("[融资负债][" + debt + "]"));
        // the account's guarantee ratio in percent, as the upkeep ratio beside it
        java.util.regex.Matcher ratio = java.util.regex.Pattern.compile("\\[账户担保比例\\]\\[([0-9.]+)\\]").matcher(rows(assets));
        assertTrue(rows(assets), ratio.find() && Double.parseDouble(ratio.group(1)) > 100);

        final Activity contracts = TradeTestApp.open("1-21-9-7-3", null);
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(contracts).contains(CODE);
            }
        });
        assertTrue(rows(contracts), rows(contracts).contains(CODE));
        assertEquals(before + 100, held());
    }

    @Test
    public void theRatePageListsTheMarginRates() throws Exception {
        final Activity rates = TradeTestApp.open("1-21-9-5-15", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(rates).contains("融资利率") && rows(rates).contains("8.35");
            }
        }));
    }

    @Test
    public void theCreditLinePageShowsTheLineAndWhatIsLeftOfIt() throws Exception {
        DatasetBizPacket assets = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(112, 705)).getMessageBody());
        assets.setRowIndex(0);
        final String left = assets.getStringValue("fin_enable_quota");
        final Activity page = home("信用查询", "授信额度");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(page).contains("200000.00");
            }
        }));
        assertTrue(rows(page), rows(page).contains(left));
    }

    @Test
    public void aCollateralTransferWithoutAnAmountIsStoppedOnTheScreen() throws Exception {
        Activity page = home("担保品提交");
        TradeTestApp.keys(TradeTestApp.keypad(page, (EditText) page.findViewById(com.wellebex.trade.general.R.id.code_et)), CODE, false);
        TradeTestApp.idle(500);
        long before = held();
        TradeTestApp.tap(page.findViewById(com.wellebex.trade.general.R.id.ok_button));
        TradeTestApp.idle(300);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("股票数量不能为0或空"));
        assertEquals(before, held());
    }

    /** The collateral submit page of account 10001's credit login, 600570 typed and loaded. */
    private static Activity collateralPage() throws Exception {
        TradeTestApp.login("融资融券", "10001", "123456");
        final Activity page = home("担保品提交");
        TradeTestApp.keys(TradeTestApp.keypad(page, (EditText) page.findViewById(com.wellebex.trade.general.R.id.code_et)), "600570", false);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return ((android.widget.TextView) page.findViewById(com.wellebex.trade.general.R.id.name_tv)).getText().length() > 0;
            }
        }));
        return page;
    }

    @Test
    public void collateralSubmitPledgesSharesOfTheHolding() throws Exception {
        final Activity page = collateralPage();
        final long before = GeneralDesk.collateral("10001", "600570");
        TradeTestApp.keys(TradeTestApp.keypad(page, (EditText) page.findViewById(com.wellebex.trade.general.R.id.shuLiang)), "100", true);
        TradeTestApp.tap(page.findViewById(com.wellebex.trade.general.R.id.ok_button));
        // the confirmations: the freeze, then the transfer
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                if (TradeTestApp.dialogTexts().contains("确认") && GeneralDesk.collateral("10001", "600570") == before) {
                    TradeTestApp.clickDialog("确认");
                }
                return GeneralDesk.collateral("10001", "600570") == before + 100;
            }
        }));
    }

    @Test
    public void collateralSubmitOverTheHoldingFailsWithItsReasonAndLeavesTheHolding() throws Exception {
        final Activity page = collateralPage();
        final long before = GeneralDesk.collateral("10001", "600570");
        final long held = held("600570");
        TradeTestApp.keys(TradeTestApp.keypad(page, (EditText) page.findViewById(com.wellebex.trade.general.R.id.shuLiang)), "5000", true);
        TradeTestApp.tap(page.findViewById(com.wellebex.trade.general.R.id.ok_button));
        // the confirmations (the freeze, then the transfer), then the transfer's refusal
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                if (TradeTestApp.dialogTexts().contains("确认") && !TradeTestApp.showingDialogTexts().contains("担保品提交失败")) {
                    TradeTestApp.clickDialog("确认");
                }
                return TradeTestApp.showingDialogTexts().contains("担保品提交失败");
            }
        }));
        // the refusal unfreezes (718), whose reply shows the unfreeze's outcome over the refusal
        TradeTestApp.idle(1500);
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.showingDialogTexts().contains("可用数量不足"));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("解冻成功"));
        assertEquals(before, GeneralDesk.collateral("10001", "600570"));
        assertEquals(held, held("600570"));
    }

    @Test
    public void sellToRepayLowersTheFinancingDebtByTheSale() throws Exception {
        final long before = held();
        order("融资买入", 0.5, "200");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return held() == before + 200;
            }
        }));
        final double debt = debt();
        double last = order("卖券还款", -0.5, "100");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return held() == before + 100;
            }
        }));
        assertEquals(debt - last * 100, debt(), 0.001);
    }

    @Test
    public void cashRepaymentLowersTheFinancingDebtByTheAmount() throws Exception {
        final long before = held();
        order("融资买入", 0.5, "100");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return held() == before + 100;
            }
        }));
        final double debt = debt();
        final Activity page = home("现金还款");
        final android.widget.TextView due = (android.widget.TextView) page.findViewById(com.wellebex.trade.general.R.id.yinhuan_tv);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return due.getText().toString().equals(String.format(Locale.US, "%.2f", debt));
            }
        }));
        TradeTestApp.keys(TradeTestApp.keypad(page, (EditText) page.findViewById(com.wellebex.trade.general.R.id.balance_et)), "1500", true);
        TradeTestApp.tap(page.findViewById(com.wellebex.trade.general.R.id.ok_button));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return due.getText().toString().equals(String.format(Locale.US, "%.2f", debt - 1500));
            }
        }));
        assertEquals(debt - 1500, debt(), 0.001);
    }

    /** The shares owed on CODE's short contracts, as a return tab shows them once the code is typed. */
    private static long owed(String tab) throws Exception {
        TabPage page = tab(tab);
        // the list of what is owed first (its reply and the code's share the function number)
        final View owing = page.findViewById(R.id.trade_titlelist);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(owing).contains("应还数量");
            }
        }));
        final HsTradeNormalEntrustView form = code(page);
        final java.util.regex.Pattern shown = java.util.regex.Pattern.compile("\\[应还数量\\]\\[([0-9]+)\\]");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return shown.matcher(TradeTestApp.texts(form)).find();
            }
        }));
        java.util.regex.Matcher m = shown.matcher(TradeTestApp.texts(form));
        m.find();
        return Long.parseLong(m.group(1));
    }

    @Test
    public void shortSaleThenBuyToReturnLowersTheSharesOwed() throws Exception {
        long owed = owed("买券还券");
        final double cash = TradeTestApp.balance("current_balance");
        double last = order("融券卖出", -0.5, "300");
        assertTrue(confirmed, !confirmed.contains("数量异常"));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return TradeTestApp.balance("current_balance") > cash;
            }
        }));
        assertEquals(cash + last * 300, TradeTestApp.balance("current_balance"), 0.001);
        assertEquals(owed + 300, owed("买券还券"));
        order("买券还券", 0.5, "100");
        assertTrue(confirmed, !confirmed.contains("数量异常"));
        assertEquals(owed + 200, owed("买券还券"));
        assertEquals(cash + last * 200, TradeTestApp.balance("current_balance"), 0.001);
    }

    @Test
    public void directReturnPaysTheShortContractWithHeldShares() throws Exception {
        final long before = held();
        long owed = owed("现券还券");
        order("融券卖出", -0.5, "200");
        order("融资买入", 0.5, "100");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return held() == before + 100;
            }
        }));
        assertEquals(owed + 200, owed("现券还券"));
        order("现券还券", 0, "100");
        assertEquals(owed + 100, owed("现券还券"));
        assertEquals(before, held());
    }

    /** The numbers of the orders the success dialogs still showing name. */
    private static List<String> entrustNos() {
        List<String> nos = new ArrayList<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("委托编号：([0-9]+)").matcher(TradeTestApp.showingDialogTexts());
        while (m.find()) {
            nos.add(m.group(1));
        }
        return nos;
    }

    /** A list page opened by id (a date-range one searched), once its rows hold the text. */
    private static boolean lists(String pageId, final String text) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        View search = page.findViewById(com.wellebex.trade.general.R.id.search_btn);
        if (search != null && search.isShown()) {
            TradeTestApp.tap(search);
        }
        return TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(page).contains(text);
            }
        });
    }

    @Test
    public void debtDetailsListTheOpenContractAndTheFinishedOneOnceRepaid() throws Exception {
        final int shown = entrustNos().size();
        order("融资买入", 0.5, "100");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return entrustNos().size() > shown;
            }
        }));
        // the financing contract is numbered by its order
        String contract = "C" + entrustNos().get(shown);
        assertTrue(lists("1-21-9-2-5", contract));

        // the whole debt repaid in cash finishes it
        final double debt = debt();
        Activity repay = home("现金还款");
        final android.widget.TextView due = (android.widget.TextView) repay.findViewById(com.wellebex.trade.general.R.id.yinhuan_tv);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return due.getText().toString().equals(String.format(Locale.US, "%.2f", debt));
            }
        }));
        TradeTestApp.keys(TradeTestApp.keypad(repay, (EditText) repay.findViewById(com.wellebex.trade.general.R.id.balance_et)), String.format(Locale.US, "%.2f", debt), true);
        TradeTestApp.tap(repay.findViewById(com.wellebex.trade.general.R.id.ok_button));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return debt() == 0;
            }
        }));
        assertTrue(lists("1-21-9-2-6", contract));
        // and among the finished contracts (1-21-9-5-4)
        assertTrue(lists("1-21-9-5-4", contract));
    }

    /** A financing buy of 100 through the tab; the contract it opens, as its success dialog numbers it. */
    private static String financedContract() throws Exception {
        final int shown = entrustNos().size();
        order("融资买入", 0.5, "100");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return entrustNos().size() > shown;
            }
        }));
        return "C" + entrustNos().get(shown);
    }

    @Test
    public void todaysContractsListTheContractJustOpened() throws Exception {
        assertTrue(lists("1-21-9-5-14", financedContract()));
    }

    @Test
    public void contractQueryListsTheContractJustOpened() throws Exception {
        assertTrue(lists("1-21-9-5-2", financedContract()));
    }

    @Test
    public void lineQueryShowsWhatTheLoanUsesOfTheLine() throws Exception {
        financedContract();
        String debt = String.format(Locale.US, "%.2f", debt());
        String left = String.format(Locale.US, "%.2f", GeneralDesk.CREDIT_LINE - debt());
        assertTrue(lists("1-21-9-5-21", "[融资额度]"));
        assertTrue(lists("1-21-9-5-21", "[" + debt + "]"));
        assertTrue(lists("1-21-9-5-21", "[" + left + "]"));
    }

    /** The last price the last short sale was filled at. */
    private static double shortLast;

    /** A short sale of 100 through its tab; the contract it opens, as its success dialog numbers it. */
    private static String shortContract() throws Exception {
        final int shown = entrustNos().size();
        shortLast = order("融券卖出", -0.5, "100");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return entrustNos().size() > shown;
            }
        }));
        return "S" + entrustNos().get(shown);
    }

    @Test
    public void shortContractQueryListsTheShortContract() throws Exception {
        assertTrue(lists("1-21-9-7-4", shortContract()));
    }

    @Test
    public void fundFlowListsTheShortSalesMoney() throws Exception {
        shortContract();
        assertTrue(lists("1-21-9-5-16", "[融券卖出]"));
        assertTrue(lists("1-21-9-5-16", "[" + String.format(Locale.US, "%.2f", shortLast * 100) + "]"));
    }

    @Test
    public void moneyFlowListsTheCashRepayment() throws Exception {
        financedContract();
        repayInCash("1212");
        assertTrue(lists("1-21-9-5-18", "[直接还款]"));
        assertTrue(lists("1-21-9-5-18", "[-1212.00]"));
    }

    /** Applies on an extension page (1-21-9-7-1 / -2) for the contract's extension; then it falls due six months later (1-21-9-7-3 / -4). */
    private static void extend(String pageId, String queryId, String contract) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        final ListView list = (ListView) page.findViewById(android.R.id.list);
        final int[] row = {-1};
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    row[0] = TradeTestApp.rows(list, i).contains(contract) ? i : row[0];
                }
                return row[0] >= 0;
            }
        }));
        android.widget.Button apply = (android.widget.Button) TradeTestApp.shownRow(list, contract).findViewById(R.id.cancelBtn);
        assertEquals("申请", apply.getText().toString());
        TradeTestApp.tap(apply);
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "合约展期委托提交成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", Locale.US);
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.DATE, 364);
        // once extended it is no longer offered for extension
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return list.getAdapter() == null || !TradeTestApp.rows(list).contains(contract);
            }
        }));
        assertTrue(lists(queryId, contract + "]"));
        assertTrue(lists(queryId, "[" + day.format(due.getTime()) + "]"));
    }

    @Test
    public void financingContractExtensionMovesItsDueDate() throws Exception {
        extend("1-21-9-7-1", "1-21-9-7-3", financedContract());
    }

    @Test
    public void shortContractExtensionMovesItsDueDate() throws Exception {
        extend("1-21-9-7-2", "1-21-9-7-4", shortContract());
    }

    /**
     * The contract renewal (1-21-9-7-5) lists the financing contract due within the shipped days (the
     * account's C4001, due in 12 days); ticked, its risk disclosure signed, it is renewed and falls due six
     * months later.
     */
    @Test
    public void contractRenewalRenewsTheContractNearItsDueDate() throws Exception {
        // 10001's contracts (10002's C4001 is repaid in cash by the debt tests)
        TradeTestApp.login("融资融券", "10001", "123456");
        final Activity page = home("合约管理", "合约展期");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("我知道了");
            }
        }));
        TradeTestApp.clickDialog("我知道了");
        final ListView list = (ListView) page.findViewById(android.R.id.list);
        final View[] row = new View[1];
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    row[0] = TradeTestApp.texts(list.getChildAt(i)).contains("C4001") ? list.getChildAt(i) : row[0];
                }
                return row[0] != null;
            }
        }));
        TradeTestApp.tap(row[0].findViewById(R.id.item_check));
        TradeTestApp.tap(page.findViewById(com.wellebex.trade.general.R.id.btn_ok));
        android.app.Dialog disclosure = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(TradeTestApp.texts(disclosure.getWindow().getDecorView()).contains("合约展期风险揭示书"));
        final View agree = disclosure.findViewById(com.wellebex.trade.general.R.id.agreement_check);
        // a dialog just shown is drawn on the looper's next frame
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return agree.getHeight() > 0;
            }
        }));
        TradeTestApp.tap(agree);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "合约展期申请提交成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                        && page.findViewById(com.wellebex.trade.general.R.id.tv_empty).isShown();
            }
        }));
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.DATE, 12 + 182);
        assertTrue(lists("1-21-9-7-3", "[" + new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(due.getTime()) + "]"));
    }

    @Test
    public void shortDebtDetailsListTheShortContract() throws Exception {
        final int shown = entrustNos().size();
        order("融券卖出", -0.5, "100");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return entrustNos().size() > shown;
            }
        }));
        assertTrue(lists("1-21-9-3-5", "S" + entrustNos().get(shown)));
    }

    /** Repays money of the financing debt in cash (707), as the cash repayment page sends it. */
    private static void repayInCash(String money) throws Exception {
        DatasetBizPacket repay = new DatasetBizPacket(112, 707);
        repay.setStringValue("repay_balance", money);
        TradeTestApp.call(repay);
    }

    @Test
    public void debtChangeFlowListsTheLoanAndItsRepayment() throws Exception {
        financedContract();
        repayInCash("1234");
        final Activity page = TradeTestApp.open("1-21-9-5-19", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(page).contains("融资买入") && rows(page).contains("-1234.00");
            }
        }));
    }

    @Test
    public void cashRepaymentQueryListsOnlyTheRepayments() throws Exception {
        financedContract();
        repayInCash("1111");
        final Activity page = TradeTestApp.open("1-21-9-5-20", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rows(page).contains("-1111.00");
            }
        }));
        assertTrue(rows(page), !rows(page).contains("融资买入"));
    }

    @Test
    public void creditLineChangeIsAppliedOnlyWhenSubmitted() throws Exception {
        final Activity page = home("额度管理", "额度变更");
        TradeTestApp.idle(500);
        assertTrue(TradeTestApp.showingDialogTexts(), !TradeTestApp.showingDialogTexts().contains("委托成功"));
        assertEquals("", GeneralDesk.lineApplied("10002"));
        // the page's keypad serves its two quota fields only: the total is typed with the system's
        TradeTestApp.type(page, (EditText) page.findViewById(com.wellebex.trade.general.R.id.new_all), "300000");
        TradeTestApp.tap(page.findViewById(com.wellebex.trade.general.R.id.ok_btn));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功");
            }
        }));
        assertEquals("300000.00", GeneralDesk.lineApplied("10002"));
    }
}
