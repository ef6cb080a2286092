package com.wellebex.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.option.OptionEntrustQuery;
import com.wellebex.option.splitbill.OptionSplitEntrustActivity;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Option order entry "1-21-24-1-1" (OptionEntrust) from the app's start against the MACS
 * stand-in's option desk, logged in as 10001: opened for a contract, the underlying's contracts
 * (9100) fill the form with it chosen and an order goes out as 9111; an amount above the
 * contract's per-order maximum (10) goes to the split page "1-21-24-1-6", which sends the pieces
 * as one 28731.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionEntrustTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        // an option account (type 4), logged in on the login page's 股票期权 tab: the router sends "1-21-24-*" pages to the login otherwise
        TradeTestApp.login("股票期权", "10001", "123456");
    }

    /** The order page with the underlying's contracts in (9100) and the given one chosen and priced. */
    private static Activity form(Intent extras, String contract) throws Exception {
        Activity page = TradeTestApp.open("1-21-24-1-1", extras);
        final Spinner contracts = page.findViewById(R.id.contract_value);
        if (extras == null) {
            ((EditText) page.findViewById(R.id.code_value)).setText("510050");
        }
        assertTrue(TradeTestApp.await(() -> contracts.getAdapter() != null && contracts.getAdapter().getCount() == 4
                && contract.equals(String.valueOf(contracts.getSelectedItem()))));
        // the price by OptionEntrust's 513/527 rule: the quote's high, else its last, read as a number (the replies write it in their own formats)
        final EditText price = page.findViewById(R.id.price_value);
        QuoteBook.Stock quote = MacsServer.get().getBook().get(contract);
        final double want = (quote.high() != 0 ? quote.high() : quote.last()) / (double) QuoteBook.UNIT;
        assertTrue(price.getText().toString(), TradeTestApp.await(() -> price.getText().toString().matches("\\d+(\\.\\d+)?")
                && Math.abs(Double.parseDouble(price.getText().toString()) - want) < 1e-9));
        return page;
    }

    private static DatasetBizPacket orders() throws Exception {
        return new DatasetBizPacket(TradeTestApp.call(new OptionEntrustQuery()).getMessageBody());
    }

    private static int openOrders() throws Exception {
        return orders().getRowCount();
    }

    @Test
    public void anOrderOpenedForAContractIsPlaced() throws Exception {
        // as the T-quote's long tap and a holding's close open it: the underlying and the contract
        Intent extras = new Intent();
        extras.putExtra("code", "510050");
        extras.putExtra("option_code", "10004002");
        Activity page = form(extras, "10004002");
        int before = openOrders();
        TradeTestApp.keys(TradeTestApp.keypad(page, (EditText) page.findViewById(R.id.amount_value)), "3", true);
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "卖出开仓"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(() -> TradeTestApp.dialogTexts().contains("委托成功")));
        assertEquals(before + 1, openOrders());
        // the order as the desk recorded it: sell to open 3 of the contract
        String no = TradeTestApp.dialogTexts().replaceAll("(?s).*委托编号:(\\d+).*", "$1");
        DatasetBizPacket orders = orders();
        assertEquals("10004002", TradeTestApp.find(orders, "entrust_no", no, "option_code"));
        assertEquals("3", TradeTestApp.find(orders, "entrust_no", no, "entrust_amount"));
        assertEquals("2", TradeTestApp.find(orders, "entrust_no", no, "entrust_bs"));
        assertEquals("O", TradeTestApp.find(orders, "entrust_no", no, "entrust_oc"));
    }

    @Test
    public void anAmountAboveTheContractsMaximumIsSplitAndSentTogether() throws Exception {
        Activity page = form(null, "10004001");
        int before = openOrders();
        ((EditText) page.findViewById(R.id.amount_value)).setText("25");
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "买入开仓"));
        OptionSplitEntrustActivity split = (OptionSplitEntrustActivity) TradeTestApp.next();
        ListView list = split.findViewById(R.id.list);
        // the header row, then 10, 10, 5
        assertEquals(4, list.getCount());
        assertEquals(10, list.getItemAtPosition(1));
        assertEquals(5, list.getItemAtPosition(3));
        TradeTestApp.tap(split.findViewById(R.id.submit_btn));
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(() -> TradeTestApp.dialogTexts().contains("委托成功")));
        assertEquals(before + 3, openOrders());
    }
}
