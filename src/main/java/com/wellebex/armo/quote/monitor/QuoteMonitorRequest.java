/*
 * Holds the parameters of a monitor list request and turns them into bytes. toByteArray sizes the
 * array with getLength, then writes marketType, startPos, requestCount, sortField and sortOrder,
 * followed by one 2-byte id for each entry of fieldIds.
 */
package com.wellebex.armo.quote.monitor;

import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.List;

/**
 * 短线精灵
 */
public class QuoteMonitorRequest implements IQuoteRequest {
    private int marketType;                // 市场类别
    private int startPos;                  // 起始位置
    private int requestCount;              // 请求数目
    private short sortField;               // 排序字段
    /**
     * No setter exists for sortOrder, so it is written as 0.
     */
    private short sortOrder;               // 排序顺序

    /**
     * Must be set before getLength or toByteArray is called, since both call size() on it.
     */
    private List<Short> fieldIds;

    /**
     * Performs no validation, so any values pass.
     */
    @Override
    public void check() throws Exception {
    }

    @Override
    public byte[] toByteArray() {
        int len = getLength();
        // pos ends exactly at len, because getLength counts the same fields that are written
        // below.
        byte[] request = new byte[len];
        int pos = 0;
        System.arraycopy(ByteConverter.intToBytes(this.marketType), 0, request, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter.intToBytes(this.startPos), 0, request, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter.intToBytes(this.requestCount), 0, request, pos, 4);
        pos += 4;
        System.arraycopy(ByteConverter.shortToBytes(this.sortField), 0, request, pos, 2);
        pos += 2;
        System.arraycopy(ByteConverter.shortToBytes(this.sortOrder), 0, request, pos, 2);
        pos += 2;

        for (int i = 0; i < this.fieldIds.size(); i++) {
            System.arraycopy(ByteConverter.shortToBytes(this.fieldIds.get(i)), 0, request, pos, 2);
            pos += 2;
        }

        return request;
    }

    @Override
    public int getLength() {

        // 固定头部16字节 + 每个字段ID 2字节
        int len = this.fieldIds.size() * 2 + 4 * 3 + 2 * 2;

        return len;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setSortField(short sortField) {
        this.sortField = sortField;
    }

    public void setFieldIds(List<Short> fieldIds) {
        this.fieldIds = fieldIds;
    }

}
