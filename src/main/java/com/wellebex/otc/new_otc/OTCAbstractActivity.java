/*
 * Base for product trade screens: on page init it fills the shared fields from the launching
 * intent's extras, then creates the soft keyboard that subclasses bind to their inputs.
 */
package com.wellebex.otc.new_otc;

import android.content.Intent;

import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

/**
 * 场外产品交易页面的基类，从启动参数中读取产品代码和产品状态
 */
public abstract class OTCAbstractActivity extends AbstractTradeActivity {

    protected String code;
    protected String codeFromJS;
    protected String prodStatus;

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        Intent intent = getIntent();
        code = intent.getStringExtra("fund_code");
        // This key is read separately from the one that fills code. Each field stays null when its
        // extra is absent.
        codeFromJS = intent.getStringExtra("fundCode");
        prodStatus = intent.getStringExtra("prod_status");
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
    }

}
