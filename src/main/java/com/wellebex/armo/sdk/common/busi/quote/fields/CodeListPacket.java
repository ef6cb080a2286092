package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * A field table reply (code selection, DDX and capital-flow queries): the 16-byte header, item
 * count (u16), field count (u16), the field ids (one byte each), then per item its CodeInfo and
 * one value per field: i64 when the reply is read with 64 data bits, i32 otherwise (values are
 * Longs). The field snapshot (1039/5135, the code selection) and the field lists (5009/9105, 5021,
 * 5012/9108) carry typed values instead, as StockSnapshotItem reads them ('N' + i64 as Long,
 * 'S' + u16 length + UTF-8 as String, 'C' + CodeInfo as CodeInfo; field 122 text as OptionFixedInfo, 117 as OptionInfo).
 */
public class CodeListPacket extends QuotePacket {
    /** One security's values, in field order. */
    public static class CodeListItem {
        private final CodeInfo codeInfo;
        private final Object[] values;

        CodeListItem(CodeInfo codeInfo, Object[] values) {
            this.codeInfo = codeInfo;
            this.values = values;
        }

        public CodeInfo getCodeInfo() {
            return this.codeInfo;
        }

        public Object getValue(int index) {
            return this.values[index];
        }

        public void setValue(int index, Object value) {
            this.values[index] = value;
        }

        public boolean matches(CodeInfo code) {
            return this.codeInfo.equals(code);
        }
    }

    private final byte[] fieldIds;
    private final List<CodeListItem> items = new ArrayList<CodeListItem>();

    public CodeListPacket(byte[] data) throws Exception {
        this(data, 32);
    }

    public CodeListPacket(byte[] data, int bits) throws Exception {
        super(data, 0);
        int pos = QuoteHeader.SIZE;
        int count = ByteConverter.toShort(data, pos) & 0xFFFF;
        int fields = ByteConverter.toShort(data, pos + 2) & 0xFFFF;
        pos += 4;
        this.fieldIds = new byte[fields];
        System.arraycopy(data, pos, this.fieldIds, 0, fields);
        pos += fields;
        int width = bits == 64 ? 8 : 4;
        int t = this.header.type;
        boolean typed = t == 1039 || t == 5135 || t == 5009 || t == 9105 || t == 5012 || t == 9108 || t == 5021;
        if (!typed && pos + (long) count * (CodeInfo.SIZE + width * fields) > data.length) {
            throw new Exception("field table truncated");
        }
        for (int i = 0; i < count; i++) {
            CodeInfo code = new CodeInfo(data, pos);
            pos += CodeInfo.SIZE;
            Object[] values = new Object[fields];
            for (int f = 0; f < fields; f++) {
                if (!typed) {
                    values[f] = Long.valueOf(width == 8 ? ByteConverter.toLong(data, pos) : ByteConverter.toInt(data, pos));
                    pos += width;
                } else if (data[pos] == 'S') {
                    int len = ByteConverter.toShort(data, pos + 1) & 0xFFFF;
                    values[f] = new String(data, pos + 3, len, java.nio.charset.Charset.forName("UTF-8"));
                    pos += 3 + len;
                    if (this.fieldIds[f] == 122) {
                        // an option's fixed terms (sorted option lists) come as their text form
                        values[f] = com.wellebex.armo.quote.OptionFixedInfo.parse((String) values[f]);
                    } else if (this.fieldIds[f] == 117) {
                        // an option's contract terms likewise (OptionInfo's text form)
                        values[f] = com.wellebex.armo.quote.OptionInfo.parse((String) values[f]);
                    }
                } else if (data[pos] == 'C') {
                    // a code-valued field (e.g. 108, a block's own index code): 'C' + CodeInfo
                    values[f] = new CodeInfo(data, pos + 1);
                    pos += 1 + CodeInfo.SIZE;
                } else {
                    values[f] = Long.valueOf(ByteConverter.toLong(data, pos + 1));
                    pos += 9;
                }
            }
            this.items.add(new CodeListItem(code, values));
            getCodes().addCode(code);
        }
    }

    public List<CodeListItem> getItems() {
        return this.items;
    }

    public int getCount() {
        return this.items.size();
    }

    public CodeListItem getRow(int index) {
        return this.items.get(index);
    }

    /** Position of a field id in the rows, -1 when the reply does not carry it. */
    public int findFieldIndex(byte fieldId) {
        for (int i = 0; i < this.fieldIds.length; i++) {
            if (this.fieldIds[i] == fieldId) {
                return i;
            }
        }
        return -1;
    }
}
