/*
 * Help menu screen with five question rows, each opening the same trade route "1-21-17-16-1" with
 * an Intent naming which question to show. onWellebexInitPage points all five views at this
 * activity's onClick, which picks the extras by the clicked view's id. Each branch differs only in
 * its question key, question1 to question5, and its help_title text.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.cash.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 帮助
 */
public class HtzqCashHelpActivity extends AbstractTradeActivity implements View.OnClickListener{

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        // The layout is inflated into getMainLayout(), not into the parent passed in.
        View.inflate(context, R.layout.cash_help_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // All five ids must exist in cash_help_activity, because findViewById returns null for a
        // missing id.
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
        // A click from any view whose id is not one of the five does nothing.
        int id = v.getId();
        if(id == R.id.question1){
            Intent intent = new Intent();
            // The "question" and "help_title" extras are the only data the opened screen gets from
            // this one.
            intent.putExtra("question","question1");
            intent.putExtra("help_title", "什么是现金宝");
            // The route code is the same for every question; only the Intent extras tell the
            // opened screen which help entry to show.
            TradeActivityRouter.openTradeActivity(HtzqCashHelpActivity.this, "1-21-17-16-1", intent);

        }else if(id == R.id.question2){
            Intent intent = new Intent();
            intent.putExtra("question","question2");
            intent.putExtra("help_title", "关于新华壹诺宝货币基金");
            TradeActivityRouter.openTradeActivity(HtzqCashHelpActivity.this, "1-21-17-16-1", intent);

        }else if(id == R.id.question3){
            Intent intent = new Intent();
            intent.putExtra("question","question3");
            intent.putExtra("help_title", "如何取现，取现规则");
            TradeActivityRouter.openTradeActivity(HtzqCashHelpActivity.this, "1-21-17-16-1", intent);

        } else if(id == R.id.question4) {
            Intent intent = new Intent();
            intent.putExtra("question","question4");
            intent.putExtra("help_title", "收益规则");
            TradeActivityRouter.openTradeActivity(HtzqCashHelpActivity.this, "1-21-17-16-1", intent);

        }else if(id == R.id.question5) {
            Intent intent = new Intent();
            intent.putExtra("question","question5");
            intent.putExtra("help_title", "现金宝的开通与关闭");
            TradeActivityRouter.openTradeActivity(HtzqCashHelpActivity.this, "1-21-17-16-1", intent);

        }
    }
}
