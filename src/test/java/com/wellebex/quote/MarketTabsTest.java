package com.wellebex.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.main.StartApp;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.quote.market.QuoteFunctionGuideView;
import com.wellebex.quote.market.QuoteMyStockView;
import com.wellebex.quote.market.monitor.MarketMonitorFillperWidget;
import com.wellebex.quote.market.monitor.MarketMonitorMainActivity;
import com.wellebex.quote.market.shareTransfer.ShareTransferPage;
import com.wellebex.quote.market.shareTransfer.ShareTransferZhiShuQutoView;
import com.wellebex.quote.market.tabpages.BlockPage;
import com.wellebex.quote.market.tabpages.GlobalPage;
import com.wellebex.quote.market.tabpages.HKPage;
import com.wellebex.quote.market.tabpages.HuShenPage;
import com.wellebex.quote.market.tabpages.QuoteMorePage;
import com.wellebex.quote.market.tabpages.tabwidget.BlockWidget;
import com.wellebex.quote.market.tabpages.tabwidget.HKBalanceView;
import com.wellebex.quote.market.tabpages.tabwidget.HotBlockWidget;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;
import com.wellebex.quote.market.tabpages.tabwidget.MoneyEffectWidget;
import com.wellebex.quote.market.tabpages.tabwidget.NewStockAndBondWidget;
import com.wellebex.quote.market.tabpages.tabwidget.QuoteIndexWidget;
import com.wellebex.quote.market.tabpages.tabwidget.QuoteLablesWidget;
import com.wellebex.quote.market.tabpages.tabwidget.QuoteMoreWidget;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The market side ("市场") of the 行情 tab, opened from the app's main screen. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabsTest {

    private android.app.Activity main;
    private QuoteFunctionGuideView guide;

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Waits until the view's texts contain every part; returns the texts. */
    static String waitForTexts(final View view, final String... parts) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String shown = texts(view);
                for (String p : parts) {
                    if (!shown.contains(p)) {
                        return false;
                    }
                }
                return true;
            }
        });
        String shown = texts(view);
        for (String p : parts) {
            assertTrue("shows " + p + ": " + shown, shown.contains(p));
        }
        return shown;
    }

    /** Waits until the list's adapter rows hold every part; returns the rows' texts. */
    static String waitForRows(final android.widget.AdapterView<?> list, final String... parts) throws Exception {
        final StringBuilder rows = new StringBuilder();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                rows.setLength(0);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    rows.append(texts(list.getAdapter().getView(i, null, list)));
                }
                for (String p : parts) {
                    if (rows.indexOf(p) < 0) {
                        return false;
                    }
                }
                return true;
            }
        });
        for (String p : parts) {
            assertTrue("rows show " + p + ": " + rows, rows.indexOf(p) >= 0);
        }
        return rows.toString();
    }

    static String price(String code) {
        return String.format("%.2f", MacsServer.get().getBook().get(code).last() / (float) QuoteBook.UNIT);
    }

    /**
     * Starts the app (with tradeLink, hands it a TCP trade link to the stand-in as TradeTestApp does:
     * behind the licence check), taps the 行情 tab and its 行情 (market) head button.
     */
    private QuoteFunctionGuideView openMarket(boolean tradeLink) throws Exception {
        // the stand-ins, then the app (created lazily, after them)
        com.wellebex.main.StandIns.start();
        // the views an earlier test in this JVM built belong to its (gone) activity
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(HomeViewManager.class, "viewCache").clear();
        main = tradeLink ? TradeTestApp.start() : StartApp.run().main;
        // views open into the container the JVM's first main screen registered; use this test's
        HomeViewManager.getInstance().setContainer((android.widget.LinearLayout) main.findViewById(
                com.wellebex.main.R.id.main_up_layout));
        RadioGroup tabs = main.findViewById(com.wellebex.main.R.id.main_down_layout);
        // the quote tab reopens the top of its stack: an earlier test in this JVM may have left a list there
        HomeViewManager.getInstance().getPrimaryStack().clear();
        TradeTestApp.tap(tabs.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        if (ReflectionHelpers.getField(HomeViewManager.getInstance().getCurrentView(), "context") != main) {
            // a later test in this JVM: the tab bar keeps the first run's state, so open the tab's view as it does
            HomeViewManager.getInstance().openView(com.wellebex.winner.business.home.manager.HomeViewRegistry.menuItem1_21_31, null);
        }
        QuoteMyStockView quote = (QuoteMyStockView) HomeViewManager.getInstance().getCurrentView();
        // the head's 行情 button (its 自选 / 行情 radio group)
        TradeTestApp.tap(((RadioGroup) ReflectionHelpers.<View>getField(quote, "headView").findViewById(com.wellebex.hs_quote.R.id.radioGroup)).getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        guide = ReflectionHelpers.getField(quote, "quoteView");
        return guide;
    }

    /**
     * The activity the view's page started: the view's main screen starts it through its own
     * instrumentation (a later test in this JVM reaches the first run's views, JVM-static view state).
     */
    private Intent started(View view) {
        android.app.Instrumentation owner = ReflectionHelpers.getField(view.getContext(), "mInstrumentation");
        return ReflectionHelpers.callInstanceMethod(shadowOf(owner), "getNextStartedActivity");
    }

    private List<TabPage> pages() {
        TabViewPager pager = ReflectionHelpers.getField(guide, "mTabPager");
        return ((TabPageAdapter) pager.getAdapter()).geTabPages();
    }

    /** Shows the market tab of this page class and returns the page. */
    @SuppressWarnings("unchecked")
    private <T extends TabPage> T show(Class<T> type) throws Exception {
        List<TabPage> pages = pages();
        for (int i = 0; i < pages.size(); i++) {
            if (type.isInstance(pages.get(i))) {
                ((TabViewPager) ReflectionHelpers.getField(guide, "mTabPager")).setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return (T) pages.get(i);
            }
        }
        throw new AssertionError("no market tab " + type.getSimpleName());
    }

    // the market tabs come from quote_market_tabs, in its order
    @Test
    public void marketTabsFollowTheConfiguredTypesAndTitles() throws Exception {
        openMarket(false);
        assertEquals("[沪深][板块][股转][港股][全球][其他]", texts((View) ReflectionHelpers.getField(guide, "tabView")));
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (TabPage p : pages()) {
            types.add(p.getClass());
        }
        assertEquals(Arrays.<Class<?>>asList(HuShenPage.class, BlockPage.class, ShareTransferPage.class, HKPage.class,
                GlobalPage.class, QuoteMorePage.class), types);
        assertTrue(guide.hasTabPage("港股"));
        assertTrue(!guide.hasTabPage("港股通"));
    }

    // titles set anew after the bar was drawn are measured anew: the focus mark centres under the tapped title
    @Test
    public void tabTitlesSetAfterTheFirstDrawPutTheFocusUnderTheTappedTitle() throws Exception {
        openMarket(false);
        com.wellebex.winner.business.hswidget.tab.TabView bar = ReflectionHelpers.getField(guide, "tabView");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(ReflectionHelpers.<Boolean>getField(bar, "init"));
        bar.setTabItems(Arrays.asList("沪深", "板块", "港股", "全球"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ViewGroup row = ReflectionHelpers.getField(bar, "tabLayout");
        View title = row.getChildAt(4);
        TradeTestApp.tap(title);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View focus = ReflectionHelpers.getField(bar, "focusView");
        int half = ReflectionHelpers.getField(bar, "halfFocusWidth");
        assertEquals(row.getLeft() + title.getLeft() + title.getWidth() / 2, focus.getPaddingLeft() + half, 1.0);
    }

    // index tiles with the stand-in's index; the first tile is selected and charted
    @Test
    public void indexTilesShowTheStandInsIndexAndChartTheFirst() throws Exception {
        openMarket(false);
        HuShenPage page = show(HuShenPage.class);
        QuoteIndexWidget tiles = all(page, QuoteIndexWidget.class).get(0);
        waitForTexts(tiles, "上证指数", price("1A0001"), "深证成指", price("2A01"));
        // the change and change % against the previous close that the stand-in sends
        QuoteBook.Stock sh = MacsServer.get().getBook().get("1A0001");
        waitForTexts(tiles, String.format("%.2f", (sh.last() - sh.prevClose()) / (float) QuoteBook.UNIT),
                String.format("%.2f%%", (sh.last() - sh.prevClose()) * 100f / sh.prevClose()));
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(tiles, "currentIndex"));
        final Object index = ReflectionHelpers.getField(tiles, "indexFenshiMainView");
        Stock charted = ReflectionHelpers.getField(index, "stock");
        assertEquals("1A0001", charted.getCode());
    }

    // market mood from the index's rise/fall counts, which the stand-in counts over its stocks
    @Test
    public void marketMoodShowsTheBandOfTheRiseShare() throws Exception {
        // every Shanghai and Shenzhen stock rises: the SH and SZ indices' counts are all up -> the strongest band
        QuoteBook book = MacsServer.get().getBook();
        List<QuoteBook.Stock> sh = new ArrayList<QuoteBook.Stock>();
        for (QuoteBook.Stock s : book.all()) {
            int market = s.codeInfo.getCodeType() & 0xFF00;
            if (!s.isIndex() && (market == 0x1100 || market == 0x1200)) {
                sh.add(s);
            }
        }
        int[] was = new int[sh.size()];
        for (int i = 0; i < sh.size(); i++) {
            was[i] = sh.get(i).last();
            book.setLastPrice(sh.get(i).codeInfo.getCode(), sh.get(i).prevClose() * 21 / 20, 0);
        }
        try {
            openMarket(false);
            HuShenPage page = show(HuShenPage.class);
            final TextView band = all(page, MoneyEffectWidget.class).get(0).findViewById(com.wellebex.hs_quote.R.id.float_view);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "市场超强".contentEquals(band.getText());
                }
            });
            assertEquals("市场超强", band.getText().toString());
            assertEquals(5, ((ViewGroup) band.getParent()).indexOfChild(band));
        } finally {
            for (int i = 0; i < sh.size(); i++) {
                book.setLastPrice(sh.get(i).codeInfo.getCode(), was[i], 0);
            }
        }
        // the rule: rising share 2400 / 4000 = 0.6 -> "市场较强", shown in the 4th slot
        MoneyEffectWidget rule = new MoneyEffectWidget(main);
        TextView ruleBand = rule.findViewById(com.wellebex.hs_quote.R.id.float_view);
        ReflectionHelpers.callInstanceMethod(rule, "setData", ReflectionHelpers.ClassParameter.from(int.class, 2400),
                ReflectionHelpers.ClassParameter.from(int.class, 1600));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("市场较强", ruleBand.getText().toString());
        assertEquals(3, ((ViewGroup) ruleBand.getParent()).indexOfChild(ruleBand));
    }

    // hot concept blocks (HuShen tab) and the block ranking widgets (板块 tab)
    @Test
    public void blocksShowTheStandInsBlocks() throws Exception {
        openMarket(false);
        HuShenPage hushen = show(HuShenPage.class);
        HotBlockWidget hot = all(hushen, HotBlockWidget.class).get(0);
        waitForTexts(hot, "热门板块", "新能源车");
        // a block's leader with its price and change (the 1039 snapshot's last price and previous close)
        QuoteBook.Stock catl = MacsServer.get().getBook().get("300750");
        waitForTexts(hot, "宁德时代", price("300750"), String.format("(%.2f%%)", (catl.last() - catl.prevClose()) * 100f / catl.prevClose()));
        BlockPage blocks = show(BlockPage.class);
        List<BlockWidget> widgets = all(blocks, BlockWidget.class);
        assertEquals(3, widgets.size());
        assertTrue(texts(widgets.get(0)), texts(widgets.get(0)).contains("行业板块"));
        waitForRows(all(widgets.get(0), android.widget.GridView.class).get(0), "银行", "半导体", "软件开发");
        assertTrue(texts(widgets.get(2)), texts(widgets.get(2)).contains("地域板块"));
        waitForRows(all(widgets.get(2), android.widget.GridView.class).get(0), "上海板块", "深圳板块");
    }

    // the HuShen tab's label strip: 涨幅榜 lists the Shanghai and Shenzhen A shares by change
    @Test
    public void riseLabelListsTheAShareStocksByChange() throws Exception {
        openMarket(false);
        HuShenPage hushen = show(HuShenPage.class);
        QuoteLablesWidget labels = all(hushen, QuoteLablesWidget.class).get(0);
        TradeTestApp.tap(MarketListsTest.find(labels, "涨幅榜"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> expected = new ArrayList<String>();
        for (int type : new int[]{0x1101, 0x1201, 0x1206, 0x120D}) {
            expected.addAll(MarketListsTest.expected(type, 0xFFFF, false, true));
        }
        final List<String> byChange = new ArrayList<String>(expected);
        java.util.Collections.sort(byChange, new java.util.Comparator<String>() {
            public int compare(String a, String b) {
                QuoteBook book = MacsServer.get().getBook();
                return -Double.compare(MarketListsTest.change(book.get(a)), MarketListsTest.change(book.get(b)));
            }
        });
        assertEquals(byChange, MarketListsTest.rows(MarketListsTest.homeView(), byChange.size()));
    }

    // the collapsible ranking lists (HK connect list) and a row opening the stock page
    @Test
    public void rankingListShowsHkConnectStocksAndOpensTheDetail() throws Exception {
        openMarket(false);
        HKPage page = show(HKPage.class);
        MarketOverviewList hu = all(page, MarketOverviewList.class).get(0);
        final android.widget.ListView list = all(hu, android.widget.ListView.class).get(0);
        String rows = waitForRows(list, "腾讯控股", price("00700"));
        assertTrue(rows, rows.contains("港股通(沪)") || texts(hu).contains("港股通(沪)"));
        assertTrue(rows, !rows.contains("汇丰控股"));
        // the collapsed 港股通(深) list loads its stocks once its title is tapped open
        MarketOverviewList shen = all(page, MarketOverviewList.class).get(1);
        assertTrue(TradeTestApp.click(shen, "港股通(深)"));
        waitForRows(all(shen, android.widget.ListView.class).get(0), "汇丰控股", price("00005"));
        // the row as the list shows it on the screen
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = texts(list.getChildAt(i)).contains("腾讯控股") ? list.getChildAt(i) : null;
        }
        assertTrue(rows, row != null);
        TradeTestApp.tap(row);
        // the row hands the list's stocks to the detail page (previous/next) and opens "1-6" on 腾讯控股
        List<String> handed = new ArrayList<String>();
        for (Stock s : com.wellebex.common.config.AppConfigManager.getInstance().getStockState().stocks) {
            handed.add(s.getCode());
        }
        assertTrue(handed.toString(), handed.contains("00700"));
        Intent opened = started(hu);
        assertEquals(StockDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("00700", ((Stock) opened.getSerializableExtra("stock_key")).getCode());
    }

    // HK connect balance: each connect's daily quota and what today's net buys leave of it
    @Test
    public void hkBalanceShowsTheQuotaLessTheNetBuys() throws Exception {
        openMarket(true);
        TradeTestApp.login("10001", "123456");
        // a filled buy of 100 x 00700 on the Shanghai-HK connect (exchange G)
        DatasetBizPacket buy = new DatasetBizPacket(103, 7764);
        buy.setStringValue("exchange_type", "G");
        buy.setStringValue("stock_code", "00700");
        buy.setStringValue("entrust_bs", "1");
        buy.setStringValue("entrust_price", price("00700"));
        buy.setStringValue("entrust_amount", "100");
        assertEquals(0, TradeTestApp.call(buy).getReturnCode());
        HKPage page = show(HKPage.class);
        HKBalanceView balance = all(page, HKBalanceView.class).get(0);
        long quota = 42000000000L;
        String left = CommonUtils.formatVolume(String.valueOf(quota - Math.round(Double.parseDouble(price("00700")) * 100)));
        waitForTexts(balance, "[今日总额度：420.00亿]", "[" + left + "]", "[420.00亿]");
        assertEquals(left, ((TextView) balance.findViewById(com.wellebex.hs_quote.R.id.left_hu)).getText().toString());
        assertEquals("420.00亿", ((TextView) balance.findViewById(com.wellebex.hs_quote.R.id.left_shen)).getText().toString());
    }

    // the new-stock/bond widget counts the stand-in's new issues (104/107 stocks, 104/108 bonds, over the trade link)
    @Test
    public void newStockWidgetCountsTheStandInsIssues() throws Exception {
        openMarket(true);
        HuShenPage page = show(HuShenPage.class);
        NewStockAndBondWidget ipo = all(page, NewStockAndBondWidget.class).get(0);
        waitForTexts(ipo, "[新股2只]", "[可转债1只]");
        List<String> names = new ArrayList<String>();
        for (Object item : (List<?>) com.wellebex.common.config.AppConfigManager.getInstance().getWinnerDataManager().getCache()
                .get("new_stock_items")) {
            names.add(ReflectionHelpers.<String>callInstanceMethod(item, "getStockName"));
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("汇通新材", "凯淳股份", "汇通转债")));
        // a tap on the counts (打新神器) opens the new-issue page (1-21-4-47) on stock data
        TradeTestApp.tap(ipo.findViewById(com.wellebex.hs_quote.R.id.jump_view));
        android.app.Activity issues = TradeTestApp.build(started(ipo));
        assertTrue(String.valueOf(issues), issues instanceof com.wellebex.trade.general.ipo.activity.IPONewStockActivity);
        waitForTexts(issues.getWindow().getDecorView(), "[今日打新][新股日历][我的申购]");
    }

    // the "其他" grid from quote_more_config; an entry opens its market list
    @Test
    public void moreGridShowsTheConfiguredEntriesAndOpensTheIndexList() throws Exception {
        openMarket(false);
        QuoteMorePage page = show(QuoteMorePage.class);
        List<QuoteMoreWidget> groups = all(page, QuoteMoreWidget.class);
        assertEquals(3, groups.size());
        waitForTexts(page, "指数", "大盘指数", "港股通", "港股通(沪)", "港股通(深)", "股转市场", "全部股转");
        android.widget.GridView grid = all(groups.get(0), android.widget.GridView.class).get(0);
        View entry = grid.getChildAt(0) != null ? grid.getChildAt(0) : grid.getAdapter().getView(0, null, grid);
        TradeTestApp.tap(entry);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-21-31-1", HomeViewManager.getInstance().getCurrentView().getId());
    }

    // the 其他 tab's market entries (MACS 654 markers): A股 lists the securities of its three code types
    @Test
    public void moreGridsAShareEntryListsTheMarkersTypes() throws Exception {
        openMarket(false);
        QuoteMorePage page = show(QuoteMorePage.class);
        waitForTexts(page, "A股");
        TradeTestApp.click(page, "A股");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-21-31-1", HomeViewManager.getInstance().getCurrentView().getId());
        List<String> expected = new ArrayList<String>();
        for (QuoteBook.Stock s : MacsServer.get().getBook().all()) {
            int t = s.codeInfo.getCodeType();
            if (t == 4353 || t == 4609 || t == 4614) {
                expected.add(s.codeInfo.getCode());
            }
        }
        List<String> shown = new ArrayList<String>(MarketListsTest.rows(HomeViewManager.getInstance().getCurrentView().getView(), expected.size()));
        java.util.Collections.sort(expected);
        java.util.Collections.sort(shown);
        assertEquals(expected, shown);
    }

    // the global indices web tab loads the configured page
    @Test
    public void globalTabLoadsTheGlobalIndexPage() throws Exception {
        openMarket(false);
        GlobalPage page = show(GlobalPage.class);
        WebView web = all(page, WebView.class).get(0);
        String url = com.wellebex.common.config.AppConfigManager.getInstance().getServiceConfig().getUrl("global_index_url");
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    // the NEEQ tab: index strip from transfer_indexs and the layer rankings
    @Test
    public void neeqTabShowsTheIndexStripAndTheRanking() throws Exception {
        openMarket(false);
        // the layers (创新层 first) come with the market markers (654) the market view asks for
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return com.wellebex.armo.sdk.common.busi.macs.MarkerListPacket.getMarkerMap() != null;
            }
        });
        ShareTransferPage page = show(ShareTransferPage.class);
        ShareTransferZhiShuQutoView strip = all(page, ShareTransferZhiShuQutoView.class).get(0);
        waitForTexts(strip, "示例优先", price("430047"));
        MarketOverviewList rise = all(page, MarketOverviewList.class).get(0);
        assertTrue(texts(rise), texts(rise).contains("涨幅榜"));
        String rows = waitForRows(all(rise, android.widget.ListView.class).get(0), "示例优先");
        assertTrue(rows, !rows.contains("恒生电子") && !rows.contains("腾讯控股"));
    }

    // short-term alerts: the flipper on the HuShen tab, the full list on its page
    @Test
    public void shortTermAlertsFlipOnTheTabAndListOnTheirPage() throws Exception {
        openMarket(false);
        HuShenPage page = show(HuShenPage.class);
        MarketMonitorFillperWidget flipper = all(page, MarketMonitorFillperWidget.class).get(0);
        List<QuoteBook.Stock> movers = new ArrayList<QuoteBook.Stock>();
        for (QuoteBook.Stock s : MacsServer.get().getBook().all()) {
            if (!s.isIndex()) {
                movers.add(s);
            }
        }
        QuoteBook.Stock top = movers.get(0);
        for (QuoteBook.Stock s : movers) {
            if (Math.abs(change(s)) > Math.abs(change(top))) {
                top = s;
            }
        }
        waitForTexts(flipper, "15:00", top.name, change(top) > 0 ? "大幅上涨" : "大幅下跌");
        TradeTestApp.tap(flipper.findViewById(com.wellebex.hs_quote.R.id.view_flipper));
        Intent opened = started(flipper);
        assertEquals(MarketMonitorMainActivity.class.getName(), opened.getComponent().getClassName());
        MarketMonitorMainActivity monitor = Robolectric.buildActivity(MarketMonitorMainActivity.class, opened).setup().get();
        final android.widget.ListView list = all(monitor.getWindow().getDecorView(), android.widget.ListView.class).get(0);
        final int n = movers.size();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == n;
            }
        });
        assertEquals(n, list.getAdapter().getCount());
    }

    // an alert takes its trend's colour (rise red, fall green), on the flipper and on the list
    @Test
    public void shortTermAlertsShowTheirTrendColour() throws Exception {
        openMarket(false);
        MarketMonitorFillperWidget flipper = all(show(HuShenPage.class), MarketMonitorFillperWidget.class).get(0);
        final android.widget.ViewFlipper pages = flipper.findViewById(com.wellebex.hs_quote.R.id.view_flipper);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) pages.getCurrentView().findViewById(com.wellebex.hs_quote.R.id.style_name)).length() > 0;
            }
        });
        assertTrendColour(pages.getCurrentView());
        TradeTestApp.tap(pages);
        MarketMonitorMainActivity monitor = Robolectric.buildActivity(MarketMonitorMainActivity.class, started(flipper)).setup().get();
        android.widget.ListView list = all(monitor.getWindow().getDecorView(), android.widget.ListView.class).get(0);
        waitForRows(list, "15:00");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrendColour(list.getAdapter().getView(i, null, list));
        }
    }

    private static void assertTrendColour(View row) {
        String style = ((TextView) row.findViewById(com.wellebex.hs_quote.R.id.style_name)).getText().toString();
        int want = row.getResources().getColor(style.equals("大幅下跌")
                ? com.wellebex.hs_quote.R.color.g4_stock_fall : style.equals("平盘")
                ? com.wellebex.hs_quote.R.color.g3_stock_parity : com.wellebex.hs_quote.R.color.g2_stock_rise);
        assertEquals(style, want, ((TextView) row.findViewById(com.wellebex.hs_quote.R.id.value_tv)).getCurrentTextColor());
    }

    private static float change(QuoteBook.Stock s) {
        return (s.last() - s.prevClose()) / (float) s.prevClose();
    }
}
