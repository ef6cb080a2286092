/*
 * Decodes the variable-length descriptive block of a monitor record: two 4-byte ints, four 4-byte
 * string lengths, then four GBK strings in that order. getSize reports the bytes this block takes,
 * so MonitorRecord can find the field that follows it. The packet classes use sequence and total
 * as BigDecimal scales when formatting price and amount.
 */
package com.wellebex.armo.quote.monitor;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class MonitorInfo {
    private final String ENCODING = "GBK";

    private String name;
    private String securityCode;
    private int sequence;
    private int total;
    private int[] lengths = new int[4];
    private String market;
    private String remark;

    public MonitorInfo() {
    }

    public MonitorInfo(byte[] buff, int offset) {
        int pos = offset;
        this.sequence = ByteConverter.bytesToInt(buff, pos);
        pos += 4;
        this.total = ByteConverter.bytesToInt(buff, pos);
        pos += 4;

        // lengths[0..3] hold the byte counts of name, securityCode, market and remark, in the
        // order they are read below.
        for (int i = 0; i < 4; i++) {
            this.lengths[i] = ByteConverter.bytesToInt(buff, pos);
            pos += 4;
        }

        // A negative length, or one past the end of buff, makes checkLength throw; the catch
        // prints it and leaves that string and every later one null, while lengths keep the values
        // read.
        try {
            byte[] temp;

            checkLength(buff, pos, this.lengths[0]);
            temp = new byte[this.lengths[0]];
            System.arraycopy(buff, pos, temp, 0, this.lengths[0]);
            this.name = new String(temp, ENCODING);
            pos += this.lengths[0];

            checkLength(buff, pos, this.lengths[1]);
            temp = new byte[this.lengths[1]];
            System.arraycopy(buff, pos, temp, 0, this.lengths[1]);
            this.securityCode = new String(temp, ENCODING);
            pos += this.lengths[1];

            checkLength(buff, pos, this.lengths[2]);
            temp = new byte[this.lengths[2]];
            System.arraycopy(buff, pos, temp, 0, this.lengths[2]);
            this.market = new String(temp, ENCODING);
            pos += this.lengths[2];

            checkLength(buff, pos, this.lengths[3]);
            temp = new byte[this.lengths[3]];
            System.arraycopy(buff, pos, temp, 0, this.lengths[3]);
            this.remark = new String(temp, ENCODING);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void checkLength(byte[] buff, int pos, int length) {
        // Comparing against buff.length - pos instead of adding pos + length keeps a huge length
        // from overflowing int and passing the check.
        if (length < 0 || pos < 0 || length > buff.length - pos) {
            throw new IndexOutOfBoundsException("field length " + length + " exceeds buffer");
        }
    }

    public int getSize() {
        int result = 0;
        try {
            // 24 is the fixed part: sequence, total and four lengths at 4 bytes each; lengths 4,
            // 6, 0 and 0 give 34.
            result = 24 + this.lengths[0] + this.lengths[1] +
                     this.lengths[2] + this.lengths[3];
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public int getSequence() {
        return sequence;
    }

    public int getTotal() {
        return total;
    }

    public String getMarket() {
        return market;
    }
}
