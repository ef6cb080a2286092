/*
 * Money-market ETF subscription form: it inflates its layout into the base form and binds the code
 * field with subscription labels. The typed amount serves both as the price and as the
 * confirmation's 申购金额 row.
 */
package com.wellebex.winner.etffund.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.views.LinkageViewGroup;

/**
 * 货币ETF申购: code and the money to invest; the money is read as the price (entrust balance).
 */
public class ETFMoneyshengouView extends TradeETFAbstractView {

    public ETFMoneyshengouView(Context context) {
        super(context);
    }

    public ETFMoneyshengouView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadViews() {
        super.loadViews();
        // The fields are assigned after inflating and before bindLinkage, which needs mLinkage
        // set.
        inflate(getContext(), R.layout.etf_money_shengou_view, this);
        mLinkage = (LinkageViewGroup) findViewById(R.id.LinkedGroup);
        mAmountEt = (EditText) findViewById(R.id.price_amount);
        refreshText = (TextView) findViewById(R.id.enable_num);
        bindLinkage("申购代码", "申购名称");
    }

    @Override
    public String getPrice() {
        // getPrice and getAmount therefore return the same text.
        return getAmount();
    }

    @Override
    protected String[] getAmountRow() {
        return new String[]{"申购金额", getAmount()};
    }
}
