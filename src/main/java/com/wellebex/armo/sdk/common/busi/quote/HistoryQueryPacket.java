package com.wellebex.armo.sdk.common.busi.quote;

/**
 * The field-table query (5009) under the names MacsRequests.queryHistory uses: parameter =
 * security type, total = start row, begin = row count, end = sort field, data type = sort
 * direction, key string = the field ids, code infos = the codes.
 */
public class HistoryQueryPacket extends QuoteRequestMessage {
    public HistoryQueryPacket() {
        super();
    }

    public void setParameter(int parameter) {
        setCount(parameter);
    }

    public void setTotal(int total) {
        setOffset(total);
    }

    public void setBegin(short begin) {
        setSize(begin);
    }

    public void setEnd(short end) {
        setLimit(end);
    }

    public void setDataType(byte dataType) {
        setFlag(dataType);
    }

    public void setKeyString(byte[] keyString) {
        setData(keyString);
    }

    public void setCodeInfos(java.util.ArrayList<com.wellebex.armo.quote.CodeInfo> codeInfos) {
        setCodes(codeInfos);
    }
}
