/*
 * Builds the 17-byte body of a trade-detail request: security code, start index, item count and
 * direction. codeInfo must be set before toByteArray.
 */
package com.wellebex.quote.view.tradedetail;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class TradeDetailRequest implements IQuoteRequest {

    private CodeInfo codeInfo; // 证券代码

    private int beginIndex; //开始的序号
    private int count; //取得的个数
    private byte direction; //方向

    @Override
    public byte[] toByteArray() {
        byte[] buffer = new byte[getLength()];
        // Copies the first 8 bytes of the code's encoding to bytes 0-7, then beginIndex to 8-11,
        // count to 12-15 and direction to byte 16.
        System.arraycopy(codeInfo.toByteArray(), 0, buffer, 0, 8);
        System.arraycopy(ByteConverter.intToBytes(beginIndex), 0, buffer, 8, 4);
        System.arraycopy(ByteConverter.intToBytes(count), 0, buffer, 12, 4);
        buffer[16] = direction;
        return buffer;

    }

    @Override
    public void check() throws Exception {
    }

    @Override
    public int getLength() {
        // 8 + 4 + 4 + 1 = 17 bytes, matching the offsets written in toByteArray.
        return 8 /* codeInfo */ + 4 /* 8 */ + 4 /* 12 */ + 1;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }


    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }
}
