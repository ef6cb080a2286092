/*
 * Fills the shared wealth-list row for bank holdings with fixed captions over the record's yield,
 * profit and maturity date.
 */
package com.wellebex.sx.finance.adapter;

import android.content.Context;

import com.wellebex.sx.finance.model.FinanceRecord;

import java.util.List;

/**
 * 银行理财 holdings: expected yearly yield, income and maturity date.
 */
public class BankAdapter extends FinanceListAdapter {

    public BankAdapter(Context context, List<FinanceRecord> data) {
        super(context, data);
    }

    @Override
    protected String[] bindRow(FinanceRecord r) {
        // The order must stay name, then caption and value pairs, because the parent maps entries
        // onto its cells by position.
        return new String[]{r.getProductName(), "预期年化", r.getYield(), "收益", r.getProfit(), "到期日", r.getMaturityDate()};
    }
}
