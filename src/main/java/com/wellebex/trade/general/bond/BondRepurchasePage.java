/*
 * Provides a bond financing (buy) entry page built on the stock sell page, relabelled for buying.
 * Its orders carry entrust_bs "1" and entrust_prop "4". submit builds the order from the form and
 * passes it to showAlterBeforeTradeSubmit, and sendSubmitRequest keeps the final packet in
 * mSubmitTablePacket before sending it. queryEnableAmount uses the "bond_repo_circuit" parameter
 * to choose between a financing query and an eligibility request. handleResponseData writes the
 * available amount from either reply, function 409 or 301, into the form.
 */
package com.wellebex.trade.general.bond;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.BondFinancingQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.biz.newstock.normal.NewTradeStockEntrustSellPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

public class BondRepurchasePage extends NewTradeStockEntrustSellPage {

    public BondRepurchasePage(Context context, TabViewPagerController controller){
        super(context, controller);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setEntrustBsType("2");
        mEntrustBsName = "委托买入";
        mTradeNormalEntrustView.setMarketNormalExchageTv(false);
        mTradeNormalEntrustView.setEnableAmountLabel("可融");
        setOkButtonStyle(0, "买入");

        // When the eligibility process continues, goEntruest runs submit again to build the order.
        // Cancelling leaves the form untouched.
        stockEligPrincipleProcess=new StockEligPrincipleProcess(getContext(), new ContinueEntruest() {
            @Override
            public void goEntruest() {
                submit();
            }

            @Override
            public void cancleElig() {

            }
        });
    }

    @Override
    protected void submit() {
        // This override reads the form directly and does no validation before building the packet.
        EntrustOrderRequest mSubmitTablePacket = new EntrustOrderRequest();
        mSubmitTablePacket.setExchangeType(mTradeNormalEntrustView.getExchangeType());
        mSubmitTablePacket.setStockCode(mTradeNormalEntrustView.getCode());
        mSubmitTablePacket.setEntrustAmount(mTradeNormalEntrustView.getAmount());
        mSubmitTablePacket.setEntrustPrice(mTradeNormalEntrustView.getPrice());
        mSubmitTablePacket.setEntrustBs("1");
        mSubmitTablePacket.setEntrustProp("4");
        mSubmitTablePacket.setStringValue("registe_sure_flag", "1");
        mSubmitTablePacket.setStockAccount(mTradeNormalEntrustView.getStockAccount());
        showAlterBeforeTradeSubmit(mSubmitTablePacket);
    }

    @Override
    protected void queryEnableAmount(String price) {
        if (mStock == null) {// 当股票代码不对时，会出现没有股票信息
            return;
        }

        String stockAccount = mTradeNormalEntrustView.getStockAccount();
        if (stockAccount == null || stockAccount.length() <= 0) {
            CommonUtils.showToast("股东代码不存在!");
            return;
        }

        // The price only gates the query: an empty or non-numeric price sends nothing, and neither
        // request below carries it.
        if (CommonUtils.isEmptyText(price) || !CommonUtils.isFloat(price)) {
            return;
        }
        // Other account types send no query, so the available amount keeps its previous value.
        if (TradeAccountUtils.isFirstAccountType()) {

            int circuit=AppConfigManager.getInstance().getParamConfig().getInt("bond_repo_circuit");
            // With circuit 0, the financing query is sent and its reply is handled as function
            // 409. Any other value sends an eligibility request with prop "4" and bs "1", handled
            // as function 301.
            if(circuit==0){
                BondFinancingQuery bondFinancingQuery = new BondFinancingQuery();
                bondFinancingQuery.setStockAccount(stockAccount);
                bondFinancingQuery.setExchangeType(mTradeNormalEntrustView.getExchangeType());
                bondFinancingQuery.setStockCode(mStock.getCode());
                MacsRequests.sendBusiness(bondFinancingQuery,mHandler);
            }else {
                EntrustEligibilityRequest eligibilityRequest=new EntrustEligibilityRequest();
                eligibilityRequest.setStockAccount(stockAccount);
                eligibilityRequest.setExchangeType( mTradeNormalEntrustView.getExchangeType());
                eligibilityRequest.setStockCode(mStock.getCode());
                eligibilityRequest.setEntrustProp("4");
                eligibilityRequest.setEntrustBs("1");
                MacsRequests.sendBusiness(eligibilityRequest,mHandler);
            }
        }
    }

    @Override
    protected void sendSubmitRequest(DatasetBizPacket datasetBizPacket) {
        // Stores the packet in the field before sending, so the parent class can still reach the
        // order after the reply.
        mSubmitTablePacket = datasetBizPacket;
        MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
    }

    @Override
    protected boolean handleResponseData(INetworkEvent event) {
        boolean result = true;
        // The financing amount from the reply becomes the form's available amount.
        if (409 == event.getFunctionId()) {   //可融数量查询
            BondFinancingQuery bondFinancingQuery=new BondFinancingQuery(event.getMessageBody());
            mTradeNormalEntrustView.setEnableAmount(bondFinancingQuery.getBondFinAmount());
        } else if(301==event.getFunctionId()){
            EntrustEligibilityRequest eligibilityRequest = new EntrustEligibilityRequest(event.getMessageBody());
            // Here the available amount comes from the eligibility reply instead.
            mTradeNormalEntrustView.setEnableAmount(eligibilityRequest.getEnableAmount());
        }else{
            // Every other function id goes to the sell page's handling.
            result = super.handleResponseData(event);
        }

        return result;
    }
}
