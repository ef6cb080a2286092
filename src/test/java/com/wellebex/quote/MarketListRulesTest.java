/*
 * Builds one SublistItem per request_type and checks the class MarketListServiceFactory returns
 * for it. Then it builds presenters from a Bundle on a MarketDetailListView and reads their
 * private fields by reflection to see the column order, the selected column, the current query's
 * sort id and the row window after scrolls. The presenter test starts the app first, because the
 * view is made on the main activity. Both presenters are destroyed at the end.
 */
package com.wellebex.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.market.sublist.presenter.IMarketListPresenter;
import com.wellebex.quote.market.sublist.presenter.MarketListPresenterFactory;
import com.wellebex.quote.market.sublist.service.ExchangeMarketServiceImpl;
import com.wellebex.quote.market.sublist.service.MarketCodeServiceImpl;
import com.wellebex.quote.market.sublist.service.MarketDataServiceImpl;
import com.wellebex.quote.market.sublist.service.MarketListServiceExitImpl;
import com.wellebex.quote.market.sublist.service.MarketListServiceFactory;
import com.wellebex.quote.market.sublist.service.MarketTypeServiceImpl;
import com.wellebex.quote.market.sublist.service.PlainMarketServiceImpl;
import com.wellebex.quote.market.sublist.service.SimpleMarketServiceImpl;
import com.wellebex.quote.market.sublist.view.MarketDetailListView;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The rules the quote lists rest on: which service a list's request_type picks, which column a
 * sort id selects, and the window a scroll loads (the list pages on scrolling).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketListRulesTest {

    /**
     * Only the request type, sequence number and short codes vary; market type 0x1101 and code
     * 600570 stay fixed. Returning the class, or null when the factory gives no service, lets one
     * line assert either case.
     */
    private static Class<?> service(int requestType, long seqNo, List<String> shortCodes) {
        Object s = MarketListServiceFactory.create(new SublistItem("测试", 0x1101, seqNo, shortCodes, requestType,
                new CodeInfo("600570", 0x1101), 0, null, new byte[0]));
        return s == null ? null : s.getClass();
    }

    @Test
    public void requestTypePicksTheListsService() {
        assertEquals(ExchangeMarketServiceImpl.class, service(0, -1, null));
        // Type 8 with sequence number 160 and a short code gives the data service, while type 7
        // with the same number gives the exchange service.
        assertEquals(MarketDataServiceImpl.class, service(8, 160, Arrays.asList("9729")));
        assertEquals(ExchangeMarketServiceImpl.class, service(7, 160, null));
        assertEquals(MarketDataServiceImpl.class, service(1, -1, null));
        assertEquals(SimpleMarketServiceImpl.class, service(2, -1, null));
        assertEquals(MarketCodeServiceImpl.class, service(3, -1, null));
        assertEquals(MarketTypeServiceImpl.class, service(4, -1, null));
        assertEquals(MarketListServiceExitImpl.class, service(5, -1, null));
        assertEquals(PlainMarketServiceImpl.class, service(6, -1, null));
        // Type 9 is past the mapped range, and the factory returns no service for it.
        assertNull(service(9, -1, null));
    }

    /**
     * Title type, request type and market type are fixed, so the sort id alone decides the
     * columns; -1 stands for "no sort id" in the test below.
     */
    private static IMarketListPresenter presenter(int sequenceId) throws Exception {
        MarketDetailListView view = new MarketDetailListView(TradeTestApp.main());
        Bundle bundle = new Bundle();
        bundle.putInt("title_type", 0);
        bundle.putInt("request_type", 0);
        bundle.putInt("market_type", 0x1101);
        bundle.putInt("sequence_id", sequenceId);
        return MarketListPresenterFactory.createPresenter(view, bundle);
    }

    @Test
    public void aSortIdMovesItsColumnSecondAndScrollsLoadTheirWindow() throws Exception {
        // The view is constructed on TradeTestApp.main(), so the app must be running before
        // presenter() is called.
        TradeTestApp.start();
        // 成交额 (10067) asked: it becomes the second column and the selected one
        IMarketListPresenter byAmount = presenter(10067);
        // fieldNames, selectedIndex and currentQuery are private, so they are read by reflection
        // rather than through the presenter interface.
        List<String> columns = ReflectionHelpers.getField(byAmount, "fieldNames");
        assertEquals("成交额", columns.get(1));
        assertEquals(1, (int) ReflectionHelpers.getField(byAmount, "selectedIndex"));
        // no sort id: the default column (涨跌幅) keeps its place and sorts by its id
        IMarketListPresenter byDefault = presenter(-1);
        columns = ReflectionHelpers.getField(byDefault, "fieldNames");
        assertEquals(columns.indexOf("涨跌幅"), (int) ReflectionHelpers.getField(byDefault, "selectedIndex"));
        Object query = ReflectionHelpers.getField(byDefault, "currentQuery");
        assertEquals(10057, (int) (Integer) ReflectionHelpers.callInstanceMethod(query, "getSequenceId"));
        // the first page is rows 0..20; a scroll to rows 30..40 of 45 loads 25..44, a scroll inside that loads nothing
        assertEquals(20, (int) (Integer) ReflectionHelpers.callInstanceMethod(query, "getEndIndex"));
        // Setting totalCount directly gives the scroll a bound without waiting for a reply; 44 is
        // the last index of 45 rows, so the window ends there.
        ReflectionHelpers.setField(byDefault, "totalCount", 45);
        byDefault.onScrollTo(30, 40);
        query = ReflectionHelpers.getField(byDefault, "currentQuery");
        assertEquals(25, (int) (Integer) ReflectionHelpers.callInstanceMethod(query, "getStartIndex"));
        assertEquals(44, (int) (Integer) ReflectionHelpers.callInstanceMethod(query, "getEndIndex"));
        // Rows 26..44 lie inside the loaded 25..44, so the presenter keeps the same query instead
        // of building a new one.
        byDefault.onScrollTo(26, 44);
        assertEquals(query, ReflectionHelpers.getField(byDefault, "currentQuery"));
        // Both presenters are destroyed so they stop their requests before the next test.
        byDefault.onDestroy();
        byAmount.onDestroy();
    }
}
