package com.wellebex.armo.quote;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a combined request (function 36862): function id (i32), reply count (i32), then
 * each reply as its length (i32) and its bytes (a whole quote reply with its own header).
 * Subclasses with their own layout use the empty constructor.
 */
public class QuoteBody extends QuotePacket {
    private final List<byte[]> parts = new ArrayList<byte[]>();

    public QuoteBody() {
    }

    public QuoteBody(byte[] data) throws Exception {
        this.bytes = data;
        int count = ByteConverter.readInt(data, 4);
        int pos = 8;
        for (int i = 0; i < count; i++) {
            int len = ByteConverter.readInt(data, pos);
            pos += 4;
            if (len < 0 || pos + len > data.length) {
                throw new Exception("combined reply truncated");
            }
            byte[] part = new byte[len];
            System.arraycopy(data, pos, part, 0, len);
            pos += len;
            this.parts.add(part);
        }
    }

    public int getCount() {
        return this.parts.size();
    }

    public byte[] getBytes(int index) {
        return this.parts.get(index);
    }
}
