package com.wellebex.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.model.MarketItem;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.quote.utils.OpenAPIRequestHelper;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.view.option.OptionQuote;
import com.wellebex.quote.view.option.StockOptionLadderView;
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

    static float price(String code) {
        return MacsServer.get().getBook().get(code).last() / (float) QuoteBook.UNIT;
    }

    /** The T-quote page as the market entry "1-35" opens it (SH options market 0x7100). */
    static StockOptionLadderQuotePage tQuote() throws Exception {
        TradeTestApp.start();
        MarketListNavigator.openMarketByKey(new MarketItem("1-35", "上证期权", 0x7100, null));
        TradeTestApp.idle(200);
        return (StockOptionLadderQuotePage) HomeViewManager.getInstance().getCurrentView();
    }

    @Test
    public void tQuoteLaddersTheStandInsOptionChain() throws Exception {
        StockOptionLadderQuotePage page = tQuote();
        Object view = ReflectionHelpers.getField(page, "view");
        Object presenter = ReflectionHelpers.getField(page, "presenter");
        // the underlyings and their expiries fill the picker; confirming it asks the chain
        assertTrue(TradeTestApp.await(() -> ReflectionHelpers.getField(view, "stockItems") != null));
        List<Stock> underlyings = ReflectionHelpers.getField(view, "stockItems");
        assertEquals("50ETF", underlyings.get(0).getStockName());
        ((com.wellebex.widget.pickerview.OptionsPickerView<?>) ReflectionHelpers.getField(view, "pickerView")).returnData(null);
        assertTrue(TradeTestApp.await(() -> {
            LadderQuoteData d = ReflectionHelpers.getField(presenter, "ladderData");
            return d != null && d.getStrikes() != null && d.getStrikes().size() == 2;
        }));
        LadderQuoteData data = ReflectionHelpers.getField(presenter, "ladderData");
        List<OptionStrike> strikes = data.getStrikes();
        assertEquals(2.5f, strikes.get(0).getStrikePrice(), 0.0001f);
        assertEquals(2.6f, strikes.get(1).getStrikePrice(), 0.0001f);
        OptionSnapshot call = data.getCalls().get(strikes.get(0).toString());
        OptionSnapshot put = data.getPuts().get(strikes.get(1).toString());
        // the contracts' ids (field 122; their 8-digit codes do not fit CodeInfo's 6 characters)
        assertEquals("510050C2701M02500", call.getName());
        assertEquals("510050P2701M02600", put.getName());
        // the snapshot's "prev close" slot holds the last price (field 49)
        assertEquals(price("10004001"), call.getPrevClosePrice(), 0.0001f);
    }

    @Test
    public void optionSearchFromTheTQuoteListsTheContractsAndFiltersCalls() throws Exception {
        StockOptionLadderQuotePage page = tQuote();
        View head = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "view"), "headView");
        head.findViewById(com.wellebex.hs_quote.R.id.search_button).performClick();
        OptionSearchActivity search = (OptionSearchActivity) TradeTestApp.next();
        Object fragment = ReflectionHelpers.getField(search, "fragment");
        assertTrue(TradeTestApp.await(() -> {
            List<?> r = ReflectionHelpers.getField(fragment, "searchResultList");
            return r != null && r.size() == 4;
        }));
        search.findViewById(com.wellebex.hs_quote.R.id.option_search_radio_call).performClick();
        assertTrue(TradeTestApp.await(() -> {
            List<Stock> r = ReflectionHelpers.getField(fragment, "searchResultList");
            return r != null && r.size() == 2 && "10004001".equals(r.get(0).getCode());
        }));
    }

    @Test
    public void optionContractDetailOpensOnBreakEvenWithOpenButtonsAndOptionTabs() throws Exception {
        Activity main = TradeTestApp.start();
        Intent intent = new Intent();
        intent.putExtra("stock_key", new Stock(new CodeInfo("10004001", 0x7201)));
        PageNavigator.forward(main, "1-6", intent);
        StockDetailActivity page = (StockDetailActivity) TradeTestApp.next();
        TradeTestApp.idle(1000);
        // an option (category 28672): buy/sell open buttons; the chart starts on break-even, which hides the option tabs
        String menu = TradeTestApp.texts(page.findViewById(com.wellebex.hs_quote.R.id.bottomMenuView));
        assertTrue(menu, menu.startsWith("[买开][卖开]"));
        View tabs = page.findViewById(com.wellebex.hs_quote.R.id.option_information_tabview);
        assertEquals(View.GONE, tabs.getVisibility());
        // the intraday tab brings the option tabs (order book, ticks, F10)
        Object detail = ReflectionHelpers.getField(page, "stockDetailView");
        View chartTabs = ReflectionHelpers.getField(detail, "tabView");
        assertTrue(TradeTestApp.click(chartTabs, page.getString(com.wellebex.hs_quote.R.string.mt_FenShi)));
        TradeTestApp.idle(300);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        String shown = TradeTestApp.texts(tabs);
        assertTrue(shown, shown.startsWith("[盘口][明细][F10]"));
    }

    @Test
    public void olderTQuoteShowsTheUnderlyingAndItsChainByExpiry() throws Exception {
        Activity main = TradeTestApp.start();
        // nothing in the app opens this view by id: it is built as HomeViewManager builds its views
        Bundle bundle = new Bundle();
        bundle.putSerializable("option_object_stock", new Stock(new CodeInfo("510050", 0x7100)));
        StockOptionLadderView ladder = new StockOptionLadderView(main, "option_ladder", bundle);
        ladder.onResume();
        // the header: the underlying's name and price (1039 as CodeSelectionQuery asks it)
        final TextView name = ladder.getView().findViewById(com.wellebex.hs_quote.R.id.object_name);
        TextView last = ladder.getView().findViewById(com.wellebex.hs_quote.R.id.object_new_price);
        assertTrue(TradeTestApp.await(() -> "50ETF".equals(name.getText().toString())));
        assertEquals(price("510050"), Float.parseFloat(last.getText().toString()), 0.0001f);
        // the expiry tab (5017) asks the chain (5009): one row per strike, calls and puts merged
        final List<OptionQuote> rows = ReflectionHelpers.getField(ReflectionHelpers.getField(ladder, "model"), "options");
        assertTrue(TradeTestApp.await(() -> rows.size() == 2 && rows.get(1).getPutContractId() != null));
        assertEquals(2.5f, Float.parseFloat(rows.get(0).getOptionCode()), 0.0001f);
        assertEquals(2.6f, Float.parseFloat(rows.get(1).getOptionCode()), 0.0001f);
        assertEquals("50ETF购1月2500", rows.get(0).getCallContractId());
        assertEquals("50ETF沽1月2600", rows.get(1).getPutContractId());
        String tab = TradeTestApp.texts(ladder.getView().findViewById(com.wellebex.hs_quote.R.id.trade_treport_tab_cur_month));
        assertTrue(tab, tab.startsWith("[" + com.wellebex.stub.macs.OptionDesk.EXPIRY));
    }

    @Test
    public void theGreeksOfAContractComeFromTheCloudQuote() throws Exception {
        TradeTestApp.start();
        // the broker's cloud open-API app, as the stand-in knows it (see CloudTokenTest)
        com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("securities_company_AppKey", "broker-app");
        com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("securities_company_AppSecret", "broker-secret");
        com.wellebex.stub.http.ShellHandlers.get().platform.cloudApps.put("broker-app", "broker-secret");
        // what the contract page's break-even head and order-book tab ask (OpenAPIRequestHelper:
        // a cloud token first, then /quote/v1/real); the page itself cannot select the contract's
        // quotes (8-digit code, CodeInfo carries 6 characters), so the helper is called directly
        final String[] fields = {"real_leverage", "delta_index", "gamma_index", "theta_index", "rho_index", "vega_index"};
        final Double[][] got = new Double[1][];
        OpenAPIRequestHelper.requestRealQuote(new CodeInfo("10004001", 0x7201), fields, new OpenAPIRequestHelper.RealQuoteCallback() {
            public void onSuccess(Double[] quoteData) {
                got[0] = quoteData;
            }

            public void onFailed(okhttp3.Call call, Exception e) {
            }
        });
        assertTrue(TradeTestApp.await(() -> got[0] != null));
        // Black-Scholes (rate 3%) at the volatility the call's last price implies
        double s = price("510050");
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
        double y = Math.max(1, Math.round((day.parse(com.wellebex.stub.macs.OptionDesk.EXPIRY).getTime() - day.parse(day.format(new Date())).getTime())
                / 86400000.0)) / 365.0;
        Double[] g = got[0];
        // an in-the-money call: 0.5 < delta < 1, gamma > 0, time decay < 0, rho and vega > 0
        assertTrue(g[1] > 0.5 && g[1] < 1 && g[2] > 0 && g[3] < 0 && g[4] > 0 && g[5] > 0);
        // real leverage = delta x underlying / option price
        assertEquals(g[1] * s / price("10004001"), g[0], 0.0001);
        // the volatility from vega = gamma s^2 sigma y (vega per 1%) gives back delta and the price
        double v = g[5] * 100 / (g[2] * s * s * y);
        double d1 = (Math.log(s / 2.5) + (0.03 + v * v / 2) * y) / (v * Math.sqrt(y));
        assertEquals(g[1], cdf(d1), 0.001);
        assertEquals(price("10004001"), s * cdf(d1) - 2.5 * Math.exp(-0.03 * y) * cdf(d1 - v * Math.sqrt(y)), 0.001);
    }

    /** The standard normal distribution, by Simpson's rule on the density. */
    private static double cdf(double x) {
        int n = 2000;
        double h = x / n;
        double sum = 0;
        for (int i = 0; i <= n; i++) {
            sum += (i == 0 || i == n ? 1 : i % 2 == 1 ? 4 : 2) * Math.exp(-(i * h) * (i * h) / 2);
        }
        return 0.5 + sum * h / 3 / Math.sqrt(2 * Math.PI);
    }
}
