/*
 * Requests a sorted quote list (function 515) through a SortRequest and parses the reply as
 * SortData, whose sorted list becomes records. setIndex and selectCode load one record's snapshot,
 * trade stats and decimal format into the shared current-record fields that inherited getters
 * read.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.sort.SortData;
import com.wellebex.armo.quote.sort.SortRequest;

/**
 * 指定排序功能接口
 * 
 */
public class SortedQuote extends RealtimeQuotePacket {
    private SortRequest sortRequest;

    /**
     * 构造包（未填充请求信息）
     * 
     */
    public SortedQuote() {
        super(109, 515, 515);
        sortRequest = new SortRequest();
        setRequest(sortRequest);
    }

    public SortedQuote(byte[] buff) {
        super(buff);
        setFunctionId(515);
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
            quoteData = new SortData(buff);
            records = ((SortData) quoteData).getSortedList();
            // 完成报文解析
            return true;
        } catch (Exception e) {
            setErrorInfo("指定排序报文解包失败！");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setIndex(int index) {
        // index must be in 0..records.size()-1 after a successful unpack. format is left as it was
        // when the record carries no code.
        currentRecord = records.get(index);
        tradeStats = currentRecord.getExtraInfo();
        snapshot = currentRecord.getBody();
        codeInfo = currentRecord.getCodeInfo();
        if (codeInfo != null) {
            format = SecurityTypeConfig.getDecimalFormat(codeInfo);
        }
    }

    /**
     * 在排序数据中查找指定的代码，定位于后续的分析操作
     * @param codeInfo 待查的代码
     * @return 如果找到，返回true，否则为false
     */
    @Override
    public boolean selectCode(CodeInfo codeInfo) {
        boolean bFound = false;
        this.codeInfo = codeInfo;
        if (codeInfo != null) {
            try {
                // If the lookup throws, or returns null so that getBody throws, the exception is
                // swallowed and false is returned. currentRecord may by then already hold the
                // lookup's result.
                currentRecord = ((SortData) quoteData).getSortedItem(codeInfo);
                snapshot = currentRecord.getBody();
                tradeStats = currentRecord.getExtraInfo();
                format = SecurityTypeConfig.getDecimalFormat(codeInfo);
                bFound = true;
            } catch (Exception e) {
            }
        }
        return bFound;
    }
}
