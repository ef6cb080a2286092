/*
 * Submits an ETF share-exchange order built from the fields of the screen's
 * TradeETFgufenhuangouView, including component code, component exchange type and component
 * account. handleResponseData parses the reply as a ComponentOrderRequest and shows a result
 * dialog. On success it also refreshes holdings and clears the form through onEntrustSuccess, then
 * re-enables entrusting and passes the event to the base class.
 */
package com.wellebex.winner.etffund.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.fund.ComponentOrderRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.etffund.views.TradeETFgufenhuangouView;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * ETF股份换购
 */
public class SharesRedemptionActivity extends ETFMainActivity {

    /**
     * Typed view of the inherited mTradeNormalEntrustView, assigned in onWellebexInitPage;
     * getPacket and reset use it.
     */
    private TradeETFgufenhuangouView mTradeETFgufenhuangouView;

    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        View.inflate(context, R.layout.trade_stock_gufenhuangou_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mEntrustBsName = "股份换购";
        mAutoQueryEnableAmount = false;
        mTradeETFgufenhuangouView = (TradeETFgufenhuangouView) mTradeNormalEntrustView;
    }

    @Override
    public DatasetBizPacket getPacket() {
        ComponentOrderRequest request = new ComponentOrderRequest();
        request.setExchangeType(mTradeETFgufenhuangouView.getExchangeType());
        request.setStockAccount(mTradeETFgufenhuangouView.getStockAccount());
        request.setStockCode(mTradeETFgufenhuangouView.getCode());
        request.setEntrustAmount(mTradeETFgufenhuangouView.getAmount());
        request.setComponentCode(mTradeETFgufenhuangouView.getComponentCode());
        request.setComponentExchangeType(mTradeETFgufenhuangouView.getComponentExchangeType());
        request.setComponentStockAccount(mTradeETFgufenhuangouView.getComponentStockAccount());
        // ETF type code comes from the base class's getEtfType().
        request.setEtfcodeType(getEtfType());
        // Entrust property is always sent as "N".
        request.setStringValue("entrust_prop", "N");// 委托属性默认N
        return request;
    }

    @Override
    protected boolean handleResponseData(INetworkEvent event) {
        // The progress dialog is closed before the outcome is known, so it closes on both success
        // and failure.
        dismissProgressDialog();
        ComponentOrderRequest request = new ComponentOrderRequest(event.getMessageBody());
        // An empty error number or "0" counts as success; for example "-1" leads to the failure
        // dialogs.
        if (CommonUtils.isEmptyText(request.getErrorNo()) || "0".equals(request.getErrorNo())) {// 委托成功
            String entrustNo = getEntrustNo(event);
            // The result dialog appears only when an entrust number came back, but the holdings
            // refresh and success handling below run either way.
            if (!CommonUtils.isEmptyText(entrustNo)) {
                DialogUtils.showEntrustResultDialog(this, true, " 委托号：" + getEntrustNo(event), "", null, "确认", new EntrustResultDialog.OnResultClickListener() {
                    @Override
                    public void OnClick(Dialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            requestChiCang();// 刷新持仓数据
            onEntrustSuccess();
        } else {
            // Shows the server's error text if it has any, otherwise the generic "委托失败！".
            if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
                DialogUtils.showEntrustResultDialog(this, false, request.getErrorInfo(), "", null, "确认", new EntrustResultDialog.OnResultClickListener() {
                    @Override
                    public void OnClick(Dialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                DialogUtils.showEntrustResultDialog(this, false, "委托失败！", "", null, "确认", new EntrustResultDialog.OnResultClickListener() {
                    @Override
                    public void OnClick(Dialog dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
        // Re-enables submission on both outcomes before base processing.
        setEntrustEnable(true);
        return super.handleResponseData(event);
    }

    @Override
    protected void reset(boolean keepStockBalanceListViewsItem) {
        super.reset(keepStockBalanceListViewsItem);
        // Clears the exchange view's own inputs after the base reset.
        mTradeETFgufenhuangouView.doClearRengou(true);
    }

    @Override
    public void onEntrustSuccess() {
        super.onEntrustSuccess();
        // A successful order clears the form.
        reset();
    }
}
