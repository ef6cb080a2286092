/*
 * Sends a TradeDateRangeQuery (function id 720) and shows the result as a list. The date inputs
 * count as shown only when the config value margin_moneydebit_detail is 1. In that case
 * loadSearchData copies the start and end dates into the request; otherwise the date row is hidden
 * at init and the request goes without dates. A progress dialog is shown before the request is
 * sent through MacsRequests to mHandler.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.TradeDateRangeQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class CreditFinanceObjectDetailsActivity extends TradeWithDateActivity {

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mTitleResId = "1-21-9-2-5";
        funcId = 720;
        // The config is read here to hide the row and read again in loadSearchData, so whether
        // dates are sent follows the setting at query time.
        if (!isShowDataSelectView()) {
            setDataSelectInvisiable();
        }
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup extendView) {
        View.inflate(context, R.layout.trade_stocklist_activity, getMainLayout());
    }

    /**
     * 隐藏输入框
     */
    private void setDataSelectInvisiable() {
        final ViewGroup dateLay = (ViewGroup) findViewById(R.id.date_input);
        dateLay.setVisibility(View.GONE);
    }

    /***
     * 是否显示输入框
     */
    private boolean isShowDataSelectView() {
        int showSwitch = AppConfigManager.getInstance().getParamConfig().getInt("margin_moneydebit_detail");
        switch (showSwitch) {
        // Only 1 shows the inputs; 0 and every other value, for example 2, hide them.
        case 0:
            return false;
        case 1:
            return true;
        default:
            return false;
        }
    }

    @Override
    protected boolean loadSearchData() {
        showProgressDialog();

        // Both fields are read even when the row is hidden, but their text is only put on the
        // request when the inputs are shown.
        String startDate = startdateET.getText().toString();
        String endDate = enddateET.getText().toString();
        TradeDateRangeQuery request = new TradeDateRangeQuery();
        if (isShowDataSelectView()) {
            request.setStartDate(startDate);
            request.setEndDate(endDate);
        }
        MacsRequests.sendBusiness(request, mHandler);
        return true;
    }
}
