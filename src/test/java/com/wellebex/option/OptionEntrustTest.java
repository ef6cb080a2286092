package com.wellebex.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.option.OptionEntrustQuery;
import com.wellebex.home.HomeTestApp;
import com.wellebex.option.splitbill.OptionSplitEntrustActivity;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.trade.TradeHomeTest;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.trade.biz.login.HTLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Option order entry "1-21-24-1-1" (OptionEntrust) from the app's start against the MACS
 * stand-in's option desk: 10001 logged in, the trade home's 股票期权 row opens its menu, whose
 * 期权委托 asks for the option login (10001's option account) and opens the order page; the
 * underlying typed on the page's keypad, its contracts (9100) fill the form with the first chosen
 * and an order goes out as 9111; an amount above the contract's per-order maximum (10) goes to the
 * split page "1-21-24-1-6", which sends the pieces as one 28731.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionEntrustTest {

    @Before
    public void setUp() throws Exception {
        // the trade home view an earlier test's app cached is not this app's (the tests tap its rows)
        HomeTestApp.prepare();
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /** The trade home's 股票期权 menu: main screen's 交易, the row's 点击进入. */
    public static Activity menu() throws Exception {
        assertTrue(TradeTestApp.click(TradeTestApp.main().findViewById(com.wellebex.main.R.id.main_down_layout), "交易"));
        TradeTestApp.idle(200);
        View home = HomeViewManager.getInstance().getCurrentView().getView();
        assertTrue(TradeTestApp.texts(home), TradeTestApp.texts(home).contains("[股票期权][点击进入]"));
        TradeTestApp.tap(TradeHomeTest.row(home, "点击进入"));
        return TradeTestApp.next();
    }

    /** The page of the menu's item, past the option login (10001) where the app asks for one first. */
    public static Activity open(Activity menu, String item) throws Exception {
        TradeTestApp.tap(TradeHomeTest.row(menu.getWindow().getDecorView(), item));
        Activity page = TradeTestApp.next();
        if (page instanceof HTLoginActivity) {
            TradeTestApp.login(page, null, "10001", "123456");
            page = TradeTestApp.next();
        }
        return page;
    }

    /** The order page with the underlying typed on its keypad: its contracts in (9100), the first chosen and priced. */
    static Activity form(Activity page) throws Exception {
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.code_value), "510050");
        final Spinner contracts = page.findViewById(R.id.contract_value);
        assertTrue(TradeTestApp.await(() -> contracts.getAdapter() != null && contracts.getAdapter().getCount() == 4
                && "10004001".equals(String.valueOf(contracts.getSelectedItem()))));
        // the price by OptionEntrust's 513/527 rule: the quote's high, else its last, read as a number (the replies write it in their own formats)
        final EditText price = page.findViewById(R.id.price_value);
        QuoteBook.Stock quote = MacsServer.get().getBook().get("10004001");
        final double want = (quote.high() != 0 ? quote.high() : quote.last()) / (double) QuoteBook.UNIT;
        assertTrue(price.getText().toString(), TradeTestApp.await(() -> price.getText().toString().matches("\\d+(\\.\\d+)?")
                && Math.abs(Double.parseDouble(price.getText().toString()) - want) < 1e-9));
        return page;
    }

    /** An order of the amount typed on the keypad, sent with the side's button and confirmed; its entrust no. */
    static String order(Activity page, String amount, String side) throws Exception {
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_value), amount);
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), side));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(() -> TradeTestApp.dialogTexts().contains("委托成功")));
        return TradeTestApp.dialogTexts().replaceAll("(?s).*委托编号:(\\d+).*", "$1");
    }

    static DatasetBizPacket orders() throws Exception {
        return new DatasetBizPacket(TradeTestApp.call(new OptionEntrustQuery()).getMessageBody());
    }

    @Test
    public void theTradeHomesOptionRowOpensTheOrderPageThroughTheOptionLogin() throws Exception {
        TradeTestApp.tap(TradeHomeTest.row(menu().getWindow().getDecorView(), "期权委托"));
        Activity login = TradeTestApp.next();
        assertTrue(String.valueOf(login), login instanceof HTLoginActivity);
        assertTrue(TradeTestApp.login(login, null, "10001", "123456").isOptionAccount());
        Activity page = form(TradeTestApp.next());
        // the option account's holder accounts (28511) and fund accounts (602) came without an error
        assertEquals("", TradeTestApp.showingDialogTexts());
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()).contains("卖出开仓"));
    }

    @Test
    public void anOrderTypedOnTheKeypadIsPlaced() throws Exception {
        Activity page = form(open(menu(), "期权委托"));
        int before = orders().getRowCount();
        String no = order(page, "3", "卖出开仓");
        assertEquals(before + 1, orders().getRowCount());
        // the order as the desk recorded it: sell to open 3 of the contract
        DatasetBizPacket orders = orders();
        assertEquals("10004001", TradeTestApp.find(orders, "entrust_no", no, "option_code"));
        assertEquals("3", TradeTestApp.find(orders, "entrust_no", no, "entrust_amount"));
        assertEquals("2", TradeTestApp.find(orders, "entrust_no", no, "entrust_bs"));
        assertEquals("O", TradeTestApp.find(orders, "entrust_no", no, "entrust_oc"));
        // on the option account of the contract's exchange (Shanghai), which the option login's 28511 gave
        assertEquals("A10001", TradeTestApp.find(orders, "entrust_no", no, "option_account"));
    }

    @Test
    public void aLimitOrderWhosePriceWasDeletedIsNotSent() throws Exception {
        Activity page = form(open(menu(), "期权委托"));
        int before = orders().getRowCount();
        // the filled-in price deleted on the keypad, the order type left at 限价
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.price_value), "");
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_value), "3");
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "卖出开仓"));
        TradeTestApp.idle(300);
        assertEquals("委托价格不能为空", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // no confirmation to send it, and the desk has no new order
        assertEquals("", TradeTestApp.showingDialogTexts());
        assertEquals(before, orders().getRowCount());
    }

    @Test
    public void anAmountAboveTheContractsMaximumIsSplitAndSentTogether() throws Exception {
        Activity page = form(open(menu(), "期权委托"));
        int before = orders().getRowCount();
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_value), "25");
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "买入开仓"));
        OptionSplitEntrustActivity split = (OptionSplitEntrustActivity) TradeTestApp.next();
        ListView list = split.findViewById(R.id.list);
        // the header row, then 10, 10, 5
        assertEquals(4, list.getCount());
        assertEquals(10, list.getItemAtPosition(1));
        assertEquals(5, list.getItemAtPosition(3));
        // the 期权账号 column: the option account of the contract's exchange
        assertTrue(TradeTestApp.texts(list), TradeTestApp.texts(list).contains("[A10001]"));
        TradeTestApp.tap(split.findViewById(R.id.submit_btn));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(() -> TradeTestApp.dialogTexts().contains("委托成功")));
        DatasetBizPacket orders = orders();
        assertEquals(before + 3, orders.getRowCount());
        for (int i = before; i < before + 3; i++) {
            orders.setRowIndex(i);
            assertEquals("A10001", orders.getStringValue("option_account"));
        }
    }
}
