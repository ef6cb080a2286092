package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.activity.IPOLuckyQueryGDZQActivity;
import com.wellebex.trade.general.ipo.activity.IPOPayActivity;
import com.wellebex.trade.general.ipo.views.PurchaseAmountNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Giving up a lucky allotment (放弃) from the lucky-number list (IPOLuckyQueryGDZQActivity, the
 * list form of page 1-21-4-14-3) under the real app against the MACS stand-in (GeneralDesk),
 * account 10001: tapping a row opens its operation panel, whose "放弃" opens the pay page for
 * that row; giving 200 of the 500 won shares up leaves 300 due.
 */
@RunWith(RobolectricTestRunner.class)
public class IpoGiveUpTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static long won(String code) throws Exception {
        CodeQueryResponse reply = new CodeQueryResponse(TradeTestApp.call(new CodeQueryResponse(103, 414)).getMessageBody());
        long n = 0;
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            n += code.equals(reply.getStringValue("stock_code")) ? Long.parseLong(reply.getStringValue("ipo_lucky_amount")) : 0;
        }
        return n;
    }

    @Test
    public void giveUpOnALuckyRowGivesPartOfTheWinningUp() throws Exception {
        DatasetBizPacket order = new DatasetBizPacket(103, 302);
        order.setStringValue("stock_code", "732001");
        order.setStringValue("exchange_type", "1");
        order.setStringValue("entrust_price", "12.50");
        order.setStringValue("entrust_amount", "1000");
        order.setStringValue("entrust_bs", "1");
        TradeTestApp.call(order);
        assertEquals(500, won("732001"));

        PageNavigator.forwardWithClass(TradeTestApp.main(), "1-21-4-14-3", IPOLuckyQueryGDZQActivity.class, null, -1);
        Activity lucky = TradeTestApp.next();
        final ListView list = (ListView) lucky.findViewById(android.R.id.list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return list.getAdapter() != null && TradeTestApp.rows(list).contains("732001");
            }
        }));
        int row = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            row = TradeTestApp.rows(list, i).contains("732001") ? i : row;
        }
        View rowView = list.getAdapter().getView(row, null, list);
        list.performItemClick(rowView, row, row);
        // the tap checks the row and opens its operation panel
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.newstock_operation_layout).getVisibility());
        rowView.findViewById(R.id.cancel).performClick();

        Activity pay = TradeTestApp.next();
        assertEquals(IPOPayActivity.class, pay.getClass());
        ((PurchaseAmountNumber) pay.findViewById(R.id.purchase_amoount)).setText("200");
        pay.findViewById(R.id.payButton).performClick();
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功");
            }
        }));
        assertEquals(300, won("732001"));
    }
}
