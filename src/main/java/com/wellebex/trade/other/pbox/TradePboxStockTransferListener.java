package com.wellebex.trade.other.pbox;

import com.wellebex.winner.trade.biz.query.view.QueryItem;

/** Taps on the PBOX stock transfer list: a row, or a row's transfer button with the amount typed. */
public interface TradePboxStockTransferListener {

    void submitClick(String amount, QueryItem item);

    void itemClick(int position);
}
