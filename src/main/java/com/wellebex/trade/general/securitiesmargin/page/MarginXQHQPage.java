/*
 * Configures the inherited stock-sell page as a securities repayment form that submits an
 * OccurRecordRequest. onCreate reshapes the shared view: it hides the price row, disables the
 * entrust property and needed-amount fields, relabels the amounts, and adds a repayment-method
 * selector when TradeUtils.isMarginPayBackWay(3) holds. Replies with function id 722 are told
 * apart by senderId, which requestChiCang sets to 0 and requestSloDebit sets to 1 before sending.
 * A debt reply fills the needed amount and then triggers the enable-amount query. Its 701 reply
 * sets the repayable amount, which submit checks before showing the confirmation.
 */
package com.wellebex.trade.general.securitiesmargin.page;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.EntrustEnableQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade.OccurRecordRequest;
import com.wellebex.armo.sdk.common.busi.trade.ReturnAmountQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.securitiesmargin.views.TradeMarginEntrustView;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustSellPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

public class MarginXQHQPage extends TradeStockEntrustSellPage {

    /**
     * Same object as mTradeNormalEntrustView, cast in onCreate, and used for the margin-specific
     * view calls.
     */
    private TradeMarginEntrustView mTradeMarginEntrustView;

    /** 当前返回的发送者ID */
    private int senderId = 0;

    public MarginXQHQPage(Context context, TabViewPagerController tabViewPagerController) {
        super(context, tabViewPagerController);
    }

    @Override
    protected void inflate() {
        inflate(getContext(), R.layout.trade_margin_marketbuy_activity, this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mAutoQueryEnableAmount = false;

        mTradeMarginEntrustView = (TradeMarginEntrustView) mTradeNormalEntrustView;
        mTradeMarginEntrustView.setAddProp0(true);
        mTradeMarginEntrustView.setNeelAmountLabel("应还数量");
        mTradeMarginEntrustView.setPriceRowVisibility(View.GONE);

        // The repayment choice is offered only when this configuration check passes; otherwise no
        // selector entries are added.
        if (TradeUtils.isMarginPayBackWay(3)) {
            mTradeMarginEntrustView.enableRepaymentMethodSelect(true);
            mTradeMarginEntrustView.loadRepaymentData();
            mTradeMarginEntrustView.addRepaymentData(getResources().getString(R.string.rr_huan_quan_fang_shi_auto));
            mTradeMarginEntrustView.addRepaymentData(getResources().getString(R.string.rr_huan_quan_fang_shi_custom));
        }
        // The needed amount starts disabled; a debt reply in handleResponseData can enable and
        // fill it later.
        mTradeMarginEntrustView.enableNeedAmount(false);
        mTradeMarginEntrustView.enableEntrustProp(false);
        mTradeMarginEntrustView.setEnableAmountLabel("可还数量");
        // Replaces the parent's order function id with 708.
        mEntrustFuncId = 708;

        // The first repayment choice disables the needed amount, and the second reloads the view's
        // data through loadData.
        mTradeMarginEntrustView.setOnRepaymentItemSelectedListener(new TradeMarginEntrustView.OnRepaymentItemSelectedListener() {
            @Override
            public void onFirstRepaymentSelected() {
                mTradeMarginEntrustView.enableNeedAmount(false);
            }

            @Override
            public void onSecondRepaymentSelected() {
                mTradeMarginEntrustView.loadData();
            }
        });

        mTradeMarginEntrustView.setType("rq");
        Button okButton = (Button) mTradeMarginEntrustView.findViewById(R.id.trade_ok_btn);
        okButton.setText("还券");
    }

    @Override
    protected void requestChiCang() {
        // Marks the next 722 reply as a holdings reply, which handleResponseData passes to
        // processStocksHolds.
        senderId = 0;
        DatasetBizPacket request = new DatasetBizPacket(112, 722);
        request.setStringValue("money_type", "0");
        // Sent with tag "04" through TradeRequests, while the other requests here go through
        // MacsRequests.
        TradeRequests.sendWithTag(request, mHandler, "04");
    }

    @Override
    protected void sendSubmitRequest(DatasetBizPacket packet) {
        // Stores the packet in the inherited mSubmitTablePacket, then sends it with mHandler as
        // the reply target.
        mSubmitTablePacket = packet;
        MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
    }

    /**
     * 查询可买卖数量
     */
    @Override
    protected void queryEnableAmount(String entrustProp) {
        // The argument is ignored; the query always uses property "R3" plus the view's code,
        // exchange and account.
        EntrustEnableQueryRequest enableQueryRequest = new EntrustEnableQueryRequest();
        enableQueryRequest.setStockCode(mTradeNormalEntrustView.getCode());
        enableQueryRequest.setExchangeType(mTradeNormalEntrustView.getExchangeType());
        enableQueryRequest.setEntrustProp("R3");
        enableQueryRequest.setStockAccount(mTradeNormalEntrustView.getStockAccount());
        MacsRequests.sendBusiness(enableQueryRequest, mHandler);
    }

    @Override
    protected boolean handleResponseData(INetworkEvent message) {
        // 701 carries the repayable amount, and 722 is read as debt when senderId is 1 or as
        // holdings when it is 0; any other id returns false without reaching the parent.
        if(701 == message.getFunctionId()) {
            setSellableAmount(new EntrustEnableQueryRequest(message.getMessageBody()));
            return true;
        } else if (722 == message.getFunctionId() && senderId == 1) {
            ReturnAmountQueryRequest returnAmountQueryRequest = new ReturnAmountQueryRequest(message.getMessageBody());
            String result = returnAmountQueryRequest.getTransferReturnAmount();
            // An empty transfer return amount disables the needed-amount field; a value such as
            // "300" enables the field and shows 300.
            if (CommonUtils.isEmptyText(result)) {
                mTradeMarginEntrustView.enableNeedAmount(false);
            } else {
                mTradeMarginEntrustView.enableNeedAmount(true);
                mTradeMarginEntrustView.setNeedAmount(result);
            }
            // Requeries the repayable amount after every debt reply, so a code change in system
            // mode leads to both lookups.
            queryEnableAmount(null);
            return true;
        } else if (722 == message.getFunctionId() && senderId == 0) {
            processStocksHolds(message);
            return false;
        }
        return false;
    }

    private void setSellableAmount(EntrustEnableQueryRequest enableQueryRequest) {
        if(enableQueryRequest != null) {
            // No rows shows "0"; otherwise only the first row's enable return amount is used.
            if(enableQueryRequest.getRowCount() <= 0) {
                mTradeNormalEntrustView.setEnableAmount("0");
            } else {
                enableQueryRequest.setRowIndex(0);
                mTradeNormalEntrustView.setEnableAmount(enableQueryRequest.getEnableReturnAmount());
            }
        }
    }

    @Override
    protected void submit() {
        if (!mTradeNormalEntrustView.validate()) {
            return;
        }
        // The amount check runs only when both fields are non-empty. A non-integer such as "1.5"
        // shows the same error and stops, and so does an amount of 500 against 300 repayable.
        if (!"".equals(mTradeMarginEntrustView.getAmount()) && !"".equals(mTradeNormalEntrustView.getEnableAmount())) {
            try {
                int amount = Integer.valueOf(mTradeMarginEntrustView.getAmount());
                int enableAmount = Integer.valueOf(mTradeNormalEntrustView.getEnableAmount());
                if (amount > enableAmount) {
                    DialogUtils.showErrorDialog(getContext(), "委托数量不能大于可还数量");
                    return;
                }
            } catch (NumberFormatException e) {
                DialogUtils.showErrorDialog(getContext(), "委托数量不能大于可还数量");
                return;
            }
        }

        OccurRecordRequest occurRecordRequest = new OccurRecordRequest();
        occurRecordRequest.setStockAccount(mTradeNormalEntrustView.getStockAccount());
        occurRecordRequest.setStockCode(mTradeNormalEntrustView.getCode());
        occurRecordRequest.setExchangeType(mTradeNormalEntrustView.getExchangeType());
        occurRecordRequest.setOccurAmount(mTradeNormalEntrustView.getAmount());
        // The seat number comes from the selected login account, looked up by the view's exchange
        // type and stock account.
        occurRecordRequest.setSeatNo(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getSeatNo(mTradeNormalEntrustView.getExchangeType(), mTradeNormalEntrustView.getStockAccount()));
        // A contract number is attached only for custom repayment; system repayment leaves the
        // serial number unset.
        if (!mTradeMarginEntrustView.isSystemRepayment()) {
            occurRecordRequest.setSerialNo(mTradeMarginEntrustView.getContratNo());
        }
        // Nothing is sent here; the packet goes to the inherited confirmation step.
        showAlterBeforeTradeSubmit(occurRecordRequest);
    }

    @Override
    protected String getEntrustNo(INetworkEvent message) {
        // The order number is read by rewrapping the reply body as an OccurRecordRequest.
        OccurRecordRequest occurRecordRequest = new OccurRecordRequest(message.getMessageBody());
        return occurRecordRequest.getEntrustNo();
    }

    @Override
    public void onEntrustSuccess() {
        // After a successful custom repayment the view reloads its data; system repayment does
        // nothing here.
        if(!mTradeMarginEntrustView.isSystemRepayment()) {
            mTradeMarginEntrustView.loadData();
        }
    }

    @Override
    protected void onCodeChanged(Stock stock) {
        super.onCodeChanged(stock);
        // Remaining debt is requested on a code change only in system repayment mode.
        if(mTradeMarginEntrustView.isSystemRepayment()) {
            requestSloDebit(stock);
        }
    }

    /**
     * 请求融券剩余负债
     */
    private void requestSloDebit(Stock stock) {
        // Set before sending so the 722 reply counts as debt; senderId holds only the latest
        // sender, so a holdings request sent meanwhile sets it back to 0.
        senderId = 1;
        ReturnAmountQueryRequest returnAmountQueryRequest = new ReturnAmountQueryRequest();
        returnAmountQueryRequest.setQueryType("0");
        returnAmountQueryRequest.setExchangeType(mTradeNormalEntrustView.getExchangeType());
        returnAmountQueryRequest.setStockAccount(mTradeNormalEntrustView.getStockAccount());
        returnAmountQueryRequest.setStockCode(stock.getCode());
        MacsRequests.sendBusiness(returnAmountQueryRequest, mHandler);
    }
}
