package com.wellebex.trade.other.xinjinbao.presenter;

import android.content.DialogInterface;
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
 * Changing the cash product's reserve (the money kept out of the fund) and whether it takes part
 * ("0" normal, "1" paused): the signing state (7470), the product (28494) and the change (7475).
 */
public class UpdateSetPresenter extends OfCashBasePresenter {

    /** ofund_type of the signed product */
    public String updateType = "m";
    public Map<String, Map<String, String>> productInfoMap = new HashMap<String, Map<String, String>>();
    private final IResetView resetView;
    private String newStatus = "0";
    private String balanceInput;

    private final Handler quoteHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 28494) {
                readProducts(event, productInfoMap);
                resetView.onQuoteResult(event);
            }
        }

        @Override
        public void errorResult() {
        }
    };

    public UpdateSetPresenter(IXJBBaseView view) {
        super(view);
        resetView = (IResetView) view;
    }

    public void init() {
        queryCashState();
    }

    public void startUpdate(String code, String company, String type, boolean custom) {
        updateType = type;
        queryFundInfo(code, company, quoteHandler, custom);
    }

    public void onTypeChanged(String status) {
        newStatus = status;
    }

    /** Checks the new reserve typed, then asks the view to confirm. */
    public void onCashEdit() {
        String balance = resetView.getNewCashBalance();
        if (CommonUtils.isEmptyText(resetView.getAdapterItem())) {
            CommonUtils.showToast("产品代码不能为空");
        } else if (CommonUtils.isEmptyText(balance)) {
            CommonUtils.showToast("请输入新留存金额");
        } else if (CommonUtils.parseDoubleSafe(balance) < 0) {
            CommonUtils.showToast("留存金额不能小于0");
        } else {
            balanceInput = balance;
            resetView.showAlertDialog("修改设置", "", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    public String getBalanceInput() {
        return balanceInput;
    }

    public void confirmUpdate(String code, String company, String balance) {
        OfcashRequest request = new OfcashRequest();
        request.setFundCode(code);
        request.setFundCompany(company);
        request.setOfcashBalance(balance);
        request.setOfcashStatus(newStatus);
        request.setStockAccount(stockAccount);
        request.setTransAccount(getTransAccount());
        MacsRequests.sendBusiness(request, handler);
    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        if (event.getFunctionId() == 7475) {
            CommonUtils.showToast("修改成功");
            resetView.clearEdit();
            queryCashState();
        }
    }
}
