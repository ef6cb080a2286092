/*
 * Holds intraday trend points for one security, filled from a response packet or, during a morning
 * window, from pushed quotes. unpack parses bytes through TrendResponse and replaces the point
 * list, while addPushData appends live points to that same list. setIndex selects the current
 * point read by the getCurrent methods; the max and min methods scan the whole list. Volumes are
 * divided by the inherited priceUnit and prices are returned as stored, and initFormat sets the
 * decimal format and price unit for the security.
 */
package com.wellebex.winner.business.hswidget.trend;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrendData extends BaseQuote {

    protected List<TrendPoint> points;

    protected TrendPoint current;

    protected DecimalFormat format = SecurityTypeConfig.TWO_DECIMAL;

    /**
     * 创建一个用于发送请求包的BaseQuote
     */
    public TrendData() {
        // Request-side constructor. The list starts empty, so getDataSize is 0 and every max and
        // min method returns 0 until data arrives.
        super(109, 782, 782);
        points = new ArrayList<TrendPoint>();
    }


    public TrendData(byte[] data) {
        super(data);
        points = new ArrayList<TrendPoint>();
        setFunctionId(782);
        unpack(data);
    }

    @Override
    public boolean unpack(byte[] data) {
        boolean success = false;
        try {
            // If TrendResponse throws, for example on a point count that does not fit the bytes,
            // points keeps its previous contents and false is returned.
            quoteData = new TrendResponse(data);
            points = ((TrendResponse) quoteData).getItems();
            refreshCodeInfo();
            success = true;
        } catch (Exception e) {
            setErrorInfo("成交明细报文解包失败！");
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 设置需要查询的分时线
     *
     * @param codeInfo
     */
    public void setQueryCode(CodeInfo codeInfo) {
        if (codeInfo != null) {
            // The cast requires that the given CodeInfo also implement IQuoteRequest. A null
            // argument changes nothing.
            setRequest((IQuoteRequest) codeInfo);
            setRequestCode(codeInfo);
        }
    }

    @Override
    public int getDataSize() {
        return points.size();
    }

    @Override
    public void setIndex(int i) {
        // On a non-empty list, i must lie within 0 to size-1. On an empty list, current keeps
        // whatever point it held before.
        if (getDataSize() > 0) {
            current = points.get(i);
        }
    }

    public boolean initFormat(CodeInfo info) {
        boolean b = false;
        if (info != null) {
            // A null info returns false and leaves the format and unit unchanged.
            format = SecurityTypeConfig.getDecimalFormat(info);
            updatePriceUnit(info);

            b = true;
        }
        return b;
    }

    public float getMaxVolume() {
        float r = 0f;
        if (points != null && points.size() > 0) {
            for (int i = 0; i < getDataSize(); i++) {
                float price = points.get(i).getVolume();
                if (i == 0) {
                    r = price;
                } else if (price > r) {
                    r = price;
                }
            }
            // Divides once after the scan: volumes 1200, 3500 and 800 with priceUnit 100 give
            // 35.0.
            r = r / priceUnit;
        }
        return r;
    }

    public float getMinVolume() {
        float r = 0f;
        if (points != null && points.size() > 0) {
            r = points.get(0).getVolume();
            for (int i = 0; i < getDataSize(); i++) {
                float price = points.get(i).getVolume();
                if (r > price) {
                    r = price;
                }
            }
            r = r / priceUnit;
        }
        return r;
    }

    /**
     * 处理行情推送数据
     * The push (armo QuoteListResponse) carries no trade time or date, so the point takes the
     * exchange's local clock (Asia/Shanghai, hhmmssSSS) and today's date; price and amount are
     * already scaled by the packet (getNewPrice, getTotalAmount), volume is the raw total.
     */
    public void addPushData(QuoteListResponse quote) {
        java.util.Calendar now = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        // Packs the clock as hhmmssSSS. For example, 09:20:30.250 gives
        // ((9*100+20)*100+30)*1000+250 = 92030250.
        long tradeTime = ((now.get(java.util.Calendar.HOUR_OF_DAY) * 100L + now.get(java.util.Calendar.MINUTE)) * 100L
                + now.get(java.util.Calendar.SECOND)) * 1000L + now.get(java.util.Calendar.MILLISECOND);
        addPushPoint(tradeTime, quote.getVolume(), quote.getNewPrice(), quote.getTotalAmount());
    }

    /** Pushes are used only when trade time falls inside 09:15:00.000-09:25:00.000 inclusive. */
    void addPushPoint(long tradeTime, long volume, float price, long amount) {
        // A push outside the window is dropped entirely; 09:30:00.000 becomes 93000000, which is
        // above 92500000.
        if (tradeTime >= 91500000 && tradeTime <= 92500000) {
            // A time equal to or earlier than the last point's time is ignored. This keeps the
            // list in strictly increasing time order and drops repeated pushes within the same
            // millisecond.
            if (points == null)
                points = new ArrayList<TrendPoint>();
            // 如果收到的时间大于列表最新的一笔,直接添加到列表末尾
            if (points.size() == 0 || points.get(getDataSize() - 1).getTime() < tradeTime) {
                TrendPoint pitem = new TrendPoint();
                pitem.setTime(tradeTime);
                // Volume is stored unscaled; the volume getters divide by priceUnit when they read
                // it.
                pitem.setVolume(volume);
                pitem.setPrice(price);
                pitem.setAmount((float) amount);
                points.add(pitem);
            }
        }
    }

    public float getCurrentPrice() {
        if (current != null) {
            return current.getPrice();
        } else {
            return 0;
        }
    }

    public float getCurrentVolume() {
        if (current != null) {
            // Scales by priceUnit like the max and min volume scans. getCurrentPrice, by contrast,
            // returns the stored price unchanged.
            return current.getVolume() / priceUnit;
        } else {
            return 0;
        }
    }

    public long getCurrentTime() {

        if (current != null) {
            return current.getTime();
        } else {
            return 0;
        }
    }

    public float getMaxPrice() {
        float r = 0f;
        if (points != null && points.size() > 0) {
            for (int i = 0; i < getDataSize(); i++) {
                // The first point seeds the maximum, so a single-point list returns that point's
                // price. No priceUnit scaling is applied.
                float price = points.get(i).getPrice();
                if (i == 0) {
                    r = price;
                } else if (price > r) {
                    r = price;
                }
            }
        }
        return r;
    }

    /**
     * Returns 0 for no points; like getMaxPrice, for the lowest price.
     */
    public float getMinPrice() {
        float r = 0f;
        if (points != null && points.size() > 0) {
            r = points.get(0).getPrice();
            for (int i = 0; i < getDataSize(); i++) {
                float price = points.get(i).getPrice();
                if (r > price) {
                    r = price;
                }
            }
        }
        return r;
    }
}
