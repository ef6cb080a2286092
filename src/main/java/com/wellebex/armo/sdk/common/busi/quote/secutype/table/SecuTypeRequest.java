package com.wellebex.armo.sdk.common.busi.quote.secutype.table;

import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Body of the type-table request: the market type wanted (u16, 0 = all) and reserved (u16).
 */
public class SecuTypeRequest implements IQuoteRequest {
    private short type;

    public void setType(short type) {
        this.type = type;
    }

    public int getLength() {
        return 4;
    }

    public byte[] toByteArray() {
        byte[] b = new byte[4];
        System.arraycopy(ByteConverter.shortToBytes(this.type), 0, b, 0, 2);
        return b;
    }

    public void check() {
    }
}
