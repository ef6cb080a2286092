package com.wellebex.trade.other.baojiahuigou.items;

import android.content.Context;

/**
 * A repurchase contract row of the early buy-back list: operation types 1 buy back now,
 * 2 reserve a buy-back, 3 cancel the reservation, 4 buy back part of it.
 */
public class BjhgTiQianGouHuiViewItem extends BjhgTradeViewItem {

    public BjhgTiQianGouHuiViewItem(Context context) {
        super(context);
    }

    @Override
    protected String[] getOperationNames() {
        return new String[]{"立即购回", "预约购回", "取消预约", "部分购回"};
    }
}
