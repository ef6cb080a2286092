package com.wellebex.trade.general.securitiesmargin.views;

import android.content.Context;

import com.wellebex.winner.trade.views.item.SixTradeCheckView;

/**
 * One contract row of the contract renewal list: the row's fields with a check box that selects
 * the contract for extension.
 */
public class ContractRenewalItemView extends SixTradeCheckView {

    public ContractRenewalItemView(Context context) {
        super(context);
    }
}
