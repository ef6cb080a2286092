/*
 * Configures the inherited stock-buy page to query a buyable amount and to place orders with
 * DebitOrderRequest and DebitEntrustRequest2 packets. onCreate reworks the shared entrust view and
 * clears the automatic amount flag, so the amount is fetched when queryEnableAmount is called, as
 * onEntrustPropChanged does. The reply reaches handleResponseData, which sends function id 702 to
 * processMarginEnableAmountResults to fill the view's enable amount, and getWaringMessage checks
 * the entered amount against it. submit validates the form and starts the inherited eligibility
 * process with kind "0212", while entrust builds the order from the view fields and passes it to
 * the confirmation step.
 */
package com.wellebex.trade.general.securitiesmargin.page;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.trade.DebitEntrustRequest2;
import com.wellebex.armo.sdk.common.busi.trade.DebitOrderRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustBuyPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.entrustview.TradeMarketEntrustView;

public class MarginRZMRPage extends TradeStockEntrustBuyPage {

    /**
     * Same object as the inherited mTradeNormalEntrustView, cast in onCreate; entrust reads the
     * entrust property through it.
     */
    private TradeMarketEntrustView mTradeMarketEntrustView;

    public MarginRZMRPage(Context context, TabViewPagerController tabViewPagerController) {
        super(context, tabViewPagerController);
    }

    @Override
    protected void inflate() {
        inflate(getContext(), R.layout.trade_stock_marketbuy_activity, this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so the parent's setup runs first with its own value.
        mAutoQueryEnableAmount = false;
        // The cast assumes the inflated layout supplies a TradeMarketEntrustView; any other view
        // type throws ClassCastException here.
        mTradeMarketEntrustView = (TradeMarketEntrustView) mTradeNormalEntrustView;
        mTradeMarketEntrustView.setAddProp0(true);
        mTradeMarketEntrustView.setEntrustPropAdapter("1");

        mTradeMarketEntrustView.setPriceRowVisibility(View.VISIBLE);
        // Replaces the parent's order function id with 704.
        mEntrustFuncId = 704;

    }

    /**
     * 查询可买卖数量
     */
    @Override
    protected void queryEnableAmount(String price) {
        // Does nothing without a selected stock, and a missing stockholder account shows a toast
        // and stops before any request.
        if(mStock != null) {
            String stockAccount = mTradeNormalEntrustView.getStockAccount();
            if(stockAccount == null || stockAccount.length() <= 0) {
                CommonUtils.showToast("股东代码不存在!");
                return;
            }

            String entrustProp = mTradeNormalEntrustView.getEntrustProp();

            //有委托属性
            if(!CommonUtils.isEmptyText(entrustProp) && !CommonConstants.code0.equals(entrustProp)) {
                if(mStock != null && !CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
                    price = "1";
                }
            }
            else {
                //没填价格的时候不向后台发请求
                if(CommonUtils.isEmptyText(price) ||
                        !CommonUtils.isFloat(price)) {
                    // With price null, as passed by onEntrustPropChanged, the plain-property case
                    // returns here without sending.
                    return;
                }
                entrustProp = CommonConstants.code0.toString();
            }

            DebitOrderRequest marginPC011704Request = new DebitOrderRequest();
            marginPC011704Request.setStockAccount(stockAccount);
            marginPC011704Request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
            marginPC011704Request.setStockCode(mStock.getCode());
            marginPC011704Request.setEntrustPrice(price);
            marginPC011704Request.setEntrustProp(entrustProp);
            marginPC011704Request.setEntrustType("6");

            // The reply is not returned here; it is delivered to mHandler.
            MacsRequests.sendBusiness(marginPC011704Request, mHandler);

        }
    }

    @Override
    protected boolean handleResponseData(INetworkEvent message) {
        if(message == null) {
            return false;
        }
        // Only function id 702 is handled locally; every other id falls through to the parent.
        if(702 == message.getFunctionId()) {
            // The reply body is rewrapped as a DebitOrderRequest to read its error and amount
            // fields.
            this.processMarginEnableAmountResults(new DebitOrderRequest(message.getMessageBody()));
            return true;
        }

        return super.handleResponseData(message);

    }

    /**
     * 处理查询可买结果
     */
    private void processMarginEnableAmountResults(DebitOrderRequest queryEntrustNoRequest) {
        //查询不成功
        if (!CommonUtils.isEmptyText(queryEntrustNoRequest.getErrorNo())
                && !"0".equals(queryEntrustNoRequest.getErrorNo())) {
            // A present error number other than "0" means failure: its text is toasted only when
            // non-empty, and the enable amount already shown is left as it was.
            if (!CommonUtils.isEmptyText(queryEntrustNoRequest.getErrorInfo())) {
                CommonUtils.showToast(queryEntrustNoRequest.getErrorInfo());
            }
            return;
        }
        // An empty or "0" error number counts as success and writes the returned amount into the
        // view.
        mTradeNormalEntrustView.setEnableAmount(queryEntrustNoRequest.getEnableAmount());

    }

    @Override
    protected String getWaringMessage(String message) {
        // Parent warnings take priority; the amount checks run only when the parent reports none.
        message = super.getWaringMessage(message);
        if(CommonUtils.isEmptyText(message)) {
            // Blank or unparseable fields become 0, so an empty amount always fails the minimum
            // check below.
            int tAmount = NumberUtils.parseInt(mTradeNormalEntrustView.getAmount(), 0);
            int tEnable = NumberUtils.parseInt(mTradeNormalEntrustView.getEnableAmount(), 0);
            // The minimum is 200 for stocks passing isCodeType4358 and 100 for others; for
            // example, 150 warns for the former but passes here for the latter.
            if(CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
                if(tAmount < 200) {
                    return "数量异常，交易可能不会成功.";
                }
            } else {
                if(tAmount < 100) {
                    return "数量异常，交易可能不会成功.";
                }
            }

            // With no enable amount loaded, tEnable is 0, so any positive amount warns.
            if(tAmount > tEnable) {
                return "数量异常，交易可能不会成功.";
            }
        }
        return message;
    }

    @Override
    protected void submit() {
        // A failed view validation stops before the eligibility process starts.
        if (!mTradeNormalEntrustView.validate()) {
            return;
        }

        String exchangeType = mTradeNormalEntrustView.getExchangeType();
        final String stockAccount = mTradeNormalEntrustView.getStockAccount();
        final String entrustProp = mTradeNormalEntrustView.getEntrustProp();
        final String code = mTradeNormalEntrustView.getCode();

        // Account, code and property are captured at submit time for the eligibility check under
        // kind "0212".
        final EligibilityInfo keepInfo = new EligibilityInfo(true, code, exchangeType, stockAccount, entrustProp);
        stockEligPrincipleProcess.setEnEligBusiKind("0212");
        stockEligPrincipleProcess.start(keepInfo);
    }

    @Override
    public void entrust() {
        // The order reads the view's current values, not those captured in submit, with entrust
        // type "6" and side "1".
        DebitEntrustRequest2 submitRequest = new DebitEntrustRequest2();
        submitRequest.setStockAccount(mTradeNormalEntrustView.getStockAccount());
        submitRequest.setStockCode(mTradeNormalEntrustView.getCode());
        submitRequest.setExchangeType(mTradeNormalEntrustView.getExchangeType());
        submitRequest.setEntrustAmount(mTradeNormalEntrustView.getAmount());
        submitRequest.setEntrustType("6");
        submitRequest.setEntrustBs("1");
        submitRequest.setEntrustPrice(mTradeNormalEntrustView.getPrice());
        submitRequest.setEntrustProp(mTradeMarketEntrustView.getEntrustProp());
        // Nothing is sent here; the packet goes to the inherited confirmation step.
        showAlterBeforeTradeSubmit(submitRequest);
    }

    @Override
    protected boolean needStockOperation() {
        return true;
    }

    @Override
    protected String getEntrustNo(INetworkEvent message) {
        // The order number is read by rewrapping the reply body as a DebitEntrustRequest2.
        DebitEntrustRequest2 entrustRequest = new DebitEntrustRequest2(message
                .getMessageBody());
        return entrustRequest.getEntrustNo();
    }

    @Override
    public void onEntrustPropChanged(String entrustProp) {
        // Requeries with a null price: special properties substitute "1" or keep null, and the
        // plain property returns without a request.
        queryEnableAmount(null);
    }
}
