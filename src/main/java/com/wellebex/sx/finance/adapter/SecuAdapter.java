/*
 * Fills the shared wealth-list row for securities holdings. It differs from the bank rows only in
 * showing value instead of yield.
 */
package com.wellebex.sx.finance.adapter;

import android.content.Context;

import com.wellebex.sx.finance.model.FinanceRecord;

import java.util.List;

/**
 * 证券理财 holdings: market value, income and maturity date.
 */
public class SecuAdapter extends FinanceListAdapter {

    public SecuAdapter(Context context, List<FinanceRecord> data) {
        super(context, data);
    }

    @Override
    protected String[] bindRow(FinanceRecord r) {
        // Uses the same seven-entry order the parent expects.
        return new String[]{r.getProductName(), "参考市值", r.getValue(), "收益", r.getProfit(), "到期日", r.getMaturityDate()};
    }
}
