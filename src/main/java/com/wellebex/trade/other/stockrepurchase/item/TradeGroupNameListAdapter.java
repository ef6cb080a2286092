package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;

import com.wellebex.winner.trade.adapter.TradeGroupListAdapter;

/** The cash-flow list grouped by the group field. */
public class TradeGroupNameListAdapter extends TradeGroupListAdapter {

    public TradeGroupNameListAdapter(Context context, String group) {
        super(context, group);
    }
}
