/*
 * Lists all target securities of the credit account in a detail list. Init sets the title key and
 * function 705. loadData opens a progress dialog and sends a 705 request with money type "0" and
 * tag "04" through sendWithTag, which takes no flag argument. handleMessageData parses the reply
 * bytes into an adapter, or clears the list and shows the base's toast message when the dataset
 * has no rows.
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
 * 信用账户全部标的证券查询
 */
public class CreditAllStocksActivity extends AbstractTradeListActivity{

    @Override
    protected void onSetContentView(Context context, ViewGroup view)
    {
        View.inflate(context, R.layout.winner_detail_activity, getMainLayout());
    }
    
    @Override
    protected void onWellebexInitPage()
    {
        super.onWellebexInitPage();
        mTitleResId = "1-21-9-3-7";
        funcId = 705;
    }

    @Override
    protected boolean loadData() {
        showProgressDialog();
        CodeQueryResponse codeQueryResponse = new CodeQueryResponse(112, 705);
        codeQueryResponse.setStringValue("money_type", "0");
        TradeRequests.sendWithTag(codeQueryResponse, mHandler, "04");
        return true;
    }

    @Override
    protected void handleMessageData(byte[] datas, int functionId) {
        CodeQueryResponse codeQueryResponse = new CodeQueryResponse(datas);
        codeQueryResponse.setFunctionId(functionId);
        // 处理消息数据
        if (codeQueryResponse != null && codeQueryResponse.getDataset() != null) {
            // A reply without a dataset leaves the current list untouched, while a dataset with
            // zero rows empties it.
            if (codeQueryResponse.getRowCount() <= 0) {
                setListAdapter(null);
                CommonUtils.showToast(mTosatMessage);
            } else {
                // The dataset cursor is set to row 1 before the adapter helper reads the response.
                codeQueryResponse.setRowIndex(1);
                setListAdapter(CountDownButtonHelper.createListAdapter(getApplicationContext(),
                        codeQueryResponse));
            }
        }

    }

}
