/*
 * Requests (function 565) and parses snapshot quotes. A reply is read as RealtimeResponseData, as
 * RealTimeQuote does, and its quote list becomes the records that the inherited accessors
 * navigate.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.realtime.RealtimeResponseData;

public class SnapshotQuote extends RealtimeQuotePacket{
    /**
     * 构造包（未填充请求信息）
     * 
     */
    public SnapshotQuote() {
        super(109, 565, 565);
    }

    public SnapshotQuote(byte[] buff) {
        super(buff);
        setFunctionId(565);
        unpack(buff);
    }

    /**
     * 用于报文解包 Function
     * 
     * @param buff
     *            待解析数据
     * @return 解析结果
     */
    @Override
    public boolean unpack(byte[] buff) {
        try {
            quoteData = new RealtimeResponseData(buff);
            // quoteData is assigned first, so if reading the list throws, quoteData already holds
            // the new data while records keeps the old list.
            records = ((RealtimeResponseData) quoteData).getQuoteList();
            refreshCodeInfo();
            return true;
        } catch (Exception e) {
            setErrorInfo("实时数据报文解包失败！");
            e.printStackTrace();
            return false;
        }
    }

}
