/*
 * Hosts MyFinanceView and connects it to a FinancePresenter built on that view once the page is
 * initialized. The presenter's init runs on every resume and its destroy on every pause. A header
 * text button opens another trade page through TradeActivityRouter.
 */
package com.wellebex.sx.finance.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sx.finance.R;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 我的理财 界面
 */
public class MyFinanceActivity extends AbstractTradeActivity {

    private MyFinanceView mView;
    private FinancePresenter mPresenter;

    @Override
    protected void onSetContentView(Context context, ViewGroup contentItemView) {
        View.inflate(context, R.layout.my_finance_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mView = (MyFinanceView) findViewById(R.id.my_finance_view);
        // mPresenter is assigned only here; onResume and onPause call it without a null check.
        mPresenter = new FinancePresenter(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.destroy();
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        HeaderTypeName head_text = new HeaderTypeName("head_text", "定投计划");
        // The button is registered under the type "head_text", the same key that onHeaderClick
        // matches.
        mHeaderView.setButtons(1, head_text);
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "我的理财";
    }

    @Override
    public void onHeaderClick(String type) {
        super.onHeaderClick(type);
        if ("head_text".equals(type)) {
            TradeActivityRouter.open(this, "1-21-54-5");
        }
    }
}
