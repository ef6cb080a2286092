package com.wellebex.winner.trade.biz.query.withdraw;

import android.content.Context;
import android.os.Handler;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.model.TypeName;

/** The cancel list of a trade tab: the cancellable orders and how one is cancelled. */
public interface TradeWithdrawBusiness extends TradeQueryBusiness {
    /** The result of a cancel reply: error number as type, message as name. */
    TypeName handleEvent(INetworkEvent event);

    /** Sends the cancel of a row. */
    void withdraw(Context context, int rowIndex, Handler handler);

    String getStockCode(int rowIndex);

    /** The fields the confirm dialog shows for a row. */
    String[] getDialogFields(int rowIndex);

    CodeQueryResponse getQueryPacket();
}
