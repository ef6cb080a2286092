/*
 * Loads data for a holding screen. queryHoldPosition and queryQuota send on the inherited handler,
 * whose non-7470 replies arrive in handleEvent and are pushed to the IHoldView. quoteHandler
 * separately rebuilds the public holdFunds map from 28494 replies, keyed by fund_code with the
 * fund name, company and exchange name. The view passed in must implement IHoldView.
 */
package com.wellebex.trade.other.xinjinbao.presenter;


import com.wellebex.common.network.MacsRequests;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.HashMap;
import java.util.Map;

public class HoldPresenter extends OfCashBasePresenter {
    public Map<String, Map<String, String>> holdFunds = new HashMap<String, Map<String, String>>();
    private IHoldView holdView;
    public Handler quoteHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            DatasetBizPacket reply;
            if (msg.obj instanceof INetworkEvent) {
                INetworkEvent networkEvent = (INetworkEvent) msg.obj;
                byte[] data = networkEvent.getMessageBody();

                if (networkEvent.getFunctionId() == 28494) {
                    reply = new DatasetBizPacket(data);
                    // Cleared before refilling, so codes missing from the latest reply drop out;
                    // an empty reply leaves the map empty and still notifies the view.
                    holdFunds.clear();
                    if (reply.getRowCount() > 0) {
                        for (int i = 0; i < reply.getRowCount(); i++) {
                            reply.setRowIndex(i);
                            Map<String, String> tmpMap = new HashMap<String, String>();
                            tmpMap.put("fund_name", reply.getStringValue("fund_name"));
                            tmpMap.put("fund_company", reply.getStringValue("fund_company"));
                            tmpMap.put("exchange_name", reply.getStringValue("exchange_name"));
                            // A fund_code that repeats keeps the details of its last row.
                            holdFunds.put(reply.getStringValue("fund_code"), tmpMap);
                        }
                    }
                    holdView.onQuoteResult(networkEvent);

                }


            }


        }


        @Override
        public void errorResult() {

        }
    };

    public HoldPresenter(IXJBBaseView view) {
        super(view);
        // The cast throws ClassCastException unless the view also implements IHoldView.
        holdView = (IHoldView) view;
    }

    public void queryHoldPosition(String selectedFundCode, String selectedFundCompanyCode) {
        EnableAmountRequest request = new EnableAmountRequest();//查询可用金额

        request.setFundCode(selectedFundCode);
        request.setFundCompany(selectedFundCompanyCode);
        MacsRequests.sendBusiness(request, handler);//发送查询可取请求

    }

    public void queryQuota(String selectedFundCode, String selectedFundCompanyCode) {

        FundHoldingQuery request = new FundHoldingQuery();
        request.setFundCompany(selectedFundCompanyCode);
        request.setFundCode(selectedFundCode);
        // Sent on the base handler as well, so its reply is routed to handleEvent rather than to
        // quoteHandler.
        MacsRequests.sendBusiness(request, handler);

    }

    @Override
    protected void handleEvent(INetworkEvent networkEvent) {
        // 7472 replies carry the enable-sell and enable-amount strings; 7411 replies go to the
        // view whole as the quota packet; any other id is ignored.
        if (networkEvent.getFunctionId() == 7472) {
            EnableAmountRequest request = new EnableAmountRequest(networkEvent.getMessageBody());
            holdView.setEnableSell(request.getEnableSell());
            holdView.setEnableAmount(request.getEnableAmount());
        } else if (networkEvent.getFunctionId() == 7411) {
            FundHoldingQuery request = new FundHoldingQuery(networkEvent.getMessageBody());
			holdView.setQuotaPackge(request);
        }
    }
}
