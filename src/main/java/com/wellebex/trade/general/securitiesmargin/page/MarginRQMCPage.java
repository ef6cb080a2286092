/*
 * Screen for a securities-lending sell order, built on the stock sell page. The prop choice is
 * limited to a single limit-price entry. Each price change sends a DebitEntrustRequest, and its
 * function-703 reply becomes the sellable amount. submit only starts the eligibility check;
 * entrust builds the DebitEntrustRequest2 and shows it for confirmation, and sendSubmitRequest
 * sends a packet through MacsRequests with the page handler.
 */
package com.wellebex.trade.general.securitiesmargin.page;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.DebitEntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade.DebitEntrustRequest2;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustSellPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.entrustview.TradeMarketEntrustView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能：融券卖出委托界面
 * <p>
 */
public class MarginRQMCPage extends TradeStockEntrustSellPage {
    /**
     * Same object as mTradeNormalEntrustView, cast once in onCreate to reach market-view methods
     * such as the prop adapter and prop name.
     */
    private TradeMarketEntrustView mTradeMarketEntrustView;
    public MarginRQMCPage(Context context, TabViewPagerController mTabScrollController) {
        super(context, mTabScrollController);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mAutoQueryEnableAmount = true;//融券卖出查询可卖，不做处理
        mTradeMarketEntrustView = (TradeMarketEntrustView) mTradeNormalEntrustView;
        mTradeMarketEntrustView.setAddProp0(true);
        mTradeMarketEntrustView.setAutoSetEntrustProp(false);
        mTradeMarketEntrustView.setPriceRowVisibility(View.VISIBLE);
        mEntrustFuncId = 704;
        setEntrustProp();
    }

    @Override
    protected void inflate() {
        inflate(getContext(),
                R.layout.trade_stock_marketbuy_activity,
                this);
    }

    @Override
    protected void sendSubmitRequest(DatasetBizPacket packet) {
        mSubmitTablePacket = packet;
        MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
    }

    // 委托属性仅提供限价
    private void setEntrustProp() {
        // The list holds only the limit label, so the prop selector offers one choice. The
        // drop-down uses the platform's simple spinner item layout.
        final List<String> data = new ArrayList<String>();
        data.add(CommonConstants.limitEntrustLabel.toString());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.trade_mktbuy_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTradeMarketEntrustView.setEntrustPropAdapter(adapter);
    }

    @Override
    protected void onPriceChanged(String price) {
        // An empty price clears the sellable amount instead of querying. Otherwise the query uses
        // the current code, prop and account. The price attached is read back from the view rather
        // than from the argument, and only when it parses as a float, so text such as "abc" sends
        // the query without a price.
        if (CommonUtils.isEmptyText(price)) {
            mTradeNormalEntrustView.setEnableAmount("");
        } else {
            DebitEntrustRequest order = new DebitEntrustRequest();
            order.setExchangeType(mTradeNormalEntrustView.getExchangeType());
            order.setStockCode(mTradeNormalEntrustView.getCode());
            order.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
            order.setStockAccount(mTradeNormalEntrustView.getStockAccount());
            if (CommonUtils.isFloat(mTradeMarketEntrustView.getPrice())) {
                order.setEntrustPrice(mTradeMarketEntrustView.getPrice());
            }
            MacsRequests.sendBusiness(order, mHandler);
        }
    }

    @Override
    protected String getWaringMessage(String message) {
        String warningMsg = super.getWaringMessage(message);
        if (CommonUtils.isEmptyText(warningMsg)) {
            // Warns only when the parent gave no warning and the entered amount exceeds the
            // sellable amount, with both parsed using 0 as the default.
            if (NumberUtils.parseInt(mTradeNormalEntrustView.getAmount(), 0) > NumberUtils.parseInt(mTradeNormalEntrustView.getEnableAmount(), 0)) {
                warningMsg = "数量异常，交易可能不会成功.";
            }
        }
        return warningMsg;
    }

    @Override
    protected void submit() {
        // Validation gates the eligibility check, and no order is built here. The EligibilityInfo
        // carries the code, exchange type, account and prop read from the view at this moment,
        // along with the business kind "0213".
        if (mTradeNormalEntrustView.validate()) {
            String exchangeType = mTradeNormalEntrustView.getExchangeType();
            String stickAccount = mTradeNormalEntrustView.getStockAccount();
            String entrustProp = mTradeNormalEntrustView.getEntrustProp();
            String code = mTradeNormalEntrustView.getCode();
            EligibilityInfo eligibilityInfo = new EligibilityInfo(true, code, exchangeType, stickAccount, entrustProp);
            stockEligPrincipleProcess.setEnEligBusiKind("0213");
            stockEligPrincipleProcess.start(eligibilityInfo);
        }
    }

    @Override
    protected boolean needStockOperation() {
        return true;
    }

    @Override
    public void entrust() {
        // Builds the order from the view's current values. The view's price is used only when the
        // prop name equals the limit label; any other name sends "1" as the price.
        DebitEntrustRequest2 order = new DebitEntrustRequest2();
        order.setStockAccount(mTradeNormalEntrustView.getStockAccount());
        order.setStockCode(mTradeNormalEntrustView.getCode());
        order.setExchangeType(mTradeNormalEntrustView.getExchangeType());
        order.setEntrustAmount(mTradeNormalEntrustView.getAmount());
        order.setEntrustType("7");
        order.setEntrustBs("2");
        if (CommonConstants.limitEntrustLabel.equals(((TradeMarketEntrustView) mTradeNormalEntrustView).getEntrustPropName()))//限价委托
            order.setEntrustPrice(mTradeNormalEntrustView.getPrice());
        else
            order.setEntrustPrice("1");
        order.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
        // 显示确认界面
        showAlterBeforeTradeSubmit(order);
    }

    @Override
    protected String getEntrustNo(INetworkEvent event) {
        // Reads the order number from the reply body parsed as a DebitEntrustRequest2.
        DebitEntrustRequest2 entrustOrderQuery = new DebitEntrustRequest2(
                event.getMessageBody());
        return entrustOrderQuery.getEntrustNo();
    }

    /**
     * 设置可卖数量
     *
     * @param response
     */
    private void setSellableAmount(DebitEntrustRequest response) {
        // A null response is ignored. Zero rows show "0"; otherwise the row index is moved to 0
        // and the first row's enable amount is shown.
        if (null != response) {
            if (response.getRowCount() <= 0) {
                mTradeNormalEntrustView.setEnableAmount("0");
            } else {
                response.setRowIndex(0);
                mTradeNormalEntrustView.setEnableAmount(response.getEnableAmount());
            }
        }
    }

    @Override
    protected boolean handleResponseData(INetworkEvent event) {
        // Only function 703 is handled and reported as true. Every other reply returns false
        // without being passed to the parent's handleResponseData.
        boolean status = false;
        // 设置可卖数量
        if (703 == event.getFunctionId()) {
            final DebitEntrustRequest request = new DebitEntrustRequest(
                    event.getMessageBody());
            setSellableAmount(request);
            status = true;
        }
        return status;
    }
}
