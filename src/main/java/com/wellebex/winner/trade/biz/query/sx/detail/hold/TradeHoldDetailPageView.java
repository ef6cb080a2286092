/*
 * Shows one holding's figures and a count of today's deals, and carries out the navigation the
 * presenter asks for. The presenter pushes data through showHoldView and showDealView. Each
 * forward method passes the page id and the Intent it is given to PageNavigator unchanged, except
 * forwardQuote, which builds its own. The presenter checks isAlive before it handles a network
 * reply.
 */
package com.wellebex.winner.trade.biz.query.sx.detail.hold;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.VoteItem;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.sx.detail.model.HoldDetailInfo;

import java.util.List;

/**
 * One page of the holdings detail screen: the holding's figures and the number of today's deals
 * of the stock. Navigation goes through the page ids the presenter names.
 */
public class TradeHoldDetailPageView extends LinearLayout implements TradeHoldDetailPageContract.View {

    private TradeHoldDetailPageContract.Presenter presenter;
    private TextView incomeBalance, incomeRatio, marketValue, costPrice, currentAmount, enableAmount, dealCount;

    public TradeHoldDetailPageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The layout is inflated into this view itself, so the findViewById calls below only work
        // after this line.
        inflate(context, R.layout.sx_trade_hold_detail_page, this);
        incomeBalance = (TextView) findViewById(R.id.hold_income_balance);
        incomeRatio = (TextView) findViewById(R.id.hold_income_ratio);
        marketValue = (TextView) findViewById(R.id.hold_market_value);
        costPrice = (TextView) findViewById(R.id.hold_cost_price);
        currentAmount = (TextView) findViewById(R.id.hold_current_amount);
        enableAmount = (TextView) findViewById(R.id.hold_enable_amount);
        dealCount = (TextView) findViewById(R.id.hold_deal_count);
    }

    @Override
    public void showHoldView(HoldDetailInfo info) {
        // A null holding leaves whatever figures were shown before.
        if (info == null) {
            return;
        }
        incomeBalance.setText(info.getIncomeBalance());
        incomeRatio.setText(info.getIncomeBalanceRatio());
        marketValue.setText(info.getMarketValue());
        costPrice.setText(info.getCostPrice());
        currentAmount.setText(info.getCurrentAmount());
        enableAmount.setText(info.getEnableAmount());
    }

    @Override
    public void showDealView(List<VoteItem> fileItems, CodeQueryResponse mPacketRate, CodeQueryResponse moneyFlow) {
        // Only the row count of the second argument is used; a null packet shows 0. For example, a
        // 402 reply with 3 rows shows "3".
        dealCount.setText(String.valueOf(mPacketRate == null ? 0 : mPacketRate.getRowCount()));
    }

    @Override
    public void forwardDetail(String title, Intent intent) {
        PageNavigator.forward(getContext(), title, intent);
    }

    @Override
    public void forwardEntrustPage(String name, Intent intent) {
        PageNavigator.forward(getContext(), name, intent);
    }

    @Override
    public void forwardQuote(Stock stock) {
        Intent intent = new Intent();
        intent.putExtra("stock_key", stock);
        // "1-6" is the quote page; it receives the stock under the same "stock_key" extra that the
        // entrust page uses.
        PageNavigator.forward(getContext(), "1-6", intent);
    }

    @Override
    public void setPresenter(TradeHoldDetailPageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isAlive() {
        // The presenter's handler checks this before it touches any reply.
        return getContext() != null;
    }
}
