/*
 * Parses the type-table reply after the base packet has read its header. It reads the market count
 * and version, then decodes the markets back to back, each advancing the cursor by the number of
 * bytes it consumed.
 */
package com.wellebex.armo.sdk.common.busi.quote.secutype.table;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of function 5006: the 16-byte header, market count (u16), table version (u16), then the
 * markets.
 */
public class SecuTypeTable extends QuotePacket {
    public List<MarketTypeInfo> markets = new ArrayList<MarketTypeInfo>();
    public short version;

    public SecuTypeTable(byte[] buf, int offset, short cacheVersion) throws Exception {
        super(buf, offset);
        int pos = offset + QuoteHeader.SIZE;
        int count = ByteConverter.toShort(buf, pos) & 0xFFFF;
        // The version is kept as a signed short, unlike the masked count.
        this.version = ByteConverter.toShort(buf, pos + 2);
        pos += 4;
        for (int i = 0; i < count; i++) {
            MarketTypeInfo market = new MarketTypeInfo(buf, pos);
            pos += market.getSize();
            this.markets.add(market);
        }
    }
}
