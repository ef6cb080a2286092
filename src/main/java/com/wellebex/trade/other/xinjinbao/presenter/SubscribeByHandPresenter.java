package com.wellebex.trade.other.xinjinbao.presenter;

import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Manual subscription of the signed cash product: the signing state (7470), the product (28494),
 * the money available (405) and the subscription order (7473, entrust_bs "1").
 */
public class SubscribeByHandPresenter extends OfCashBasePresenter {

    /** ofund_type of the products offered */
    public String subscribeType = "m";
    public Map<String, Map<String, String>> productInfoMap = new HashMap<String, Map<String, String>>();
    private final IXJBSGView subscribeView;

    private final Handler quoteHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 28494) {
                readProducts(event, productInfoMap);
                subscribeView.onQuoteResult(event);
            }
        }

        @Override
        public void errorResult() {
        }
    };

    public SubscribeByHandPresenter(IXJBBaseView view) {
        super(view);
        subscribeView = (IXJBSGView) view;
    }

    public void init() {
        queryCashState();
    }

    /** asks for the money available to subscribe (the account's funds, 405) */
    public void prepareSubscribe() {
        MacsRequests.sendBusiness(new DatasetBizPacket(103, 405), handler);
    }

    public void startSubscribe(String code, String company, String type, boolean custom) {
        subscribeType = type;
        queryFundInfo(code, company, quoteHandler, custom);
    }

    public void confirmSubscribe(String code, String company) {
        FundEntrustRequest request = new FundEntrustRequest();
        request.setFundCode(code);
        request.setFundCompany(company);
        request.setEntrustAmount(subscribeView.getSubsBalance());
        request.setStringValue("entrust_bs", "1");
        MacsRequests.sendBusiness(request, handler);
    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        if (event.getFunctionId() == 405) {
            DatasetBizPacket funds = new DatasetBizPacket(event.getMessageBody());
            funds.setRowIndex(0);
            subscribeView.setEnableBalance(funds.getStringValue("enable_balance"));
        } else if (event.getFunctionId() == 7473) {
            FundEntrustRequest reply = new FundEntrustRequest(event.getMessageBody());
            CommonUtils.showToast("申购委托已提交，委托号：" + reply.getEntrustNo());
            subscribeView.clearEdit();
            prepareSubscribe();
        }
    }
}
