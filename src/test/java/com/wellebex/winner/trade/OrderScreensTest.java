package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.stock.StockSellActivity;
import com.wellebex.winner.trade.utils.TradeMoneyFormatter;
import com.wellebex.winner.trade.views.TradeZiChanView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The standalone sell screen, the cancel list (1-21-4-4) and the asset view under the real app
 * against the MACS stand-in, account 10001.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    private static final String CODE = "600570";

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static long held() throws Exception {
        String amount = TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 403)).getMessageBody()),
                "stock_code", CODE, "current_amount");
        return amount == null ? 0 : Long.parseLong(amount);
    }

    private static String order(String price, String bs) throws Exception {
        EntrustOrderRequest order = new EntrustOrderRequest();
        order.setExchangeType("1");
        order.setStockAccount("A10001");
        order.setStockCode(CODE);
        order.setEntrustPrice(price);
        order.setEntrustAmount("100");
        order.setEntrustBs(bs);
        order.setEntrustProp("0");
        return new EntrustOrderRequest(TradeTestApp.call(order).getMessageBody()).getEntrustNo();
    }

    private static String lastOrder(String bs) throws Exception {
        DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody());
        String no = null;
        orders.rewind();
        while (orders.moveToNext()) {
            if (bs.equals(orders.getStringValue("entrust_bs"))) {
                no = orders.getStringValue("entrust_no");
            }
        }
        return no;
    }

    @Test
    public void theSellScreenSellsTheHoldingAndTheOrderShowsInTodaysOrders() throws Exception {
        double last = MacsServer.get().getBook().get(CODE).last() / (double) QuoteBook.UNIT;
        // a buy 5% over the quote fills: the account holds the stock
        order(String.format(Locale.US, "%.2f", last * 1.05), "1");
        final long before = held();
        assertTrue(before >= 100);
        TradeTestApp.main().startActivity(new Intent(TradeTestApp.main(), StockSellActivity.class));
        final Activity sell = TradeTestApp.next();
        ((EditText) sell.findViewById(R.id.code_et)).setText(CODE);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // the stock is loaded: the screen fills in its quote's price
                return ((EditText) sell.findViewById(R.id.price_et)).getText().length() > 0;
            }
        }));
        ((EditText) sell.findViewById(R.id.price_et)).setText(String.format(Locale.US, "%.2f", last));
        ((EditText) sell.findViewById(R.id.amount_et)).setText(String.valueOf(before));
        TradeTestApp.idle(200);
        sell.findViewById(R.id.trade_ok_btn).performClick();
        TradeTestApp.idle(200);
        assertTrue(TradeTestApp.dialogTexts().contains("委托卖出"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return held() == 0;
            }
        }));
        final String no = lastOrder("2");
        final Activity today = TradeTestApp.open("1-21-4-8", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.rows(((TitleListView) today.findViewById(R.id.trade_titlelist)).getListView()).contains(no);
            }
        }));
    }

    @Test
    public void theCancelListCancelsAnOpenOrder() throws Exception {
        // a buy far below the quote stays open
        final String no = order("1.00", "1");

        Activity page = TradeTestApp.open("1-21-4-4", null);
        final ListView list = (ListView) page.findViewById(android.R.id.list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.rows(list).contains(no);
            }
        }));
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TradeTestApp.texts(list.getChildAt(i)).contains(no)) {
                row = list.getChildAt(i);
            }
        }
        assertTrue(TradeTestApp.click(row, "撤单"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "撤单委托提交成功！".equals(ShadowToast.getTextOfLatestToast()) && !TradeTestApp.rows(list).contains(no);
            }
        }));
        DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody());
        assertEquals("6", TradeTestApp.find(orders, "entrust_no", no, "entrust_status"));
    }

    @Test
    public void theAssetViewShowsTheAccountsFunds() throws Exception {
        final TradeZiChanView view = new TradeZiChanView(TradeTestApp.main());
        view.request();
        final String total = TradeMoneyFormatter.formatWithUnit(String.valueOf(TradeTestApp.balance("asset_balance"))).getText();
        final String market = TradeMoneyFormatter.formatMoney(String.valueOf(TradeTestApp.balance("market_value")));
        final String enable = TradeMoneyFormatter.formatMoney(String.valueOf(TradeTestApp.balance("enable_balance")));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "总资产(人民币):".contentEquals(((android.widget.TextView) view.findViewById(R.id.money_total_label)).getText())
                        && total.contentEquals(((android.widget.TextView) view.findViewById(R.id.money_total)).getText())
                        && market.contentEquals(((android.widget.TextView) view.findViewById(R.id.money_shizhi)).getText())
                        && enable.contentEquals(((android.widget.TextView) view.findViewById(R.id.money_keyong)).getText());
            }
        }));
    }
}
