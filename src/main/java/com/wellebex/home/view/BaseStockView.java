package com.wellebex.home.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.wellebex.common.model.Stock;

/**
 * A row of the home watchlist card that shows one stock.
 */
public abstract class BaseStockView extends LinearLayout {

    public BaseStockView(Context context) {
        super(context);
    }

    public abstract void setStock(Stock stock);

    public abstract Stock getStock();
}
