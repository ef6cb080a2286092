/*
 * Parses one monitor record made of four consecutive parts: a fixed QuoteData header, a
 * MonitorInfo block, a 4-byte content length and the GBK content text. getSize adds these parts
 * back up, so a caller stepping through a buffer can find the next record.
 */
package com.wellebex.armo.quote.monitor;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.io.UnsupportedEncodingException;

public class MonitorRecord {
    private final String ENCODING = "GBK";

    private QuoteData header;

    private MonitorInfo detail;

    private int contentLength;
    private String content;

    public MonitorRecord() {
    }

    public MonitorRecord(byte[] buff, int offset) {
        int pos = offset;
        this.header = new QuoteData(buff, pos);
        pos += QuoteData.getHeaderSize();
        this.detail = new MonitorInfo(buff, pos);
        pos += this.detail.getSize();
        this.contentLength = ByteConverter.bytesToInt(buff, pos);
        pos += 4;
        // The length is checked against the bytes left after pos; a bad value throws
        // IndexOutOfBoundsException, which this constructor does not catch.
        if (this.contentLength < 0 || pos < 0 || this.contentLength > buff.length - pos) {
            throw new IndexOutOfBoundsException("content length " + this.contentLength + " exceeds buffer");
        }
        try {
            byte[] b = new byte[this.contentLength];
            System.arraycopy(buff, pos, b, 0, this.contentLength);
            this.content = new String(b, ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public int getSize() {
        int result = 0;
        try {
            // The 4 is the content length field.
            result = QuoteData.getHeaderSize() + this.detail.getSize() + 4;
            // A 34-byte info with 10 bytes of content gives 28 + 34 + 4 + 10 = 76.
            result += this.contentLength;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public QuoteData getHeader() {
        return header;
    }

    public MonitorInfo getDetail() {
        return detail;
    }

    public String getContent() {
        return content;
    }
}
