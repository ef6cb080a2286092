/*
 * Loan entry page: the user picks a term from a fixed spinner and types a stock code, and a code
 * of six or more characters starts a lookup. A single matching stock makes the page request a
 * reference rate and an enable amount, and both are written back into the form. mExchangeType is
 * set by that lookup and reused by both follow-up requests and by submission, so submission relies
 * on a successful lookup having run first. Replies to every request come back through handleEvent,
 * which branches on the function id.
 */
package com.wellebex.trade.other.refinance.loan;


import com.wellebex.common.network.MacsRequests;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.collateral.CbpconferRefRequest;
import com.wellebex.armo.sdk.common.busi.collateral.EnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.collateral.RefRateRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockPositionQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.refinance.loan.views.LoanTradeEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

public class LoanActivity extends WinnerTradeEntrustPage {

    /**
     * Display labels for the term spinner. Each index pairs with the same index in dateValues, so
     * both arrays must keep the same length and order.
     */
    private static String[] dateStrings = new String[]{"3天", "7天", "14天", "28天", "182天"};
    /**
     * Term values sent in requests, picked by the spinner's selection index.
     */
    private static String[] dateValues = new String[]{"3", "7", "14", "28", "182"};

    private String mExchangeType;

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Binds the term labels to the date spinner. The selection is later parsed as an index
        // into dateValues.
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_mktbuy,
                dateStrings);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setSpinnerAdapter(Label.date, dateAdapter);

    }

    @Override
    protected void initBusiness() {
    }

    @Override
    protected TradeEntrustMainView onCreateEntrustMain() {
        return new LoanTradeEntrustView(this);
    }

    @Override
    protected DatasetBizPacket onListQuery() {
        return new StockPositionQuery();
    }

    @Override
    protected void onEntrustViewAction(Action action) {
        switch (action) {
            case QUERY_CODE:
                // Codes shorter than six characters are ignored, so "12345" sends nothing until a
                // sixth character is typed.
                String code217 = getValue(Label.code);
                if (code217 == null || code217.length() < 6) {
                    break;
                }
                // The reply arrives as function 217 and is passed to processMacsStockExQuery217.
                TradeRequests.queryMacsPage(mHandler, 4, code217);
                break;

        }

    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        // Base handling runs first, and the branches below only add handling for this page's
        // function ids.
        super.handleEvent(event);
        if (event.getFunctionId() == 217) {
            processMacsStockExQuery217(event);
        } else if (event.getFunctionId() == 9051) {
            CbpconferRefRequest req = new CbpconferRefRequest(event.getMessageBody());
            // An empty or "0" error number counts as success; any other value shows the error
            // info.
            if (CommonUtils.isEmptyText(req.getErrorNo()) || "0".equals(req.getErrorNo())) {
                DialogUtils.showMessage(this, "委托成功，委托编号：" + req.getEntrustNo());
            } else {
                DialogUtils.showMessage(this, "委托失败。" + req.getErrorInfo());
            }
        } else if (event.getFunctionId() == 9003) {
            RefRateRequest rateRequest = new RefRateRequest(event.getMessageBody());
            setValue(Label.rate, rateRequest.getRefRate());
        } else if (event.getFunctionId() == 9050) {
            EnableAmountQuery aq = new EnableAmountQuery(event.getMessageBody());
            // The enable amount is shown with zero decimal places.
            setValue(Label.enableamount, CommonUtils.formatDecimals(0, aq.getEnableAmount()));
        }
    }

    private void processMacsStockExQuery217(INetworkEvent event) {
        StockInfoRequest mStockInfoRequest = new StockInfoRequest(event.getMessageBody());
        if (mStockInfoRequest != null && mStockInfoRequest.getDataset() != null) {
            int count = mStockInfoRequest.getRowCount();
            if (count > 0) {
                // Only an exact single match fills the form, and mExchangeType is stored before
                // the checks so that later requests and submission can use it.
                if (count == 1) {
                    mExchangeType = mStockInfoRequest.getExchangeType();
                    setValue(Label.name, CommonUtils.getStockDisplayName(mStockInfoRequest));
                    // The stock name and the exchange type must both be non-blank before the rate
                    // and amount requests go out; otherwise a not-found toast is shown.
                    if ((mStockInfoRequest.getStockName().trim().length() > 0)
                            && (mExchangeType.trim().length() > 0)) {
                        requestRate();
                        requestEnableAmount();
                    } else {
                        CommonUtils.showToast("无此证券代码");
                    }

                } else if (mStockInfoRequest.getRowCount() <= 0) {
                    CommonUtils.showToast("输入的股票代码不存在！");
                } else {
                    CommonUtils.showToast("输入的股票代码不唯一！");
                }
            }
        }
    }

    private void requestRate() {
        RefRateRequest req = new RefRateRequest();
        req.setRefType("1");
        req.setRefBs("2");
        // The spinner selection is parsed as an index, so selection "2" sends term "14".
        req.setRefTerm(dateValues[Integer.parseInt(getSpinnerSelection(Label.date))]);
        req.setStockCode(getValue(Label.code));
        MacsRequests.sendBusiness(req, mHandler);
    }

    private void requestEnableAmount() {
        EnableAmountQuery req = new EnableAmountQuery();
        req.setStockCode(getValue(Label.code));
        req.setExchangeType(mExchangeType);
        // Uses the first account listed for the exchange type from the lookup.
        req.setStockAccount(TradeAccountUtils.getAccountValues(mExchangeType).get(0));
        MacsRequests.sendBusiness(req, mHandler);
    }

    @Override
    protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
        return null;
    }

    @Override
    protected void onSubmit() {
        CbpconferRefRequest req = new CbpconferRefRequest();
        req.setStockCode(getValue(Label.code));
        req.setRefRate(getValue(Label.rate));
        req.setEntrustAmount(getValue(Label.amount));
        // The account and exchange type come from the last code lookup, not from the form.
        req.setStockAccount(TradeAccountUtils.getAccountValues(mExchangeType).get(0));
        req.setExchangeType(mExchangeType);
        // The entrustno field is sent as the contract id only when the type spinner selection is
        // "1".
        if (getSpinnerSelection(Label.type).equals("1")) {
            req.setCbpconferId(getValue(Label.entrustno));
        }
        req.setRefTerm(dateValues[Integer.parseInt(getSpinnerSelection(Label.date))]);
        // The outcome comes back as function 9051 and is shown in a dialog by handleEvent.
        MacsRequests.sendBusiness(req, mHandler);
    }

}
