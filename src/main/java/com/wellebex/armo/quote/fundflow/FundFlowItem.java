/*
 * Decodes one fixed 56-byte capital-flow record from a reply buffer at a given offset and exposes
 * its seven fields read-only. FundFlowPacket builds one per record after checking that the buffer
 * holds them all.
 */
package com.wellebex.armo.quote.fundflow;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Capital flow of one security: CodeInfo, inflow and outflow of large, medium and small orders (i64 each, yuan): 56 bytes.
 */
public class FundFlowItem {
    public static final int SIZE = 56;

    private final CodeInfo codeInfo;
    private final long largeIn;
    private final long largeOut;
    private final long mediumIn;
    private final long mediumOut;
    private final long smallIn;
    private final long smallOut;

    /**
     * The offsets are the CodeInfo at 0 (8 bytes), then six i64 values at 8, 16, 24, 32, 40 and
     * 48, so the last one ends at 56 = SIZE. The caller must make sure pos + 56 fits in buf;
     * nothing here checks it.
     */
    public FundFlowItem(byte[] buf, int pos) {
        this.codeInfo = new CodeInfo(buf, pos + 0);
        this.largeIn = ByteConverter.toLong(buf, pos + 8);
        this.largeOut = ByteConverter.toLong(buf, pos + 16);
        this.mediumIn = ByteConverter.toLong(buf, pos + 24);
        this.mediumOut = ByteConverter.toLong(buf, pos + 32);
        this.smallIn = ByteConverter.toLong(buf, pos + 40);
        this.smallOut = ByteConverter.toLong(buf, pos + 48);
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public long getLargeIn() {
        return this.largeIn;
    }

    public long getLargeOut() {
        return this.largeOut;
    }

    public long getMediumIn() {
        return this.mediumIn;
    }

    public long getMediumOut() {
        return this.mediumOut;
    }

    public long getSmallIn() {
        return this.smallIn;
    }

    public long getSmallOut() {
        return this.smallOut;
    }
}
