package com.wellebex.winner.trade.views.item;

import android.content.Context;
import android.view.LayoutInflater;

import com.wellebex.winner.trade.R;

/**
 * A six-cell row of the new-stock lists, with the row's check box and its operation panel
 * ("放弃"), which the lucky-number screen opens on the tapped row.
 */
public class SixNewStockTradeView extends SixTradeView {

    public SixNewStockTradeView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context cxt) {
        setOrientation(VERTICAL);
        super.init(cxt);
        LayoutInflater.from(cxt).inflate(R.layout.trade_newstock_list_item, this, true);
    }
}
