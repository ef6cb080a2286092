/*
 * Shows a help page titled "说明". Its text is the "new_third_help_message" configuration value,
 * rendered as HTML into the help_txt view of the new_third_help_activity layout.
 */
package com.wellebex.sharetransfer.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

public class NewThirdHelpActivity extends AbstractTradeActivity {
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        final TextView textView = (TextView) findViewById(R.id.help_txt);
        // Html.fromHtml turns tags into styled text, so the configured message can carry
        // formatting.
        textView.setText(Html.fromHtml(AppConfigManager.getInstance().getParamConfig().getString("new_third_help_message")));
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "说明";
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup mainView) {
        View.inflate(context, R.layout.new_third_help_activity, getMainLayout());
    }
}
