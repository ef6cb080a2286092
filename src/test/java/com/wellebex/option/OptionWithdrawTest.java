package com.wellebex.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.wellebex.home.HomeTestApp;
import com.wellebex.winner.trade.TradeHomeTest;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Option order cancel from the app's start: an option order of 10001 placed on the order page of
 * the trade home's 股票期权 menu (OptionEntrustTest's steps) is listed on the menu's 期权撤单
 * "1-21-24-1-4" (OptionWithdraw) and cancelled there on the MACS stand-in's option desk.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionWithdrawTest {

    @Before
    public void setUp() throws Exception {
        HomeTestApp.prepare();
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @Test
    public void anOpenOptionOrderIsCancelledFromTheList() throws Exception {
        Activity menu = OptionEntrustTest.menu();
        // sell to open 2 of the first contract, typed on the order page's keypad
        final String no = OptionEntrustTest.order(OptionEntrustTest.form(OptionEntrustTest.open(menu, "期权委托")), "2", "卖出开仓");

        final Activity page = OptionEntrustTest.open(menu, "期权撤单");
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(TradeTestApp.shows(page, no)));
        // the 撤单 of the order's row
        View row = TradeHomeTest.shown(page.getWindow().getDecorView(), no);
        while (!TradeTestApp.texts(row).contains("[撤单]")) {
            row = (View) row.getParent();
        }
        assertTrue(TradeTestApp.click(row, "撤单"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(() -> TradeTestApp.dialogTexts().contains("撤单请求已提交，委托编号：" + no)));
        assertEquals("6", TradeTestApp.find(OptionEntrustTest.orders(), "entrust_no", no, "entrust_status"));
    }
}
