package com.wellebex.armo.quote;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * The 16-byte head of every quote request and reply: function id (u16), index (u8), operator
 * (u8), key (i32; in requests the body length), then the CodeInfo the packet is about.
 */
public class QuoteHeader {
    public static final int SIZE = 16;

    public int type;
    public int index;
    public int operator;
    public int key;
    private CodeInfo codeInfo;

    public QuoteHeader(int type, CodeInfo codeInfo) {
        this.type = type;
        this.codeInfo = codeInfo;
    }

    public QuoteHeader(byte[] data, int offset) {
        this.type = ByteConverter.toShort(data, offset) & 0xFFFF;
        this.index = data[offset + 2] & 0xFF;
        this.operator = data[offset + 3] & 0xFF;
        this.key = ByteConverter.toInt(data, offset + 4);
        this.codeInfo = new CodeInfo(data, offset + 8);
    }

    public int getType() {
        return this.type;
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public int getKey() {
        return this.key;
    }

    public byte[] toByteArray() {
        byte[] b = new byte[SIZE];
        System.arraycopy(ByteConverter.shortToBytes(this.type), 0, b, 0, 2);
        b[2] = (byte) this.index;
        b[3] = (byte) this.operator;
        System.arraycopy(ByteConverter.intToBytes(this.key), 0, b, 4, 4);
        CodeInfo c = this.codeInfo == null ? new CodeInfo() : this.codeInfo;
        System.arraycopy(c.toByteArray(), 0, b, 8, CodeInfo.SIZE);
        return b;
    }
}
