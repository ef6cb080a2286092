/*
 * Displays a help text supplied entirely by the launching intent. The text is rendered as HTML
 * markup when the isHtml extra is true, and as literal text otherwise.
 */
package com.wellebex.otc.aip.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.otc.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

/**
 *  定投帮助界面
 */
public class PlainTextHelpActivity extends AbstractTradeActivity {
    private TextView contextTv;



    @Override
    protected void onSetContentView(Context mContext, ViewGroup group) {
        View.inflate(mContext, R.layout.plain_text_help_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        String helpActivityContext = getIntent().getStringExtra("help_activity_context");
        // A missing isHtml extra defaults to false, so tags in the text are shown literally unless
        // the caller sets the flag.
        boolean isHtml = getIntent().getBooleanExtra("isHtml", false);
        contextTv = (TextView) findViewById(R.id.context_tv);

        //设置正文
        if (isHtml) {
            contextTv.setText(Html.fromHtml(helpActivityContext));
        } else {
            contextTv.setText(helpActivityContext);
        }


    }
}
