package com.wellebex.winner.trade.biz.sign;


import com.wellebex.common.network.MacsRequests;
import android.content.Intent;
import android.os.Handler;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.winner.trade.request.TradeRequests;

/** Sends the signing of a board protocol (STAR, CDR, UK) for the account of the order. */
class ProtocolSigner {

    /** CDR and STAR protocols are signed with 28943, the UK one with 28945. */
    static int sign(Intent intent, String type, Handler handler) {
        DatasetBizPacket packet = new DatasetBizPacket(TradeRequests.SUB_NORMAL, "UK".equals(type) ? 28945 : 28943);
        packet.setStringValue("stock_account", intent.getStringExtra("stcok_account"));
        packet.setStringValue("exchange_type", intent.getStringExtra("exchange_type"));
        packet.setStringValue("sign_type", type);
        return MacsRequests.sendBusiness(packet, handler);
    }
}
