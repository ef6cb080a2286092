package com.wellebex.armo.quote;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Packs several quote requests into one combined request (function 36862): function id (i32),
 * request count (i32), then each request as its length (i32) and its bytes.
 */
public class QuoteRequestBuilder {
    public static final int FUNCTION_ID = 36862;

    private final List<RequestBuffer> requests = new ArrayList<RequestBuffer>();

    public void appendRequestData(RequestBuffer request) {
        if (request != null) {
            this.requests.add(request);
        }
    }

    public byte[] toBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteConverter.intToBytes(FUNCTION_ID));
        out.write(ByteConverter.intToBytes(this.requests.size()));
        for (RequestBuffer r : this.requests) {
            byte[] b = r.toByteArray();
            out.write(ByteConverter.intToBytes(b.length));
            out.write(b);
        }
        return out.toByteArray();
    }
}
