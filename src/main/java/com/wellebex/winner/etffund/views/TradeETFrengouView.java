/*
 * Builds the ETF subscription form by inflating its own layout into the shared ETF trade view and
 * wiring the fields the base class reads. Those fields are the linkage group, amount field and
 * available-amount text, plus a price field that only this form has. The base class drives loading
 * and clearing; this class adds price reading and clearing and labels the amount row.
 */
package com.wellebex.winner.etffund.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.views.LinkageViewGroup;

/**
 * ETF认购 (302): code, price and amount.
 */
public class TradeETFrengouView extends TradeETFAbstractView {

    private EditText mPriceEt;

    public TradeETFrengouView(Context context) {
        super(context);
    }

    public TradeETFrengouView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadViews() {
        // The base setup runs first; the lookups follow the inflate because findViewById only
        // finds views once the layout is attached to this view.
        super.loadViews();
        inflate(getContext(), R.layout.etf_rengou_view, this);
        mLinkage = (LinkageViewGroup) findViewById(R.id.LinkedGroup);
        mAmountEt = (EditText) findViewById(R.id.price_amount);
        refreshText = (TextView) findViewById(R.id.enable_num);
        mPriceEt = (EditText) findViewById(R.id.price_et);
        bindLinkage("认购代码", "认购名称");
    }

    @Override
    public String getPrice() {
        // Raw text, unparsed; "" while the field is empty.
        return mPriceEt.getText().toString();
    }

    @Override
    public void doClearData(boolean isClearCode) {
        super.doClearData(isClearCode);
        // The price is cleared whether or not isClearCode asks to keep the code.
        mPriceEt.setText("");
    }

    @Override
    protected String[] getAmountRow() {
        return new String[]{"认购数量", getAmount()};
    }
}
