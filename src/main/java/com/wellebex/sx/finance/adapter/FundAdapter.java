/*
 * Fills the shared wealth-list row for fund holdings with fixed captions over value, profit and
 * income balance.
 */
package com.wellebex.sx.finance.adapter;

import android.content.Context;

import com.wellebex.sx.finance.model.FinanceRecord;

import java.util.List;

/**
 * Fund holdings: market value, holding income and accumulated income.
 */
public class FundAdapter extends FinanceListAdapter {

    public FundAdapter(Context context, List<FinanceRecord> data) {
        super(context, data);
    }

    @Override
    protected String[] bindRow(FinanceRecord r) {
        // Any null value shows as "--" through the parent.
        return new String[]{r.getProductName(), "参考市值", r.getValue(), "持有收益", r.getProfit(), "累计收益", r.getIncomeBalance()};
    }
}
