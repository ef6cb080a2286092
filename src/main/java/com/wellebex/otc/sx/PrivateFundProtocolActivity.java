/*
 * Shows a commitment text loaded as HTML from the parameter config under
 * "appropriate_investor_commit". The selected account's client name and fund account are filled
 * into its placeholders. A checkbox enables the next button, which returns the result code
 * PRIVATE_FUND_PROTOCOL_RESULT instead of RESULT_OK and closes the screen.
 */
package com.wellebex.otc.sx;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.otc.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

/**
 * 协议说明
 */
public class PrivateFundProtocolActivity extends AbstractTradeActivity {

    /**
     * Callers must compare the result code with this value, since this screen never returns
     * RESULT_OK.
     */
    public static final int PRIVATE_FUND_PROTOCOL_RESULT = 2000;
    
    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        View.inflate(context, R.layout.private_fund_protoclo_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        final TextView protocol = (TextView) findViewById(R.id.protocol);
        final CheckBox agreeBox = (CheckBox) findViewById(R.id.checkBox);
        
        final Button nextBt = (Button) findViewById(R.id.next_bt);
        
        String protocolStr = AppConfigManager.getInstance().getParamConfig().getString("appropriate_investor_commit");
            // Every occurrence of both placeholders is replaced, using the account selected in the
            // trade login config when the page opens.
            protocolStr = protocolStr.replace("{client_name}", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientName()).replace("{fund_account}", AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getFundAccount());
            
            protocol.setText(Html.fromHtml(protocolStr));
        
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The enabled state follows the checkbox; the state before the first change comes
                // from the layout.
                nextBt.setEnabled(isChecked);
            }
        });
        nextBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sends only the result code, with no data intent.
                setResult(PRIVATE_FUND_PROTOCOL_RESULT);
                finish();
            }
        });
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "私募投资基金合格投资者承诺书";
    }

    
}
