/*
 * Shared base for the XJB presenters. queryCashState sends a FundQueryRequest, and the handler
 * parses 7470 replies into the fund code, account and balance fields plus a status label for the
 * view, forwarding every other reply to the subclass's handleEvent. The product list and product
 * detail senders take a caller-supplied handler, so their replies bypass this one. The public
 * fields stay null until a 7470 reply with a row arrives.
 */
package com.wellebex.trade.other.xinjinbao.presenter;


import com.wellebex.common.network.MacsRequests;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.winner.trade.request.TradeRequests;

public abstract class OfCashBasePresenter {
    public String fundCode;
    public String stockAccount;
    private String transAccount;
    private String ofCashStatus;
    public String ofCashBalance;
    private IXJBBaseView view;
    private String ofCashAcctStatus;
    private String statusText;
    public Handler handler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {

            if (msg.obj instanceof INetworkEvent) {
                INetworkEvent networkEvent = (INetworkEvent) msg.obj;
                byte[] data = networkEvent.getMessageBody();
                if (networkEvent.getFunctionId() == 7470) {
                    FundQueryRequest reply = new FundQueryRequest(data);
                    // The view gets every 7470 reply, even one with no rows; the fields below
                    // change only when a row exists, so an empty reply keeps earlier values.
                    view.onCashRegResult(reply);
                    if (reply.getRowCount() > 0) {
                        fundCode = reply.getStringValue("fund_code");
                        ofCashAcctStatus = reply.getStringValue("ofcashacct_status");
                        // Example: ofcashacct_status 0 yields the signed label, 4 the cancelled
                        // label, and anything else, such as 1, the unsigned label.
                        statusText = describeStatus(ofCashAcctStatus);
                        view.onStateResult(statusText);
                        ofCashBalance = reply.getStringValue("ofcash_balance");
                        stockAccount = reply.getStringValue("stock_account");
                        transAccount = reply.getStringValue("trans_account");
                        ofCashStatus = reply.getStringValue("ofcash_status");
                    }
                } else {
                    handleEvent(networkEvent);
                }


            }


        }

        @Override
        public void errorResult() {

        }
    };

    protected abstract void handleEvent(INetworkEvent networkEvent);

    public OfCashBasePresenter(IXJBBaseView view) {
        this.view = view;

    }

    public void queryCashState() {

        FundQueryRequest request = new FundQueryRequest();
        request.setStringValue("ofund_type", "m");
        // Passes false as the custom flag, which queryFundInfo lets the caller choose.
        MacsRequests.sendBusinessWith(request, handler, false);

    }

    public void queryFundInfo(String fundCode, String company, Handler handler, boolean custom) {
        // Same function 28494 as queryFundList, but narrowed to one fund code and company.
        DatasetBizPacket cBizPacket = new DatasetBizPacket(103, 28494);
        cBizPacket.setStringValue("fund_code", fundCode);
        cBizPacket.setStringValue("fund_company", company);
        cBizPacket.setStringValue("ofund_type", "m");
        MacsRequests.sendBusinessWith(cBizPacket, handler, custom);
    }

    public void queryFundList(Handler handler) {
        FundInfoQuery fundInfoQuery = new FundInfoQuery();
        DatasetBizPacket request = new DatasetBizPacket(103, 28494);
        request.setStringValue("ofund_type", "m");
        // Asks for every type m product with flag true and tag 01; replies go to the caller's
        // handler.
        TradeRequests.sendWithFlagAndTag(request, handler, true, "01");
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // setCodeAdapter must have been called first; the selected item's text becomes
            // fundCode.
            fundCode = codeAdapter.getItem(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private ArrayAdapter<String> codeAdapter;

    public void setCodeAdapter(ArrayAdapter<String> codeAdapter) {
        this.codeAdapter = codeAdapter;
    }

    private String describeStatus(String status) {
        // status must not be null, since equals is called on it.
        return status.equals("0") ? "已签约" : status.equals("4") ? "已解约" : "未签约";
    }

    /** Fills map from a product reply (28494): fund code to its fund_name, fund_company, exchange_name, income_unit, modify_date and income_ratio. */
    protected static void readProducts(INetworkEvent event, java.util.Map<String, java.util.Map<String, String>> map) {
        DatasetBizPacket reply = new DatasetBizPacket(event.getMessageBody());
        // Cleared first so the map holds only the latest reply; a repeated fund_code keeps its
        // last row.
        map.clear();
        String[] fields = {"fund_name", "fund_company", "exchange_name", "income_unit", "modify_date", "income_ratio"};
        for (int i = 0; i < reply.getRowCount(); i++) {
            reply.setRowIndex(i);
            java.util.Map<String, String> info = new java.util.HashMap<String, String>();
            for (String field : fields) {
                info.put(field, reply.getStringValue(field));
            }
            map.put(reply.getStringValue("fund_code"), info);
        }
    }

    public String getTransAccount() {
        return transAccount;
    }

    public String getOfCashStatus() {
        return ofCashStatus;
    }

    public void setOfCashStatus(String ofCashStatus) {
        this.ofCashStatus = ofCashStatus;
    }


}
