/*
 * Provides a bond lending entry page built on the stock buy page, relabelled for lending. submit
 * validates the form and starts the eligibility process with business kind "0224". When that
 * process continues, entrust builds a lending order with entrust_bs "2" and entrust_prop "4" and
 * passes it to showAlterBeforeTradeSubmit. queryEnableAmount reads the "bond_repo_circuit"
 * parameter into the circuit field. handleResponseData later uses that field to decide whether the
 * function 300 reply sets the available amount. The same reply may also show the remaining-days
 * row.
 */
package com.wellebex.trade.general.bond;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.newstock.normal.NewTradeStockEntrustBuyPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

public class BondPage extends NewTradeStockEntrustBuyPage {

    /**
     * Last value of the "bond_repo_circuit" parameter. It is written only by queryEnableAmount for
     * the first account type. While it is still 0 (including before any query), a 300 reply leaves
     * the available amount unchanged.
     */
    private int circuit;

    public BondPage(Context context, TabViewPagerController controller){
        super(context, controller);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mEntrustBsName = "委托借出";
        mTradeNormalEntrustView.setEnableAmountLabel("可逆");
        mTradeNormalEntrustView.setMarketNormalExchageTv(false);
        setOkButtonStyle(1, "借出");

        // The order is built only when the eligibility process calls goEntruest, which runs
        // entrust. Cancelling does nothing, so the form keeps its input.
        stockEligPrincipleProcess=new StockEligPrincipleProcess(getContext(), new ContinueEntruest() {
            @Override
            public void goEntruest() {
                entrust();
            }

            @Override
            public void cancleElig() {

            }
        });
    }

    @Override
    public void entrust() {

        // Reads every order field from the form when the eligibility process continues, not when
        // submit was pressed.
        EntrustOrderRequest mSubmitTablePacket = new EntrustOrderRequest();
        mSubmitTablePacket.setExchangeType(mTradeNormalEntrustView.getExchangeType());
        mSubmitTablePacket.setStockCode(mTradeNormalEntrustView.getCode());
        mSubmitTablePacket.setEntrustAmount(mTradeNormalEntrustView.getAmount());
        mSubmitTablePacket.setEntrustPrice(mTradeNormalEntrustView.getPrice());
        // These match the values the eligibility request ("2") and the amount query ("4") use in
        // queryEnableAmount.
        mSubmitTablePacket.setEntrustBs("2");
        mSubmitTablePacket.setEntrustProp("4");
        mSubmitTablePacket.setStringValue("registe_sure_flag", "1");
        mSubmitTablePacket.setStockAccount(mTradeNormalEntrustView.getStockAccount());

        showAlterBeforeTradeSubmit(mSubmitTablePacket);

    }

    @Override
    protected void submit() {

        // 输入校验
        if (!mTradeNormalEntrustView.validate()) {
            return;
        }

        String exchangeType = mTradeNormalEntrustView.getExchangeType();
        String stockAccount = mTradeNormalEntrustView.getStockAccount();
        String code =  mTradeNormalEntrustView.getCode();

        // The entrust property "4" given here matches the order later built in entrust.
        EligibilityInfo eligibilityInfo=new EligibilityInfo(true, code,exchangeType,stockAccount,"4");

        stockEligPrincipleProcess.setEnEligBusiKind("0224");
        stockEligPrincipleProcess.start(eligibilityInfo);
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

        String entrustProp = mTradeNormalEntrustView.getEntrustProp();

        // An empty property or code0 needs a numeric price; for example, "abc" stops the query
        // here. Any other property replaces the price with "1", so a market-style order still
        // queries.
        if (CommonUtils.isEmptyText(entrustProp) || CommonConstants.code0.equals(entrustProp)) {
            if (CommonUtils.isEmptyText(price) || !CommonUtils.isFloat(price)) {
                return;
            }

            entrustProp = CommonConstants.code0.toString();
        } else {
            price = "1";
        }

        // Other account types send neither request, so the available amount is not refreshed.
        if (TradeAccountUtils.isFirstAccountType()) {
            circuit=AppConfigManager.getInstance().getParamConfig().getInt("bond_repo_circuit");
            // With circuit 0, an eligibility request is sent as well. It uses the form's price
            // rather than the normalised price argument. The amount query below is sent for the
            // first account type whatever circuit holds.
            if (circuit == 0) {
                EntrustEligibilityRequest entrustEligibilityRequest = new EntrustEligibilityRequest();
                entrustEligibilityRequest.setStockAccount(stockAccount);
                entrustEligibilityRequest.setExchangeType(mTradeNormalEntrustView.getExchangeType());
                entrustEligibilityRequest.setStockCode(mStock.getCode());
                entrustEligibilityRequest.setEntrustPrice(mTradeNormalEntrustView.getPrice());
                entrustEligibilityRequest.setEntrustProp(entrustProp);
                entrustEligibilityRequest.setEntrustBs("2");
                MacsRequests.sendBusiness(entrustEligibilityRequest, mHandler);
            }
            TradeRequests.queryEnableAmount(false,mHandler,mStock.getCode(),stockAccount,false,mTradeNormalEntrustView.getExchangeType(),"4",price);
        }
    }

    @Override
    protected boolean handleResponseData(INetworkEvent event) {
        boolean result = true;
        // Function 300 is answered here instead of passing to the buy page's handler.
        if (300 == event.getFunctionId()) {
            StockEntrustRequest stockEntrustRequest = new StockEntrustRequest(event.getMessageBody());
            if(circuit!=0){
                mTradeNormalEntrustView.setEnableAmount(stockEntrustRequest.getEnableAmount());
            }

            // The remaining-days row is touched only when "is_show_bond_pledge_repo" is "1" and
            // the stock is a repo stock. Otherwise its visibility is left as it was.
            if("1".equals(AppConfigManager.getInstance().getParamConfig().getString("is_show_bond_pledge_repo")) && CommonUtils.isRepoStock(mStock)){//根据参数判断是否显示剩余天数
                String fundUsedDays = stockEntrustRequest.getStringValue("fund_used_days");//剩余天数
                if (TextUtils.isEmpty(fundUsedDays)) {//返回为空则隐藏
                    mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
                } else {
                    int userDays = 0;
                    String name = mStock.getStockName();
                    if (TextUtils.isEmpty(name)) {
                        mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
                    } else {
                        // The last three characters must parse as an integer. For example, a name
                        // ending "007" gives 7 and shows the row, while "182" hides it. A name
                        // shorter than three characters, or one ending in letters, sets name to
                        // null and hides the row.
                        try {
                            name = name.substring(name.length() - 3, name.length());//截取名称后三位，并转为数字类型
                            userDays = Integer.valueOf(name);
                        } catch (IndexOutOfBoundsException | NumberFormatException e) {
                            name = null;
                        }
                    }

                    // When the name is empty or gives no day count, the row stays hidden.
                    if (!TextUtils.isEmpty(name) && userDays <= 14) {
                        mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.VISIBLE);
                        mTradeNormalEntrustView.setRealUsedDayTv(fundUsedDays + "天");
                    } else {
                        mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
                    }
                }
            }

        } else {
            // Every other function id goes to the buy page's handling, and its result is returned.
            result = super.handleResponseData(event);
        }

        return result;
    }
}
