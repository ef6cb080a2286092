package com.wellebex.armo.quote;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * A security: its code type (high byte market and exchange, low byte kind) and code. Wire form:
 * 8 bytes, code type as little-endian u16, then the code NUL-padded; a code of 7 to 10 digits (an
 * option contract's 8) does not fit: byte 2 is then 0x80 + its length and bytes 3-7 hold its
 * digits, two to a byte, the first in the high half.
 */
public class CodeInfo implements IQuoteRequest, Serializable {
    public static final int SIZE = 8;
    private static final Charset ASCII = Charset.forName("ISO-8859-1");

    private int codeType;
    private String code = "";

    public CodeInfo() {
    }

    public CodeInfo(String code, int codeType) {
        this.code = code == null ? "" : code;
        this.codeType = codeType & 0xFFFF;
    }

    public CodeInfo(int codeType, String code) {
        this(code, codeType);
    }

    /** "codeType-code", e.g. "4352-1A0001". */
    public CodeInfo(String typeAndCode) {
        int dash = typeAndCode == null ? -1 : typeAndCode.indexOf('-');
        if (dash > 0) {
            this.codeType = Integer.parseInt(typeAndCode.substring(0, dash).trim()) & 0xFFFF;
            this.code = typeAndCode.substring(dash + 1).trim();
        } else {
            this.code = typeAndCode == null ? "" : typeAndCode.trim();
        }
    }

    public CodeInfo(byte[] data, int offset) {
        this.codeType = ByteConverter.toShort(data, offset) & 0xFFFF;
        if ((data[offset + 2] & 0x80) != 0) {
            char[] digits = new char[Math.min(10, data[offset + 2] & 0x7F)];
            for (int i = 0; i < digits.length; i++) {
                digits[i] = (char) ('0' + (data[offset + 3 + i / 2] >> (i % 2 == 0 ? 4 : 0) & 0x0F));
            }
            this.code = new String(digits);
            return;
        }
        int end = offset + 2;
        while (end < offset + SIZE && data[end] != 0) {
            end++;
        }
        this.code = new String(data, offset + 2, end - offset - 2, ASCII);
    }

    public int getCodeType() {
        return this.codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType & 0xFFFF;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    /** Market part of the code type (mask 0xF000). */
    public int getMarket() {
        return this.codeType & 0xF000;
    }

    /** The code type under the given mask (e.g. 0xFF00 for market and exchange). */
    public int getMarket(int mask) {
        return this.codeType & mask;
    }

    /** Kind part of the code type (low byte). */
    public int getKind() {
        return this.codeType & 0x00FF;
    }

    public int getLength() {
        return SIZE;
    }

    public byte[] toByteArray() {
        byte[] b = new byte[SIZE];
        System.arraycopy(ByteConverter.shortToBytes(this.codeType), 0, b, 0, 2);
        byte[] c = this.code.getBytes(ASCII);
        if (c.length > 6 && c.length <= 10 && this.code.matches("[0-9]+")) {
            b[2] = (byte) (0x80 + c.length);
            for (int i = 0; i < c.length; i++) {
                b[3 + i / 2] |= (c[i] - '0') << (i % 2 == 0 ? 4 : 0);
            }
            return b;
        }
        System.arraycopy(c, 0, b, 2, Math.min(6, c.length));
        return b;
    }

    public void check() throws Exception {
        if (this.code.length() == 0) {
            throw new Exception("empty code");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CodeInfo)) {
            return false;
        }
        CodeInfo other = (CodeInfo) o;
        return other.codeType == this.codeType && other.code.equals(this.code);
    }

    @Override
    public int hashCode() {
        return this.codeType * 31 + this.code.hashCode();
    }

    @Override
    public String toString() {
        return this.codeType + "-" + this.code;
    }
}
