package com.wellebex.armo.sdk.common.busi.quote.multilevel;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;

/**
 * Hong Kong multi-level (five-level) quote, function 554: asked for one code, answered in the
 * realtime quote layout, whose records carry the five bid and ask levels.
 * (Written by the quote part for the callers; armo owns the package.)
 */
public class HkMultiLevelPacket extends RealtimeQuotePacket {

    public HkMultiLevelPacket() {
        super(109, 554, 554);
    }

    public HkMultiLevelPacket(byte[] data) {
        super(data);
        setFunctionId(554);
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        addCodeAndRefresh(codeInfo);
    }
}
