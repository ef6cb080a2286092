package com.wellebex.trade.other.xinjinbao.presenter;

import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Manual redemption of the signed cash product: the redeemable shares (7472), the holding and its
 * limit (7411), and the redemption order (7473, entrust_bs "2", redeem_type 0 = T+0, 1 = ordinary).
 */
public class RedeemByHandPresenter extends OfCashBasePresenter {

    /** fund code to fund_name / fund_company / exchange_name of the products (28494) */
    public Map<String, Map<String, String>> holdFunds = new HashMap<String, Map<String, String>>();
    private final IRedeemView redeemView;
    private int redeemType;

    public Handler quoteHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 28494) {
                DatasetBizPacket reply = new DatasetBizPacket(event.getMessageBody());
                holdFunds.clear();
                for (int i = 0; i < reply.getRowCount(); i++) {
                    reply.setRowIndex(i);
                    Map<String, String> info = new HashMap<String, String>();
                    info.put("fund_name", reply.getStringValue("fund_name"));
                    info.put("fund_company", reply.getStringValue("fund_company"));
                    info.put("exchange_name", reply.getStringValue("exchange_name"));
                    holdFunds.put(reply.getStringValue("fund_code"), info);
                }
                redeemView.onQuoteResult(event);
            }
        }

        @Override
        public void errorResult() {
        }
    };

    public RedeemByHandPresenter(IXJBBaseView view) {
        super(view);
        redeemView = (IRedeemView) view;
    }

    public void queryHoldPosition(String code, String company) {
        EnableAmountRequest request = new EnableAmountRequest();
        request.setFundCode(code);
        request.setFundCompany(company);
        MacsRequests.sendBusiness(request, handler);
    }

    public void queryQuota(String code, String company) {
        FundHoldingQuery request = new FundHoldingQuery();
        request.setFundCode(code);
        request.setFundCompany(company);
        MacsRequests.sendBusiness(request, handler);
    }

    public void setRedeemType(int type) {
        redeemType = type;
    }

    public int getRedeemType() {
        return redeemType;
    }

    /** Checks the amount typed, then asks the view to confirm (the view submits on confirmation). */
    public void requestRedeem() {
        String amount = redeemView.getEntrustAmount();
        if (CommonUtils.isEmptyText(redeemView.getAdapterItem())) {
            redeemView.showToast("产品代码不能为空");
        } else if (CommonUtils.isEmptyText(amount)) {
            redeemView.showToast("请输入赎回份额");
        } else if (CommonUtils.parseDoubleSafe(amount) <= 0) {
            redeemView.showToast("赎回份额必须大于0");
        } else {
            redeemView.showAlertDialog("");
        }
    }

    public void submitRedeem(String code, String company) {
        FundEntrustRequest request = new FundEntrustRequest();
        request.setFundCode(code);
        request.setFundCompany(company);
        request.setEntrustAmount(redeemView.getEntrustAmount());
        request.setStringValue("entrust_bs", "2");
        request.setStringValue("redeem_type", String.valueOf(redeemType));
        MacsRequests.sendBusiness(request, handler);
    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        if (event.getFunctionId() == 7472) {
            EnableAmountRequest reply = new EnableAmountRequest(event.getMessageBody());
            redeemView.onRedeemAvable(reply.getEnableSell());
        } else if (event.getFunctionId() == 7411) {
            FundHoldingQuery reply = new FundHoldingQuery(event.getMessageBody());
            redeemView.showFundLimit(reply.getStringValue("redeem_limit"));
        } else if (event.getFunctionId() == 7473) {
            FundEntrustRequest reply = new FundEntrustRequest(event.getMessageBody());
            redeemView.showToast("赎回委托已提交，委托号：" + reply.getEntrustNo());
            redeemView.clearEdit();
            redeemView.refreshRedeem();
        }
    }
}
