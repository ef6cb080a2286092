package com.wellebex.winner.trade.views.item;

import android.content.Context;

/** A six-cell row whose button text is given per operation type by the adapter. */
public class SixTradeButtonWithMenuName extends SixTradeButtonView {

    public SixTradeButtonWithMenuName(Context context) {
        super(context);
    }
}
