package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.trade.eventbus.QuickTradeManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;


/**
 * The quick order popup over the quote screens: the "quick_trade" event a stock page's bottom menu
 * posts opens the popup (TradeModuleEventHandler -> QuickTradeManager) for the logged-in account,
 * with the stock's holder account looked up at the stand-in; its buy fills and the holding grows.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTradeTest {
    private static final String CODE = "600570";

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /** Posts the "quick_trade" event as quote's BottomMenuView sends it; the popup once its account is listed. */
    private static PopupWindow openPopup(QuoteBook.Stock quote, boolean buy) throws Exception {
        Stock stock = new Stock();
        stock.setCodeInfo(quote.codeInfo);
        stock.setStockName(quote.name);
        Intent intent = new Intent();
        intent.putExtra("stock", stock);
        intent.putExtra("tradeType", 1);
        intent.putExtra("is_buy", buy);
        intent.putExtra("event_id", "quick_trade");
        MessageEvent event = new MessageEvent("trade_module", "quick_trade");
        event.setData(intent);
        EventBus.getDefault().post(event);
        TradeTestApp.idle(300);
        assertTrue(QuickTradeManager.getInstance().isQuickOperateShowing());

        // the popup looks the stock up, then lists the holder account of its market (Shanghai)
        final PopupWindow popup = TradeTestApp.latestPopup();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                Spinner accounts = (Spinner) popup.getContentView().findViewById(R.id.stock_operate_account_sp);
                return accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0;
            }
        }));
        return popup;
    }

    @Test
    public void theQuickSellLowersTheHolding() throws Exception {
        QuoteBook.Stock quote = MacsServer.get().getBook().get(CODE);
        long before = StockServicesTest.held(CODE);
        PopupWindow popup = openPopup(quote, false);
        TradeTestApp.idle(500);
        ((EditText) popup.getContentView().findViewById(R.id.price_et))
                .setText(String.format(Locale.US, "%.2f", quote.last() / (double) QuoteBook.UNIT * 0.95));
        ((EditText) popup.getContentView().findViewById(R.id.amount_et)).setText("100");
        TradeTestApp.idle(200);
        TradeTestApp.tap(popup.getContentView().findViewById(R.id.ok_btn));
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("确认");
            }
        });
        TradeTestApp.clickDialog("确认");
        final long expected = before - 100;
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return StockServicesTest.held(CODE) == expected;
            }
        }));
    }

    @Test
    public void theQuickTradeEventOpensThePopupAndItsBuyGrowsTheHolding() throws Exception {
        QuoteBook.Stock quote = MacsServer.get().getBook().get(CODE);
        long before = StockServicesTest.held(CODE);
        final PopupWindow popup = openPopup(quote, true);
        assertTrue(TradeTestApp.texts(popup.getContentView()).contains("A10001"));
        assertEquals("可买", String.valueOf(((TextView) popup.getContentView().findViewById(R.id.amount_tv)).getText()));

        TradeTestApp.idle(500);
        ((EditText) popup.getContentView().findViewById(R.id.price_et))
                .setText(String.format(Locale.US, "%.2f", quote.last() / (double) QuoteBook.UNIT * 1.05));
        ((EditText) popup.getContentView().findViewById(R.id.amount_et)).setText("100");
        TradeTestApp.idle(200);
        TradeTestApp.tap(popup.getContentView().findViewById(R.id.ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        final long expected = before + 100;
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return StockServicesTest.held(CODE) == expected;
            }
        }));
    }
}
