/*
 * Drives the 行情 tab's watchlist from the app's start: loading, sorting, swipe delete, the holdings
 * page, the edit page with its cloud round trip, market tags and the product banner. Each test
 * starts with watchlist(), which saves a list, shows the tab and returns its MyStockView. The
 * helpers page(), stocks() and row() reach private fields by reflection. Prices and rows arrive
 * asynchronously from the MACS server's quote book, so most checks poll with TradeTestApp.await
 * instead of asserting once. The last test builds a HorizontalSwipeView by hand to check its
 * measuring.
 */
package com.wellebex.mystock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.mystock.activity.EditMyStockActivity;
import com.wellebex.mystock.view.HorizontalSwipeView;
import com.wellebex.mystock.view.MyStockBasePage;
import com.wellebex.mystock.view.MyStockView;
import com.wellebex.quote.market.QuoteMyStockView;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The watchlist (行情 tab's 自选 page, its holdings page and the edit page "1-7-1") from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MyStockTest {

    /**
     * Saved-watchlist text: comma-separated type-code entries, the same form getMyStocksText
     * returns and that describe prints. The edit test relies on 4614-300750 being the third entry.
     */
    private static final String LIST = "4353-600570,4609-000001,4614-300750,9728-00700";

    /** The app's start with a saved watchlist, then the 行情 tab that shows it. */
    static MyStockView watchlist(String saved) throws Exception {
        Activity main = TradeTestApp.start();
        // The list is saved after the start but before the tab is shown. The onResume call at the
        // end makes the view take it up, even when the view was built in an earlier test.
        AppConfigManager.getInstance().getDataConfig().setMyStocks(saved);
        RadioGroup tabs = main.findViewById(com.wellebex.main.R.id.main_down_layout);
        TradeTestApp.tap(tabs.getChildAt(1));
        TradeTestApp.idle(300);
        QuoteMyStockView quote = (QuoteMyStockView) HomeViewManager.getInstance().getCurrentView();
        // The tab's watchlist is a private field of QuoteMyStockView, so it is read by reflection.
        MyStockView view = ReflectionHelpers.getField(quote, "myStockView");
        // A holdings page left by an earlier test is switched back with changePage, so every
        // caller starts on the all-stocks page.
        if (!(page(view) instanceof com.wellebex.mystock.view.MyStockAllPage)) {
            // the tab's view outlives a test (HomeViewManager): back from the holdings page
            view.changePage();
        }
        view.onResume();
        return view;
    }

    static MyStockBasePage page(MyStockView view) {
        return ReflectionHelpers.getField(view, "mMyStockBasePage");
    }

    /**
     * Returns the page's own list. Callers that loop copy it first, so the loop walks a snapshot
     * while refreshes replace prices.
     */
    static List<Stock> stocks(MyStockBasePage page) {
        return ReflectionHelpers.getField(page, "stocks");
    }

    /**
     * Prints each stock as "type-code name price; " for assertion messages, e.g. "4353-600570
     * <name> 38.5; ".
     */
    static String describe(List<Stock> list) {
        StringBuilder out = new StringBuilder();
        for (Stock s : new ArrayList<Stock>(list)) {
            out.append(s.getCodeInfo().getCodeType()).append('-').append(s.getCode()).append(' ')
                    .append(s.getStockName()).append(' ').append(s.getNewPrice()).append("; ");
        }
        return out.toString();
    }

    @Test
    public void watchlistShowsTheSavedStocksAndSortsByPrice() throws Exception {
        MyStockView view = watchlist(LIST);
        final MyStockBasePage page = page(view);
        // the saved list (or the cloud copy the startup sync brings) with the stand-in's names and prices
        boolean loaded = TradeTestApp.await(() -> {
            List<Stock> s = new ArrayList<Stock>(stocks(page));
            for (Stock x : s) {
                if (x.getNewPrice() <= 0) {
                    return false;
                }
            }
            return s.size() >= 3 && row(page, "恒生电子") >= 0 && row(page, "平安银行") >= 0;
        });
        assertTrue(describe(stocks(page)), loaded);
        View root = page.getRootView();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) root.findViewById(
                com.wellebex.hs_quote.R.id.mystock_listView)).getRefreshableView();
        String rows = TradeTestApp.rows(list);
        Stock hs = stocks(page).get(row(page, "恒生电子"));
        // the stand-in's price (it moves while the test runs: within 2%)
        float book = MacsServer.get().getBook().get("600570").last() / (float) QuoteBook.UNIT;
        assertEquals(book, hs.getNewPrice(), book * 0.02f);
        // Rows read as "[name][code][price]", with the price to two places, e.g. 38.5 gives
        // "[38.50]".
        assertTrue(rows, rows.contains("[恒生电子][600570][" + String.format("%.2f", hs.getNewPrice()) + "]"));

        // the price header sorts high to low
        TradeTestApp.tap(root.findViewById(com.wellebex.hs_quote.R.id.ll_title_newPrice));
        // Descending check: only a smaller price ahead of a larger one fails, so equal neighbours
        // pass.
        assertTrue(TradeTestApp.await(() -> {
            List<Stock> s = stocks(page);
            for (int i = 1; i < s.size(); i++) {
                if (s.get(i - 1).getNewPrice() < s.get(i).getNewPrice()) {
                    return false;
                }
            }
            return true;
        }));
    }

    /** The watchlist's change % column from the stand-in's last and previous close, and its sort by change. */
    @Test
    public void watchlistShowsTheChangeAndSortsByIt() throws Exception {
        MyStockView view = watchlist(LIST);
        final MyStockBasePage page = page(view);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.getRootView().findViewById(
                com.wellebex.hs_quote.R.id.mystock_listView)).getRefreshableView();
        final QuoteBook.Stock pa = MacsServer.get().getBook().get("000001");
        // 平安银行's change % as stocks.csv gives it: last minus previous close over previous close
        final java.util.function.Supplier<String> expected = () -> String.format("%s%.2f%%", pa.last() > pa.prevClose() ? "+" : "",
                (pa.last() - pa.prevClose()) * 100f / pa.prevClose());
        assertTrue(TradeTestApp.rows(list), TradeTestApp.await(() -> TradeTestApp.rows(list).contains("[平安银行][000001][")
                && TradeTestApp.rows(list).contains("[" + expected.get() + "]")));

        // the change header sorts by change, high to low
        TradeTestApp.tap(page.getRootView().findViewById(com.wellebex.hs_quote.R.id.ll_title_change));
        assertTrue(describe(stocks(page)), TradeTestApp.await(() -> {
            List<Stock> s = new ArrayList<Stock>(stocks(page));
            for (int i = 1; i < s.size(); i++) {
                Stock a = s.get(i - 1), b = s.get(i);
                // A zero previous close on the earlier row counts as unsorted, which also keeps
                // its division from running. Otherwise the change ratios must not rise along the
                // list.
                if (a.getPrevClosePrice() == 0 || (a.getNewPrice() - a.getPrevClosePrice()) / a.getPrevClosePrice()
                        < (b.getNewPrice() - b.getPrevClosePrice()) / b.getPrevClosePrice()) {
                    return false;
                }
            }
            // Requiring three rows keeps an empty or one-row list from passing as sorted.
            return s.size() >= 3;
        }));
    }

    /** A row's swipe delete asks 是否删除这支自选股？; 确定 takes the stock off the list and off the saved watchlist. */
    @Test
    public void aRowsDeleteButtonRemovesTheStockAfterTheConfirm() throws Exception {
        MyStockView view = watchlist(LIST);
        final MyStockBasePage page = page(view);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.getRootView().findViewById(
                com.wellebex.hs_quote.R.id.mystock_listView)).getRefreshableView();
        assertTrue(TradeTestApp.rows(list), TradeTestApp.await(() -> row(page, "平安银行") >= 0 && row(page, "宁德时代") >= 0));
        // the list's rows follow its pull-to-refresh header
        int at = row(page, "平安银行") + list.getHeaderViewsCount();
        TradeTestApp.idle(100);
        TradeTestApp.tap(list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(com.wellebex.hs_quote.R.id.iv_delete_my_stock));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("是否删除这支自选股？"));
        TradeTestApp.clickDialog("确定");
        TradeTestApp.idle(100);
        assertFalse(TradeTestApp.rows(list), TradeTestApp.rows(list).contains("[平安银行]"));
        assertTrue(TradeTestApp.rows(list).contains("[宁德时代]"));
        // The delete must reach the saved watchlist text, not only the shown rows.
        assertFalse(AppConfigManager.getInstance().getDataConfig().getMyStocksText().contains("000001"));
        assertTrue(AppConfigManager.getInstance().getDataConfig().getMyStocksText().contains("300750"));
    }

    @Test
    public void holdingsPageShowsThePositionsOfTheLoggedInAccount() throws Exception {
        MyStockView view = watchlist(LIST);
        // The login comes before changePage, so the holdings page loads account 10001's positions;
        // the check expects exactly two, in this order.
        TradeTestApp.login("10001", "123456");
        view.changePage();
        final MyStockBasePage page = page(view);
        assertEquals("MyStockHoldPage", page.getClass().getSimpleName());
        // account 10001 holds 1000 恒生电子 (600570) and the NEEQ 430047 in the stand-in
        boolean held = TradeTestApp.await(() -> stocks(page).size() == 2 && "600570".equals(stocks(page).get(0).getCode())
                && "430047".equals(stocks(page).get(1).getCode()));
        assertTrue(describe(stocks(page)), held);
    }

    @Test
    public void editPageMovesToTopDeletesAndRoundTripsThroughTheCloud() throws Exception {
        watchlist(LIST);
        // Opens the edit page by its id; TradeTestApp.next() yields the started activity, taken
        // here as EditMyStockActivity.
        PageNavigator.forward(TradeTestApp.main(), "1-7-1", null);
        EditMyStockActivity edit = (EditMyStockActivity) TradeTestApp.next();
        TradeTestApp.idle(500);
        ListView list = edit.findViewById(com.wellebex.hs_quote.R.id.edit_mystock_list);
        // to top: the third row
        TradeTestApp.tap(list.getChildAt(2).findViewById(com.wellebex.hs_quote.R.id.first_top));
        TradeTestApp.idle(100);
        assertTrue(AppConfigManager.getInstance().getDataConfig().getMyStocksText().startsWith("4614-300750,"));
        // delete the (now) first row
        View row = list.getChildAt(0);
        TradeTestApp.tap(row.findViewById(com.wellebex.hs_quote.R.id.my_stock_check_box));
        TradeTestApp.tap(edit.findViewById(com.wellebex.hs_quote.R.id.delete_layout));
        TradeTestApp.clickDialog("确定");
        assertFalse(AppConfigManager.getInstance().getDataConfig().getMyStocksText().contains("300750"));
        // The list as it stands after the delete is what the upload sends, and it is what the
        // download must bring back.
        String uploaded = AppConfigManager.getInstance().getDataConfig().getMyStocksText();

        // upload, change the local list, download: the uploaded list comes back
        TradeTestApp.tap(edit.findViewById(com.wellebex.hs_quote.R.id.up_load_layout));
        TradeTestApp.clickDialog("确定");
        TradeTestApp.idle(1000);
        // The local list is overwritten with a different entry, so only the download can restore
        // the uploaded text; await covers its asynchronous reply.
        AppConfigManager.getInstance().getDataConfig().setMyStocks("4352-1A0001");
        TradeTestApp.tap(edit.findViewById(com.wellebex.hs_quote.R.id.down_load_layout));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(() -> uploaded.equals(AppConfigManager.getInstance().getDataConfig().getMyStocksText())));
    }

    @Test
    public void rowsCarryTheMarketTagOfHongKongStocks() throws Exception {
        MyStockView view = watchlist(LIST);
        // a broker that shows every HK code's connect market (param show_all_hkcode 1)
        AppConfigManager.getInstance().getParamConfig().setValue("show_all_hkcode", "1");
        final MyStockBasePage page = page(view);
        assertTrue(page.getClass().getSimpleName() + " " + AppConfigManager.getInstance().getDataConfig().getMyStocksText()
                + " " + describe(stocks(page)), TradeTestApp.await(() -> row(page, "腾讯控股") >= 0 && row(page, "恒生电子") >= 0));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.getRootView().findViewById(
                com.wellebex.hs_quote.R.id.mystock_listView)).getRefreshableView();
        android.widget.BaseAdapter rows = ReflectionHelpers.getField(page, "adapter");
        // A null convertView makes the adapter build a fresh row, so the tag reflects the param as
        // it is now.
        android.widget.TextView hk = rows.getView(row(page, "腾讯控股"), null, list).findViewById(com.wellebex.hs_quote.R.id.stock_market);
        android.widget.TextView a = rows.getView(row(page, "恒生电子"), null, list).findViewById(com.wellebex.hs_quote.R.id.stock_market);
        AppConfigManager.getInstance().getParamConfig().setValue("show_all_hkcode", "0");
        assertEquals("沪港", hk.getText().toString());
        assertEquals("", a.getText().toString());
    }

    /**
     * Index in a snapshot of the page's list; the first match wins and -1 means absent.
     */
    static int row(MyStockBasePage page, String name) {
        List<Stock> list = new ArrayList<Stock>(stocks(page));
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getStockName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void productBannerShowsTheConfiguredProduct() throws Exception {
        MyStockView view = watchlist(LIST);
        MyStockBasePage page = page(view);
        com.wellebex.mystock.center.MyStockProductInfoView banner = page.getRootView().findViewById(
                com.wellebex.hs_quote.R.id.iv_my_stock_financial_product);
        // param my_stock_financial_products "2;native://1-62;理财产品": the built-in picture with its target
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's tag carries the param's target in its code and its label in its market
        // field.
        com.wellebex.winner.business.stock.StockInfo2 product = (com.wellebex.winner.business.stock.StockInfo2) banner.getTag();
        assertEquals("native://1-62", product.getCode());
        assertEquals("理财产品", product.getMarket());
    }

    /** A swipe row whose content wraps its height takes the content's height, its menu too. */
    @Test
    public void aSwipeRowWhoseContentWrapsTakesTheContentsHeight() throws Exception {
        Activity main = TradeTestApp.start();
        // The row is built by hand: child 0 is the content and child 1 the 200-wide menu.
        // onFinishInflate is called by reflection to run the step an XML inflation would run.
        HorizontalSwipeView row = new HorizontalSwipeView(main);
        TextView content = new TextView(main);
        content.setText("恒生电子");
        row.addView(content, new android.view.ViewGroup.LayoutParams(-1, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(new TextView(main), new android.view.ViewGroup.LayoutParams(200, -1));
        ReflectionHelpers.callInstanceMethod(row, "onFinishInflate");
        // a list measures a wrap-height row with an unspecified height
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = content.getMeasuredHeight();
        // The content's height must be positive and below 300, one line of text, so an unbounded
        // or zero measure fails.
        assertTrue(height + "", height > 0 && height < 300);
        assertEquals(height, row.getMeasuredHeight());
        // The menu, declared to match its parent's height, must take the content's height too.
        assertEquals(height, row.getChildAt(1).getMeasuredHeight());
    }
}
