/*
 * Submits and early-settles repurchase (回购) entries. The "early back" checkbox (Label.flag)
 * decides which list is loaded, through action_in "1" or "2", and which request onSubmit builds.
 * When checked, onSubmit sends a PreDateSerialRequest with qrp_pre_type "0" and the chosen date.
 * When unchecked, it sends an EntrustSerialRequest. getListParam copies name and balance from the
 * current list record into the form fields. Replies are matched in handleEvent by function id,
 * 28521 for the first request and 28518 for the second. Each success refreshes the list and
 * empties the form through clear().
 */
package com.wellebex.trade.other.szbjhg;


import com.wellebex.common.network.MacsRequests;
import android.view.View;
import android.widget.CompoundButton;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.w.ActionFundRequest;
import com.wellebex.armo.sdk.common.busi.h.w.EntrustSerialRequest;
import com.wellebex.armo.sdk.common.busi.h.w.PreDateSerialRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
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
 * 回购交易
 */
public class SZBjhgOrderBackBusiness extends EntrustBusiness implements ITradeEntrust {

    /**
     * This mirrors the flag checkbox and is written only by its listener. onListQuery reads it to
     * pick action_in. It starts false, so the first list query uses "1".
     */
    private boolean earlyBackChecked = false;
    /**
     * The view is kept so the checkbox listener can call isCheck on it after each toggle.
     */
    private EarlyBackEntrustView earlyBackView;

    public SZBjhgOrderBackBusiness(WinnerTradeEntrustPage entrustPage) {
        super(entrustPage);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        earlyBackView = new EarlyBackEntrustView(getContext());
        // On every toggle, the new state is stored and the view updated. Then the list is queried
        // again, and the form is cleared so values from the old selection are not left behind.
        earlyBackView.getCheckBox(Label.flag).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    earlyBackChecked = isChecked;

                }else{
                    earlyBackChecked = isChecked;
                }

                earlyBackView.isCheck(isChecked);

                // The field is set before listQuery runs. That way any onListQuery call it
                // triggers builds its packet with the new action_in.
                getEntrustPage().listQuery();
                clear();
            }
        });
        return earlyBackView;
    }

    @Override
    public DatasetBizPacket onListQuery() {
        ActionFundRequest packet = new ActionFundRequest();
        // For example, checked gives action_in "2" and unchecked gives "1".
        if (earlyBackChecked) {
            packet.setActionIn("2");
        }else{
            packet.setActionIn("1");
        }
        return packet;
    }

    @Override
    public String getListParam() {
        // Copies from the page's current list record. Component_name goes to name, and
        // entrust_balance goes to both enable balance and amount, so the amount defaults to the
        // full balance. For example, a record with entrust_balance "10000" sets both fields to
        // "10000". The method returns the column name "component_code".
        CodeQueryResponse packet = getEntrustPage().getListTradeQuery();
        getEntrustPage().setValue(Label.name, packet.getStringValue("component_name"));
        getEntrustPage().setValue(Label.enable_balance, packet.getStringValue("entrust_balance"));
        getEntrustPage().setValue(Label.amount, packet.getStringValue("entrust_balance"));
        return "component_code";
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
        // onSubmit reads the checkbox from the page directly, not the earlyBackChecked field.
        if (getEntrustPage().getCheckBox(Label.flag).isChecked()) {
            PreDateSerialRequest packet = new PreDateSerialRequest();
            // This path uses qrp_pre_type "0". SZBjhgOrderCancelBusiness sends the same request
            // type with "1".
            packet.setQrpPreType("0");
            // The pre date comes from the date field, which is filled through the dialog wired up
            // in onEntrustViewAction.
            packet.setPreDate(getEntrustPage().getValue(Label.date));
            packet.setEntrustDate(getEntrustPage().getListTradeQuery().getStringValue("entrust_date"));
            packet.setSerialNo(getEntrustPage().getListTradeQuery().getStringValue("serial_no"));
            packet.setExchangeType(getEntrustPage().getListTradeQuery().getStringValue("exchange_type"));
            packet.setStockAccount(getEntrustPage().getListTradeQuery().getStringValue("stock_account"));
            // The amount comes from Label.amount. getListParam prefilled it with entrust_balance,
            // but the user may have edited it.
            packet.setEntrustBalance(getEntrustPage().getValue(Label.amount));
            MacsRequests.sendBusiness(packet, getHandler());
        }else {
            // Without the flag, only amount, entrust date, serial number and exchange type are
            // sent. No date or stock account goes with them.
            EntrustSerialRequest packet = new EntrustSerialRequest();
            packet.setEntrustBalance(getEntrustPage().getValue(Label.amount));
            packet.setEntrustDate(getEntrustPage().getListTradeQuery().getStringValue("entrust_date"));
            packet.setSerialNo(getEntrustPage().getListTradeQuery().getStringValue("serial_no"));
            packet.setExchangeType(getEntrustPage().getListTradeQuery().getStringValue("exchange_type"));
            MacsRequests.sendBusiness(packet, getHandler());
        }
    }

    @Override
    public void onEntrustViewAction(Action aIndex) {
        if (Action.VIEW_INIT == aIndex) {
            // At view init, tapping the date field opens a date dialog for Label.date.
            getEntrustPage().getView(Label.date).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEntrustPage().showDateDialog(Label.date);
                }
            });
        }

    }

    @Override
    public void handleEvent(INetworkEvent aEvent) {
        // A 28521 reply answers the PreDateSerialRequest path. A success shows the serial number,
        // refreshes OTC detail and the list, then clears the form.
        if (28521 == aEvent.getFunctionId()) {
            PreDateSerialRequest packet = new PreDateSerialRequest(aEvent.getMessageBody());
            if ((CommonUtils.isEmptyText(packet.getErrorNo()) || "0".equals(packet.getErrorNo()))) {
                DialogUtils.showMessage(getContext(), "委托成功，流水号：" + packet.getSerialNo());
                TradeRequests.queryOtcDetail(String.valueOf(0), getHandler());
                getEntrustPage().listQuery();
                clear();
            } else {
                DialogUtils.showMessage(getContext(),"委托失败。" + packet.getErrorInfo());
            }
        } else if (28518 == aEvent.getFunctionId()) {
            EntrustSerialRequest packet = new EntrustSerialRequest(aEvent.getMessageBody());
            if ((CommonUtils.isEmptyText(packet.getErrorNo()) || "0".equals(packet.getErrorNo()))) {
                DialogUtils.showMessage(getContext(), "委托成功，委托编号：" + packet.getEntrustNo());
                getEntrustPage().listQuery();
                clear();
            } else {
                DialogUtils.showMessage(getContext(),"委托失败。" + packet.getErrorInfo());
            }
        }
    }

    /**
     * Clears code, name, enable balance and amount. The date field and the checkbox are left as
     * they are.
     */
    private void clear() {
        getEntrustPage().setValue(Label.code, "");
        getEntrustPage().setValue(Label.name, "");
        getEntrustPage().setValue(Label.enable_balance, "");
        getEntrustPage().setValue(Label.amount, "");
    }
}
