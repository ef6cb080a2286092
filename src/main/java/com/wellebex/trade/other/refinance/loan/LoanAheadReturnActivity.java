/*
 * Early-repayment page for a contract. The contract id in the code field is looked up, and the
 * reply fills four cached fields (account, init date, amount, exchange type). onSubmit sends those
 * fields together with the chosen date and reason. The lookup runs when the code field loses focus
 * and again when the confirm step asks for its message. Replies for both the lookup and the
 * submission arrive through handleEvent.
 */
package com.wellebex.trade.other.refinance.loan;


import com.wellebex.common.network.MacsRequests;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.collateral.CompactAmountQuery;
import com.wellebex.armo.sdk.common.busi.collateral.PreendDetail;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.refinance.loan.views.LoanAheadReturnEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 提前还款
 */
public class LoanAheadReturnActivity extends WinnerTradeEntrustPage {

    private String stock_account;
    private String init_date;
    private String entrust_amount;
    private String exchange_type;

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        // The repayment date starts as today, and tapping the field opens a date dialog to change
        // it.
        setValue(Label.date, TradeUtils.formatDate(Calendar.getInstance()));
        getView(Label.date).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDateDialog(Label.date);

            }
        });
    }

    @Override
    protected void initBusiness() {

    }

    @Override
    protected TradeEntrustMainView onCreateEntrustMain() {
        return new LoanAheadReturnEntrustView(this);
    }

    @Override
    protected DatasetBizPacket onListQuery() {
        return new CompactAmountQuery();
    }

    @Override
    protected String getListParam() {
        return "compact_id";
    }

    @Override
    protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
        // Starts a fresh contract lookup at the confirm step; its reply refills the cached fields
        // asynchronously.
        requestCompactInfo();
        return null;
    }


    @Override
    protected void onSubmit() {
        PreendDetail req = new PreendDetail();
        req.setCompactId(this.getValue(Label.code));
        req.setPreendDate(this.getValue(Label.date));
        req.setPreendReason(this.getSpinnerSelection(Label.reason));
        // These four values are filled only by a matching 9056 reply. Before the first lookup they
        // are null, and after a lookup with no matching reply they are empty strings.
        req.setStockAccount(stock_account);
        req.setInitDate(init_date);
        req.setExchangeType(exchange_type);
        req.setEntrustAmount(entrust_amount);
        MacsRequests.sendBusiness(req, mHandler);
    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        super.handleEvent(event);
        if (event.getFunctionId() == 9053) {
            PreendDetail req = new PreendDetail(event.getMessageBody());
            // An empty or "0" error number is treated as success.
            if (CommonUtils.isEmptyText(req.getErrorNo()) || "0".equals(req.getErrorNo())) {
                DialogUtils.showMessage(this, "委托成功，委托编号：" + req.getEntrustNo());
            } else {
                DialogUtils.showMessage(this, "委托失败。" + req.getErrorInfo());
            }
        } else if (event.getFunctionId() == 9056) {
            CompactAmountQuery req = new CompactAmountQuery(event.getMessageBody());
            // A reply for a contract id other than the one now in the code field is ignored, so a
            // late reply for an earlier code cannot overwrite the cache.
            if (req.getCompactId().equals(getValue(Label.code))) {
                stock_account = req.getStockAccount();
                init_date = req.getInitDate();
                entrust_amount = req.getCompactAmount();
                exchange_type = req.getExchangeType();
            }
        }
    }

    @Override
    protected void onEntrustViewAction(Action action) {
        if (Action.CODE_LOST_FOCUS == action) {
            requestCompactInfo();
        }
    }

    private void requestCompactInfo() {
        // Clears the cache first, so that if no matching reply arrives, submission sends empty
        // values instead of another contract's data.
        this.stock_account = "";
        this.init_date = "";
        this.entrust_amount = "";
        this.exchange_type = "";
        CompactAmountQuery req = new CompactAmountQuery();
        req.setCompactId(getValue(Label.code));
        MacsRequests.sendBusiness(req, mHandler);
    }

}
