/*
 * Form for exchanging component stock into an ETF: it inflates its layout, fills the inherited
 * code, amount and available-count fields, and adds a second linkage group for the component
 * stock. That group's listener keeps mComponentInfo in step with the code typed there. The
 * exchange type is read from that info and the shareholder account from the exchange type, so both
 * return null until a lookup has reported. validate and doClearRengou extend the inherited checks
 * and clearing to the component group.
 */
package com.wellebex.winner.etffund.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.h.fund.StockPriceQueryRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.views.LinkageViewGroup;

import java.util.ArrayList;

/**
 * ETF股份换购: the ETF code and amount, plus the component stock handed in for it (its own code,
 * exchange and shareholder account).
 */
public class TradeETFgufenhuangouView extends TradeETFAbstractView {

    private LinkageViewGroup mComponentLinkage;
    /**
     * Last lookup result for the component code; null before any result arrives and after a clear.
     */
    private StockInfoRequest mComponentInfo;

    public TradeETFgufenhuangouView(Context context) {
        super(context);
    }

    public TradeETFgufenhuangouView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadViews() {
        super.loadViews();
        inflate(getContext(), R.layout.etf_gufenhuangou_view, this);
        mLinkage = (LinkageViewGroup) findViewById(R.id.LinkedGroup);
        mAmountEt = (EditText) findViewById(R.id.price_amount);
        refreshText = (TextView) findViewById(R.id.enable_num);
        mComponentLinkage = (LinkageViewGroup) findViewById(R.id.component_group);
        bindLinkage("认购代码", "认购名称");
        mComponentLinkage.setCodeLabel("成份股代码");
        mComponentLinkage.setNameLabel("成份股名称");
        // Only the StockInfoRequest callback is kept and price results are ignored; doClear drops
        // the info, so the exchange and account getters fall back to null.
        mComponentLinkage.setStatusChangedListener(new LinkageViewGroup.StatusChangedListener() {
            @Override
            public void OnCodeChanged(StockInfoRequest result) {
                mComponentInfo = result;
            }

            @Override
            public void OnCodeChanged(StockPriceQueryRequest result) {
            }

            @Override
            public void doClear() {
                mComponentInfo = null;
            }
        });
    }

    public String getComponentCode() {
        return mComponentLinkage.getCode();
    }

    public String getComponentExchangeType() {
        return mComponentInfo != null ? mComponentInfo.getExchangeType() : null;
    }

    /** The first shareholder account of the component's exchange. */
    public String getComponentStockAccount() {
        ArrayList<String> accounts = TradeAccountUtils.getAccountValues(getComponentExchangeType());
        // An exchange with no accounts gives null instead of an index error.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** Clears the form and, with isClearCode, both codes. */
    public void doClearRengou(boolean isClearCode) {
        doClearData(isClearCode);
        if (isClearCode) {
            mComponentLinkage.clear(true);
            // Reset here as well, so the getters return null at once, whatever the group's clear
            // does.
            mComponentInfo = null;
        }
    }

    @Override
    public boolean validate() {
        // Short-circuits: the component code is checked only after the inherited checks pass.
        return super.validate() && mComponentLinkage.checkCode();
    }

    @Override
    protected String[] getAmountRow() {
        return new String[]{"换购数量", getAmount()};
    }
}
