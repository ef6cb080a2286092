package com.wellebex.otc.bank;

import android.content.Context;
import android.os.Handler;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.otc.factory.OtcConfig;
import com.wellebex.winner.trade.biz.stock.withdraw.StockWithdrawBusiness;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * Bank withdraw page for OTC products. Pressing withdraw on a row cancels that order (10314) by
 * its allot_no.
 */
public class OTCBankWithdraw extends StockWithdrawBusiness {
    public OTCBankWithdraw() {
        queryBusiness = OtcConfig.getQueryBusiness("1-21-21-3-9");
    }

    @Override
    public TypeName handleEvent(INetworkEvent event) {
        // Keep the 10352 response so withdraw() can read the tapped row. The event is still passed
        // to the base class.
        if (10352 == event.getFunctionId()) {
            queryPacket = new CodeQueryResponse(event.getMessageBody());
        }
        return super.handleEvent(event);
    }

    @Override
    public void withdraw(Context context, int position, Handler handler) {
        // position indexes a row of the last kept 10352 response. The cancel (10314) reply goes to
        // the caller's handler.
        queryPacket.setRowIndex(position);
        TradeRequests.withdrawBankEntrust(queryPacket.getStringValue("prod_code"), queryPacket.getStringValue("prodta_no"),
                queryPacket.getStringValue("allot_no"), handler);
    }
}
