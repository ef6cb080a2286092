/*
 * Shows an agreement text and lets the user sign it only after ticking the read checkbox. The text
 * is loaded as HTML from the parameter config under "appropriate_investor_confirm". Ticking the
 * box turns the sign button red and enables it, and unticking turns it grey and disables it.
 * Signing returns RESULT_OK to the caller and closes the screen, so the caller learns of consent
 * only through that result code.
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
import com.wellebex.winner.trade.utils.TradeColors;

public class AppropriateInvestorConfirmActivity extends AbstractTradeActivity{

    private TextView contentTv;
    private CheckBox isReadCb;
    private Button signBtn;

    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        // The layout is inflated into the base class's content area, not into the passed group.
        // initView must run after this so findViewById can find the three views.
        View.inflate(context, R.layout.appropriate_investor_confirm_layout, mLayout.getContent());
    }
    
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        
        // initView must come before initData, because the listeners set in initData use the view
        // fields that initView fills.
        initView();
        initData();
    }
    
    @Override
    public CharSequence getCustomeTitle() {
        return "合格投资者认定书";
    }

    /**
     * 初始化控件
     */
    private void initView() {
        
        contentTv = (TextView) findViewById(R.id.content);
        isReadCb = (CheckBox) findViewById(R.id.is_read);
        signBtn = (Button) findViewById(R.id.sign_btn);
    }
    
    /**
     * 初始化数据
     */
    private void initData() {
        String str = AppConfigManager.getInstance().getParamConfig().getString("appropriate_investor_confirm");
        contentTv.setText(Html.fromHtml(str));
        
        isReadCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button's look and enabled state follow the checkbox; its state before the
                // first change comes from the layout.
                if (isChecked) {
                    signBtn.setBackgroundColor(TradeColors.getColor(R.color._f24957));
                    signBtn.setEnabled(true);
                } else {
                    signBtn.setBackgroundColor(TradeColors.getColor(R.color._9b9b9b));
                    signBtn.setEnabled(false);
                }
            }
        });
        
        signBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The box is checked again here, so a click on an enabled button without a ticked
                // box still does nothing.
                if (isReadCb.isChecked()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
    
    
}
