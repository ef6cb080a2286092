/*
 * Displays one of two qualified-investor standards as HTML from the parameter config, chosen by
 * the short "type" extra. A button opens the trade screen routed as "1-21-6-1". Without a
 * non-negative type, the page sets up nothing and the title stays empty.
 */
package com.wellebex.otc.sx;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import com.wellebex.otc.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 资产管理产品合格投资者标准 私募投资基金合格投资者标准
 */
public class QualifiedInvestorStandardActivity extends AbstractTradeActivity {
    /**
     * Stays -1 until onWellebexInitPage reads the "type" extra. 0 selects the asset management
     * product standard and 1 the private fund standard.
     */
    private short type = -1;

    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        View.inflate(this, R.layout.qualified_investor_standard_activity, getMainLayout());
    }

    @Override
    public void onWellebexInitPage() {
        // The extra must be stored as a short. A missing extra leaves -1, and all the setup below
        // is skipped.
        type = getIntent().getShortExtra("type", (short) -1);
        if (type >= 0) {
            final TextView qualifiedStandard = (TextView) findViewById(R.id.qualified_standard);
            ((Button) findViewById(R.id.transfer_money)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The route id is passed both as an extra and to the router, together with a
                    // tradeType of 1.
                    intent.putExtra("tradeType", 1);
                    intent.putExtra("next_activity_id", "1-21-6-1");
                    TradeActivityRouter.open(QualifiedInvestorStandardActivity.this, "1-21-6-1", intent);
                }
            });
            ParamConfig paramConfig = AppConfigManager.getInstance().getParamConfig();
            // Types other than 0 and 1 still get the button listener but keep the text from the
            // layout.
            if (type == 0) {
                qualifiedStandard.setText(Html.fromHtml(paramConfig.getString("appropriate_investor_standard_assert")));
            } else if (type == 1) {
                qualifiedStandard.setText(Html.fromHtml(paramConfig.getString("appropriate_investor_standard_private")));
            }

        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        // Returns empty text for any type other than 0 or 1, including -1 before the page is
        // initialised.
        return type == 0 ? "资产管理产品合格投资者标准" : (type == 1 ? "私募投资基金合格投资者标准" : "");
    }

}
