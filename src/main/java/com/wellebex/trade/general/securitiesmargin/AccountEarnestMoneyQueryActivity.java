/*
 * Queries the credit account's margin figures and shows them as a single detail list. Init sets
 * the title key and function 705. loadData opens a progress dialog and sends a 705 request with
 * money type "0", flag true and tag "02". handleMessageData parses the reply bytes and either
 * clears the list and shows the base's toast message when no rows came back, or builds an adapter
 * from the dataset.
 */
package com.wellebex.trade.general.securitiesmargin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;

/**
 * 信用账户保证金查询
 */
public class AccountEarnestMoneyQueryActivity extends AbstractTradeListActivity{

    @Override
    protected void onSetContentView(Context context, ViewGroup view)
    {
        View.inflate(context, R.layout.winner_detail_activity, getMainLayout());
    }
    
    @Override
    protected void onWellebexInitPage()
    {
        super.onWellebexInitPage();
        mTitleResId = "1-21-9-5-7";
        funcId = 705;
    }

    @Override
    protected boolean loadData() {
        showProgressDialog();
        CodeQueryResponse codeQueryResponse = new CodeQueryResponse(112, 705);
        codeQueryResponse.setStringValue("money_type", Integer.toString(0));
        TradeRequests.sendWithFlagAndTag(codeQueryResponse, mHandler, true, "02");
        return true;
    }

    @Override
    protected void handleMessageData(byte[] datas, int functionId) {
        CodeQueryResponse codeQueryResponse = new CodeQueryResponse(datas);
        codeQueryResponse.setFunctionId(functionId);
        // 处理消息数据
        if (codeQueryResponse != null && codeQueryResponse.getDataset() != null) {
            // A reply with a dataset but zero rows clears any earlier adapter instead of leaving
            // old figures on screen, while a reply without a dataset changes nothing.
            if (codeQueryResponse.getRowCount() <= 0) {
                setListAdapter(null);
                CommonUtils.showToast(mTosatMessage);
            } else {
                codeQueryResponse.setRowIndex(1);
                setListAdapter(CountDownButtonHelper.createListAdapter(getApplicationContext(),
                        codeQueryResponse));
            }
        }
    }
}
