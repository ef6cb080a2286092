package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;

import com.wellebex.winner.trade.adapter.TradeGroupListAdapter;

/** The contracts grouped under their due dates (the group field). */
public class TradeGroupCalendarAdapter extends TradeGroupListAdapter {

    public TradeGroupCalendarAdapter(Context context, String group) {
        super(context, group);
    }
}
