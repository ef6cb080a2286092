package com.wellebex.sx.finance.adapter;

import android.content.Context;

import com.wellebex.sx.finance.model.FinanceRecord;

import java.util.List;

/**
 * Trades in progress: business, amount (with its unit) and status, under the product name and
 * its kind (securities, bank or fund, by trade type).
 */
public class FinanceTradeAdapter extends FinanceListAdapter {

    private static final String[] KINDS = {"证券理财", "银行理财", "基金"};

    public FinanceTradeAdapter(Context context, List<FinanceRecord> data) {
        super(context, data);
    }

    public void updateViews(List<FinanceRecord> data) {
        setData(data);
        notifyDataSetChanged();
    }

    @Override
    protected String[] bindRow(FinanceRecord r) {
        String kind = r.getTradeType() >= 0 && r.getTradeType() < KINDS.length ? KINDS[r.getTradeType()] : "";
        return new String[]{r.getProductName() + " " + kind, r.getBusinessName(), r.getInterest(), "日期", r.getDate(), "状态", r.getStatusText()};
    }
}
