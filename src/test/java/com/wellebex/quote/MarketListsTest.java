package com.wellebex.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.MarketItem;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.activity.AHListActivity;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.quote.activity.WinnersListActivity;
import com.wellebex.quote.integration.quotation.view.LongHuBangView;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.model.WinnersListData;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The quote lists from the app's start against the MACS and HTTP stand-ins:
 * the sortable market list "1-21-31-1", the board list "1-10", the futures list "1-13-1", the
 * constituents page "1-6-9", a stock's blocks "1-6-6" and a block's members "1-10-1", the A/H list
 * and the winners list "1-6-8".
 */
@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {

    @Before
    public void start() throws Exception {
        // Starting before each test gives every test the MacsServer book and the main activity the
        // helpers use.
        TradeTestApp.start();
    }

    static QuoteBook book() {
        return MacsServer.get().getBook();
    }

    static double change(QuoteBook.Stock s) {
        // Change is a fraction of the previous close: last 1100 and previous close 1000 give 0.1.
        // The double cast makes the division floating, not integer.
        return (s.last() - s.prevClose()) / (double) s.prevClose();
    }

    /** The book's codes whose code type passes the filter, sorted by the key (descending when asked). */
    static List<String> expected(int type, int typeMask, final boolean byPrice, final boolean descending) {
        List<QuoteBook.Stock> list = new ArrayList<QuoteBook.Stock>();
        for (QuoteBook.Stock s : book().all()) {
            // The mask picks which bits must match: 0xFF00 with 0x1100 accepts any Shanghai
            // subtype such as 0x1101, while 0xFFFF demands the exact type.
            if ((s.codeInfo.getCodeType() & typeMask) == type) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<QuoteBook.Stock>() {
            public int compare(QuoteBook.Stock a, QuoteBook.Stock b) {
                // Price compares the raw last values; change compares the ratios from change().
                int c = byPrice ? Integer.compare(a.last(), b.last()) : Double.compare(change(a), change(b));
                // Negating the comparison gives the descending order; ties keep book order because
                // Collections.sort is stable.
                return descending ? -c : c;
            }
        });
        List<String> codes = new ArrayList<String>();
        for (QuoteBook.Stock s : list) {
            codes.add(s.codeInfo.getCode());
        }
        return codes;
    }

    /** The codes of the rows a market list (MarketDetailListView) shows under root, once it shows n. */
    static List<String> rows(final View root, final int n) throws Exception {
        final List<String> codes = new ArrayList<String>();
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // Cleared on every poll so the list holds only what the adapter shows now.
                codes.clear();
                ListView list = root.findViewById(R.id.market_details);
                // A missing list or adapter yields no rows, so the poll keeps waiting.
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    MarketRow row = (MarketRow) list.getAdapter().getItem(i);
                    if (row != null) {
                        codes.add(row.getCodeInfo().getCode());
                    }
                }
                // At least n, so a longer list also ends the wait. The codes are returned even if
                // await timed out, so the caller's assertEquals shows what was on screen.
                return codes.size() >= n;
            }
        });
        return codes;
    }

    static View homeView() {
        // Lists opened by MarketListNavigator show inside the home container, so their rows are
        // found under its current view.
        return HomeViewManager.getInstance().getCurrentView().getView();
    }

    /** Taps a sortable column title (its clickable parent holds the title text). */
    static void tapTitle(View root, String title) {
        // find returns the first TextView, searching depth first, whose text equals the title
        // exactly.
        TextView t = find(root, title);
        assertNotNull(title, t);
        TradeTestApp.tap((View) t.getParent());
    }

    static TextView find(View v, String text) {
        // contentEquals compares any CharSequence, so styled text matches as well as plain
        // strings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        // Null when no view under v carries the text.
        return null;
    }

    /** The activity the tap on row i of the list under root starts (its intent). */
    static Intent tapRow(View root, int i) throws Exception {
        ListView list = root.findViewById(R.id.market_details);
        TradeTestApp.tapItem(list, i);
        // The idle lets the tap's activity start reach the shadows before they are read.
        TradeTestApp.idle(50);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The start may go through the application or through the main activity. The application
        // is checked first, and the result is null if neither started one.
        return next != null ? next : shadowOf(TradeTestApp.main()).getNextStartedActivity();
    }

    static Intent stockIntent(String code, int type, String name) {
        // Builds the intent with a Stock under "stock_key", the extra the list and detail pages
        // carry.
        Stock stock = new Stock(new CodeInfo(code, type));
        stock.setStockName(name);
        Intent intent = new Intent();
        intent.putExtra("stock_key", stock);
        return intent;
    }

    @Test
    public void marketListShowsTheMarketByChangeThenByPriceOnATitleTapAndOpensARow() throws Exception {
        // the Shanghai market (0x1100) sorted by change, descending (updown 1), as a ranking "more" opens it
        MarketListNavigator.openSortedList(0x1100, "上证", 10057, (byte) 1);
        // With mask 0xFF00 every Shanghai code counts, ordered by change, descending, to match
        // updown 1.
        List<String> byChange = expected(0x1100, 0xFF00, false, true);
        assertEquals(byChange, rows(homeView(), byChange.size()));

        // a tap on the price title sorts by price (a new column starts descending), a second tap ascending
        tapTitle(homeView(), "现价");
        // Polling around rows is needed because the old order already has the full count, so rows
        // alone returns at once; the outer poll waits for the order to change.
        final List<String> byPrice = expected(0x1100, 0xFF00, true, true);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return byPrice.equals(rows(homeView(), byPrice.size()));
            }
        }));

        // The second tap on the same title flips the order to ascending.
        tapTitle(homeView(), "现价");
        final List<String> byPriceUp = expected(0x1100, 0xFF00, true, false);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return byPriceUp.equals(rows(homeView(), byPriceUp.size()));
            }
        }));

        Intent detail = tapRow(homeView(), 0);
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        // After the ascending sort, row 0 is the lowest-priced code, and the detail intent carries
        // that stock.
        assertEquals(byPriceUp.get(0), ((Stock) detail.getSerializableExtra("stock_key")).getCode());
    }

    @Test
    public void boardListShowsTheBlocksOfTheConfiguredTabs() throws Exception {
        MarketListNavigator.openMarketByKey(new MarketItem("1-10", "行业板块", 0xA504, null));
        assertEquals("行业板块", ReflectionHelpers.callInstanceMethod(HomeViewManager.getInstance().getCurrentView(), "getCustomeTitle"));
        // The exact mask 0xFFFF keeps only the industry blocks, type 0xA504, out of all block
        // types.
        List<String> industry = expected(0xA504, 0xFFFF, false, true);
        assertEquals(3, industry.size());
        assertEquals(industry, rows(homeView(), industry.size()));
        // a block's row shows its name and its leading member
        String shown = TradeTestApp.rows((ListView) homeView().findViewById(R.id.market_details));
        assertTrue(shown, shown.contains("[半导体]") && shown.contains("中芯国际"));
        // and its change, to one decimal
        String lead = String.format("%+.1f%%", change(book().get("688981")) * 100);
        assertTrue(shown + " " + lead, shown.contains("[中芯国际][" + lead + "]") || shown.contains("[" + lead + "][中芯国际]"));

        TradeTestApp.click(homeView(), "概念");
        // The 概念 tab lists the blocks of type 0xA502, ordered by change, descending, like the
        // industry tab.
        final List<String> concept = expected(0xA502, 0xFFFF, false, true);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return concept.equals(rows(homeView(), concept.size()));
            }
        }));
    }

    @Test
    public void futuresListShowsTheExchangesSubMarketsAndTheirContracts() throws Exception {
        MarketListNavigator.openMarketByKey(new MarketItem("1-13-1", "中金", 0, null));
        TradeTestApp.idle(200);
        ListView markets = homeView().findViewById(R.id.futures_list);
        // The exchange's sub-markets are listed by name before any contract is shown.
        assertEquals("[股指期货][国债期货]", TradeTestApp.rows(markets));

        assertTrue(TradeTestApp.tapRow(markets, "股指期货"));
        // Only IF2612 lists under 股指期货, and the tab text then shows the chosen sub-market.
        assertEquals(Arrays.asList("IF2612"), rows(homeView(), 1));
        assertTrue(TradeTestApp.texts(homeView()).contains("[股指期货]"));
    }

    @Test
    public void constituentsPageListsTheGivenStocks() throws Exception {
        // as the detail page's "more" of its constituents opens it
        Intent intent = new Intent();
        intent.putExtra("market_name", "成分股");
        intent.putExtra("market_type", 0x1101);
        ArrayList<CodeInfo> codes = new ArrayList<CodeInfo>(Arrays.asList(new CodeInfo("600570", 0x1101), new CodeInfo("600036", 0x1101)));
        // The extras follow what the detail page passes: a name, a market type and the codes to
        // list.
        intent.putExtra("request_stocks", codes);
        PageNavigator.forward(TradeTestApp.main(), "1-6-9", intent);
        Activity page = TradeTestApp.next();
        List<String> shown = rows(page.getWindow().getDecorView(), 2);
        List<String> given = expected(0x1101, 0xFFFF, false, true);
        // retainAll keeps the book's order by change, descending, while dropping every other code,
        // so the two given codes are expected in that order.
        given.retainAll(Arrays.asList("600570", "600036"));
        assertEquals(given, shown);
    }

    @Test
    public void blocksOfAStockAndMembersOfABlock() throws Exception {
        PageNavigator.forward(TradeTestApp.main(), "1-6-6", stockIntent("600570", 0x1101, "恒生电子"));
        Activity blocks = TradeTestApp.next();
        List<String> shown = rows(blocks.getWindow().getDecorView(), 3);
        List<String> containing = new ArrayList<String>();
        for (QuoteBook.Stock s : book().all()) {
            // A block contains the stock when its member list holds 600570.
            if (s.members.contains("600570")) {
                containing.add(s.codeInfo.getCode());
            }
        }
        // Both lists are sorted, so only the set of blocks is compared here, not the page's order.
        Collections.sort(shown);
        Collections.sort(containing);
        assertEquals(containing, shown);

        // a block row opens its members (rank mode: "1-10-1")
        Intent members = tapRow(blocks.getWindow().getDecorView(), 0);
        assertEquals("1-10-1", members.getStringExtra(PageNavigator.EXTRA_ACTIVITY_ID));
        // The intent carries the tapped block as its stock; its code picks the block's members
        // from the book.
        Stock block = (Stock) members.getSerializableExtra("stock_key");
        Activity page = TradeTestApp.build(members);
        // The wait is for as many rows as the block has members, and the order is again left out
        // of the check.
        List<String> memberCodes = rows(page.getWindow().getDecorView(), book().get(block.getCode()).members.size());
        Collections.sort(memberCodes);
        List<String> expectedMembers = new ArrayList<String>(book().get(block.getCode()).members);
        Collections.sort(expectedMembers);
        assertEquals(expectedMembers, memberCodes);
    }

    @Test
    public void ahListShowsBothSharesAndThePremiumAndOpensTheHShare() throws Exception {
        TradeTestApp.main().startActivity(new Intent(TradeTestApp.main(), AHListActivity.class));
        final Activity page = TradeTestApp.next();
        final ListView list = page.findViewById(R.id.listview);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return list.getAdapter().getCount() == 1;
            }
        }));
        // a row is the H share with its A share: the H code, the A name, both prices and the premium of the
        // A price over the H price in yuan (0.92 yuan per HKD in stocks.csv)
        assertEquals("03968", ((MarketRow) list.getAdapter().getItem(0)).getCodeInfo().getCode());
        QuoteBook.Stock a = book().get("600036"), h = book().get("03968");
        // The premium is the A price over the H price converted at 0.92, minus 1: A 40.00 and H
        // 40.00 give 40/36.8 - 1, shown as "+8.70%".
        String premium = String.format("%+.2f%%", (a.last() / (h.last() * 0.92) - 1) * 100);
        String shown = TradeTestApp.rows(list);
        // Book prices are in thousandths, so dividing by 1000 gives the two-decimal prices the row
        // shows.
        assertTrue(shown, shown.startsWith(String.format("[招商银行][HK03968][%.2f][%.2f]", a.last() / 1000f, h.last() / 1000f))
                && shown.endsWith("[" + premium + "]"));
        assertTrue(TradeTestApp.tapRow(list, "03968"));
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("03968", ((Stock) detail.getSerializableExtra("stock_key")).getCode());
    }

    /** 600570's detail page with its 查看更多 panel opened by the head's arrow. */
    private static Activity detailWithMorePanel() throws Exception {
        PageNavigator.forward(TradeTestApp.main(), "1-6", stockIntent("600570", 0x1101, "恒生电子"));
        final Activity detail = TradeTestApp.next();
        // The idle lets the page load its head before the arrow is tapped, and the next one lets
        // the popup show.
        TradeTestApp.idle(300);
        TradeTestApp.tap(detail.findViewById(R.id.see_more_fields_icon));
        TradeTestApp.idle(100);
        return detail;
    }

    @Test
    public void seeMorePanelNamesItsTabsAndItsWinnersListOpensTheWinnersPage() throws Exception {
        final Activity detail = detailWithMorePanel();
        // the head's arrow opens the 查看更多 panel: its tabs read their names
        android.widget.PopupWindow panel = TradeTestApp.latestPopup();
        assertTrue(panel.isShowing());
        View content = panel.getContentView();
        View tabs = content.findViewById(R.id.indicator);
        assertEquals("[行情数据][龙虎榜][关联板块]", TradeTestApp.texts(tabs));
        // 龙虎榜: the stand-in's list of the stock's days (the cloud token comes with the page's fund flow)
        final LongHuBangView winners = content.findViewById(R.id.longhubang_data);
        assertTrue(TradeTestApp.click(tabs, "龙虎榜"));
        if (!TradeTestApp.await(() -> ReflectionHelpers.getField(winners, "mWinnersListData") != null)) {
            // asked before the token came: the tab asks again when it is chosen again
            assertTrue(TradeTestApp.click(tabs, "行情数据"));
            assertTrue(TradeTestApp.click(tabs, "龙虎榜"));
            assertTrue(TradeTestApp.await(() -> ReflectionHelpers.getField(winners, "mWinnersListData") != null));
        }
        TradeTestApp.tap(winners.findViewById(R.id.TV_winners_list_more));
        // The winners page is started from the detail activity, so its shadow holds the intent.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(WinnersListActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = TradeTestApp.build(opened);
        TradeTestApp.idle(300);
        String shown = TradeTestApp.texts(page.getWindow().getDecorView());
        // the first day of the stand-in's list (its five days of largest change) is expanded
        List<String> days = ReflectionHelpers.getField(page, "tradingDates");
        assertEquals(5, days.size());
        assertTrue(shown, shown.contains("机构专用"));
    }

    @Test
    public void winnersTabCoversItsMoreUntilItsListComes() throws Exception {
        // Nothing is awaited after the tab click, so the touch lands while the list is still being
        // fetched.
        Activity detail = detailWithMorePanel();
        View content = TradeTestApp.latestPopup().getContentView();
        LongHuBangView winners = content.findViewById(R.id.longhubang_data);
        assertTrue(TradeTestApp.click(content.findViewById(R.id.indicator), "龙虎榜"));
        // the list is asked: till it comes the empty view covers the tab, so a finger on 查看更多 opens nothing
        // (the panel is laid out here as its next frame does, before the reply can be shown)
        View root = content.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        assertTrue(winners.findViewById(R.id.fl_more_empty).isShown());
        View more = winners.findViewById(R.id.TV_winners_list_more);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        float x = at[0] + more.getWidth() / 2f;
        // The touch point is the centre of 查看更多 in window coordinates, where the root dispatches
        // it.
        float y = at[1] + more.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, are sent through the root, so a view
        // covering 查看更多 receives them first.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Running the main looper lets any posted click handler run before the started activity is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A null next activity means the touch opened nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void winnersTabShowsTheNetSellRoundedToTenThousands() throws Exception {
        detailWithMorePanel();
        View content = TradeTestApp.latestPopup().getContentView();
        final LongHuBangView winners = content.findViewById(R.id.longhubang_data);
        View tabs = content.findViewById(R.id.indicator);
        assertTrue(TradeTestApp.click(tabs, "龙虎榜"));
        // The empty view gone means the list has arrived; the same tab switch as above asks again
        // if the first request came too early.
        if (!TradeTestApp.await(() -> winners.findViewById(R.id.fl_more_empty).getVisibility() == View.GONE)) {
            assertTrue(TradeTestApp.click(tabs, "行情数据"));
            assertTrue(TradeTestApp.click(tabs, "龙虎榜"));
            assertTrue(TradeTestApp.await(() -> winners.findViewById(R.id.fl_more_empty).getVisibility() == View.GONE));
        }
        // the stand-in's latest listed day of 600570 is a net sell of 11,436,327: 1143.6 ten-thousands shows 1144
        WinnersListData list = ReflectionHelpers.getField(winners, "mWinnersListData");
        double net = list.data.get(0).net_balance;
        assertTrue(net < 0);
        assertEquals("净卖出", String.valueOf(((TextView) winners.findViewById(R.id.TV_name)).getText()));
        // For example, a net of -11,436,327 gives 1143.6327 ten-thousands, which Math.round makes
        // 1144, printed with no decimals.
        assertEquals(String.valueOf(Math.round(-net / 10000.0)),
                String.valueOf(((TextView) winners.findViewById(R.id.TV_net_balance)).getText()));
    }
}
