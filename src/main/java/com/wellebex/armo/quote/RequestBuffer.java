package com.wellebex.armo.quote;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A quote request: the 16-byte QuoteHeader (function id, operator 1 for a multi-item request,
 * key = body length, the security of the request), then the body: item count (u16), reserved
 * (u16), then the items' bytes in order.
 */
public class RequestBuffer {
    private CodeType codeType = new CodeType();
    private boolean multiRequest;
    private final List<IQuoteRequest> items = new ArrayList<IQuoteRequest>();
    private int codeCount = -1;
    private int dataLength = -1;
    private byte[] built;

    public CodeType getCodeType() {
        return this.codeType;
    }

    public void setCodeType(CodeType codeType) {
        this.codeType = codeType;
    }

    public void setMultiRequest(boolean multiRequest) {
        this.multiRequest = multiRequest;
    }

    public void addRequest(IQuoteRequest request) {
        if (request != null) {
            this.items.add(request);
        }
    }

    public void addItem(IQuoteRequest item) {
        addRequest(item);
    }

    public List<IQuoteRequest> getRequests() {
        return this.items;
    }

    /** Item count written in the body; by default the number of items added. */
    public void setCodeCount(int codeCount) {
        this.codeCount = codeCount;
    }

    /** Body length written in the header; by default the real length. */
    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void build() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int count = this.codeCount >= 0 ? this.codeCount : this.items.size();
        body.write(ByteConverter.shortToBytes(count));
        body.write(ByteConverter.shortToBytes(0));
        for (IQuoteRequest item : this.items) {
            item.check();
            body.write(item.toByteArray());
        }
        QuoteHeader header = new QuoteHeader(this.codeType.getFunctionId(), this.codeType.getCodeInfo());
        header.operator = this.multiRequest ? 1 : 0;
        header.key = this.dataLength >= 0 ? this.dataLength : body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.toByteArray());
        out.write(body.toByteArray());
        this.built = out.toByteArray();
    }

    public byte[] toByteArray() throws Exception {
        if (this.built == null) {
            build();
        }
        return this.built;
    }
}
