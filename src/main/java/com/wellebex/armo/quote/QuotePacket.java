package com.wellebex.armo.quote;

/**
 * A parsed quote reply: its 16-byte QuoteHeader (function id and security) and its bytes.
 * Function-specific replies extend this and read their body after the header.
 */
public class QuotePacket {
    protected QuoteHeader header;
    protected byte[] bytes;

    public QuotePacket() {
    }

    public QuotePacket(byte[] data) throws Exception {
        this(data, 0);
    }

    public QuotePacket(byte[] data, int offset) throws Exception {
        if (data == null || data.length - offset < QuoteHeader.SIZE) {
            throw new Exception("quote reply shorter than its header");
        }
        this.bytes = data;
        this.header = new QuoteHeader(data, offset);
    }

    public QuoteHeader getHeader() {
        return this.header;
    }

    public CodeType getCodeType() {
        return this.header == null ? new CodeType() : new CodeType(this.header.type, this.header.getCodeInfo());
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    private CodeListData codes;

    /** The codes this reply is about (filled by the batch and push parsers). */
    public CodeListData getCodes() {
        if (this.codes == null) {
            this.codes = new CodeListData(0);
        }
        return this.codes;
    }

    public java.util.List<CodeInfo> getCodeList() {
        return getCodes().getList();
    }
}
