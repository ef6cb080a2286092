/*
 * Overrides requestSplitHold so that a SplitPage, after its 9123 holdings reply, sends a 9160
 * split-hold query through the inherited messageHandler. That handler's 9160 branch passes the
 * reply to the page.
 */
package com.wellebex.option.combinationstrategy.presenter;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.network.MacsRequests;

/**
 * 组合拆分业务持仓查询
 *
 * @functionId 9160
 */
public class SplitHoldPresenter extends CombinationBuildPresenter {

    public SplitHoldPresenter(String exchangeType) {
        super(exchangeType);
    }


    /**
     * 查询可拆分持仓
     */
    @Override
    public int requestSplitHold(boolean isAutoRefresh) {
        CodeQueryResponse request = new CodeQueryResponse(18, 9160);
        request.setStringValue("asset_prop", "B");
        request.setStringValue("exchange_type",exchangeType);
        // The return value is stored as requestId by the 9123 branch. isAutoRefresh is passed
        // straight to sendBusinessWith.
        return MacsRequests.sendBusinessWith(request,messageHandler,isAutoRefresh);
    }

}
