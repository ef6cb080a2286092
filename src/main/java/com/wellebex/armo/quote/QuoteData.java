package com.wellebex.armo.quote;

/**
 * A quote reply whose body follows its header; subclasses parse the body and may expose it raw.
 */
public abstract class QuoteData extends QuotePacket {
    public QuoteData() {
    }

    public QuoteData(byte[] data, int offset) throws Exception {
        super(data, offset);
    }

    public byte[] getPayload() {
        return null;
    }
}
