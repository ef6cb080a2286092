/*
 * Requests and parses real-time quotes for several codes. The request constructor uses function
 * 527, or 4623 when the quote bits setting is 64. unpack turns a reply into RealtimeResponseData
 * whose quote list becomes records. next walks those records, loading each one's snapshot, trade
 * stats, code, sessions, price unit and format, and the volume and amount getters read the loaded
 * snapshot.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.realtime.RealtimeResponseData;
import com.wellebex.armo.quote.realtime.StockSnapshotData;
import com.wellebex.armo.sdk.common.config.DtkConfig;

/**
 * 实时数据类，实现多组数据的请求和显示
 * 
 */
public class RealTimeQuote extends RealtimeQuotePacket {

    /**
     * 构造包（未填充请求信息）
     * 
     */
    public RealTimeQuote() {
        super(109, 527, 527);
        if (DtkConfig.getInstance().getQuoteBits() == 64) {
            // 服务器类型为64时，使用扩展功能号
            setFunctionId(4623);
            setRequestFunction(4623);
        }
    }

    public RealTimeQuote(byte[] buff) {
        super(buff);
        // The parsing path sets 527 regardless of the quote bits setting.
        setFunctionId(527);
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
            records = ((RealtimeResponseData) quoteData).getQuoteList();
            refreshCodeInfo();
            // 完成报文解析
            return true;
        } catch (Exception e) {
            setErrorInfo("实时数据报文解包失败！");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public long getPendingVolume() {
        // Returns 0 unless the current snapshot is a StockSnapshotData; the same holds for
        // getRawVolume and getPendingAmount.
        if (snapshot !=	null && snapshot instanceof StockSnapshotData) {
            return ((StockSnapshotData) snapshot).getIndexData().getVolumeData().getPendingVolume();
        }
        return 0;
    }

    public long getRawVolume() {
        if (snapshot !=	null && snapshot instanceof StockSnapshotData) {
            return ((StockSnapshotData) snapshot).getIndexData().getVolumeData().getRawVolume();
        }
        return 0;
    }

    @Override
    public long getPendingAmount() {
        if (snapshot !=	null && snapshot instanceof StockSnapshotData) {
            return ((StockSnapshotData) snapshot).getIndexData().getPendingAmount();
        }
        return 0;
    }

    @Override
    public void next() {
        // setIndex receives the already incremented index. Past the last record only that call
        // happens, and the current-record fields keep the previous record's values.
        setIndex(++currentIndex);
        if (records != null && currentIndex < records.size()) {
            currentRecord = records.get(currentIndex);
            snapshot = currentRecord.getBody();
            tradeStats = currentRecord.getExtraInfo();
            codeInfo = currentRecord.getCodeInfo();
            loadSessionTimes(codeInfo.getCodeType());
            updatePriceUnit(codeInfo);
            format =SecurityTypeConfig.getDecimalFormat(codeInfo);
        }
    }
}
