package com.wellebex.winner.trade.views.item;

import android.content.Context;

/** A six-cell row with an operation button, for lists the adapter filters. */
public class SixTradeButtonFliterView extends SixTradeButtonView {

    public SixTradeButtonFliterView(Context context) {
        super(context);
    }
}
