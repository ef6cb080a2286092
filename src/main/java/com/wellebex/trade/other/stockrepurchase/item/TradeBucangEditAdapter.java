package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;

/**
 * The holdings (403) that can be added to a contract's collateral, with the contract's market
 * value (shizhi) the top-up is measured against.
 */
public class TradeBucangEditAdapter extends TradeEditAdapter {

    private final String shizhi;

    public TradeBucangEditAdapter(Context context) {
        this(context, null);
    }

    public TradeBucangEditAdapter(Context context, String shizhi) {
        super(context);
        this.shizhi = shizhi;
    }

    public String getShizhi() {
        return shizhi;
    }
}
