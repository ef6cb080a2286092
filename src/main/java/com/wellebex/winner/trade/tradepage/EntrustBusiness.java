package com.wellebex.winner.trade.tradepage;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

/**
 * Base of the entrust drivers of WinnerTradeEntrustPage: the page builds one by reflection with
 * the constructor taking the page. Every hook has a do-nothing default, so a driver overrides
 * only what its form needs.
 */
public abstract class EntrustBusiness implements ITradeEntrust {

    private final WinnerTradeEntrustPage mEntrustPage;

    public EntrustBusiness(WinnerTradeEntrustPage page) {
        mEntrustPage = page;
    }

    public WinnerTradeEntrustPage getEntrustPage() {
        return mEntrustPage;
    }

    public Context getContext() {
        return mEntrustPage;
    }

    /** Replies to requests sent with this handler come back to handleEvent. */
    public Handler getHandler() {
        return mEntrustPage.getHandler();
    }

    @Override
    public View onCreateEntrustViews() {
        return null;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        return null;
    }

    @Override
    public DatasetBizPacket onListQuery() {
        return null;
    }

    @Override
    public String getListParam() {
        return "stock_code";
    }

    @Override
    public void onEntrustViewAction(Action action) {
    }

    @Override
    public ArrayList<DialogListItem> getEntrustConfirmMsg() {
        return null;
    }

    @Override
    public void onSubmit() {
    }

    @Override
    public void handleEvent(INetworkEvent event) {
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }
}
