/*
 * Help page listing five questions about the cash product. Each question view sends its click to
 * onClick, which builds an Intent holding a "question" key and a "help_title" text. It then opens
 * the trade page routed as "1-21-17-16-1", so one detail page serves all five questions and tells
 * them apart by those extras.
 */
package com.wellebex.cash.htzqxjb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.cash.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 现金宝帮助页面
 * 
 */
public class CashHelpActivity extends AbstractTradeActivity implements View.OnClickListener {

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        View.inflate(context, R.layout.cash_help_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // All five views share this activity as their listener; a view id matching none of the
        // branches in onClick does nothing.
        findViewById(R.id.question1).setOnClickListener(this);
        findViewById(R.id.question2).setOnClickListener(this);
        findViewById(R.id.question3).setOnClickListener(this);
        findViewById(R.id.question4).setOnClickListener(this);
        findViewById(R.id.question5).setOnClickListener(this);
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "帮助";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the question key and title differ between branches and the route is the same for
        // all, so adding a question means a new layout view, a listener above and another branch.
        if (id == R.id.question1) {
            Intent t = new Intent();
            t.putExtra("question", "question1");
            t.putExtra("help_title", "什么是现金宝");
            TradeActivityRouter.openTradeActivity(this, "1-21-17-16-1", t);
        } else if (id == R.id.question2) {
            Intent t = new Intent();
            t.putExtra("question", "question2");
            t.putExtra("help_title", "关于新华壹诺宝货币基金");
            TradeActivityRouter.openTradeActivity(this, "1-21-17-16-1", t);
        } else if (id == R.id.question3) {
            Intent t = new Intent();
            t.putExtra("question", "question3");
            t.putExtra("help_title", "如何取现，取现规则");
            TradeActivityRouter.openTradeActivity(this, "1-21-17-16-1", t);
        } else if (id == R.id.question4) {
            Intent t = new Intent();
            t.putExtra("question", "question4");
            t.putExtra("help_title", "收益规则");
            TradeActivityRouter.openTradeActivity(this, "1-21-17-16-1", t);
        } else if (id == R.id.question5) {
            Intent t = new Intent();
            t.putExtra("question", "question5");
            t.putExtra("help_title", "现金宝的开通与关闭");
            TradeActivityRouter.openTradeActivity(this, "1-21-17-16-1", t);
        }
    }
}
