package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.sdk.common.busi.quote.fields.AHStockData;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListBlockRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The A/H list (5020, as AhSortPacket asks it) with both sides' names and prices. The request
 * (CodeListBlockRequest): start, size, the sort key (10049 last price, 10050 change, 12002
 * premium) in the reserved field, the order (1 descending, 0 ascending) in flag A, the list the
 * title names (12033 the prices, 12032 the premium) in the timestamp. The reply: the 16-byte
 * header, the pair count (i32), then the pairs (AHStockData).
 */
public class QuoteAHStockPacket extends BaseQuote {
    private CodeListBlockRequest request;
    private List<AHStockData> items;

    public QuoteAHStockPacket(int list, short start, short size, int sortKey, byte order) {
        super(109, 5020, 5020);
        this.request = new CodeListBlockRequest();
        this.request.setTimestamp(list);
        this.request.setSequenceNo(start);
        this.request.setTypeCode(size);
        this.request.setReserved((short) sortKey);
        this.request.setFlagA(order);
        setRequest(this.request);
    }

    public QuoteAHStockPacket(byte[] data) {
        super(data);
        setFunctionId(5020);
        unpack(data);
    }

    @Override
    public boolean unpack(byte[] data) {
        try {
            int pos = QuoteHeader.SIZE;
            int count = ByteConverter.toInt(data, pos);
            pos += 4;
            List<AHStockData> list = new ArrayList<AHStockData>();
            for (int i = 0; i < count; i++) {
                list.add(new AHStockData(data, pos));
                pos += AHStockData.SIZE;
            }
            this.items = list;
            return true;
        } catch (Exception e) {
            setErrorInfo("A/H list error");
            return false;
        }
    }

    @Override
    public int getDataSize() {
        return this.items == null ? 0 : this.items.size();
    }

    public AHStockData getStockData(int index) {
        return this.items.get(index);
    }
}
