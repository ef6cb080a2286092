/*
 * Builds the ETF redemption form by inflating its layout into the shared ETF trade view and wiring
 * the linkage group, share amount field and available-amount text the base class reads. It has no
 * price field and does not override getPrice or doClearData, so both come from the base class.
 */
package com.wellebex.winner.etffund.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.views.LinkageViewGroup;

/**
 * ETF赎回 (7710): code and share amount.
 */
public class TradeETFshuhuiView extends TradeETFAbstractView {

    public TradeETFshuhuiView(Context context) {
        super(context);
    }

    public TradeETFshuhuiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadViews() {
        super.loadViews();
        // Inflate before the lookups below, or findViewById returns null.
        inflate(getContext(), R.layout.etf_shuhui_view, this);
        mLinkage = (LinkageViewGroup) findViewById(R.id.LinkedGroup);
        mAmountEt = (EditText) findViewById(R.id.price_amount);
        refreshText = (TextView) findViewById(R.id.enable_num);
        bindLinkage("赎回代码", "赎回名称");
    }

    @Override
    protected String[] getAmountRow() {
        // The label names the amount as a redemption quantity; the value is whatever getAmount
        // returns.
        return new String[]{"赎回数量", getAmount()};
    }
}
