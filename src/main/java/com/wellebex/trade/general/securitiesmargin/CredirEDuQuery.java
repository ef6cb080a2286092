/*
 * Queries the credit quota with a single request, reusing the dated query page but hiding its date
 * range. Init sets function 724 and hides the date input row, because loadSearchData sends a 724
 * request with no parameters. The request goes through MacsRequests with flag true after a
 * progress dialog opens, and the page title comes from a string resource.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 额度查询
 */

public class CredirEDuQuery extends TradeWithDateActivity {
    
    private int mTitleResource = R.string.rr_crediteduquery;

    @Override
    protected void onInitPage() {
        super.onInitPage();
    }
    
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        funcId = 724;
        dateLinearLayout = (LinearLayout) findViewById(R.id.date_input);
        // The request carries no dates, so the inherited date inputs would have no effect and are
        // hidden.
        dateLinearLayout.setVisibility(View.GONE);
    }

    @Override
    protected boolean loadSearchData() {
        showProgressDialog();
        CodeQueryResponse codeQueryResponse = new CodeQueryResponse(112, 724);
        MacsRequests.sendBusinessWith(codeQueryResponse,mHandler,true);
        return true;
    }
    
    @Override
    public CharSequence getCustomeTitle() {
        return getResources().getString(mTitleResource);
    }
}
