/*
 * Screen for a repay-by-buying order, built on the stock buy page, with amounts given as share
 * quantities. queryEnableAmount sends a DebitOrderRequest, and its function-702 reply sets the
 * quantity the user may enter. Both the holdings request and the return-amount request get replies
 * with function id 722, and handleResponseData parses them one way or the other depending on the
 * senderId field. In system-repayment mode a code change triggers the return-amount query; in
 * custom mode the view's contract data is reloaded after an order. submit builds a
 * DebitEntrustRequest2 and hands it to the confirmation step.
 */
package com.wellebex.trade.general.securitiesmargin.page;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.DebitEntrustRequest2;
import com.wellebex.armo.sdk.common.busi.trade.DebitOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade.ReturnAmountQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.securitiesmargin.views.TradeMarginEntrustView;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustBuyPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeMarketEntrustView;

public class MarginMQHQPage extends TradeStockEntrustBuyPage {
    // 设置的委托属性还款方式的依赖控件
    private TradeMarginEntrustView mTradeMarginEntrustView;

    public MarginMQHQPage(Context context, TabViewPagerController mTabScrollController) {
        super(context, mTabScrollController);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mAutoQueryEnableAmount = false;
        mTradeMarginEntrustView = (TradeMarginEntrustView) mTradeNormalEntrustView;
        mTradeMarginEntrustView.setAddProp0(true);
        mTradeMarginEntrustView.setEntrustPropAdapter("1");
        mTradeMarginEntrustView.setPriceRowVisibility(View.VISIBLE);

        // The repayment selector is only set up when TradeUtils.isMarginPayBackWay(2) returns
        // true.
        if (TradeUtils.isMarginPayBackWay(2)) {
            mTradeMarginEntrustView.enableRepaymentMethodSelect(true);
            mTradeMarginEntrustView.loadRepaymentData();
            mTradeMarginEntrustView.addRepaymentData(getResources().getString(R.string.rr_huan_quan_fang_shi_auto));
            mTradeMarginEntrustView.addRepaymentData(getResources().getString(R.string.rr_huan_quan_fang_shi_custom));
        }

        // The need amount starts disabled. It is only enabled once a return-amount reply carries a
        // non-empty return_amount.
        mTradeMarginEntrustView.enableNeedAmount(false);
        mTradeMarginEntrustView.setNeelAmountLabel("应还数量");
        mTradeMarginEntrustView.setType("rq");

        // Choosing the second entry reloads contract data. Choosing the first only disables the
        // need amount again and sends no query, so the amount to return is fetched on the next
        // code change.
        mTradeMarginEntrustView.setOnRepaymentItemSelectedListener(new TradeMarginEntrustView.OnRepaymentItemSelectedListener() {

            @Override
            public void onSecondRepaymentSelected() {
                mTradeMarginEntrustView.loadData();
            }

            @Override
            public void onFirstRepaymentSelected() {
                mTradeMarginEntrustView.enableNeedAmount(false);
            }
        });

        mEntrustFuncId = 704;
    }

    @Override
    protected void inflate() {
        inflate(getContext(), R.layout.trade_margin_marketbuy_activity, this);
    }

    @Override
    protected boolean needStockOperation() {
        return true;
    }
    /**
     * Picks how a function-722 reply is handled: 0 after requestChiCang, 1 after requestSloDebit.
     * Only the latest value is kept, so it reflects whichever of the two requests was sent last.
     */
    private int senderId = 0;
    @Override
    protected void requestChiCang() {
        // Reset before sending so the 722 reply is routed to processStocksHolds.
        senderId = 0;
        CodeQueryResponse request = new CodeQueryResponse(112, 722);
        request.setStringValue("money_type", "0");
        TradeRequests.sendWithTag(request, mHandler, "04");
    }

    /**
     * 查询可输入数量
     */
    @Override
    protected void queryEnableAmount(String price) {
        // Nothing is sent without a selected stock, and a missing stock account shows a toast
        // instead of a request.
        if (mStock != null) {
            String sa = mTradeNormalEntrustView.getStockAccount();
            if (null != sa && sa.length() > 0) {
                // 确定是否输入价格
                String priceType = mTradeNormalEntrustView.getEntrustProp();
                // For an empty or code0 prop, the typed price is required and must parse as a
                // float, or the method returns without sending. Any other prop replaces the price
                // with "1", unless the stock's code info is of type 4358, in which case the typed
                // price is kept.
                if (CommonUtils.isEmptyText(priceType) || CommonConstants.code0.equals(priceType)) {
                    // 判断是否输入价格
                    if (CommonUtils.isEmptyText(price) || !CommonUtils.isFloat(price))
                        return;
                    // 使用限价委托属性
                    priceType = CommonConstants.code0.toString();
                } else {
                    if (mStock != null && !CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
                        price = "1";
                    }
                }
                DebitOrderRequest order = new DebitOrderRequest();
                order.setStockAccount(sa);
                order.setExchangeType(mTradeNormalEntrustView.getExchangeType());
                order.setStockCode(mStock.getCode());
                order.setEntrustPrice(price);
                order.setEntrustProp(priceType);
                order.setEntrustType("7");
                MacsRequests.sendBusiness(order, mHandler);
            } else {
                CommonUtils.showToast("股东代码不存在!");
            }
        }
    }

    @Override
    protected String getWaringMessage(String message) {
        // Checks run only when the parent gave no warning, and they stop at the first hit. First
        // the amount is compared with the enable amount. Then a minimum is applied: 200 for code
        // type 4358, 100 otherwise. For example, 150 passes for an ordinary code but warns for a
        // 4358 code, and unparsable text reads as 0 and warns.
        String warningMsg = super.getWaringMessage(message);
        if (CommonUtils.isEmptyText(warningMsg)) {
            int amount = NumberUtils.parseInt(mTradeNormalEntrustView.getAmount(), 0);
            if (amount > NumberUtils.parseInt(mTradeNormalEntrustView.getEnableAmount(), 0)) {
                warningMsg = "数量异常，交易可能不会成功.";
                return warningMsg;
            }
            boolean minAmount200 = CommonUtils.isCodeType4358(mStock.getCodeInfo());
            if (minAmount200) {
                if (amount < 200) {
                    warningMsg = "数量异常，交易可能不会成功.";
                }
            } else {
                if (amount < 100) {
                    warningMsg = "数量异常，交易可能不会成功.";
                }
            }
        }
        return warningMsg;
    }

    @Override
    protected void submit() {
        // The order is only built after validate passes, and it goes to showAlterBeforeTradeSubmit
        // for confirmation instead of being sent here.
        if (mTradeNormalEntrustView.validate()) {
            DebitEntrustRequest2 order = new DebitEntrustRequest2();
            order.setStockAccount(mTradeNormalEntrustView.getStockAccount());
            order.setStockCode(mTradeNormalEntrustView.getCode());
            order.setExchangeType(mTradeNormalEntrustView.getExchangeType());
            order.setEntrustAmount(mTradeNormalEntrustView.getAmount());
            order.setEntrustType("7");
            order.setEntrustBs("1");
            order.setEntrustPrice(mTradeNormalEntrustView.getPrice());
            // 如果不是系统归还，需要填写合约号
            if (!mTradeMarginEntrustView.isSystemRepayment()) {
                order.setStringValue("contract_no", mTradeMarginEntrustView.getContratNo());
            }
            order.setEntrustProp(((TradeMarketEntrustView) mTradeNormalEntrustView).getEntrustProp());
            showAlterBeforeTradeSubmit(order);
        }
    }

    @Override
    public void onEntrustSuccess() {
        // 非系统归还模式，重新加载合约数据
        if (!mTradeMarginEntrustView.isSystemRepayment()) {
            mTradeMarginEntrustView.loadData();
        }
    }

    @Override
    protected void onCodeChanged(Stock stock) {
        // The parent handles the new stock first. The return-amount query then combines the view's
        // current exchange type and account with the new stock's code.
        super.onCodeChanged(stock);
        // 系统归还模式下查询应还数量
        if (mTradeMarginEntrustView.isSystemRepayment()) {
            requestSloDebit(stock);
        }
    }

    /**
     * senderId is set to 1 before sending, so the 722 reply is read as a ReturnAmountQueryRequest.
     * money_type is fixed at "0".
     */
    private void requestSloDebit(Stock stock) {
        senderId = 1;
        final ReturnAmountQueryRequest request = new ReturnAmountQueryRequest();
        request.setStringValue("money_type", "0");
        request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
        request.setStockAccount(mTradeNormalEntrustView.getStockAccount());
        request.setStockCode(stock.getCode());
        MacsRequests.sendBusiness(request, mHandler);
    }

    @Override
    protected String getEntrustNo(INetworkEvent event) {
        DebitEntrustRequest2 entrustOrderQuery = new DebitEntrustRequest2(
                event.getMessageBody());
        return entrustOrderQuery.getEntrustNo();
    }

    @Override
    protected boolean handleResponseData(INetworkEvent event) {
        // status starts false, so every reply except function 702 also reaches the parent,
        // including both 722 cases after their own handling here.
        boolean status = false;
        if (702 == event.getFunctionId()) {
            DebitOrderRequest response = new DebitOrderRequest(event.getMessageBody());
            processMarginEnableAmountResults(response);
            status = true;
        } else if (722 == event.getFunctionId() && senderId == 1) {
            ReturnAmountQueryRequest request = new ReturnAmountQueryRequest(event.getMessageBody());
            String needAmount = request.getStringValue("return_amount");
            // An empty return_amount disables the need amount; otherwise the need amount is
            // enabled and shows the value.
            if (CommonUtils.isEmptyText(needAmount)) {
                mTradeMarginEntrustView.enableNeedAmount(false);
            } else {
                mTradeMarginEntrustView.enableNeedAmount(true);
                mTradeMarginEntrustView.setNeedAmount(needAmount);
            }
        } else if (722 == event.getFunctionId() && senderId == 0) {
            processStocksHolds(event);
        }
        if (!status)
            status = super.handleResponseData(event);
        return status;
    }

    private void processMarginEnableAmountResults(DebitOrderRequest request) {
        // An empty or "0" error number counts as success and sets the enable amount. Any other
        // error leaves the enable amount unchanged and shows errorInfo as a toast when it is not
        // empty.
        if (CommonUtils.isEmptyText(request.getErrorNo()) || "0".equals(request.getErrorNo())) {
            mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
        } else {
            if (!CommonUtils.isEmptyText(request.getErrorInfo())) {
                CommonUtils.showToast(request.getErrorInfo());
            }
        }
    }

    @Override
    public void onEntrustPropChanged(String driect) {
        // 获取可输入数量
        queryEnableAmount(null);
    }
}
