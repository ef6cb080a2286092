package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The cancel list (1-21-4-4) under the real app against the MACS stand-in, account 10001.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    private static final String CODE = "600570";

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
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

    @Test
    public void theCancelListCancelsAnOpenOrder() throws Exception {
        // a buy far below the quote stays open
        final String no = order("1.00", "1");

        Activity page = TradeTestApp.open("1-21-4-4", null);
        assertEquals("撤单", String.valueOf(((android.widget.TextView) page.findViewById(R.id.winner_header_title)).getText()));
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
}
