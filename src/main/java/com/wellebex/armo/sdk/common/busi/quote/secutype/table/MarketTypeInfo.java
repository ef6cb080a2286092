/*
 * Parses one variable-length market entry: a fixed 20-byte header followed by count type records.
 * Each record is decoded by OptionUnitInfo and skipped by its own reported size, so getSize tells
 * the caller where the next market starts.
 */
package com.wellebex.armo.sdk.common.busi.quote.secutype.table;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * One market of the type table: its header (market type u16, sub-type count u16, name 16
 * bytes) and its security types.
 */
public class MarketTypeInfo {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Market type and name. */
    public static class Header {
        public int type;
        public String name;
    }

    public Header header = new Header();
    public List<OptionUnitInfo> subTypes = new ArrayList<OptionUnitInfo>();
    private int size;

    public MarketTypeInfo(byte[] buf, int pos) {
        int start = pos;
        // Masked with 0xFFFF so both 16-bit fields read as unsigned.
        this.header.type = ByteConverter.toShort(buf, pos) & 0xFFFF;
        int count = ByteConverter.toShort(buf, pos + 2) & 0xFFFF;
        this.header.name = readName(buf, pos + 4);
        // The header is a 2-byte type, a 2-byte count and a 16-byte name.
        pos += 20;
        for (int i = 0; i < count; i++) {
            OptionUnitInfo info = new OptionUnitInfo(buf, pos);
            pos += info.getSize();
            this.subTypes.add(info);
        }
        this.size = pos - start;
    }

    public int getSize() {
        return this.size;
    }

    public String getName() {
        return this.header.name;
    }

    static String readName(byte[] buf, int pos) {
        int end = pos;
        // Stops at the first NUL or after 16 bytes, so a full 16-byte name needs no terminator;
        // OptionUnitInfo reuses this reader.
        while (end < pos + 16 && buf[end] != 0) {
            end++;
        }
        return new String(buf, pos, end - pos, UTF8);
    }
}
