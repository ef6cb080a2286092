package com.wellebex.trade.other.xinjinbao.presenter;

import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Ending the cash product's signing: the signing state (7470), the product (28494) and the
 * termination (7475 with ofcash_status "4", the state shown as 已解约).
 */
public class TerminateSignPresenter extends OfCashBasePresenter {

    /** ofund_type of the signed product */
    public String terminateType = "m";
    public Map<String, Map<String, String>> productInfoMap = new HashMap<String, Map<String, String>>();
    private final IXJBJYView terminateView;

    private final Handler quoteHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 28494) {
                readProducts(event, productInfoMap);
                terminateView.onQuoteResult(event);
            }
        }

        @Override
        public void errorResult() {
        }
    };

    public TerminateSignPresenter(IXJBBaseView view) {
        super(view);
        terminateView = (IXJBJYView) view;
    }

    public void init() {
        queryCashState();
    }

    public void startTerminate(String code, String company, String type, boolean custom) {
        terminateType = type;
        queryFundInfo(code, company, quoteHandler, custom);
    }

    public void confirmTerminate(String code, String company, String stockAccount, String transAccount) {
        terminateView.enableSubmit(false);
        OfcashRequest request = new OfcashRequest();
        request.setFundCode(code);
        request.setFundCompany(company);
        request.setOfcashStatus("4");
        request.setStockAccount(stockAccount);
        request.setTransAccount(transAccount);
        MacsRequests.sendBusiness(request, handler);
    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        if (event.getFunctionId() == 7475) {
            CommonUtils.showToast("解约成功");
            queryCashState();
        }
    }
}
