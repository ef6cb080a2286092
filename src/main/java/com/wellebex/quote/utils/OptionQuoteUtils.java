package com.wellebex.quote.utils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the option T-quote ladder.
 */
public class OptionQuoteUtils {

    /** The codes of every option row of a sort reply, in row order (for the push subscription). */
    public static List<CodeInfo> getOtherCodeInfos(QuoteRequestMessage sortPacket) {
        List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
        if (sortPacket == null) {
            return codeInfos;
        }
        for (int i = 0; i < sortPacket.getDataSize(); i++) {
            sortPacket.setIndex(i);
            CodeInfo codeInfo = sortPacket.getCode();
            if (codeInfo != null) {
                codeInfos.add(codeInfo);
            }
        }
        return codeInfos;
    }
}
