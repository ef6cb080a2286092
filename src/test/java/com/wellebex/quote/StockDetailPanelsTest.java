/*
 * Drives the stock detail page through TradeTestApp and checks its header, tabs, side panels,
 * charts and bottom menu against the prices held in MacsServer's QuoteBook. Most tests call
 * open(), which starts the app, forwards to route "1-6" with a Stock under "stock_key", and waits
 * until the header price equals the book's last price, so later checks run on a page that has its
 * quote. Expected strings are rebuilt from the book with raw(), low() and book() and compared to
 * view texts from TradeTestApp.texts or fivePrices. Private fields are reached through
 * ReflectionHelpers, so renaming them breaks these tests.
 */
package com.wellebex.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.quote.integration.quotation.view.RelativeBlockView;
import com.wellebex.quote.view.ColligateHeadView;
import com.wellebex.quote.view.FundFlowCircularView;
import com.wellebex.quote.view.HistogramView;
import com.wellebex.quote.view.SpecialMarkerView;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The side panels and the bottom menu of the stock detail page "1-6", opened from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailPanelsTest {

    /** The app's start, then page "1-6" of a stand-in security, as the app opens it. */
    static StockDetailActivity open(String code, int type) throws Exception {
        // Each call starts the app afresh, then opens the page the way the app does, by route with
        // the Stock extra.
        Activity main = TradeTestApp.start();
        Intent intent = new Intent();
        intent.putExtra("stock_key", new Stock(new CodeInfo(code, type)));
        PageNavigator.forward(main, "1-6", intent);
        // next() yields the activity that the forward just started; the cast fails if the route
        // opens another page.
        final StockDetailActivity page = (StockDetailActivity) TradeTestApp.next();
        final QuoteBook.Stock s = MacsServer.get().getBook().get(code);
        // The book keeps prices as integers scaled by QuoteBook.UNIT, so dividing and formatting
        // to two decimals gives the header text; if UNIT were 100, a last of 3250 would show
        // "32.50".
        final String price = String.format("%.2f", s.last() / (float) QuoteBook.UNIT);
        // The result of await is not checked here, so on a timeout the page is still returned and
        // the caller's own assertions report the mismatch.
        TradeTestApp.await(() -> price.equals(String.valueOf(
                ((android.widget.TextView) page.findViewById(R.id.TV_price_current)).getText())));
        return page;
    }

    @Test
    public void hkStockDetailShowsItsQuoteAndItsTabsPagesFromTheStandIn() throws Exception {
        StockDetailActivity page = open("00700", 9728);
        QuoteBook.Stock s = MacsServer.get().getBook().get("00700");
        // Repeats the wait condition as an assertion, so a timeout inside open() surfaces here as
        // a readable price mismatch.
        assertEquals(String.format("%.2f", s.last() / (float) QuoteBook.UNIT),
                String.valueOf(((android.widget.TextView) page.findViewById(R.id.TV_price_current)).getText()));
        com.wellebex.winner.business.hswidget.MyTabView tabs = page.findViewById(R.id.mytabview);
        StringBuilder titles = new StringBuilder();
        android.widget.TextView news = null;
        // Collects every tab title in order and keeps the last tab titled 新闻 for the tap below;
        // news stays null if no such tab exists.
        for (android.widget.TextView tab : tabs.getTabView()) {
            titles.append('[').append(tab.getText()).append(']');
            news = "新闻".contentEquals(tab.getText()) ? tab : news;
        }
        // The exact count and order of the tabs is asserted, so adding or reordering tabs for this
        // stock changes the expected string.
        assertEquals("[资金][新闻][公告][研报][财务]", titles.toString());
        // the news tab's web page: the stand-in's page of the stock
        TradeTestApp.tap(news);
        // The tab's content view holds its WebView in a private field named webView; Robolectric's
        // shadow records the URL last loaded into it.
        android.webkit.WebView web = ReflectionHelpers.getField(tabs.getShowView(), "webView");
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        // Only the prefix is checked, so further query parameters after market=hk are allowed.
        assertTrue(url, url.startsWith(com.wellebex.stub.http.HttpStandIn.baseUrl() + "/quote/web/news?code=00700&market=hk"));
    }

    @Test
    public void withNoTabConfigEachBuiltInTabShowsItsOwnPage() throws Exception {
        // The page is opened by hand here rather than through open(), because the parameter must
        // be emptied before the page is built.
        Activity main = TradeTestApp.start();
        // The current value is saved so that the finally block can restore it for later tests that
        // share the config singleton.
        String sort = AppConfigManager.getInstance().getParamConfig().getString("stock_detail_info_sort");
        AppConfigManager.getInstance().getParamConfig().setValue("stock_detail_info_sort", "");
        try {
            Intent intent = new Intent();
            intent.putExtra("stock_key", new Stock(new CodeInfo("600570", 4353)));
            PageNavigator.forward(main, "1-6", intent);
            StockDetailActivity page = (StockDetailActivity) TradeTestApp.next();
            com.wellebex.winner.business.hswidget.MyTabView tabs = page.findViewById(R.id.mytabview);
            String pages = "";
            for (android.widget.TextView tab : tabs.getTabView()) {
                // Only the 市场 and 股东 tabs are tapped; each tap replaces the shown view, so the URL
                // is read right after its own tap.
                if ("市场".contentEquals(tab.getText()) || "股东".contentEquals(tab.getText())) {
                    TradeTestApp.tap(tab);
                    android.webkit.WebView web = ReflectionHelpers.getField(tabs.getShowView(), "webView");
                    String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
                    pages += "[" + tab.getText() + " " + url + "]";
                }
            }
            String web = com.wellebex.stub.http.HttpStandIn.baseUrl() + "/quote/web/";
            // startsWith requires the 市场 entry to be recorded first, which depends on the loop
            // following tab order; the 股东 entry only needs to follow a closing bracket.
            assertTrue(pages, pages.startsWith("[市场 " + web + "market?") && pages.contains("][股东 " + web + "shareholder?"));
        } finally {
            AppConfigManager.getInstance().getParamConfig().setValue("stock_detail_info_sort", sort);
        }
    }

    @Test
    public void capitalFlowTabShowsTheStandInsNetInflowBySize() throws Exception {
        StockDetailActivity page = open("600570", 4353);
        // The capital-flow view and its histogram are reached through private fields of the page
        // and of the view.
        FundFlowCircularView flow = ReflectionHelpers.getField(page, "fundFlowCircularView");
        final HistogramView histogram = ReflectionHelpers.getField(flow, "mHistogramView");
        // the first request has no cloud token yet; the page's refresh asks again with the token
        assertTrue(TradeTestApp.await(() -> {
            // await runs this lambda repeatedly, so request() is sent again on each pass, with 300
            // ms of idle, until mItemDatas holds items.
            flow.request();
            TradeTestApp.idle(300);
            return !((List<?>) ReflectionHelpers.getField(histogram, "mItemDatas")).isEmpty();
        }));
        List<?> items = ReflectionHelpers.getField(histogram, "mItemDatas");
        // the data has come: the view shows it, and nothing of its loading view (加载中...)
        assertTrue(flow.isShown() && histogram.isShown());
        // The view's text dump serves as the failure message, so a failing run shows what was on
        // screen.
        assertFalse(TradeTestApp.texts(flow), TradeTestApp.texts(flow).contains("加载中"));
        // the stand-in splits today's turnover 30/25/25/20% (little..super), in share by the change
        QuoteBook.Stock s = MacsServer.get().getBook().get("600570");
        int last = s.bars.size() - 1;
        // Turnover is the last bar's close (index 4, scaled down by UNIT) times the last volume.
        double turnover = s.bars.get(last)[4] / (double) QuoteBook.UNIT * s.volumes.get(last);
        int prev = s.bars.get(last - 1)[4];
        // The inflow share starts at 0.5 and moves by five times the fractional change against the
        // previous close, clamped to 0.1..0.9; a close of 102 after 100 gives 0.5 + 0.02 × 5 =
        // 0.6, and a 10% rise would give 1.0, clamped to 0.9.
        double in = Math.max(0.1, Math.min(0.9, 0.5 + (s.bars.get(last)[4] - prev) / (double) prev * 5));
        // Inflow and outflow are each rounded before subtracting, so the result can differ by one
        // from rounding the difference.
        double littleNet = Math.round(turnover * 0.30 * in) - Math.round(turnover * 0.30 * (1 - in));
        // Four bars, with item 0 labelled 净超大单 and item 3 holding the little orders' net.
        assertEquals(4, items.size());
        assertEquals("净超大单", ReflectionHelpers.getField(items.get(0), "label"));
        // The view's value is in units of 10000, so the expected net is divided by 10000 and
        // compared within 0.01.
        assertEquals(littleNet / 10000.0, (float) ReflectionHelpers.getField(items.get(3), "value"), 0.01);
    }

    @Test
    public void relatedBlocksGridListsTheBlocksOfTheStock() throws Exception {
        StockDetailActivity page = open("600570", 4353);
        ColligateHeadView head = page.findViewById(R.id.quote_colligate_head_view);
        // The related-block grid sits in the head view's private moreRelativeBlock field and is
        // asked for its blocks directly.
        RelativeBlockView blocks = ReflectionHelpers.getField(head, "moreRelativeBlock");
        blocks.requestRelationBlock(new Stock(new CodeInfo("600570", 4353)));
        // Waits for four cells and for the first cell's leading text to be something other than
        // "--".
        assertTrue(TradeTestApp.await(() -> blocks.getAdapter() != null && blocks.getAdapter().getCount() == 4
                && !"--".equals(TradeTestApp.texts(blocks.getAdapter().getView(0, null, blocks)).split("]")[0])));
        String shown = "";
        // getView with a null convertView builds each cell fresh from the adapter's data rather
        // than reading rows on screen.
        for (int i = 0; i < blocks.getAdapter().getCount(); i++) {
            shown += TradeTestApp.texts(blocks.getAdapter().getView(i, null, blocks));
        }
        // the stand-in's blocks holding 600570 (stocks.csv B rows), then the "more" button
        assertEquals(4, blocks.getAdapter().getCount());
        // Only presence is checked, so the order of the block names in the grid does not matter.
        for (String name : new String[]{"软件开发", "芯片概念", "上海板块"}) {
            assertTrue(shown, shown.contains("[" + name + "]"));
        }
    }

    @Test
    public void quotationPanelShowsTheDaysHighLowOpenAndTheAShareFields() throws Exception {
        StockDetailActivity page = open("600570", 4353);
        final LinearLayout panel = page.findViewById(R.id.stock_quotation_data_layout);
        final QuoteBook.Stock s = MacsServer.get().getBook().get("600570");
        // The wait is keyed on the low, a value that can only come from the book.
        TradeTestApp.await(() -> TradeTestApp.texts(panel).contains("[最低][" + low(s) + "]"));
        String shown = TradeTestApp.texts(panel);
        // an A share's panel (CommonQuoteModel): high, low, open, turnover rate, volume, amount
        assertTrue(shown, shown.contains("[最低][" + low(s) + "]"));
        // The book's day high is read from its private high field; today()[1] is the value
        // expected under 今开.
        assertTrue(shown, shown.contains("[最高][" + raw((int) ReflectionHelpers.getField(s, "high")) + "]"));
        assertTrue(shown, shown.contains("[今开][" + raw(s.today()[1]) + "]"));
        // the header: the latest price, not the open or the high
        assertEquals(raw(s.last()), String.valueOf(((android.widget.TextView) page.findViewById(R.id.TV_price_current)).getText()));
        // startsWith pins 最高 as the panel's first label; the other labels only need to appear
        // somewhere in it.
        assertTrue(shown, shown.startsWith("[最高]") && shown.contains("[今开]") && shown.contains("[换手率]")
                && shown.contains("[成交量]") && shown.contains("[成交额]"));
    }

    /**
     * Formats the book's private day low through raw(), the same way the panel's text is expected.
     */
    static String low(QuoteBook.Stock s) {
        return raw((int) ReflectionHelpers.getField(s, "low"));
    }

    /**
     * Converts a price in book units to two-decimal text; %.2f follows the default locale, so the
     * comparisons assume a dot as decimal separator.
     */
    static String raw(int price) {
        return String.format("%.2f", price / (float) QuoteBook.UNIT);
    }

    @Test
    public void indexGetsTheMarketBreadthPanel() throws Exception {
        StockDetailActivity page = open("1A0001", 4352);
        ColligateHeadView head = page.findViewById(R.id.quote_colligate_head_view);
        // The head's presenter holds a model field that stays null until it is chosen, hence the
        // wait before reading it.
        Object controller = ReflectionHelpers.getField(head, "headerDataPresenter");
        TradeTestApp.await(() -> ReflectionHelpers.getField(controller, "model") != null);
        // The check is by simple class name, so moving MarketBreadthModel to another package does
        // not break it.
        assertEquals("MarketBreadthModel", ReflectionHelpers.getField(controller, "model").getClass().getSimpleName());
        // an index's panel: previous close instead of turnover rate
        String shown = TradeTestApp.texts(page.findViewById(R.id.stock_quotation_data_layout));
        assertTrue(shown, shown.contains("[昨收]") && !shown.contains("[换手率]"));
    }

    @Test
    public void titleTapShowsTheStarMarketTag() throws Exception {
        // 4358 is the app's STAR-market type (CommonUtils.isCodeType4358)
        StockDetailActivity page = open("688981", 4358);
        // Tapping the title area opens the special-marker view; 200 ms of idle lets it bind its
        // list.
        TradeTestApp.tap(page.findViewById(R.id.LL_title_down));
        TradeTestApp.idle(200);
        SpecialMarkerView tags = ReflectionHelpers.getField(page, "specialMarkerView");
        android.support.v7.widget.RecyclerView list = tags.findViewById(R.id.special_mark_list);
        // Exactly one tag is expected for this code.
        assertEquals(1, list.getAdapter().getItemCount());
        // The tag view is measured and laid out by hand at 1080×1920 so that its RecyclerView
        // creates child views whose texts can be read.
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        tags.layout(0, 0, 1080, 1920);
        String shown = TradeTestApp.texts(tags);
        assertTrue(shown, shown.contains("[科创板]"));
    }

    @Test
    public void watchlistButtonRemovesAndAddsTheStockAndBuyOpensTrade() throws Exception {
        StockDetailActivity page = open("600570", 4353);
        ColligateHeadView head = page.findViewById(R.id.quote_colligate_head_view);
        View button = head.findViewById(R.id.mystock_layout);
        android.widget.TextView label = head.findViewById(R.id.mystock_text);
        // The starting state is read from the stored watchlist text, where the entry is written
        // type-code, so the loop works whether or not the stock is listed at first.
        boolean listed = AppConfigManager.getInstance().getDataConfig().getMyStocksText().contains("4353-600570");
        // Two taps toggle the stock twice, leaving the watchlist as it began for later tests.
        for (int i = 0; i < 2; i++) {
            TradeTestApp.tap(button);
            // Two seconds of main-looper time let the toggle and the label update finish before
            // checking.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            listed = !listed;
            assertEquals(listed, AppConfigManager.getInstance().getDataConfig().getMyStocksText().contains("4353-600570"));
            // 删自选 shows while the stock is listed, 加自选 while it is not.
            assertEquals(listed ? "删自选" : "加自选", label.getText().toString());
        }

        TradeTestApp.tap(page.findViewById(R.id.bmenu_mairu));
        // buy without a trade login: the trade module opens its login page
        Activity trade = TradeTestApp.next();
        assertNotNull(trade);
        assertEquals("HTLoginActivity", trade.getClass().getSimpleName());
    }

    @Test
    public void moreMenuOpensTheSimilarKlinePageOfTheStock() throws Exception {
        StockDetailActivity page = open("600570", 4353);
        View menu = page.findViewById(R.id.bottomMenuView);
        TradeTestApp.tap(menu.findViewById(R.id.bmenu_more));
        TradeTestApp.idle(100);
        // the menu's grid as the popup shows it
        android.view.ViewGroup grid = TradeTestApp.latestPopup().getContentView().findViewById(R.id.grid_view);
        View similar = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Keeps the last grid cell whose texts contain 相似K线; it stays null if none does, and
            // the next line then reports the grid's texts.
            similar = TradeTestApp.texts(grid.getChildAt(i)).contains("[相似K线]") ? grid.getChildAt(i) : similar;
        }
        assertNotNull(TradeTestApp.texts(grid), similar);
        TradeTestApp.tap(similar);
        Activity web = TradeTestApp.next();
        assertEquals("WebViewGeneralActivity", web.getClass().getSimpleName());
        // The URL carries the code with a .SS suffix.
        assertTrue(web.getIntent().getStringExtra("key_url").endsWith("/quote/web/similar_k?code=600570.SS"));
    }

    @Test
    public void fivePricePanelShowsTheFiveBidsAndAsksOfTheBookAndMovesWithIt() throws Exception {
        StockDetailActivity page = open("600036", 4353);
        // The five-price view is found by class anywhere under the decor view, using a search
        // helper from UserCentreTest.
        final View five = com.wellebex.user.UserCentreTest.find(page.getWindow().getDecorView(),
                com.wellebex.winner.business.hswidget.fiveprice.FivePriceInfoView.class);
        final QuoteBook.Stock s = MacsServer.get().getBook().get("600036");
        // the stand-in's book: five bids under and five asks over the last price, in lots of 100
        assertTrue(fivePrices(five), TradeTestApp.await(() -> book(s).equals(fivePrices(five))));
        assertFalse(fivePrices(five), fivePrices(five).contains("--"));
        // the page stays open (the app subscribes its codes 2 s after it opens), the market moves the last
        // price 0.15 up and the stand-in pushes it: the open page's panel follows
        int was = s.last();
        // The book's last price moves up 150 units; the assertion below expects buy 1 at 10 units
        // under the new last.
        MacsServer.get().getBook().setLastPrice("600036", was + 150, 0);
        try {
            // Three seconds of looper time pass the two-second subscribe delay, so the push that
            // follows reaches a subscribed page.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            TradeTestApp.idle(500);
            MacsServer.get().pushChanges("600036");
            assertTrue(fivePrices(five), TradeTestApp.await(() -> book(s).equals(fivePrices(five))));
            assertTrue(fivePrices(five), fivePrices(five).startsWith("[" + raw(was + 140) + "]"));
        } finally {
            // The old last price is restored even when an assertion fails, since the book is
            // shared by later tests.
            MacsServer.get().getBook().setLastPrice("600036", was, 0);
        }
    }

    @Test
    public void pricePanelListsTheDaysVolumeAtEachPriceOfTheTicks() throws Exception {
        StockDetailActivity page = open("600036", 4353);
        com.wellebex.winner.business.hswidget.MyTabView side = page.findViewById(R.id.rightTabView);
        // the intraday chart's side panel: 五档, 明细, 分价
        assertEquals("[五档][明细][分价]", TradeTestApp.texts(side.getBottomTabLayout()));
        // click() returns false when no tab titled 分价 exists.
        assertTrue(TradeTestApp.click(side, "分价"));
        final android.widget.ListView table = side.getShowView().findViewById(R.id.listview);
        // the stand-in's ticks (one a minute) summed by price, highest price first, in lots
        QuoteBook.Stock s = MacsServer.get().getBook().get("600036");
        // Reverse key order puts the highest price first, as the table lists it.
        java.util.TreeMap<Long, Long> byPrice = new java.util.TreeMap<Long, Long>(java.util.Collections.reverseOrder());
        long before = 0;
        // Each minute row holds the price at [1] and the cumulative volume at [2]; subtracting the
        // previous total gives that minute's volume, which is added under its price. Totals 500,
        // 800, 1200 at prices 10, 11, 10 give 10 → 900 and 11 → 300.
        for (long[] m : MacsServer.get().getBook().minutes(s)) {
            byPrice.put(m[1], (byPrice.containsKey(m[1]) ? byPrice.get(m[1]) : 0) + m[2] - before);
            before = m[2];
        }
        String expected = "";
        java.util.Set<String> prices = new java.util.HashSet<String>();
        for (java.util.Map.Entry<Long, Long> e : byPrice.entrySet()) {
            prices.add(raw(e.getKey().intValue()));
            // Volumes become lots by integer division by 100 before formatting, so a remainder
            // under 100 shares is dropped.
            expected += "[" + raw(e.getKey().intValue()) + "][" + com.wellebex.common.utils.CommonUtils.formatNumber("" + e.getValue() / 100, 2) + "]";
        }
        // each row a price of its own, in 0.01 ticks
        assertEquals(expected, byPrice.size(), prices.size());
        final String rows = expected;
        // rows() reads the table in adapter order, so both content and order must match.
        assertTrue(TradeTestApp.await(() -> table.getAdapter() != null && rows.equals(TradeTestApp.rows(table))));
        assertTrue(table.isShown() && table.getChildCount() > 0);
    }

    @Test
    public void overlayIndexLaysTheIndexsMinutesOverTheChart() throws Exception {
        StockDetailActivity page = open("600570", 4353);
        com.wellebex.quote.view.StockDetailView detail = ReflectionHelpers.getField(page, "stockDetailView");
        View intraday = ReflectionHelpers.getField(detail, "fenShiMainViewTrend");
        // The overlay button and chart ids come from the business module's R, not this module's.
        final Object chart = intraday.findViewById(com.wellebex.winner.business.R.id.fenshi_view);
        // the overlay popup's 上证指数: the index's minutes and previous close from the stand-in
        TradeTestApp.tap(intraday.findViewById(com.wellebex.winner.business.R.id.overlapBtn));
        TradeTestApp.idle(100);
        // Picks 上证指数 in the popup; the book's 1A0001 supplies the previous close compared below.
        TradeTestApp.tap(TradeTestApp.latestPopup().getContentView().findViewById(com.wellebex.winner.business.R.id.shang_zheng_zhi_shu));
        QuoteBook.Stock sh = MacsServer.get().getBook().get("1A0001");
        // Both the overlay series and a positive previous close must be set before the values are
        // checked.
        assertTrue(TradeTestApp.await(() -> ReflectionHelpers.getField(chart, "overlapData") != null
                && ReflectionHelpers.<Float>getField(chart, "overlapPreClosePrice") > 0));
        com.wellebex.armo.sdk.common.busi.quote.AbstractTimeQuote trend = ReflectionHelpers.getField(chart, "overlapData");
        // A full day of 240 minutes is expected for the overlay.
        assertEquals(240, trend.getDataSize());
        assertEquals(sh.prevClose() / (float) QuoteBook.UNIT, ReflectionHelpers.<Float>getField(chart, "overlapPreClosePrice"), 0.001);
    }

    @Test
    public void clearingTheOverlayIndexDropsItFromTheChartsPushCodes() throws Exception {
        StockDetailActivity page = open("600570", 4353);
        com.wellebex.quote.view.StockDetailView detail = ReflectionHelpers.getField(page, "stockDetailView");
        final Object chart = ReflectionHelpers.getField(detail, "fenShiMainViewTrend");
        final View overlap = ((View) chart).findViewById(com.wellebex.winner.business.R.id.overlapBtn);
        // AutoPushManager's static codesByListener maps each listener to the codes it is pushed,
        // and the chart itself is the key.
        final java.util.Map<?, List<CodeInfo>> codes = ReflectionHelpers.getStaticField(
                com.wellebex.common.utils.autopush.AutoPushManager.class, "codesByListener");
        // contains() relies on CodeInfo.equals, so this new instance must match the one the chart
        // registered.
        final CodeInfo cy = new CodeInfo("399006", 4608);
        // the overlay popup's 创业板指: the chart asks for pushes of the index too
        TradeTestApp.tap(overlap);
        TradeTestApp.idle(100);
        TradeTestApp.tap(TradeTestApp.latestPopup().getContentView().findViewById(com.wellebex.winner.business.R.id.ban_zhi_zhi_sh));
        assertTrue(TradeTestApp.await(() -> codes.get(chart) != null && codes.get(chart).contains(cy)));
        // its 取消: the index leaves the chart's push codes
        TradeTestApp.tap(overlap);
        TradeTestApp.idle(100);
        // The cancel entry of the same overlay popup.
        TradeTestApp.tap(TradeTestApp.latestPopup().getContentView().findViewById(com.wellebex.winner.business.R.id.cancle_btn));
        assertTrue(String.valueOf(codes.get(chart)), TradeTestApp.await(() -> !codes.get(chart).contains(cy)));
    }

    /** The panel's ten rows, buy 1-5 then sell 1-5, each "[price][lots]". */
    static String fivePrices(View five) {
        String shown = "";
        for (String side : new String[]{"buy", "sell"}) {
            for (int i = 1; i <= 5; i++) {
                for (String f : new String[]{"_price_tv", "_amount_tv"}) {
                    // Ids are looked up by name, buy1_price_tv then buy1_amount_tv and so on, so
                    // the string runs buy 1..5, then sell 1..5, two bracketed texts per level.
                    shown += "[" + ((android.widget.TextView) five.findViewById(five.getResources().getIdentifier(
                            side + i + f, "id", five.getContext().getPackageName()))).getText() + "]";
                }
            }
        }
        return shown;
    }

    /** The same rows as the stand-in's book holds them now. */
    static String book(QuoteBook.Stock s) {
        String rows = "";
        for (boolean bid : new boolean[]{true, false}) {
            for (int i = 1; i <= 5; i++) {
                // level() gives the price at [0] and shares at [1] for the i-th bid or ask; shares
                // become lots by integer division by 100.
                long[] level = QuoteBook.level(s, bid, i);
                rows += "[" + raw((int) level[0]) + "][" + com.wellebex.common.utils.AmountFormatter.format(level[1] / 100) + "]";
            }
        }
        return rows;
    }

    @Test
    public void intradayChartHoldsTheStandInsMinutesEndingAtTheQuote() throws Exception {
        StockDetailActivity page = open("600570", 4353);
        com.wellebex.quote.view.StockDetailView detail = ReflectionHelpers.getField(page, "stockDetailView");
        // trend_fenshi is the intraday chart view; its quoteTrendGeneralData stays null until the
        // minutes arrive.
        final Object chart = ReflectionHelpers.getField(detail, "trend_fenshi");
        TradeTestApp.await(() -> ReflectionHelpers.getField(chart, "quoteTrendGeneralData") != null);
        com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote trend = ReflectionHelpers.getField(chart, "quoteTrendGeneralData");
        QuoteBook.Stock s = MacsServer.get().getBook().get("600570");
        // the stand-in's 240 minutes: from today's open to the last price
        assertEquals(240, trend.getDataSize());
        // setIndex moves the data's cursor, so getCurrentPriceText reads that minute: index 0 is
        // expected at the open and 239 at the last price.
        trend.setIndex(0);
        assertEquals(raw(s.today()[1]), trend.getCurrentPriceText());
        trend.setIndex(239);
        assertEquals(raw(s.last()), trend.getCurrentPriceText());

        // a long press at the left edge of the chart's area focuses the first minute: the header shows its price, the open
        android.view.View view = (android.view.View) chart;
        // The chart is measured, laid out and drawn on a 720×400 bitmap before its area origin
        // fenshix/fenshiY is read.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 400);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 400, android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        long t = android.os.SystemClock.uptimeMillis();
        int left = ReflectionHelpers.getField(chart, "fenshix");
        int top = ReflectionHelpers.<Number>getField(chart, "fenshiY").intValue();
        // The press lands just inside the left edge and 10 px below the top; no up event follows,
        // so 1.5 s of looper time turns it into a long press.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, left + 1, top + 10, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        // A second draw after the press, before the header is checked for the focused minute's
        // price.
        view.draw(canvas);
        final android.widget.TextView price = page.findViewById(R.id.TV_price_current);
        final String open = raw(s.today()[1]);
        assertTrue(price.getText() + "", TradeTestApp.await(() -> open.contentEquals(price.getText())));
    }
}
