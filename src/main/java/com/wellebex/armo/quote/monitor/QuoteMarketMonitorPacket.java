/*
 * Handles the list-style monitor quote under function id 2313 in two roles. Built with no
 * arguments, it is a request: it owns a QuoteMonitorRequest, and the setters pass market, start
 * position, count, sort field and field ids into it. Built from bytes, it is a response: unpack
 * parses a MonitorBody, and setIndex picks one record and caches its header and info for the
 * getters. Formatting works as in the push packet, scaling raw price and amount by powers of ten
 * and rounding half up.
 */
package com.wellebex.armo.quote.monitor;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;

import java.math.BigDecimal;
import java.util.List;

/**
 * 短线精灵
 */
public class QuoteMarketMonitorPacket extends BaseQuote {

    /**
     * Set by unpack; getDataSize and setIndex read it.
     */
    private MonitorBody body;

    private MonitorRecord record;
    private QuoteData header;
    private MonitorInfo info;
    // 格式化数值时使用的舍入模式
    private final int roundingMode = BigDecimal.ROUND_HALF_UP;
    /**
     * Only the no-argument constructor assigns this, so the setters do nothing on a packet parsed
     * from bytes.
     */
    private QuoteMonitorRequest request;

    public QuoteMarketMonitorPacket() {
        super(109, 2313, 2313);
        request = new QuoteMonitorRequest();
        setRequest(request);
    }

    public QuoteMarketMonitorPacket(byte[] buff) {
        super(buff);
        setFunctionId(2313);
        unpack(buff);
    }

    @Override
    public boolean unpack(byte[] buff) {
        try {
            body = new MonitorBody(buff);
            // The parsed body is also stored as quoteData, which accepts it because MonitorBody
            // extends QuoteBody.
            quoteData = body;
            return true;
        }
        catch (Exception ex) {
            // On failure body stays null, so getDataSize reports 0.
            setErrorInfo("QuoteMarketMonitorPacket解包失败！");
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * @param marketType int 市场类别
     */
    public void setMarketType(int marketType) {
        if (request != null) {
            request.setMarketType(marketType);
        }
    }

    /**
     * @param pos int 开始节点
     */
    public void setStartPos(int pos) {
        if (request != null) {
            request.setStartPos(pos);
        }
    }

    /**
     * @param num int 请求数目
     */
    public void setRequestCount(int num) {
        if (request != null) {
            request.setRequestCount(num);
        }
    }

    /**
     * @param sortField short 排序字段
     */
    public void setSortField(short sortField) {
        if (request != null) {
            request.setSortField(sortField);
        }
    }

    /**
     * @param fieldIds List<Short> 字段数组
     */
    public void setFieldIds(List<Short> fieldIds) {
        // A null list is ignored and the earlier list kept; the request needs a non-null list
        // before it is serialized.
        if (request != null && fieldIds != null) {
            request.setFieldIds(fieldIds);
        }
    }

    @Override
    public int getDataSize() {
        // The record count from the body, or 0 before a successful unpack.
        return this.body == null ? 0 : this.body.getCount();
    }

    @Override
    public void setIndex(int i) {
        super.setIndex(i);
        // Reads currentIndex after super.setIndex(i), so record, header and info refer to the same
        // entry; body must be unpacked with a positive count, because items is null otherwise.
        this.record = body.getItems().get(currentIndex);
        if (this.record != null) {
            this.header = this.record.getHeader();
            this.info = this.record.getDetail();
        }
    }

    public String getContent() {
        return this.record == null ? null : this.record.getContent();
    }

    public int getTimestamp() {
        return this.header == null ? 0 : this.header.getTimestamp();
    }

    public CodeInfo getCodeInfo() {
        return this.header == null ? null : this.header.getCodeInfo();
    }

    public byte getFlagOne() {
        return this.header == null ? 0 : this.header.getFlagOne();
    }

    public byte getFlagTwo() {
        return this.header == null ? 0 : this.header.getFlagTwo();
    }

    public double getPrice() {
        return this.header == null ? 0 : this.header.getPriceRaw() * Math.pow(10, this.header.getFlagThree());
    }

    public String getSecurityCode() {
        return this.info == null ? "" : this.info.getSecurityCode();
    }

    public String formatPrice() {
        double price = getPrice();
        if (info == null || price == 0) {
            return String.valueOf(price);
        }
        return new BigDecimal(price).setScale(info.getSequence(), roundingMode).toString();
    }

    public String formatPriceWithMarket() {
        return this.info == null ? formatPrice() : formatPrice() + this.info.getMarket();
    }

    public double getAmount() {
        return this.header == null ? 0 : this.header.getAmountRaw() * Math.pow(10, this.header.getFlagFour());
    }

    public String formatAmount() {
        double amount = getAmount();
        if (info == null || amount == 0) {
            return String.valueOf(amount);
        }
        // info's total is the scale for the amount; 1500.0 at scale 0 gives 1500.
        return new BigDecimal(amount).setScale(info.getTotal(), roundingMode).toString();
    }

    public String formatAmountWithMarket() {
        return this.info == null ? formatAmount() : formatAmount() + this.info.getMarket();
    }

    public String formatAmountForDisplay(boolean addBySign) {
        String str = formatAmountWithMarket();
        if (this.info != null && addBySign) {
            String nameTrim = this.info.getName().trim();
            String codeTrim = this.info.getSecurityCode().trim();
            // The 手 suffix needs a blank market plus one of the two fixed name and code pairs.
            if (this.info.getMarket().trim().equals("") &&
                ((nameTrim.equals("6") && codeTrim.equals("大笔买入")) ||
                 (nameTrim.equals("7") && codeTrim.equals("大笔卖出")))) {
                str = str + "手";
            }
        }
        return str;
    }

}
