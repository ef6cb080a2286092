/*
 * Places a cash-type order and shows its result. The constructor asks for OTC detail, the entry
 * view is a CashOrderEntrustView, and onSubmit sends an ActionSerialRequest built from the balance
 * field. Replies come back through handleEvent, keyed by function id. A 28513 reply is the order
 * result: on success it shows the serial number and refreshes OTC detail, the page and the list. A
 * 405 reply is read as a fund balance and fills the available balance. At view init the fund
 * account is filled from the selected login account.
 */
package com.wellebex.trade.other.szbjhg;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.h.w.ActionSerialRequest;
import com.wellebex.armo.sdk.common.busi.h.w.FundAccountQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

/**
 * 现金类委托
 */
public class SZBjhgCashOrderBusiness extends EntrustBusiness implements ITradeEntrust {

    public SZBjhgCashOrderBusiness(WinnerTradeEntrustPage entrustPage) {
        super(entrustPage);
        // OTC detail is requested with "0" as its argument as soon as the business is built. Its
        // results go to this page's handler.
        TradeRequests.queryOtcDetail(String.valueOf(0),getHandler());
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        return new CashOrderEntrustView(getContext());
    }

    @Override
    public DatasetBizPacket onListQuery() {
        // The list comes from a FundAccountQuery with no parameters set.
        return new FundAccountQuery();
    }

    @Override
    public String getListParam() {
        return null;
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }

    @Override
    public ArrayList<DialogListItem> getEntrustConfirmMsg() {
        return null;
    }

    @Override
    public void onSubmit() {
        ActionSerialRequest packet = new ActionSerialRequest();
        // The balance field is sent exactly as typed, because nothing here checks it. An empty or
        // malformed amount reaches the server unchanged. Action_in is always "1" for this order.
        packet.setEntrustBalance(getEntrustPage().getValue(Label.balance));
        packet.setActionIn("1");
        MacsRequests.sendBusiness(packet, getHandler());
    }

    @Override
    public void onEntrustViewAction(Action aIndex) {
        if (Action.VIEW_INIT == aIndex) {
            // This assumes a selected login account already exists when the view initialises.
            getEntrustPage().setValue(Label.fundaccount, AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getFundAccount());
        }

    }

    @Override
    public void handleEvent(INetworkEvent aEvent) {
        if (28513 == aEvent.getFunctionId()) {
            ActionSerialRequest packet = new ActionSerialRequest(aEvent.getMessageBody());
            // Either an empty error number or "0" counts as success. Any other value shows the
            // server's error info instead.
            if ((CommonUtils.isEmptyText(packet.getErrorNo()) || "0".equals(packet.getErrorNo()))) {
                DialogUtils.showMessage(getContext(), "委托成功，流水号：" + packet.getSerialNo());
                // After a success, OTC detail is fetched again, the page is told through
                // onSubmitEx, and the list query is rerun. This keeps the shown data in step with
                // the new order.
                TradeRequests.queryOtcDetail(String.valueOf(0), getHandler());
                getEntrustPage().onSubmitEx();
                getEntrustPage().listQuery();
            } else {
                DialogUtils.showMessage(getContext(),"委托失败。" + packet.getErrorInfo());
            }
        } else if (405 == aEvent.getFunctionId()) {
            // Only the enable balance is taken from the fund balance reply. All other fields are
            // ignored.
            FundBalanceQuery packet = new FundBalanceQuery(aEvent.getMessageBody());
            getEntrustPage().setValue(Label.enable_balance, packet.getEnableBalance());

        }
    }


}
