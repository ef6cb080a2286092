/*
 * Decodes a realtime quote response into a list of per-security records and then works as a cursor
 * over them. next() or selectCode() picks one record and copies its body, trade statistics, tail,
 * code, decimal format, price unit and session times into shared fields. Every getter reads only
 * those fields, so getters must follow positioning; with no snapshot they return 0, 0f or "--".
 * Prices are divided by priceUnit and volumes by getUnitFactor(), and most book and tick getters
 * test the concrete snapshot type in a fixed order, taking the first match. addCodes and
 * addCodeAndRefresh build the outgoing request through the base class.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.quote.TradeStatsData;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.quote.realtime.DepthQuoteData;
import com.wellebex.armo.quote.realtime.DepthQuoteWrapper;
import com.wellebex.armo.quote.realtime.ExtendedQuoteData;
import com.wellebex.armo.quote.realtime.IndexRealTimeData;
import com.wellebex.armo.quote.realtime.LevelQuoteData;
import com.wellebex.armo.quote.realtime.MarketDepthData;
import com.wellebex.armo.quote.realtime.MarketSnapshotData;
import com.wellebex.armo.quote.realtime.QuoteBody;
import com.wellebex.armo.quote.realtime.QuotePacket;
import com.wellebex.armo.quote.realtime.QuoteSnapshot;
import com.wellebex.armo.quote.realtime.RealtimeResponseData;
import com.wellebex.armo.quote.realtime.StockRealTimeData;
import com.wellebex.armo.quote.realtime.StockSnapshotData;
import com.wellebex.armo.quote.realtime.TailData;
import com.wellebex.armo.quote.realtime.TickDetailData;
import com.wellebex.armo.quote.realtime.TickQuoteData;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.network.ParseUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses quoteData, currentIndex and priceUnit, which are not declared here and come from BaseQuote;
 * the fields it declares itself are listed near the end of the class.
 */
public class RealtimeQuotePacket extends BaseQuote {

    /**
     * Flat list of [open, close] pairs, as loadSessionTimes fills it; the four defaults last until
     * a record with a nonzero code type and a configured trade-time list is selected.
     * getTurnoverRate does not read this field; it takes its own list.
     */
    protected short[] sessionTimes = {570, 690, 780, 900};

    public RealtimeQuotePacket() {
        // Builds an empty request packet with fixed version numbers; no records exist until unpack
        // runs, so getDataSize() is 0.
        super(0x6D, 0x201, 0x201);
    }

    protected RealtimeQuotePacket(int nMajorVersion, int nCompatibleMinorVersion, int nMinorVersion) {
        // Lets subclasses pass their own version numbers while keeping the record handling of this
        // class.
        super(nMajorVersion, nCompatibleMinorVersion, nMinorVersion);
    }

    public RealtimeQuotePacket(byte[] byArray) {
        super(byArray);
        // The function id is set before unpack, so it is in place even when decoding fails.
        setFunctionId(0x201);
        // The boolean result of unpack is not checked here; a failure shows only through the error
        // info set inside unpack.
        unpack(byArray);
    }

    @Override
    public boolean unpack(byte[] byArray) {
        try {
            // quoteData is replaced first, so if getRecords throws, quoteData already holds the
            // new response while records keeps its earlier value.
            quoteData = new RealtimeResponseData(byArray);
            // getRecords may give null; getDataSize and next both test for null, so an empty
            // response reads as zero records.
            records = ((RealtimeResponseData) quoteData).getRecords();
            try{
                // The first record's tail is taken up front so the status getters (trading status,
                // limits) answer before any next() call. The inner catch keeps a bad tail from
                // failing the whole unpack.
                if (records != null && !records.isEmpty())
                    statusInfo = records.get(0).getTail();
            } catch (Exception e) {
            }
            // Runs only after records and statusInfo are set; a throw here is caught below and
            // unpack reports failure.
            refreshCodeInfo();
            return true;
        } catch (Exception e) {
            // Any decode failure ends here: the error text is stored, the stack trace is printed
            // and false is returned, with no rethrow.
            setErrorInfo("实时数据报文解包失败！");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 添加待请求的证券列表
     * 
     * @param codes
     */
    public void addCodes(List<CodeInfo> codes)
    {
        // A null list adds nothing and raises nothing.
        if (codes == null)
            return;

        for (CodeInfo code : codes)
        {
            // The cast needs each CodeInfo to also implement IQuoteRequest; an element that does
            // not throws ClassCastException and stops the loop, leaving earlier codes added.
            setRequest((IQuoteRequest) code);
        }
    }
    
    /**
     * 添加待请求的证券
     * 
     * @param codes
     */
    public void addCodeAndRefresh(CodeInfo codes)
    {
        // Null is ignored, so the request is left as it was.
        if (codes == null)
            return;

        // The code is both added as a request entry and passed to setRequestCode; addCodes does
        // only the first of these steps.
        setRequest((IQuoteRequest) codes);
        setRequestCode(codes);

    }

    /**
     * 循环获得下一个证券的信息。
     * 
     */
    @Override
    public void next() {
        // The base class step runs first; the index it leaves in currentIndex decides which record
        // is loaded below.
        super.next();
        // When there are no records or the index is past the end, all current fields keep their
        // previous values, so getters keep reporting the last record loaded.
        if (records == null || currentIndex >= records.size()) {
            return;
        }

        // snapshot, tradeStats and statusInfo all come from this one record, so every getter reads
        // a consistent record after next().
        this.currentRecord = records.get(currentIndex);
        this.snapshot = currentRecord.getBody();
        this.tradeStats = currentRecord.getExtraInfo();
        // codeInfo must be set before the two calls below, which read the record's code type,
        // market and precision.
        codeInfo = currentRecord.getCodeInfo();
        statusInfo = currentRecord.getTail();
        // Session times only change when the configuration is present and the code type is
        // nonzero; otherwise the previous array stays.
        loadSessionTimes(codeInfo.getCodeType());
        updatePriceUnit(codeInfo);
        // The format set here is the one every *String getter uses; before the first next() or
        // selectCode() it is TWO_DECIMAL.
        this.format = SecurityTypeConfig.getDecimalFormat(codeInfo);
    }

    @Override
    public int getDataSize() {
        // Counts records from the last unpack; null records give 0 rather than an exception.
        return records == null ? 0 : records.size();
    }

    public CodeInfo getCurrentCodeInfo() {
        // Prefers the code carried by the positioned record; before positioning it falls back to
        // the codeInfo field, which selectCode may already have replaced.
        return currentRecord != null ? currentRecord.getCodeInfo() : codeInfo;
    }

    /**
     * <h3>操作指定证券在循环数据中的定位</h3>
     * 
     * @param code
     *            定位的证券信息
     * @return 是否定位成功
     */
    public boolean selectCode(CodeInfo code) {
        try {
            // A null code returns false with no field changed.
            if (code == null) {
                return false;
            }
            // codeInfo is replaced before the lookup, so it holds the new code even when no record
            // matches.
            this.codeInfo = code;
            // The lookup is on the decoded response object; a cast failure here is caught below
            // and gives false.
            this.currentRecord = ((RealtimeResponseData) quoteData).findRecord(codeInfo);
            if (currentRecord != null) {
                statusInfo = currentRecord.getTail();
            }
            // When findRecord found nothing, currentRecord is null and this call throws
            // NullPointerException; the catch below turns that into false, leaving snapshot,
            // tradeStats and statusInfo at their previous values.
            this.snapshot = currentRecord.getBody();
            this.tradeStats = currentRecord.getExtraInfo();
            format = SecurityTypeConfig.getDecimalFormat(code);
            loadSessionTimes(code.getCodeType());
            updatePriceUnit(code);
            return true;
        } catch (Exception e) {
            ;
        }
        return false;
    }

    /**
     * <h3>获取本地价格单位的换算</h3>
     * 
     * @return
     */
    public int getPriceScale() {
        // Checks ExtendedQuoteData, then MarketDepthData, then the positioned record's body, and
        // finally falls back to 1 when there is no record or body. After next() or selectCode()
        // the record body is the same object as snapshot.
        int scale = snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getPricePrecision()
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getPricePrecision()
                        : currentRecord != null && currentRecord.getBody() != null ? currentRecord.getBody()
                                .getPricePrecision() : 1;
        // a record without its own precision (plain bodies carry none) takes the code's scale, as getUnitFactor does
        return scale == 0 && codeInfo != null ? QuoteMath.getPriceScale(codeInfo) : scale;
    }

    /**
     * <h3>获取当前数据记录的开盘价</h3>
     * <h3><b>已做Precision校准</b></h3>
     * 
     * @return 开盘价
     */
    public float getLastPrice() {
        // Despite its name this returns the snapshot's open price divided by priceUnit, the same
        // value as getOpenPrice; for example a raw 1000 with priceUnit 100 gives 10.
        return snapshot == null ? 0f : snapshot.getOpenPrice() / priceUnit;
    }

    /**
     * <h3>获取当前数据记录的开盘价的字符串格式</h3>
     * 
     * @return
     */
    public String getLastPriceString() {
        // Every *String getter tests the same four prices: open, latest, average and buy. When
        // ParseUtils.isAllZero holds for them, the field shows "--" even if its own value is
        // non-zero.
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getLastPrice());
    }


    /**
     * <h3>获取当前数据记录的最高成交价</h3>
     * <h3><b>已做Precision校准</b></h3>
     * 
     * @return 最高成交价
     */
    public float getHighPrice() {
        // Raw maximum price divided by priceUnit; 0f with no snapshot.
        return snapshot == null ? 0f : snapshot.getMaxPrice() / priceUnit;
    }
    
    /**
     * <h3>获取当前数据记录的最高成交价的字符串格式</h3>
     * 
     * @return
     */
    public String getHighPriceString() {
        // Formats the high with the record's DecimalFormat, under the shared four-price "--" rule.
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getHighPrice());
    }

    /**
     * <h3>获取当前数据记录的最新价</h3>
     * <h3><b>已做Precision校准</b></h3>
     * 
     * @return 最新成交价
     */
    public float getNewPrice() {
        // Raw latest price divided by priceUnit; this value also drives getChangeRateFrom and the
        // "--" test of every *String getter.
        return snapshot == null ? 0f : snapshot.getNewPrice() / priceUnit;
    }

    /**
     * <h3>获取当前数据记录的最新价的字符串格式</h3>
     * 
     * @return
     */
    public String getNewPriceString() {
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getNewPrice());
    }

    /**
     * <h3>获取当前数据记录的最低成交价</h3>
     * <h3><b>已做Precision校准</b></h3>
     * 
     * @return 最低成交价
     */
    public float getLowPrice() {
        // Raw low price divided by priceUnit; getSpreadRatio subtracts it from getHighPrice.
        return snapshot == null ? 0f : snapshot.getLowPrice() / priceUnit;
    }

    /**
     * <h3>获取当前数据记录的最低成交价的字符串格式</h3>
     * 
     * @return
     */
    public String getLowPriceString() {
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getLowPrice());
    }

    /**
     * <h3>获取当前数据记录的涨跌幅</h3>
     * 
     * @return 涨跌幅
     */
    @Deprecated
    public float getChangeRateLegacy() {
        // Gives exactly the same value as getChangeRate; getTurnoverRatio uses this one in its
        // fallback branch.
        return snapshot == null ? 0f : snapshot instanceof QuoteSnapshot || snapshot instanceof MarketSnapshotData ? snapshot
                .getChangeRate() * 100
                : snapshot.getChangeRate();
    }

    /**
     * <h3>获取当前数据记录的涨跌幅</h3>
     * 
     * @return 涨跌幅；QuoteSnapshot 与 MarketSnapshotData 的原始值会乘以 100
     */
    public float getChangeRate() {
        // Only QuoteSnapshot and MarketSnapshotData values are multiplied by 100, so a raw 0.0123
        // reads as 1.23; every other body type is returned as stored, without priceUnit scaling.
        return snapshot == null ? 0f : snapshot instanceof QuoteSnapshot || snapshot instanceof MarketSnapshotData ? snapshot
                .getChangeRate() * 100
                : snapshot.getChangeRate();
    }

    /**
     * <h3>获得当前数据记录的涨跌幅的字符串格式</h3>
     * 
     * @return
     */
    public String getChangeRateString() {
        // Formats the change rate with the price format, so it has as many decimals as the
        // record's prices and carries no "%".
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getChangeRate());
    }

    /**
     * <h3>获得当前数据记录的总成交量</h3>
     * 
     * @return 总成交量
     */
    public long getVolume() {
        // Total volume as stored, with no unit factor applied, unlike getVolumeLots.
        return snapshot == null ? 0 : snapshot.getTotalVolume();
    }
    
    /**
     * <h3>获得当前数据记录的总成交量的字符串格式</h3>
     * 
     * @return 总成交量
     */
    public String getVolumeString() {
        // Concatenates the raw total volume without DecimalFormat, so no grouping or decimals
        // appear.
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : ""
                + getVolume();
    }

    /**
     * <h3>获取当前数据记录的数量单位换算系数</h3>
     * 
     * @return
     */
    public int getUnitFactor() {

        // Without a snapshot the factor is 1, so lot getters divide by 1 rather than by zero.
        if (snapshot != null) {

            // The body's own precision is tried first; the fallback below covers bodies that
            // report 0.
            int nPricePrecision = snapshot.getPricePrecision();

            // A zero precision falls back to QuoteMath.getPriceScale for the current code, or to 1
            // when there is no code.
            if (nPricePrecision == 0) {
                if (codeInfo != null)
                    nPricePrecision = QuoteMath.getPriceScale(codeInfo);
                else
                    nPricePrecision = 1;
            }
            // 市场 8192 不做换算
            if (codeInfo.getMarket() != 8192) {
                // For example, precision 100 on a market other than 8192 returns 100, so a raw
                // volume of 12345 becomes 123 lots after integer division.
                return nPricePrecision;
            }
        }
        // Reached for a null snapshot and for market 8192, which never scales.
        return 1;
    }

    /**
     * <h3>获取当前数据记录的总成交笔数</h3>
     * 
     * @return 总成交笔数
     */
    public int getTradeCount() {
        // Trade count as stored; no unit factor applies.
        return snapshot == null ? 0 : snapshot.getTradeCount();
    }

    /**
     * <h3>获取当前数据记录的平均成交价</h3>
     * <h3><b>已做Precision校准</b></h3>
     * 
     * @return 平均成交价
     */
    public float getAvgPrice() {
        // Raw average price divided by priceUnit; it takes part in the four-price "--" test.
        return snapshot == null ? 0f : snapshot.getAvgPrice() / priceUnit;
    }

    /**
     * <h3>获得当前数据记录的平均成交价的字符串格式</h3>
     * 
     * @return
     */
    public String getAvgPriceString() {
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getAvgPrice());
    }

    /**
     * <h3>获取当前数据记录的买入价</h3>
     * <h3><b>已做Precision校准</b></h3>
     * 
     * @return 买入价
     */
    public float getBuyPrice() {
        // Raw buy price divided by priceUnit; the fourth price in the "--" test of the *String
        // getters.
        return snapshot == null ? 0f : snapshot.getBuyPrice() / priceUnit;
    }

    /**
     * <h3>获得当前数据记录的买入价的字符串格式</h3>
     * 
     * @return
     */
    public String getBuyPriceString() {
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getBuyPrice());
    }

    public long getVolumeLots() {
        // Integer division truncates: raw volume 12345 with factor 100 gives 123.
        return snapshot == null ? 0 : snapshot.getRawVolume() / getUnitFactor();
    }

    private long getRawVolume() {
        // Unscaled volume; the buy-side sums below start from it.
        return snapshot == null ? 0 : snapshot.getRawVolume();
    }

    public String getVolumeLotsString() {
        // Plain concatenation of the lot count, with no format applied.
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : ""
                + getVolumeLots();
    }

    public long getRawAmount() {
        // Unscaled amount; the sell-side sums below start from it.
        return snapshot == null ? 0 : snapshot.getRawAmount();
    }

    public long getAmountLots() {
        // Same integer division by getUnitFactor as getVolumeLots, applied to the raw amount.
        return snapshot == null ? 0 : snapshot.getRawAmount() / getUnitFactor();
    }

    /**
     * <h3>获得当前数据记录的成交额的字符串格式</h3>
     * 
     * @return
     */
    public String getAmountLotsString() {
        // Shows the amount in the same units as getAmountLots, without DecimalFormat.
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : ""
                + getAmountLots();
    }

    /**
     * <h3>获得当前数据记录的资金流向1</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     */
    public int getOrderFlow1() {
        // QuoteSnapshot holds the flow directly, while MarketSnapshotData holds it in the object
        // returned by getSnapshot(); every other body type gives 0. The same pattern repeats for
        // flows 2 to 7.
        return snapshot == null ? 0 : snapshot instanceof QuoteSnapshot ? ((QuoteSnapshot) snapshot).getOrderFlow1() : snapshot instanceof MarketSnapshotData ? ((MarketSnapshotData) snapshot)
                .getSnapshot().getOrderFlow1() : 0;
    }

    /**
     * <h3>获得当前数据记录的资金流向2</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     */
    public int getOrderFlow2() {
        // Same type dispatch as getOrderFlow1, reading the second flow field.
        return snapshot == null ? 0 : snapshot instanceof QuoteSnapshot ? ((QuoteSnapshot) snapshot).getOrderFlow2() : snapshot instanceof MarketSnapshotData ? ((MarketSnapshotData) snapshot)
                .getSnapshot().getOrderFlow2() : 0;
    }

    /**
     * <h3>获得当前数据记录的资金流向3</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     */
    public int getOrderFlow3() {
        // Same type dispatch as getOrderFlow1, reading the third flow field.
        return snapshot == null ? 0 : snapshot instanceof QuoteSnapshot ? ((QuoteSnapshot) snapshot).getOrderFlow3() : snapshot instanceof MarketSnapshotData ? ((MarketSnapshotData) snapshot)
                .getSnapshot().getOrderFlow3() : 0;
    }

    /**
     * <h3>获得当前数据记录的资金流向4</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     */
    public int getOrderFlow4() {
        // Same type dispatch as getOrderFlow1, reading the fourth flow field.
        return snapshot == null ? 0 : snapshot instanceof QuoteSnapshot ? ((QuoteSnapshot) snapshot).getOrderFlow4() : snapshot instanceof MarketSnapshotData ? ((MarketSnapshotData) snapshot)
                .getSnapshot().getOrderFlow4() : 0;
    }

    /**
     * <h3>获得当前数据记录的资金流向5</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     */
    public short getOrderFlow5() {
        // Flows 5 to 7 are short where 1 to 4 are int; other body types give 0.
        return snapshot == null ? 0 : snapshot instanceof QuoteSnapshot ? ((QuoteSnapshot) snapshot).getOrderFlow5() : snapshot instanceof MarketSnapshotData ? ((MarketSnapshotData) snapshot)
                .getSnapshot().getOrderFlow5() : 0;
    }

    /**
     * <h3>获得当前数据记录的资金流向6</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     */
    public short getOrderFlow6() {
        // Same type dispatch as getOrderFlow5, reading the sixth flow field.
        return snapshot == null ? 0 : snapshot instanceof QuoteSnapshot ? ((QuoteSnapshot) snapshot).getOrderFlow6() : snapshot instanceof MarketSnapshotData ? ((MarketSnapshotData) snapshot)
                .getSnapshot().getOrderFlow6() : 0;
    }

    /**
     * <h3>获得当前数据记录的资金流向7</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     */
    public short getOrderFlow7() {
        // Same type dispatch as getOrderFlow5, reading the seventh flow field.
        return snapshot == null ? 0 : snapshot instanceof QuoteSnapshot ? ((QuoteSnapshot) snapshot).getOrderFlow7() : snapshot instanceof MarketSnapshotData ? ((MarketSnapshotData) snapshot)
                .getSnapshot().getOrderFlow7() : 0;
    }

    /**
     * <h3>获得当前数据记录的买一价</h3>
     * <h3>根据快照具体的对象获取数据</h3>
     * <h3><b>已做Precision校准</b></h3>
     * 
     * @return 买一价
     */
    public float getBid1Price() {
        // Types are tested in this order and the first match wins, so a body that is an instance
        // of several listed types reads from the earliest one. A DepthQuoteWrapper with no depth
        // data gives 0f. For MarketDepthData this reads getBids()[1]; index 0 is never read by any
        // book getter.
        return snapshot == null ? 0f
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid1Price() / priceUnit
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid1Price() / priceUnit
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0f
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid1Price() / priceUnit)
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid1Price() / priceUnit
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid1Price() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getBids()[1].getPrice() / priceUnit
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid1Price() / priceUnit
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid1Price() / priceUnit
                : 0f;
    }

    /**
     * <h3>获得当前数据记录的买一量</h3>
     * <h3>根据快照具体的对象获取数据</h3>
     * 
     * @return 买一量（手）
     */
    public long getBid1Volume() {
        // Same order as getBid1Price. For MarketDepthData the cast applies to getVolume() before
        // the division, so only the low 32 bits are divided by the unit factor.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid1Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid1Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid1Volume() / getUnitFactor())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid1Volume() / getUnitFactor()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid1Volume() / getUnitFactor()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getBids()[1].getVolume() / getUnitFactor()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid1Volume() / getUnitFactor()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid1Volume() / getUnitFactor()
                : 0L;
    }

    private long getRawBid1Volume() {
        // Same dispatch as getBid1Volume without the unit factor; it feeds the buy-side sums of
        // getBuySellRatio and the lot totals.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid1Volume()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid1Volume()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid1Volume())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid1Volume()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid1Volume()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getBids()[1].getVolume()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid1Volume()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid1Volume()
                : 0L;
    }

    /**
     * <h3>获得当前数据记录的买一量的字符串格式</h3>
     * 
     * @return
     */
    public String getBid1VolumeString() {
        // Lot count of level 1 as plain text, under the shared four-price "--" rule.
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : ""
                + getBid1Volume();
    }

    /**
     * <h3>获得当前数据记录的卖一价，和买一价同理</h3>
     * 
     * @return 卖一价
     */
    public float getAsk1Price() {
        // For MarketDepthData the first ask comes from getBids()[2]; the full MarketDepthData
        // mapping is bids[1..4] for bid1, ask1, bid2 and ask2, then asks[1..4] for bid3, ask3,
        // bid4 and ask4.
        return snapshot == null ? 0f
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk1Price() / priceUnit
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk1Price() / priceUnit
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0f
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk1Price() / priceUnit)
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk1Price() / priceUnit
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk1Price() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getBids()[2].getPrice() / priceUnit
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk1Price() / priceUnit
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk1Price() / priceUnit
                : 0f;
    }

    /**
     * <h3>获得当前数据记录的卖一量</h3>
     * <h3>根据快照具体的对象获取数据</h3>
     * 
     * @return 卖一量（手）
     */
    public long getAsk1Volume() {
        // Same dispatch as getAsk1Price, divided by getUnitFactor; the MarketDepthData volume is
        // cast to int before the division.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk1Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk1Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk1Volume() / getUnitFactor())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk1Volume() / getUnitFactor()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk1Volume() / getUnitFactor()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getBids()[2].getVolume() / getUnitFactor()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk1Volume() / getUnitFactor()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk1Volume() / getUnitFactor()
                : 0L;
    }

    public long getRawAsk1Volume() {
        // Unscaled level-1 ask volume; it is part of the buy-side sum in getBuySellRatio and the
        // lot totals.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk1Volume()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk1Volume()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk1Volume())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk1Volume()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk1Volume()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getBids()[2].getVolume()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk1Volume()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk1Volume()
                : 0L;
    }

    /**
     * <h3>获得当前数据记录的买二价</h3>
     * 
     * @return 买二价
     */
    public float getBid2Price() {
        // Level-2 bid price with the same type order; MarketDepthData reads getBids()[3].
        return snapshot == null ? 0f
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid2Price() / priceUnit
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid2Price() / priceUnit
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0f
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid2Price() / priceUnit)
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid2Price() / priceUnit
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid2Price() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getBids()[3].getPrice() / priceUnit
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid2Price() / priceUnit
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid2Price() / priceUnit
                : 0f;
    }

    /**
     * <h3>获取当前数据记录的买二量</h3>
     * 
     * @return 买二量
     */
    public long getBid2Volume() {
        // Level-2 bid volume in lots, truncated by integer division; MarketDepthData reads
        // getBids()[3].
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid2Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid2Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid2Volume() / getUnitFactor())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid2Volume() / getUnitFactor()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid2Volume() / getUnitFactor()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getBids()[3].getVolume() / getUnitFactor()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid2Volume() / getUnitFactor()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid2Volume() / getUnitFactor()
                : 0L;
    }

    public long getRawBid2Volume() {
        // Unscaled level-2 bid volume, the last raw bid term added to the buy-side sum.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid2Volume()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid2Volume()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid2Volume())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid2Volume()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid2Volume()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getBids()[3].getVolume()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid2Volume()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid2Volume()
                : 0L;
    }

    /**
     * <h3>获取当前数据记录的卖二价</h3>
     * 
     * @return 卖二价
     */
    public float getAsk2Price() {
        // Level-2 ask price; MarketDepthData reads getBids()[4], the last bids entry used.
        return snapshot == null ? 0f
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk2Price() / priceUnit
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk2Price() / priceUnit
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0f
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk2Price() / priceUnit)
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk2Price() / priceUnit
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk2Price() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getBids()[4].getPrice() / priceUnit
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk2Price() / priceUnit
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk2Price() / priceUnit
                : 0f;
    }

    /**
     * <h3>获取当前数据记录的卖二量</h3>
     * 
     * @return 卖二量
     */
    public long getAsk2Volume() {
        // Level-2 ask volume in lots; MarketDepthData reads getBids()[4].
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk2Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk2Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk2Volume() / getUnitFactor())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk2Volume() / getUnitFactor()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk2Volume() / getUnitFactor()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getBids()[4].getVolume() / getUnitFactor()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk2Volume() / getUnitFactor()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk2Volume() / getUnitFactor()
                : 0L;
    }

    public long getRawAsk2Volume() {
        // Unscaled level-2 ask volume, the last term of the buy-side sum.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk2Volume()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk2Volume()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk2Volume())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk2Volume()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk2Volume()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getBids()[4].getVolume()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk2Volume()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk2Volume()
                : 0L;
    }

    /**
     * <h3>获取当前数据记录的买三价</h3>
     * 
     * @return 买三价
     */
    public float getBid3Price() {
        // Level-3 bid price; from here on MarketDepthData reads from getAsks(), starting at index
        // 1.
        return snapshot == null ? 0f
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid3Price() / priceUnit
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid3Price() / priceUnit
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0f
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid3Price() / priceUnit)
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid3Price() / priceUnit
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid3Price() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getAsks()[1].getPrice() / priceUnit
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid3Price() / priceUnit
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid3Price() / priceUnit
                : 0f;
    }

    /**
     * <h3>获取当前数据记录的买三量</h3>
     * 
     * @return 买三量
     */
    public long getBid3Volume() {
        // Level-3 bid volume in lots; MarketDepthData reads getAsks()[1].
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid3Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid3Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid3Volume() / getUnitFactor())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid3Volume() / getUnitFactor()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid3Volume() / getUnitFactor()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getAsks()[1].getVolume() / getUnitFactor()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid3Volume() / getUnitFactor()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid3Volume() / getUnitFactor()
                : 0L;
    }

    public long getRawBid3Volume() {
        // Unscaled level-3 bid volume; the sell-side sums begin adding raw volumes here.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid3Volume()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid3Volume()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid3Volume())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid3Volume()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid3Volume()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getAsks()[1].getVolume()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid3Volume()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid3Volume()
                : 0L;
    }

    /**
     * <h3>获得当前数据记录的买三量的字符串格式</h3>
     * 
     * @return
     */
    public String getBid3VolumeString() {
        // Lot count of level-3 bids as plain text, under the shared four-price "--" rule.
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : ""
                + getBid3Volume();
    }

    /**
     * <h3>获取当前数据记录的卖三价</h3>
     * 
     * @return 卖三价
     */
    public float getAsk3Price() {
        // Level-3 ask price; MarketDepthData reads getAsks()[2].
        return snapshot == null ? 0f
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk3Price() / priceUnit
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk3Price() / priceUnit
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0f
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk3Price() / priceUnit)
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk3Price() / priceUnit
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk3Price() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getAsks()[2].getPrice() / priceUnit
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk3Price() / priceUnit
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk3Price() / priceUnit
                : 0f;
    }

    /**
     * <h3>获得当前数据记录的卖三量</h3>
     * 
     * @return 卖三量
     */
    public long getAsk3Volume() {
        // Level-3 ask volume in lots; MarketDepthData reads getAsks()[2].
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk3Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk3Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk3Volume() / getUnitFactor())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk3Volume() / getUnitFactor()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk3Volume() / getUnitFactor()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getAsks()[2].getVolume() / getUnitFactor()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk3Volume() / getUnitFactor()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk3Volume() / getUnitFactor()
                : 0L;
    }

    public long getRawAsk3Volume() {
        // Unscaled level-3 ask volume, added to the sell-side sum.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk3Volume()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk3Volume()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk3Volume())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk3Volume()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk3Volume()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getAsks()[2].getVolume()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk3Volume()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk3Volume()
                : 0L;
    }

    /**
     * <h3>获取当前数据记录的买四价</h3>
     * 
     * @return 买四价
     */
    public float getBid4Price() {
        // Level-4 bid price; MarketDepthData reads getAsks()[3].
        return snapshot == null ? 0f
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid4Price() / priceUnit
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid4Price() / priceUnit
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0f
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid4Price() / priceUnit)
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid4Price() / priceUnit
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid4Price() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getAsks()[3].getPrice() / priceUnit
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid4Price() / priceUnit
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid4Price() / priceUnit
                : 0f;
    }

    /**
     * <h3>获得当前数据记录的买四量</h3>
     * 
     * @return 买四量
     */
    public long getBid4Volume() {
        // Level-4 bid volume in lots; MarketDepthData reads getAsks()[3].
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid4Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid4Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid4Volume() / getUnitFactor())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid4Volume() / getUnitFactor()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid4Volume() / getUnitFactor()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getAsks()[3].getVolume() / getUnitFactor()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid4Volume() / getUnitFactor()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid4Volume() / getUnitFactor()
                : 0L;
    }

    public long getRawBid4Volume() {
        // Unscaled level-4 bid volume, added to the sell-side sum.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getBid4Volume()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getBid4Volume()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getBid4Volume())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getBid4Volume()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getBid4Volume()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getAsks()[3].getVolume()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getBid4Volume()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getBid4Volume()
                : 0L;
    }

    /**
     * <h3>获取当前数据记录的卖四价</h3>
     * 
     * @return 卖四价
     */
    public float getAsk4Price() {
        // Level-4 ask price; MarketDepthData reads getAsks()[4].
        return snapshot == null ? 0f
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk4Price() / priceUnit
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk4Price() / priceUnit
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0f
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk4Price() / priceUnit)
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk4Price() / priceUnit
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk4Price() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getAsks()[4].getPrice() / priceUnit
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk4Price() / priceUnit
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk4Price() / priceUnit
                : 0f;
    }

    /**
     * <h3>获得当前数据记录的卖四量</h3>
     * 
     * @return 卖四量
     */
    public long getAsk4Volume() {
        // Level-4 ask volume in lots; MarketDepthData reads getAsks()[4].
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk4Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk4Volume() / getUnitFactor()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk4Volume() / getUnitFactor())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk4Volume() / getUnitFactor()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk4Volume() / getUnitFactor()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getAsks()[4].getVolume() / getUnitFactor()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk4Volume() / getUnitFactor()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk4Volume() / getUnitFactor()
                : 0L;
    }

    public long getRawAsk4Volume() {
        // Unscaled level-4 ask volume, the last term of the sell-side sum.
        return snapshot == null ? 0L
                : snapshot instanceof StockRealTimeData ? ((StockRealTimeData) snapshot).getAsk4Volume()
                : snapshot instanceof DepthQuoteData ? ((DepthQuoteData) snapshot).getAsk4Volume()
                : snapshot instanceof DepthQuoteWrapper ? (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0L
                        : ((DepthQuoteWrapper) snapshot).getDepthData().getAsk4Volume())
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getAsk4Volume()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAsk4Volume()
                : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getAsks()[4].getVolume()
                : snapshot instanceof StockSnapshotData ? ((StockSnapshotData) snapshot).getStockData().getAsk4Volume()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getAsk4Volume()
                : 0L;
    }

    /**
     * <h3>获得当前数据记录的订单数量</h3>
     * 
     * @return 订单数量
     */
    public int getOrderCount() {
        // The source field depends on the snapshot type. The MarketDepthData volume is cast to
        // int, which keeps only the low 32 bits.
        return snapshot == null ? 0 : snapshot instanceof TickQuoteData ? ((TickQuoteData) snapshot).getOrderCount()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getOrderCount()
                        : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getVolume()
                                : snapshot instanceof TickDetailData ? ((TickDetailData) snapshot).getOrderCount() : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot)
                                        .getOrderCount() : isIndexRecord() ? ((IndexRealTimeData) snapshot).getOrderCount() : 0;
    }

    /**
     * <h3>获取当前数据记录的订单数量的字符串格式</h3>
     * 
     * @return
     */
    public String getOrderCountString() {
        // Plain text of getOrderCount, under the shared four-price "--" rule.
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : "" + getOrderCount();
    }

    public String getNetOrderCount() {

        // Order count minus getNetVolumeCount, with no "--" guard: 50 orders and a net count of 20
        // give "30", and no snapshot gives "0".
        return String.valueOf(getOrderCount() - getNetVolumeCount());

    }

    /**
     * <h3>获得当前数据记录的成交价1</h3>
     * 
     * @return 成交价
     */
    public float getPrice1() {
        // TickQuoteData, LevelQuoteData and index bodies are divided by priceUnit; the
        // MarketDepthData branch returns its value unscaled, and other types give 0f.
        return snapshot == null ? 0f : snapshot instanceof TickQuoteData ? ((TickQuoteData) snapshot).getPrice1() / priceUnit
                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getPrice1() / priceUnit
                        : isIndexRecord() ? ((IndexRealTimeData) snapshot).getPrice1() / priceUnit
                                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getAskVolume()
                                        : 0f;
    }

    /**
     * <h3>获得当前数据记录的成交价格1的字符串形式</h3>
     * 
     * @return
     */
    public String getPrice1String() {
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getPrice1());
    }

    /**
     * <h3>获得当前数据记录的成交价2</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     * <h3><b>已做Precision校准</b></h3>
     * 
     * @return 成交价
     */
    public float getPrice2() {
        // Type order here is TickQuoteData, MarketDepthData, ExtendedQuoteData, TickDetailData,
        // LevelQuoteData, then index; every branch is divided by priceUnit.
        return snapshot == null ? 0f : snapshot instanceof TickQuoteData ? ((TickQuoteData) snapshot).getPrice2() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getTradeNum() / priceUnit
                        : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getPrice2() / priceUnit : snapshot instanceof TickDetailData ? ((TickDetailData) snapshot)
                                .getPrice2()
                                / priceUnit
                                : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getPrice2() / priceUnit : isIndexRecord() ? ((IndexRealTimeData) snapshot)
                                        .getPrice2()
                                        / priceUnit : 0f;
    }

    /**
     * <h3>获得当前数据记录的成交价格2的字符串形式</h3>
     * 
     * @return
     */
    public String getPrice2String() {
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getPrice2());
    }

    /**
     * <h3>获得当前数据记录的成交价3</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     * 
     * @return 成交价
     */
    public float getPrice3() {
        // Only TickQuoteData and TickDetailData carry this field; all other bodies give 0f.
        return snapshot == null ? 0f : snapshot instanceof TickQuoteData ? ((TickQuoteData) snapshot).getPrice3() / priceUnit
                : snapshot instanceof TickDetailData ? ((TickDetailData) snapshot).getPrice3() / priceUnit : 0f;
    }

    /**
     * <h3>获得当前数据记录的成交价格3的字符串形式</h3>
     * 
     * @return
     */
    public String getPrice3String() {
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getPrice3());
    }

    /**
     * <h3>获得当前数据记录的成交价4</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     * 
     * @return 成交价
     */
    public float getPrice4() {
        // Same two types as getPrice3; all other bodies give 0f.
        return snapshot == null ? 0f : snapshot instanceof TickQuoteData ? ((TickQuoteData) snapshot).getPrice4() / priceUnit
                : snapshot instanceof TickDetailData ? ((TickDetailData) snapshot).getPrice4() / priceUnit : 0f;
    }

    /**
     * <h3>获得当前数据记录的成交价格4的字符串形式</h3>
     * 
     * @return
     */
    public String getPrice4String() {
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getPrice4());
    }

    /**
     * <h3>获得当前数据记录的订单净量数量</h3>
     * <h3>没有对应字段的类型直接返回零</h3>
     * 
     * @return 订单净量数量
     */
    public int getNetVolumeCount() {
        // The MarketDepthData value is cast to int, keeping only its low 32 bits; types other than
        // the three listed give 0.
        return snapshot == null ? 0 : snapshot instanceof TickQuoteData ? ((TickQuoteData) snapshot).getNetVolumeCount()
                : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getNetVolumeCount()
                        : snapshot instanceof MarketDepthData ? (int) ((MarketDepthData) snapshot).getDealAmount() : 0;
    }

    /**
     * <h3>获得当前数据记录的成交价5</h3>
     * <h3>没有此字段的类型直接返回零</h3>
     * <h3><b>已做Precision校准</b></h3>
     * 
     * @return 成交价
     */
    public float getPrice5() {
        // Starts at 0f so that body types other than the two depth types fall through to 0f.
        float f = 0f;
        if (snapshot == null) {
            f = 0f;
        } else if (snapshot instanceof DepthQuoteData) {
            // Level-5 price for DepthQuoteData, divided by priceUnit.
            f = ((DepthQuoteData) snapshot).getPrice5() / priceUnit;
        } else if (snapshot instanceof DepthQuoteWrapper) {
            // A wrapper with no depth data gives 0f rather than an exception.
            f = (((DepthQuoteWrapper) snapshot).getDepthData() == null ? 0f : ((DepthQuoteWrapper) snapshot).getDepthData().getPrice5() / priceUnit);
        }
        return f;
    }

    /**
     * <h3>获得当前数据记录最新成交价的成交笔数</h3>
     * 
     * @return 最新成交价的成交笔数
     */
    public int getTickCount() {
        // All tick statistics come from the record's extra info; with none they are 0.
        return tradeStats == null ? 0 : tradeStats.getTickCount();
    }

    /**
     * <h3>获得当前数据记录最新成交价的单笔成交手数</h3>
     * 
     * @return 最新成交价的单笔成交手数
     */
    public int getTickSize() {
        // The stored size is cast to int, keeping only its low 32 bits.
        return tradeStats == null ? 0 : (int) tradeStats.getTickSize();
    }

    /**
     * <h3>获得当前数据记录最新成交价的成交额（元）</h3>
     * 
     * @return 最新成交价的成交额（元）
     */
    public long getTickAmount() {
        // Returned as stored, with no unit factor.
        return tradeStats == null ? 0l : tradeStats.getTickAmount();
    }

    /**
     * <h3>获得当前数据记录最新成交价的主买额（元）</h3>
     * 
     * @return 最新成交价的主买额（元）
     */
    public long getTickBuyAmount() {
        // Returned as stored, with no unit factor.
        return tradeStats == null ? 0l : tradeStats.getTickBuyAmount();
    }

    /**
     * <h3>获得当前数据记录最新成交价的主卖额（元）</h3>
     * 
     * @return 最新成交价的主卖额（元）
     */
    public long getTickSellAmount() {
        // Returned as stored, with no unit factor.
        return tradeStats == null ? 0l : tradeStats.getTickSellAmount();
    }

    /**
     * <h3>获得当前数据记录是主买还是主卖</h3>
     * 
     * @return 是主买还是主卖
     */
    public int getTickDirection() {
        // The direction code is returned as stored; 0 when there is no extra info.
        return tradeStats == null ? 0 : tradeStats.getTickDirection();
    }

    /**
     * <h3>获得最新价相对basePrice的涨幅</h3>
     * 
     * @param basePrice
     *            参考价
     * @return 涨幅（%）
     */
    public String getChangeRateFrom(float basePrice) {
        // A basePrice near zero, or a zero latest price, gives "0.00%" instead of dividing.
        // Otherwise the result is (latest - base) * 100 / base. For example, latest 11 and base 10
        // give 10 before formatting, plus "%".
        return QuoteMath.isNearZero(basePrice) ? "0.00%" : getNewPrice() != 0.0f ? SecurityTypeConfig.TWO_DECIMAL
                .format(((getNewPrice() - basePrice) * 100.0f / basePrice)) + "%" : "0.00%";
    }

    /**
     * <h3>最高价与最低价之差相对参考价的百分比（振幅）</h3>
     * 
     * @param basePrice
     *            参考价
     * @return
     */
    public String getSpreadRatio(float basePrice) {
        // Holds the high-low difference so the conditional below can test its sign and reuse it.
        float diff;
        // Returns "--" for a zero basePrice, or when the high is below the low.
        // Otherwise it returns (high - low) * 100 / basePrice. For example, high 10, low
        // 9.5 and base 10 give 5. Unlike getChangeRateFrom, no "%" is appended.
        return basePrice == 0.0f ? "--" : (diff = getHighPrice() - getLowPrice()) < 0 ? "--" : SecurityTypeConfig.TWO_DECIMAL
                .format((diff * 100.0f / basePrice));
    }

    public String getBuySellRatio() {
        // The buy side is the raw total volume plus the raw level-1 and level-2 bid and ask
        // volumes; no unit factor applies, so the factor cancels in the ratio.
        long buy = getRawVolume() + getRawBid1Volume() + getRawAsk1Volume() + getRawBid2Volume() + getRawAsk2Volume();
        // The sell side is the raw amount plus the raw level-3 and level-4 bid and ask volumes.
        long sell = getRawAmount() + getRawBid3Volume() + getRawAsk3Volume() + getRawBid4Volume() + getRawAsk4Volume();
        // A zero total gives "--". Otherwise (buy - sell) / (buy + sell) * 100 is formatted with
        // "%": buy 300 and sell 100 give 50 before formatting, and equal sides give 0.
        return (buy + sell) == 0 ? "--" : SecurityTypeConfig.TWO_DECIMAL.format((float) (buy - sell) / (buy + sell) * 100.0f) + "%";
    }

    public long getBuyVolumeLots() {
        // Same buy-side sum as getBuySellRatio.
        long buyVolume = getRawVolume() + getRawBid1Volume() + getRawAsk1Volume() + getRawBid2Volume()
                + getRawAsk2Volume();
        // Integer division truncates the total: 750 with factor 100 gives 7.
        return buyVolume / getUnitFactor();
    }

    public long getSellVolumeLots() {
        // Same sell-side sum as getBuySellRatio.
        long sellVolume = getRawAmount() + getRawBid3Volume() + getRawAsk3Volume() + getRawBid4Volume()
                + getRawAsk4Volume();
        // Truncates toward zero like the buy total.
        return sellVolume / getUnitFactor();
    }

    public long getNetVolumeLots() {
        // Uses the same two sums as getBuyVolumeLots and getSellVolumeLots.
        long buyVolume = getRawVolume() + getRawBid1Volume() + getRawAsk1Volume() + getRawBid2Volume()
                + getRawAsk2Volume();
        long sellVolume = getRawAmount() + getRawBid3Volume() + getRawAsk3Volume() + getRawBid4Volume()
                + getRawAsk4Volume();
        // The difference is divided once, so buy 700 and sell 300 with factor 100 give 4; a
        // negative difference truncates toward zero, so -150 gives -1.
        return (buyVolume - sellVolume) / getUnitFactor();
    }

    /**
     * 获取换手率，成交量按交易时段总时长进行修正
     * 
     * @param flowTotal
     *            流通盘
     * @param sessionTimes
     *            交易时段
     * @return 换手率
     */
    public String getTurnoverRate(long flowTotal, List<SecuTypeTime> sessionTimes) {
        String str;
        // Sum of close minus open over the sessions passed in; the sessionTimes field is not used.
        int timeRatio = 0;
        // Any missing snapshot, extra info, code or configuration makes the result "--" before any
        // arithmetic.
        if ((snapshot == null || tradeStats == null || codeInfo == null || SecurityTypeConfig.getInstance() == null)) {
            str = "--";
        } else {
            long countVolume = snapshot.getTotalVolume();
            // For kind 0 outside market 8192 the volume is multiplied by 100 here and the factor
            // by 100 below; the two cancel, so the quotient equals totalVolume / getUnitFactor(),
            // truncated.
            if ((codeInfo.getKind() == 0) && (codeInfo.getMarket() != 8192)) {
                countVolume = countVolume * 100l;
            }
            // 累计各交易时段的时长
            for (int i = 0; i < sessionTimes.size(); i++) {
                SecuTypeTime value = sessionTimes.get(i);
                // For example, two sessions of 120 each give 240.
                timeRatio += (value.getCloseTime() - value.getOpenTime());
            }
            // Taken from the extra info, not from the snapshot; zero selects the branch without
            // this divisor.
            int tickCount = tradeStats.getTickCount();
            int unitFactor = getUnitFactor();
            if (codeInfo.getMarket() != 8192) {
                // Guards the division below against a zero or negative factor; market 8192 skips
                // this because its volume is never divided.
                unitFactor = (unitFactor <= 0) ? 1 : unitFactor;
                unitFactor = (codeInfo.getKind() == 0) ? unitFactor * 100 : unitFactor;
            }
            // The long quotient is truncated before widening to float: 1234500 / 100 gives 12345.
            float realVolume = (codeInfo.getMarket() != 8192) ? countVolume / unitFactor : countVolume;
            // Zero volume or zero float total gives "--", which also keeps flowTotal out of a
            // divisor at zero.
            if ((realVolume == 0.0f) || flowTotal == 0) {
                str = "--";
            } else {
                // With realVolume 5000, 240 in sessions and flowTotal 1200000, tickCount 0 gives
                // 1.0, and tickCount 4 gives 0.25. No "%" is added.
                double turnoverRate = tickCount == 0 ? (double) (realVolume * timeRatio / flowTotal)
                        : realVolume * timeRatio / tickCount / flowTotal;
                str = SecurityTypeConfig.TWO_DECIMAL.format(turnoverRate);
            }
        }
        return str;
    }

    /**
     * <h3>获取总成交量相对参考值的百分比</h3>
     * 
     * @param avgClose
     *            参考值
     * @return String 格式化的比值
     */
    public String getVolumeRatio(float avgClose) {
        // Total volume over the reference value times 100: 1500 against 1000 gives 150 before
        // formatting, then "%". A zero reference gives "--".
        return avgClose == 0.0f ? "--" : SecurityTypeConfig.TWO_DECIMAL.format(getVolume() / avgClose * 100) + "%";
    }

    /**
     * <h3>获取撮合成交比</h3>
     * 
     * @return 撮合成交比
     */
    public float getTurnoverRatio() {
        // The volume check comes first, so the fallback getChangeRateLegacy() / getVolume() never
        // divides by zero. The three typed branches are divided by priceUnit.
        return getVolume() <= 0 ? 0f : snapshot == null ? 0f : snapshot instanceof TickQuoteData ? ((TickQuoteData) snapshot).getTurnoverRatio()
                / priceUnit : snapshot instanceof ExtendedQuoteData ? ((ExtendedQuoteData) snapshot).getTurnoverRatio() / priceUnit
                : snapshot instanceof MarketDepthData ? ((MarketDepthData) snapshot).getBidVolume() / priceUnit
                        : getChangeRateLegacy() / getVolume();
    }

    /**
     * @return 以本地数据精度为标准，不在这里做校验
     */
    public float getAmplitudeRatio() {

        // LevelQuoteData reads its order count field and index bodies their amplitude field, both
        // unscaled; other types give 0f.
        return snapshot == null ? 0f : snapshot instanceof LevelQuoteData ? ((LevelQuoteData) snapshot).getOrderCount()
                : isIndexRecord() ? ((IndexRealTimeData) snapshot).getAmplitudeRatio() : 0f;
    }

    public void setSessionTimes(short[] sessionTimes) {
        // Replaces the array as given; a later next() or selectCode() overwrites it whenever
        // loadSessionTimes finds configured times.
        this.sessionTimes = sessionTimes;
    }

    // 根据证券类型取交易时段
    protected void loadSessionTimes(int codeType) {
        // With no configuration or a zero code type the current array is kept.
        if (SecurityTypeConfig.getInstance() == null || codeType == 0) {
            return;
        }

        // The list is read once per call to size the array and fill it.
        List<SecuTypeTime> times = SecurityTypeConfig.getInstance().getTradeTimes(codeType);
        if (times.size() > 0) {
            // A new array of two slots per session is made, so a stale longer array is never
            // reused.
            this.sessionTimes = new short[times.size() * 2];
            for (int i = 0; i < times.size(); i++) {
                // An open time of -1 ends the copy; later slots stay 0. Two sessions where the
                // second opens at -1 give [open1, close1, 0, 0].
                if (times.get(i).getOpenTime() != -1) {
                    this.sessionTimes[i * 2] = times.get(i).getOpenTime();
                    this.sessionTimes[i * 2 + 1] = times.get(i).getCloseTime();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 将昨收价与最新价的原始值按无符号拼接为一个长整型（昨收价在高 32 位）
     * 
     * @return 拼接结果的字符串
     */
    public String getDailyQuotaString() {
        // Packs the raw previous close into the upper 32 bits and the raw last price into the
        // lower 32 bits. Neither value is divided by priceUnit. For example, preClose 1 and last
        // -1 give (1 << 32) | 4294967295 = 8589934591. The snapshot field names do not match the
        // quota this carries, so go by the code. A null snapshot gives "--".
        return snapshot == null ? "--" : String.valueOf((toUnsignedLong(snapshot.getPreClosePrice()) << 32)
                | toUnsignedLong(snapshot.getLastPrice()));
    }

    /**
     * 将最高价与最低价的原始值按无符号拼接为一个长整型（最高价在高 32 位）
     * 
     * @return 拼接结果的字符串
     */
    public String getRemainingQuotaString() {
        // High in the upper 32 bits and low in the lower 32, both raw and unsigned: high 2 and low
        // 1 give (2 << 32) | 1 = 8589934593. A null snapshot gives "--".
        return snapshot == null ? "--" : String.valueOf((toUnsignedLong(snapshot.getHighPrice()) << 32)
                | toUnsignedLong(snapshot.getLowPrice()));
    }

    /**
     * 转为原始无符号整形，由于java对于一般的数据默认是有符号的。
     * 
     * @param i
     * @return
     */
    private static long toUnsignedLong(int i) {
        // (Integer.MAX_VALUE + 1) * 2 is 2^32, so a negative int maps to its unsigned value: -2
        // becomes 4294967294, while zero and positives are unchanged.
        return i < 0 ? (long) i + (Integer.MAX_VALUE + 1L) * 2L : (long) i;
    }

    public long getPendingVolume() {
        // Always 0; no snapshot field is read.
        return 0;
    }

    public long getPendingAmount() {
        // Always 0; no snapshot field is read.
        return 0;
    }

    private boolean isIndexRecord() {
        // The index getters cast snapshot to IndexRealTimeData only after this test, so no
        // ClassCastException can arise there.
        return snapshot != null && snapshot instanceof IndexRealTimeData;
    }

    public float getIndexPrice() {

        // Reads the index body's order count field as a float, unscaled; non-index records give
        // 0f.
        return isIndexRecord() ? ((IndexRealTimeData) snapshot).getOrderCount() : 0f;
    }

    public float getIndexChangeRate() {
        // Divided by 10000 rather than by priceUnit: a raw 250 gives 0.025.
        return isIndexRecord() ? ((IndexRealTimeData) snapshot).getIndexChangeRate() / 10000f : 0f;
    }

    public float getIndexAmplitude() {
        // Divided by priceUnit like the price getters; non-index records give 0f.
        return isIndexRecord() ? ((IndexRealTimeData) snapshot).getIndexAmplitude() / priceUnit : 0f;
    }

    public float getIndexVolumeRatio() {
        // Divided by priceUnit; non-index records give 0f.
        return isIndexRecord() ? ((IndexRealTimeData) snapshot).getIndexVolumeRatio() / priceUnit : 0f;
    }

    public int getTradingStatus() {
        // -1 when no tail is loaded, so callers can tell "no status" from a status code of 0.
        return statusInfo != null ? statusInfo.getTradingStatus() : -1;
    }

    public int getListingStatus() {
        return statusInfo != null ? statusInfo.getListingStatus() : -1;
    }

    public int getMarketState() {
        // Unlike the two status getters above, the default here is 0.
        return statusInfo != null ? statusInfo.getMarketState() : 0;
    }

    public float getPriceStep() {
        // Returned as stored, without priceUnit.
        return statusInfo != null ? statusInfo.getPriceStep() : 0f;
    }

    public float getHighLimit() {
        // The price limits are divided by priceUnit like other prices.
        return statusInfo != null ? statusInfo.getHighLimit() / priceUnit : 0f;
    }

    public long getDeliverVolume() {
        // Divided by getUnitFactor like other volumes; 0 with no tail.
        return statusInfo != null ? (statusInfo.getDeliverVolume() / getUnitFactor()) : 0l;
    }

    public float getLowLimit() {

        // 0f when no tail is loaded.
        return statusInfo != null ? statusInfo.getLowLimit() / priceUnit : 0f;
    }

    public float getPrevSettlement() {
        // Reads the positioned record's tail directly rather than statusInfo, and divides by
        // getUnitFactor, not priceUnit.
        return currentRecord == null || currentRecord.getTail() == null  ? 0f : currentRecord.getTail().getPrevSettlement() / getUnitFactor();
    }

    /**
     * Replaced by next() and selectCode() with the record's format; until then every *String
     * getter uses TWO_DECIMAL.
     */
    protected DecimalFormat format = SecurityTypeConfig.TWO_DECIMAL;

    /**
     * Set by next() from the record and by selectCode() from its argument, even when that lookup
     * fails.
     */
    protected CodeInfo codeInfo;

    /*
     * 当前所定位的行情快照数据，可能为空。
     */
    protected QuoteBody snapshot;

    /**
     * Extra info of the positioned record; the tick getters and getTurnoverRate read it.
     */
    protected TradeStatsData tradeStats;

    /**
     * Null until positioning succeeds; getPriceScale and getPrevSettlement read it directly.
     */
    protected QuotePacket currentRecord;

    /**
     * Set from the first record by unpack, then from each positioned record.
     */
    protected TailData statusInfo;

    /**
     * Starts empty so getDataSize is 0 before any unpack; unpack replaces the list and may set it
     * to null.
     */
    protected List<QuotePacket> records = new ArrayList<QuotePacket>();

    /** Code of the current record (see getCurrentCodeInfo). */
    public CodeInfo getCodeInfo() {
        // Same result as getCurrentCodeInfo: the positioned record's code, else the codeInfo
        // field.
        return getCurrentCodeInfo();
    }

    /** Moves to the record of the given code; false when there is none. */
    public boolean updateCodeInfo(CodeInfo code) {
        // Same result and side effects as selectCode, including codeInfo being replaced when no
        // record matches.
        return selectCode(code);
    }

    /** Book levels 1-5 by buy/sell name (levels 1-4 are the bid/ask getters above). */
    public float getBuyPrice1() { return getBid1Price(); }
    public float getBuyPrice2() { return getBid2Price(); }
    public float getBuyPrice3() { return getBid3Price(); }
    public float getBuyPrice4() { return getBid4Price(); }
    /**
     * Level 5 reads the QuoteBody field directly for every body type, without the type dispatch of
     * levels 1 to 4.
     */
    public float getBuyPrice5() { return snapshot == null ? 0f : snapshot.getBid5Price() / priceUnit; }
    public float getSellPrice1() { return getAsk1Price(); }
    public float getSellPrice2() { return getAsk2Price(); }
    public float getSellPrice3() { return getAsk3Price(); }
    public float getSellPrice4() { return getAsk4Price(); }
    /**
     * Same direct read as getBuyPrice5, for the ask side.
     */
    public float getSellPrice5() { return snapshot == null ? 0f : snapshot.getAsk5Price() / priceUnit; }

    /** Opening price of the current record. */
    public float getOpenPrice() {
        // Same value as getLastPrice.
        return snapshot == null ? 0f : snapshot.getOpenPrice() / priceUnit;
    }

    /** Money traded so far (raw, in yuan). */
    public long getTotalAmount() {
        // Raw total money with no unit factor; 0 with no snapshot.
        return snapshot == null ? 0 : snapshot.getTotalMoney();
    }

    /** Open interest; stock and index records carry none, so 0. */
    public long getHoldVolume() {
        // Always 0; no snapshot field is read.
        return 0;
    }

    /** Auction (share-transfer) view: the matched price is the last traded price, formatted. */
    public String getMatchPrice() {
        // Same text as getNewPriceString, including its "--" rule.
        return getNewPriceString();
    }

    /** Auction reference price: the previous close, formatted. */
    public String getReferPrice() {
        // The previous close is shown only when the four prices are not all zero, using the
        // record's price format.
        return ParseUtils.isAllZero(getLastPrice(), getNewPrice(), getAvgPrice(), getBuyPrice()) ? "--" : format
                .format(getPrevClosePrice());
    }

    /** Previous close of the current record (the record's extra info, see RealtimeResponseData). */
    public float getPrevClosePrice() {
        // Raw previous close divided by priceUnit.
        return snapshot == null ? 0f : snapshot.getPreClosePrice() / priceUnit;
    }

    /** Matched volume so far. */
    public String getMatchAmount() {
        // Same text as getVolumeString: raw total volume, not lots.
        return getVolumeString();
    }

    /** Volume still waiting to buy at the best bid. */
    public long getUnmatchBuyAmount() {
        // Level-1 bid volume in lots, through the type dispatch of getBid1Volume.
        return getBid1Volume();
    }

    public String getUnmatchBuyAmountText() {
        // Plain decimal text with no "--" rule; no snapshot gives "0".
        return String.valueOf(getUnmatchBuyAmount());
    }

    /** Volume still waiting to sell at the best ask. */
    public long getUnmatchSellAmount() {
        // Level-1 ask volume in lots, through the type dispatch of getAsk1Volume.
        return getAsk1Volume();
    }

    public String getUnmatchSellAmountText() {
        // Plain decimal text with no "--" rule, like getUnmatchBuyAmountText.
        return String.valueOf(getUnmatchSellAmount());
    }

    /** Money traded so far, as text. */
    public String getTotalMoneyString() {
        // Plain decimal text of the raw total money, with no "--" rule.
        return String.valueOf(getTotalAmount());
    }

    /** Shares per lot of the current record. */
    public int getHand() {
        // Lot size as stored; 0 with no snapshot.
        return snapshot == null ? 0 : snapshot.getLotSize();
    }

    /** Level-5 bid volume in lots (as getBid4Volume). */
    public long getBid5Volume() {
        // Reads the body's level-5 bid volume directly and divides by getUnitFactor, truncating.
        return snapshot == null ? 0L : snapshot.getBid5Volume() / getUnitFactor();
    }

    /** Level-5 ask volume in lots (as getAsk4Volume). */
    public long getAsk5Volume() {
        // Reads the body's level-5 ask volume directly and divides by getUnitFactor, truncating.
        return snapshot == null ? 0L : snapshot.getAsk5Volume() / getUnitFactor();
    }
}
