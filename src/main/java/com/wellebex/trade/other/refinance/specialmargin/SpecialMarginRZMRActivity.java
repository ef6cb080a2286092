/*
 * Adapts a buy entrust screen to a financed buy order with a visible price row. Automatic
 * available-amount queries are turned off at init. Instead, queryEnableAmount sends a
 * DebitOrderRequest, and a reply with function id 702 goes to processMarginEnableAmountResults
 * while all other replies go to the base handler. Changing the entrust property re-runs that
 * query. submit builds a DebitEntrustRequest2 and hands it to showAlterBeforeTradeSubmit.
 */
package com.wellebex.trade.other.refinance.specialmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade.DebitEntrustRequest2;
import com.wellebex.armo.sdk.common.busi.trade.DebitOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade.StockCodeRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.biz.stock.BuyEntrustActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.entrustview.TradeMarketEntrustView;

/**
 * 融资买入
 * 
 * 
 */
public class SpecialMarginRZMRActivity extends BuyEntrustActivity {

    /** 市价委托视图 */
    private TradeMarketEntrustView mTradeMarketEntrustView;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_stock_marketbuy_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        // 持股数量查询功能号
        mStockHoldFuncId = 715;

        // 不自动查询可用数量
        mAutoQueryEnableAmount = false;

        // The cast requires the base entrust view to be a TradeMarketEntrustView; any other type
        // throws ClassCastException here.
        mTradeMarketEntrustView = (TradeMarketEntrustView) mTradeNormalEntrustView;

        mTradeMarketEntrustView.setAddProp0(true);

        mTradeMarketEntrustView.setEntrustPropAdapter("1");

        // 显示委托价格
        mTradeMarketEntrustView.setPriceRowVisibility(View.VISIBLE);

        // 委托功能号
        mEntrustFuncId = 704;

    }

    @Override
    public CharSequence getCustomeTitle() {
        return "融资买入";
    }

    @Override
    protected void queryEnableAmount(String price) {
        // Nothing is sent until a stock is set. A missing or empty stock account shows a toast and
        // stops the query.
        if (mStock != null) {
            String stockAcc = mTradeNormalEntrustView.getStockAccount();
            if (stockAcc == null || stockAcc.length() <= 0) {
                CommonUtils.showToast("股东代码不存在!");
                return;
            }

            String entrustPropString = mTradeNormalEntrustView.getEntrustProp();
            // Example: with an empty property or code0 and price "10.5", the request goes out with
            // property code0 and that price. A non-numeric price under those properties sends
            // nothing. With any other property, the entered price is replaced by "1".
            if (CommonUtils.isEmptyText(entrustPropString) || CommonConstants.code0.equals(entrustPropString)) {
                if (CommonUtils.isEmptyText(price) || !CommonUtils.isFloat(price)) {
                    return;
                }
                entrustPropString = CommonConstants.code0.toString();
            } else {
                price = "1";
            }

            DebitOrderRequest request = new DebitOrderRequest();
            request.setStockAccount(stockAcc);
            request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
            request.setStockCode(mStock.getCode());
            request.setEntrustPrice(price);
            request.setEntrustProp(entrustPropString);
            // Entrust type "6" and debit source "1" are the same values submit uses.
            request.setEntrustType("6");
            request.setDebitSource("1");
            MacsRequests.sendBusiness(request, mHandler);
        }
    }

    @Override
    protected boolean handleResponseData(INetworkEvent event) {
        // A null event is reported as unhandled.
        if (event == null) {
            return false;
        }

        if (702 == event.getFunctionId()) {
            processMarginEnableAmountResults(new DebitOrderRequest(event.getMessageBody()));
            return true;
        } else {
            return super.handleResponseData(event);
        }
    }

    /**
     * 融资可买可用额度
     */
    private void processMarginEnableAmountResults(DebitOrderRequest request) {
        // A missing or "0" result_code counts as success and sets the available amount. Any other
        // code shows the error info as a toast when it has text and leaves the amount unchanged.
        if (CommonUtils.isEmptyText(request.getStringValue("result_code")) || "0".equals(request.getStringValue("result_code"))) {
            mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
        } else {
            if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
                CommonUtils.showToast(request.getErrorInfo());
                return;
            }
        }
    }

    @Override
    protected void requestChiCang() {
        MacsRequests.sendBusinessWith(new StockCodeRequest(), mHandler, true);
    }

    @Override
    protected void submit() {
        if (validate()) {
            DebitEntrustRequest2 therequest = new DebitEntrustRequest2();
            therequest.setStockAccount(mTradeNormalEntrustView.getStockAccount());
            therequest.setStockCode(mTradeNormalEntrustView.getCode());
            therequest.setExchangeType(mTradeNormalEntrustView.getExchangeType());
            therequest.setEntrustAmount(mTradeNormalEntrustView.getAmount());
            therequest.setEntrustType("6");
            therequest.setEntrustBs("1");
            // Uses the same price rule as the query: the limit-order property sends the entered
            // price, and any other sends "1". Direction "1" and type "6" are fixed.
            if (CommonConstants.limitEntrustLabel.equals(((TradeMarketEntrustView) mTradeNormalEntrustView).getEntrustPropName())) {
                therequest.setEntrustPrice(mTradeNormalEntrustView.getPrice());
            } else {
                therequest.setEntrustPrice("1");
            }
            therequest.setEntrustProp(((TradeMarketEntrustView) mTradeNormalEntrustView).getEntrustProp());
            therequest.setDebitSource("1");

            showAlterBeforeTradeSubmit(therequest);
        }
    }

    @Override
    protected String getEntrustNo(INetworkEvent event) {
        DebitEntrustRequest2 request = new DebitEntrustRequest2(event.getMessageBody());
        return request.getEntrustNo();
    }

    @Override
    public void onEntrustPropChanged(String entrustProp) {
        // Passes null as the price, so for properties other than empty or code0 the query goes out
        // at price "1". For those two properties, the price check in queryEnableAmount decides
        // whether anything is sent.
        queryEnableAmount(null);

    }
}
