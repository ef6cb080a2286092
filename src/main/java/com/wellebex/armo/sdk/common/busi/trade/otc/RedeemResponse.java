/*
 * Reads the redeem reply of function 10413, the same id EntrustResponsePacket uses, and exposes
 * its entrust number and serial number fields.
 */
package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 赎回应答 (功能号 10413). Written for the OTC module, the only caller.
 */
public class RedeemResponse extends EntrustRequest {

    public RedeemResponse() {
        super(10413);
    }

    /**
     * The id is set after super(data), which fixes it at 10413.
     */
    public RedeemResponse(byte[] data) {
        super(data);
        setFunctionId(10413);
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }

    public String getSerialNo() {
        return getStringValue("serial_no");
    }
}
