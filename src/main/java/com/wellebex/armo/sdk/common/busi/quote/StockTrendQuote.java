/*
 * Time-share quote for one security. unpack decodes TrendData into the snapshot, the trade stats
 * and a list of per-minute TrendItems, and recalculate then derives a running average price for
 * each point. The readers either work on the point at currentIndex or scan the whole list,
 * dividing raw prices by priceUnit. selectCode loads the session times, number format and price
 * unit that the time and price readers depend on. updateByPush replaces or appends the last point
 * and recalculates.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.trend.TrendData;
import com.wellebex.armo.quote.trend.TrendItem;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.network.ParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通股票分类数据
 * 
 */

public class StockTrendQuote extends AbstractTimeQuote {
    /**
     * recalculate rewrites zero prices and the volumes inside these items in place.
     */
    private List<TrendItem> trendItems = new ArrayList<TrendItem>();
    /**
     * Holds one entry per point: the running volume-weighted average price in raw units, which
     * getCurrentAvgPrice reads.
     */
    protected List<Float> priceList = new ArrayList<Float>();
    // 昨收盘价，第一条现价为0时使用
    protected float prevClosePrice = 0;
    /**
     * Holds one entry per point: the cumulative volume up to that point divided by the number of
     * points so far.
     */
    protected List<Float> averageList = new ArrayList<Float>();


    public StockTrendQuote() {
        super(109, 769, 769);
    }
    
    public StockTrendQuote(int iSys, int subSys, int function) {
        super(iSys, subSys, function);
    }
    
    public StockTrendQuote(byte data[]) {
        super(data);
        this.setFunctionId(769);
        unpack(data);
    }

    @Override
    public boolean unpack(byte data[]) {
        boolean bRet = true;
        try {
            quoteData = new TrendData(data);
            refreshCodeInfo();
            snapshot = ((TrendData) quoteData).getSnapshot();
            tradeStats = ((TrendData) quoteData).getTradeStats();
            trendItems = ((TrendData) quoteData).getItems();
            recalculate();
        } catch (Exception e) {
            setErrorInfo("普通股票分时报文解包失败！");
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }



    public void setItems(List<TrendItem> items) {
        this.trendItems = items;
    }

    /** 分时使用的算法。 */
    protected void recalculate() {
        // Both lists are rebuilt from scratch on each call, so the method can be rerun after the
        // items or prevClosePrice change.
        priceList = new ArrayList<Float>();
        averageList = new ArrayList<Float>();

        long sumVolume = 0;
        float avgPrice = 0f;

        for (int i = 0; i < this.getDataSize(); i++) {
            TrendItem trendItem = trendItems.get(i);
            TrendItem prevItem = null;
            if (i != 0)
                prevItem = trendItems.get(i - 1);

            float price = (trendItem.getPrice());
            if (price == 0) {
                // 第一条现价为0时取昨收，否则取上一条的现价
                if (i == 0) {
                    price = prevClosePrice;
                } else {
                    price = prevItem.getPrice();
                }
                // The filled price is written back into the item, so later passes and readers see
                // it. prevClosePrice is truncated to int when stored.
                TrendItem currentItem = trendItems.get(i);
                currentItem.setPrice((int) price);
                trendItems.set(i, currentItem);
            }

            long curVolume = 0;
            // 成交量按无符号4字节还原
            if (trendItem.getVolume() < 0)
                curVolume = trendItem.getVolume() + 4294967296L;
            else
                curVolume = trendItem.getVolume();

            // Volumes are cumulative, so a point's own volume is its difference from the previous
            // point, and the first point counts in full. After a wrap, for example previous
            // 4294967290 and current 10, the current becomes 4294967306 and the delta is 16.
            long deltaVolume;
            if (prevItem == null)
                deltaVolume = curVolume;
            else {
                long preVolume = prevItem.getVolume();
                if (curVolume == 0)
                    deltaVolume = 0;
                else {
                    //当成交量超过4字节数值归1后，前一条数据的成交量比当前这条要大
                    if (curVolume < preVolume)
                        curVolume += 4294967296L;

                    deltaVolume = curVolume - preVolume;
                }
            }
            sumVolume += deltaVolume;

            // The restored, possibly wrap-adjusted total is stored back, so the next point's delta
            // is taken against it.
            trendItem.setVolume(curVolume);

            // avgPrice accumulates delta volume times price, which is turnover in raw units and
            // not yet an average.
            avgPrice = deltaVolume * price + avgPrice;
            // The average is turnover divided by total volume. With no volume yet, or a zero
            // result, the previous average is repeated, and the first point keeps its own price.
            // Prices 1000 with volume 200, then 1010 with a total of 500, give a second average of
            // (200000+303000)/500 = 1006.
            if (sumVolume == 0) {
                if (i != 0)
                    price = (priceList.get(priceList.size() - 1));
            } else {
                price = avgPrice / sumVolume;
                if (price == 0) {
                    if (i != 0)
                        price = (priceList.get(priceList.size() - 1));
                }
            }

            // sumVolume / (i + 1) is long division done before widening to float, so 7 over 2
            // points gives 3.0.
            float averagePrice = sumVolume / (i + 1);

            averageList.add(averagePrice);
            priceList.add(price);
        }
    }

    /**
     * 设置请求代码
     */
    @Override
    public void addCodeAndRefresh(CodeInfo ci) {
        super.addCodeAndRefresh(ci);
        // The parent call builds the request first. In 64-bit quote mode, types whose high byte
        // masks to 0x1100, 0x1200 or 0x1300 switch both ids to 0x1301.
        if (requestData != null) {
            if (DtkConfig.getInstance().getQuoteBits() == 64) {
                int nPriceType = (ci.getCodeType() & 0xFF00);
                // 指定类型走4865功能号
                if (nPriceType == 0x1100 || nPriceType == 0x1200
                        || nPriceType == 0x1300) {
                    setFunctionId(0x1301);
                    setRequestFunction(0x1301);
                }
            }
        }

    }

    /**
     * 得到数据量，在个股分时和分钟走势中体现为分时点数
     */
    @Override
    public int getDataSize() {
        return trendItems == null ? 0 : trendItems.size();
    }


    @Override
    public boolean selectCode(CodeInfo ci) {
        boolean bRet = true;
        // Returns false only for a null code. Otherwise it loads the session times used by
        // toMinuteIndex, plus the price format and priceUnit for this code.
        if (ci == null) {
            bRet = false;
        } else {
            codeInfo = ci;
            loadSessionTimes(ci.getCodeType());
            format = SecurityTypeConfig.getDecimalFormat(ci);
            updatePriceUnit(ci);
        }
        return bRet;
    }

    /**
     * 现价
     */
    @Override
    public float getCurrentPrice() {
        // Returns the raw price at currentIndex divided by priceUnit, or 0 when the list is empty
        // or the index is out of range.
        return (trendItems == null)
                || (trendItems.size() <= 0)
                || (currentIndex < 0)
                || (currentIndex >= trendItems.size())
                || !(trendItems.get(currentIndex) instanceof TrendItem) ? 0
                : (trendItems
                        .get(currentIndex)
                        .getPrice() / priceUnit);
    }

    /**
     * 现价
     */
    @Override
	public String getCurrentPriceText() {
        // 最新价、现价、均价、买价都为0时显示横线
        return	ParseUtils.isAllZero(getLastPrice(),getCurrentPrice(),getAvgPrice(),getBuyPrice())?"--":format
                .format(getCurrentPrice());
    }

    /**
     * 现量
     */
    @Override
    public long getCurrentVolume() {
        // Point volumes are cumulative, so this returns the difference from the previous point, or
        // the total at index 0. An index out of range gives 0.
        return (trendItems == null)
                || (trendItems.size() <= 0)
                || (currentIndex < 0)
                || (currentIndex >= trendItems.size())
                || !(trendItems.get(currentIndex) instanceof TrendItem) ? 0
                : (currentIndex == 0) ? trendItems
                .get(currentIndex).getVolume() : (trendItems
                .get(currentIndex)
                .getVolume() - trendItems.get(currentIndex - 1)
                .getVolume());
    }

    /**
     * 现量
     */
    @Override
    public long getCurrentVolumeInUnits() {
        // Uses integer division by the unit factor, so 250 with a factor of 100 gives 2. A factor
        // of 0 returns 0.
        return (getUnitFactor() == 0) ? 0 : (getCurrentVolume() / getUnitFactor());

    }

    /**
     * 当前最大量
     */
    @Override
    public float getMaxVolume() {
        // getAverageRange returns the largest single-point volume over a range, so this covers
        // every point.
        return getAverageRange(0, getDataSize() - 1);
    }


    /**
     * 求区间内的最大量
     */

    public float getAverageRange(int start, int end) {
        // Out-of-range bounds fall back to the first or last point. Each point's volume is its
        // total minus the previous total, and the largest one is divided by the unit factor.
        // Totals 100, 250 and 300 give 100, 150 and 50, so the result is 1.5 with a factor of 100.
        if ((trendItems == null) || (trendItems.size() <= 0))
            return 0;

        if ((start < 0) || (start >= trendItems.size()))
            start = 0;

        if ((end < 0) || (end >= trendItems.size()))
            end = trendItems.size() - 1;

        float sumRet = 0;
        for (int i = start; i <= end; i++) {
            TrendItem item = trendItems.get(i);
            TrendItem preItem = null;
            if (i != 0)
                preItem = trendItems.get(i - 1);
            float sum = (item instanceof TrendItem) ? ((preItem == null) ? item
                    .getVolume() : item.getVolume() - preItem.getVolume()) : 0;
            if (sumRet < sum)
                sumRet = sum;
        }
        float factor = getUnitFactor();
        sumRet /= factor;
        return sumRet;
    }


    /**
     * 当前最高价
     */
    @Override
    public float getMaxPrice() {
        float price = 0;
        if ((trendItems != null) && (trendItems.size() > 0)) {
            float maxPrice = 0;

            for (int i = 0; i < this.getDataSize(); i++) {
                float price0 = (trendItems.get(i).getPrice());

                if (i == 0) {
                    maxPrice = price0;
                } else if (price0 > maxPrice)
                    maxPrice = price0;


            }

            // The day's high (getHighPrice) is scaled to raw units so the result is never below it; with
            // priceUnit 1000, a high of 10.5 compares as 10500.
            float prePriceInt = this.getHighPrice() * priceUnit;
            price = ((prePriceInt > maxPrice) ? prePriceInt : maxPrice) / priceUnit;
        }
        return price;
    }

    /**
     * 当前最低价
     */
    @Override
    public float getMinPrice() {
        float price = 0;
        if ((trendItems != null) && (trendItems.size() > 0)) {
            //跳过价格为0且无成交的点
            int flag = 0;//是否已取得第一个有效价格
            // isNearZero lets near-zero prices count as zero. A zero price that has volume is
            // still compared, so it can become the minimum.
            float minPrice = 0;
            for (int i = 0; i < this.getDataSize(); i++) {
                float price0 = (trendItems.get(i).getPrice());
                if (flag == 0) {
                    if ((QuoteMath.isNearZero(price0) && trendItems.get(i).getVolume() == 0))
                        continue;
                    flag = 1;
                    minPrice = price0;

                } else if (price0 < minPrice && !(QuoteMath.isNearZero(price0) && trendItems.get(i).getVolume() == 0)) {
                    minPrice = price0;

                }
            }
            // Stays 0 when every point is skipped; unlike getMaxPrice, the day's high is not
            // considered.
            price = minPrice / priceUnit;
        }
        return price;
    }

    /**
     * 当前涨跌幅
     */
    @Override
	public String getChangeRateFrom(float base){
        // Gives the percent change of the current price from base, so 10.5 against 10 gives 5,
        // formatted with TWO_DECIMAL. When all four prices are zero it gives "--".
        return	!ParseUtils.isAllZero(getLastPrice(),getCurrentPrice(),getAvgPrice(),getBuyPrice())? SecurityTypeConfig.TWO_DECIMAL.format((getCurrentPrice() - base) * 100 / base) : "--";
    }

    /**
     * 均价
     */
    @Override
    public float getCurrentAvgPrice() {
        // priceList holds the running average from recalculate in raw units, so this divides by
        // priceUnit. It returns 0 when currentIndex is outside the list.
        return (priceList == null)
                || (priceList.size() <= 0)
                || (currentIndex < 0)
                || (currentIndex >= priceList.size()) ? 0
                : (((float) priceList.get(currentIndex)) / priceUnit);
    }

    @Override
    public void updateByPush(QuoteListResponse res) {
        if (this.trendItems != null) {
            System.out.println("size====" + this.getDataSize() + "====" + res.getTickCount());
            //最后一条与推送的点对应时先移除再追加
            if ((this.getDataSize() - 1) <= res.getTickCount()) {

                if ((this.getDataSize() - 1) == res.getTickCount())
                    this.trendItems.remove(this.getDataSize() - 1);

                if (this.trendItems != null) {
                    TrendItem newItem = new TrendItem();
                    // The pushed price is scaled back to raw units and truncated to int. When the
                    // trading status is 1, the market state value is added to the volume.
                    int data = (int) (res.getNewPrice() * priceUnit);
                    newItem.setPrice(data);

                    if (res.getTradingStatus() == 1)
                        newItem.setVolume(res.getVolume() + res.getMarketState());
                    else
                        newItem.setVolume(res.getVolume());

                    this.trendItems.add(newItem);
                    recalculate();
                }
            }
        }
    }


    /***************************
     * 设置昨收盘
     ****************************/

    public void setPrevClosePrice(float price) {
        this.prevClosePrice = price;
        // Rerunning recalculate lets a zero first price take the new close. A first price already
        // filled on an earlier pass is not reset.
        recalculate();
    }

    /** The security asked for (request code and item). */
    public void setCode(CodeInfo code) {
        // Goes through addCodeAndRefresh, so the 64-bit function id switch applies.
        addCodeAndRefresh(code);
    }
}
