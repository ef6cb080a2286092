/*
 * Builds and sends a PreendCompact request from the contract id, amount, oppno field and flag
 * checkbox, adding the account, init date and exchange type cached from a contract lookup. Picking
 * a row in the contract list fills the code and amount fields. The lookup runs again when the code
 * field loses focus and at the confirm step. Replies arrive through handleEvent, which branches on
 * the function id.
 */
package com.wellebex.trade.other.refinance.loan;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.collateral.CompactAmountQuery;
import com.wellebex.armo.sdk.common.busi.collateral.PreendCompact;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.refinance.loan.views.LoanReferEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

public class LoanReferActivity extends WinnerTradeEntrustPage {

    private String stock_account;
    private String init_date;
    private String exchange_type;

    @Override
    protected TradeEntrustMainView onCreateEntrustMain() {
        return new LoanReferEntrustView(this);
    }

    @Override
    protected void initBusiness() {

    }

    @Override
    protected DatasetBizPacket onListQuery() {
        return new CompactAmountQuery();
    }

    @Override
    protected void onListClicked(String msg) {
        // Copies the selected row's compact_id and compact_amount into the form.
        setValue(Label.code, getListTradeQuery().getStringValue("compact_id"));
        setValue(Label.amount, getListTradeQuery().getStringValue("compact_amount"));
    }

    @Override
    protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
        requestCompactInfo();
        return null;
    }


    @Override
    protected void onSubmit() {
        PreendCompact req = new PreendCompact();
        req.setCompactId(getValue(Label.code));
        req.setEntrustAmount(getValue(Label.amount));
        req.setOppcsfcCompactId(getValue(Label.oppno));
        // A checked flag is sent as "1" and an unchecked flag as "0".
        req.setPreendFlag(getCheckBox(Label.flag).isChecked() ? "1" : "0");
        req.setInitDate(init_date);
        req.setExchangeType(exchange_type);
        req.setStockAccount(stock_account);

        MacsRequests.sendBusiness(req, mHandler);
    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        super.handleEvent(event);
        if (event.getFunctionId() == 9054) {
            PreendCompact req = new PreendCompact(event.getMessageBody());
            // Uses the same success rule as the other pages: an empty or "0" error number means
            // success.
            if (CommonUtils.isEmptyText(req.getErrorNo()) || "0".equals(req.getErrorNo())) {
                DialogUtils.showMessage(this, "委托成功，委托编号：" + req.getEntrustNo());
            } else {
                DialogUtils.showMessage(this, "委托失败。" + req.getErrorInfo());
            }
        } else if (event.getFunctionId() == 9056) {
            CompactAmountQuery req = new CompactAmountQuery(event.getMessageBody());
            // Only a reply for the contract now in the code field updates the cache.
            if (req.getCompactId().equals(getValue(Label.code))) {
                stock_account = req.getStockAccount();
                init_date = req.getInitDate();
                // The amount is filled from the contract only when the field is empty, so a value
                // typed by the user or picked from the list is kept.
                if (CommonUtils.isEmptyText(getValue(Label.amount))) {
                    setValue(Label.amount, req.getCompactAmount());
                }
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
        // Cached values are cleared before each lookup. Here the amount lives in the form field,
        // not in a cached field, so it is not reset.
        this.stock_account = "";
        this.init_date = "";
        this.exchange_type = "";
        CompactAmountQuery req = new CompactAmountQuery();
        req.setCompactId(getValue(Label.code));
        MacsRequests.sendBusiness(req, mHandler);
    }

}
