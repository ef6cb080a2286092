/*
 * Requests and parses tick-by-tick trade detail. The request constructor uses function 1548, or
 * 5644 when the quote bits setting is 64, and registers a TradeDetailRequest. unpack reads the
 * reply as TickData and stores its items.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.tick.TickData;
import com.wellebex.armo.quote.detail.TradeDetailRequest;
import com.wellebex.armo.sdk.common.config.DtkConfig;

/**
 * 分笔成交明细请求接口
 */
public class TradeDetailQuote extends TradeDetailQuote2 {
    // 分笔成交请求（封装）
    protected TradeDetailRequest detailRequest;

    public TradeDetailQuote() {
        super(109, 1548, 1548);
        if (DtkConfig.getInstance().getQuoteBits() == 64) {
            // 服务器类型为64时，使用扩展功能号
            setFunctionId(5644);
            setRequestFunction(5644);
        }
        // 赋报文的请求
        detailRequest = new TradeDetailRequest();
        setRequest(detailRequest);
    }

    /**
     * @param buff
     *            待解析数据
     */
    public TradeDetailQuote(byte[] buff) {
        // 数据解析
        super(buff);
        // The parsing path always sets 1548, whatever the quote bits setting. detailRequest stays
        // null here, so setCodeInfo needs an instance built by the no-argument constructor.
        setFunctionId(1548);
        unpack(buff);
    }

    @Override
    public boolean unpack(byte[] buff) {
        try {
            // 创建成交明细解包对象并填充
            quoteData = new TickData(buff);
            // 将成交明细解包数据，放入当前报文
            items = ((TickData) quoteData).getItems();
            return true;
        } catch (Exception e) {
            setErrorInfo("成交明细报文解包失败！");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setCodeInfo(CodeInfo codeInfo) {
        // 设定请求的代码
        detailRequest.setCode(codeInfo);
    }
}
