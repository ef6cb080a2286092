/*
 * Adapts a sell entrust screen to a sell order with a visible price row and a single limit-order
 * entrust property. Init fixes the direction, the position-query function id and the view options,
 * then installs the one-item property adapter. A price change sends a DebitEntrustRequest, and
 * replies with function id 703 are parsed back into that type to set the available amount. submit
 * builds a DebitEntrustRequest2 and hands it to showAlterBeforeTradeSubmit; getEntrustNo reads the
 * entrust number from the reply body.
 */
package com.wellebex.trade.other.refinance.specialmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.preapply.ExchangeAccountRequest;
import com.wellebex.armo.sdk.common.busi.trade.DebitEntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade.DebitEntrustRequest2;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.biz.stock.SellEntrustActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.entrustview.TradeMarketEntrustView;

import java.util.ArrayList;
import java.util.List;

/**
 * 融券卖出
 * 
 * 
 */
public class SpecialMarginRQMCActivity extends SellEntrustActivity {

    /** 市价委托视图 */
    private TradeMarketEntrustView mTradeMarketEntrustView;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_stock_marketbuy_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        // 委托买卖方向
        setEntrustBsType("2");

        // 持股数量查询接口 9019
        mStockHoldFuncId = 9019;

        // 启动自动查询可用数量
        mAutoQueryEnableAmount = true;

        // The cast requires the base entrust view to be a TradeMarketEntrustView; any other type
        // throws ClassCastException here.
        mTradeMarketEntrustView = (TradeMarketEntrustView) mTradeNormalEntrustView;

        mTradeMarketEntrustView.setAddProp0(true);

        // 不自动设置委托属性
        mTradeMarketEntrustView.setAutoSetEntrustProp(false);

        // 显示委托价格
        mTradeMarketEntrustView.setPriceRowVisibility(View.VISIBLE);

        // 委托功能号
        mEntrustFuncId = 704;

        // Called last because setEntrustProp uses mTradeMarketEntrustView, which is assigned just
        // above; an earlier call would dereference null.
        setEntrustProp();
    }

    /**
     * 设置委托属性
     */
    private void setEntrustProp() {
        // The list holds only the limit-order label, so the property spinner offers that single
        // choice.
        List<String> items = new ArrayList<String>();
        items.add(CommonConstants.limitEntrustLabel.toString());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.trade_mktbuy_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTradeMarketEntrustView.setEntrustPropAdapter(adapter);
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "融券卖出";
    }

    @Override
    protected void onPriceChanged(String price) {
        // An empty price clears the available amount instead of sending a query.
        if (CommonUtils.isEmptyText(price)) {
            mTradeNormalEntrustView.setEnableAmount("");
        } else {
            DebitEntrustRequest request = new DebitEntrustRequest();
            request.setExchangeType(mTradeNormalEntrustView.getExchangeType());
            request.setStockCode(mTradeNormalEntrustView.getCode());
            request.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
            request.setStockAccount(mTradeNormalEntrustView.getStockAccount());
            // The entrust price is set only when it parses as a float; otherwise the request goes
            // out without a price.
            if (CommonUtils.isFloat(mTradeMarketEntrustView.getPrice())) {
                request.setEntrustPrice(mTradeMarketEntrustView.getPrice());
            }
            request.setDebitSource("1");

            MacsRequests.sendBusiness(request, mHandler);
        }

    }

    protected void querySellAbleAmount() {
        // 不查询可卖数量
    }

    @Override
    protected void requestChiCang() {
        MacsRequests.sendBusinessWith(new ExchangeAccountRequest(), mHandler, true);
    }

    @Override
    protected void submit() {
        if (validate()) {
            DebitEntrustRequest2 therequest = new DebitEntrustRequest2();
            therequest.setStockAccount(mTradeNormalEntrustView.getStockAccount());
            therequest.setStockCode(mTradeNormalEntrustView.getCode());
            therequest.setExchangeType(mTradeNormalEntrustView.getExchangeType());
            therequest.setEntrustAmount(mTradeNormalEntrustView.getAmount());
            therequest.setEntrustType("7");
            therequest.setEntrustBs("2");
            // If the limit-order label is selected, the entered price is sent; any other property
            // name sends the fixed price "1". Direction "2" matches setEntrustBsType("2") in
            // onWellebexInitPage.
            if (CommonConstants.limitEntrustLabel.equals(((TradeMarketEntrustView) mTradeNormalEntrustView).getEntrustPropName())) {
                therequest.setEntrustPrice(mTradeNormalEntrustView.getPrice());
            } else {
                therequest.setEntrustPrice("1");
            }
            therequest.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
            therequest.setDebitSource("1");

            showAlterBeforeTradeSubmit(therequest);
        }
    }

    @Override
    protected String getEntrustNo(INetworkEvent event) {
        // Wraps the reply body in a DebitEntrustRequest2 only to read its entrust number.
        DebitEntrustRequest2 request = new DebitEntrustRequest2(event.getMessageBody());
        return request.getEntrustNo();
    }

    private void setSellableAmount(DebitEntrustRequest request) {
        if (request == null) {
            return;
        }

        // A reply with no rows shows "0"; otherwise the first row's enable amount is shown, and
        // any later rows are ignored.
        if (request.getRowCount() <= 0) {
            mTradeNormalEntrustView.setEnableAmount("0");
        } else {
            request.setRowIndex(0);
            mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
        }
    }

    @Override
    protected boolean handleResponseData(INetworkEvent event) {
        boolean result = false;
        // Only function id 703 is handled here. Every other reply returns false, and this method
        // does not call the base handler.
        if (703 == event.getFunctionId()) {
            setSellableAmount(new DebitEntrustRequest(event.getMessageBody()));
            result = true;
        }
        return result;
    }
}
