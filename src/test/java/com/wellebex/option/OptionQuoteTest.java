package com.wellebex.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.model.MarketItem;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.view.option2.OptionSnapshot;
import com.wellebex.quote.view.option2.OptionStrike;
import com.wellebex.quote.view.option2.ladder.LadderQuoteData;
import com.wellebex.quote.view.option2.ladder.StockOptionLadderQuotePage;
import com.wellebex.quote.view.option2.search.OptionSearchActivity;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;

/**
 * Option quotes from the app's start: the T-quote "1-35-1", the older T-quote view with its
 * underlying header, option search, an option contract's detail page and its Greeks (cloud quote).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionQuoteTest {

    /**
     * The book keeps prices as whole multiples of QuoteBook.UNIT, so a stored last of 25 × UNIT
     * reads here as 2.5. A code missing from the book gives a NullPointerException.
     */
    static float price(String code) {
        return MacsServer.get().getBook().get(code).last() / (float) QuoteBook.UNIT;
    }

    /** The T-quote page as the market entry "1-35" opens it (SH options market 0x7100). */
    static StockOptionLadderQuotePage tQuote() throws Exception {
        // The app must be running first: the market is opened inside its home view, and
        // HomeViewManager is read from there.
        TradeTestApp.start();
        MarketListNavigator.openMarketByKey(new MarketItem("1-35", "上证期权", 0x7100, null));
        // The idle lets the market page become the current view. Without it the cast below can
        // meet another view and throw ClassCastException.
        TradeTestApp.idle(200);
        return (StockOptionLadderQuotePage) HomeViewManager.getInstance().getCurrentView();
    }

    @Test
    public void tQuoteLaddersTheStandInsOptionChain() throws Exception {
        StockOptionLadderQuotePage page = tQuote();
        // The fields "view" and "presenter" are private and read by name, so renaming them in the
        // page breaks this test.
        Object view = ReflectionHelpers.getField(page, "view");
        Object presenter = ReflectionHelpers.getField(page, "presenter");
        // the underlyings and their expiries fill the picker; confirming it asks the chain
        assertTrue(TradeTestApp.await(() -> ReflectionHelpers.getField(view, "stockItems") != null));
        List<Stock> underlyings = ReflectionHelpers.getField(view, "stockItems");
        assertEquals("50ETF", underlyings.get(0).getStockName());
        ((com.wellebex.widget.pickerview.OptionsPickerView<?>) ReflectionHelpers.getField(view, "pickerView")).returnData(null);
        // Polls until the presenter holds the chain's two strikes. Reading earlier could see null
        // or a partial list.
        assertTrue(TradeTestApp.await(() -> {
            LadderQuoteData d = ReflectionHelpers.getField(presenter, "ladderData");
            return d != null && d.getStrikes() != null && d.getStrikes().size() == 2;
        }));
        LadderQuoteData data = ReflectionHelpers.getField(presenter, "ladderData");
        List<OptionStrike> strikes = data.getStrikes();
        assertEquals(2.5f, strikes.get(0).getStrikePrice(), 0.0001f);
        assertEquals(2.6f, strikes.get(1).getStrikePrice(), 0.0001f);
        // Calls and puts are keyed by the strike's toString. The call comes from the 2.50 row and
        // the put from the 2.60 row.
        OptionSnapshot call = data.getCalls().get(strikes.get(0).toString());
        OptionSnapshot put = data.getPuts().get(strikes.get(1).toString());
        // the contracts' ids (field 122)
        assertEquals("510050C2701M02500", call.getName());
        assertEquals("510050P2701M02600", put.getName());
        // the snapshot's "prev close" slot holds the last price (field 49)
        assertEquals(price("10004001"), call.getPrevClosePrice(), 0.0001f);
    }

    @Test
    public void optionSearchFromTheTQuoteListsTheContractsAndFiltersCalls() throws Exception {
        StockOptionLadderQuotePage page = tQuote();
        View head = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "view"), "headView");
        TradeTestApp.tap(head.findViewById(com.wellebex.hs_quote.R.id.search_button));
        OptionSearchActivity search = (OptionSearchActivity) TradeTestApp.next();
        Object fragment = ReflectionHelpers.getField(search, "fragment");
        // All four contracts of the chain are expected: two strikes, each with a call and a put.
        assertTrue(TradeTestApp.await(() -> {
            List<?> r = ReflectionHelpers.getField(fragment, "searchResultList");
            return r != null && r.size() == 4;
        }));
        // The call filter keeps two of the four, and the 2.50 call 10004001 must come first.
        TradeTestApp.tap(search.findViewById(com.wellebex.hs_quote.R.id.option_search_radio_call));
        assertTrue(TradeTestApp.await(() -> {
            List<Stock> r = ReflectionHelpers.getField(fragment, "searchResultList");
            return r != null && r.size() == 2 && "10004001".equals(r.get(0).getCode());
        }));
    }

    @Test
    public void optionContractDetailShowsItsPriceAndGreeksOnBreakEvenWithOpenButtonsAndOptionTabs() throws Exception {
        Activity main = TradeTestApp.start();
        // the Greeks' /quote/v1/real asks a cloud token first (OpenAPIRequestHelper)
        CodeInfo contract = new CodeInfo("10004001", 0x7201);
        Intent intent = new Intent();
        intent.putExtra("stock_key", new Stock(contract));
        // The contract goes in the intent's "stock_key" extra for route "1-6". The next activity
        // must be a StockDetailActivity, or the cast fails.
        PageNavigator.forward(main, "1-6", intent);
        StockDetailActivity page = (StockDetailActivity) TradeTestApp.next();
        // This gives the cloud token request and the quote requests time to finish before the
        // views are read.
        TradeTestApp.idle(1000);
        // the contract's price in the header; the break-even head's Greeks as the stand-in computes them
        java.text.DecimalFormat f = com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig.getDecimalFormat(contract);
        TextView last = page.findViewById(com.wellebex.hs_quote.R.id.TV_price_current);
        assertTrue(TradeTestApp.await(() -> f.format(price("10004001")).equals(last.getText().toString())));
        View head = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(page, "stockDetailView"),
                "optionBreakevenAnalysisView"), "headView");
        java.util.Map<String, Double> g = com.wellebex.stub.macs.OptionQuoteDesk.greeks("10004001", new Date());
        TextView delta = head.findViewById(com.wellebex.hs_quote.R.id.row12_value);
        // Delta appears in row12 and is awaited. Once it shows, vega in row52 is read directly.
        assertTrue(TradeTestApp.await(() -> f.format(g.get("delta_index")).equals(delta.getText().toString())));
        assertEquals(f.format(g.get("vega_index")), ((TextView) head.findViewById(com.wellebex.hs_quote.R.id.row52_value)).getText().toString());
        // an option (category 28672): buy/sell open buttons; the chart starts on break-even, which hides the option tabs
        String menu = TradeTestApp.texts(page.findViewById(com.wellebex.hs_quote.R.id.bottomMenuView));
        assertTrue(menu, menu.startsWith("[买开][卖开]"));
        View tabs = page.findViewById(com.wellebex.hs_quote.R.id.option_information_tabview);
        assertEquals(View.GONE, tabs.getVisibility());
        // the intraday tab brings the option tabs (order book, ticks, F10)
        Object detail = ReflectionHelpers.getField(page, "stockDetailView");
        View chartTabs = ReflectionHelpers.getField(detail, "tabView");
        // The intraday tab is found by its localized resource text, so the test follows whatever
        // the string resource says.
        assertTrue(TradeTestApp.click(chartTabs, page.getString(com.wellebex.hs_quote.R.string.mt_FenShi)));
        TradeTestApp.idle(300);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        String shown = TradeTestApp.texts(tabs);
        assertTrue(shown, shown.startsWith("[盘口][明细][F10]"));
    }
}
