package com.wellebex.winner.trade.views.item;

import android.content.Context;

/** A six-cell row of the new-stock lists. */
public class SixNewStockTradeView extends SixTradeView {

    public SixNewStockTradeView(Context context) {
        super(context);
    }
}
