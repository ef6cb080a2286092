package com.wellebex.winner.trade.views;

import android.content.Context;

/** The result of a position transfer: where it went, and the stock and amount moved. */
public class TradeStockTransferDialog extends TradeEntrustResultDialog {

    public TradeStockTransferDialog(Context context) {
        super(context);
    }

    public void show(String title, String direction, String stockName, String amount) {
        show(title, direction + "\n" + stockName + "  " + amount);
    }
}
