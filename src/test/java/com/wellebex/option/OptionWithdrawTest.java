package com.wellebex.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.option.OptionEntrustQuery;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Option order cancel from the app's start: an open option order of 10001 on the MACS stand-in's
 * option desk is cancelled from the option withdraw page "1-21-24-1-4" (OptionWithdraw).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionWithdrawTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        // an option account (type 4), logged in on the login page's 股票期权 tab: the router sends "1-21-24-*" pages to the login otherwise
        TradeTestApp.login("股票期权", "10001", "123456");
    }

    @Test
    public void anOpenOptionOrderIsCancelledFromTheList() throws Exception {
        // an order as OptionEntrust sends it (9111): sell to open 2 of the 2.50 call
        com.wellebex.armo.sdk.common.busi.option.OptionEntrust order = new com.wellebex.armo.sdk.common.busi.option.OptionEntrust();
        order.setStringValue("exchange_type", "1");
        order.setStringValue("option_code", "10004001");
        order.setStringValue("entrust_amount", "2");
        order.setStringValue("opt_entrust_price", "0.0600");
        order.setStringValue("entrust_bs", "2");
        order.setStringValue("entrust_oc", "O");
        final String no = new EntrustRequest(TradeTestApp.call(order).getMessageBody()).getStringValue("entrust_no");

        final Activity page = TradeTestApp.open("1-21-24-1-4", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains("撤单");
            }
        }));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "撤单"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("撤单请求已提交，委托编号：" + no);
            }
        }));
        DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new OptionEntrustQuery()).getMessageBody());
        assertEquals("6", TradeTestApp.find(orders, "entrust_no", no, "entrust_status"));
    }
}
