package com.wellebex.option.splitbill;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The line under the option order form that tells the per-order maximum of the chosen contract
 * (limit or market order) and splits a larger amount (SplitBillData.split).
 */
public class SplitBillView extends TextView {

    private SplitBillData data;
    private boolean market;

    public SplitBillView(Context context) {
        super(context);
    }

    public SplitBillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bounds of a newly chosen contract. */
    public void resetData(SplitBillData data) {
        this.data = data;
        refresh();
    }

    /** Whether the order is a market order (the market bounds apply). */
    public void updateView(boolean market) {
        this.market = market;
        refresh();
    }

    /** The pieces of amount, or null when it goes as one order. */
    public ArrayList<Integer> getSplitResult(int amount) {
        return data == null ? null : data.split(amount, market);
    }

    private void refresh() {
        int max = data == null ? 0 : data.getMaxAmount(market);
        setText(max > 0 ? "单笔委托上限" + max + "张，超出时自动拆单" : "");
    }
}
