package com.wellebex.trade.other.stockrepurchase.item;

import android.content.Context;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The contracts that can be repaid (7786), each showing what is still owed, listed in the order of
 * a date field (e.g. real_date_back, the due date) so the earliest due comes first. transPosition
 * gives the reply row of a list position.
 */
public class TradeReturnEditAdapter extends TradeEditAdapter {

    private final String orderField;
    private final List<Integer> order = new ArrayList<Integer>();

    public TradeReturnEditAdapter(Context context, String orderField) {
        super(context);
        this.orderField = orderField;
    }

    @Override
    public void setList(CodeQueryResponse data, List<Integer> indexList) {
        super.setList(data, indexList);
        order.clear();
        if (data == null) {
            return;
        }
        final List<String> keys = new ArrayList<String>();
        for (int i = 0; i < data.getRowCount(); i++) {
            data.setRowIndex(i);
            keys.add(data.getStringValue(orderField));
            order.add(i);
        }
        java.util.Collections.sort(order, new java.util.Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return String.valueOf(keys.get(a)).compareTo(String.valueOf(keys.get(b)));
            }
        });
    }

    @Override
    public int transPosition(int position) {
        return position < order.size() ? order.get(position) : position;
    }

    @Override
    protected String getValueText() {
        return mTradeQuery.getStringValue("entrust_balance") + " " + mTradeQuery.getStringValue(orderField);
    }
}
