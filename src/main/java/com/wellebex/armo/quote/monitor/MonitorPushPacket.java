/*
 * Wraps one pushed monitor record as a quote response with function id 101. unpack parses a single
 * MonitorRecord at offset 0 and caches its header and info. The getters read these cached parts
 * and fall back to 0, null or an empty string when parsing failed. Price and amount are raw ints
 * scaled by powers of ten from the header, then formatted with BigDecimal at scales taken from the
 * info.
 */
package com.wellebex.armo.quote.monitor;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;

import java.math.BigDecimal;

public class MonitorPushPacket extends QuoteListResponse {
    private MonitorRecord record;
    private QuoteData header;
    private MonitorInfo info;
    // 格式化数值时使用的舍入模式
    private final int roundingMode = BigDecimal.ROUND_HALF_UP;

    public MonitorPushPacket(byte[] buff) {
        super(buff);
        setFunctionId(101);
        unpack(buff);
    }

    @Override
    public boolean unpack(byte[] buff) {
        // A parse failure is caught and printed, leaving record, header and info null and
        // returning false.
        boolean result = false;
        try {
            this.record = new MonitorRecord(buff, 0);
            this.header = this.record.getHeader();
            this.info = this.record.getDetail();
            result = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("短线精灵主推解析失败。。。");
        }

        return result;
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
        // priceRaw times 10 to the flagThree power: priceRaw 1234 with flagThree -2 gives about
        // 12.34.
        return this.header == null ? 0 : this.header.getPriceRaw() * Math.pow(10, this.header.getFlagThree());
    }

    public String getSecurityCode() {
        return this.info == null ? "" : this.info.getSecurityCode();
    }

    public String formatPrice() {
        double price = getPrice();
        // With no info, or a zero price, the plain double text such as 0.0 is returned and no
        // scale is applied.
        if (info == null || price == 0) {
            return String.valueOf(price);
        }
        // info's sequence is the decimal scale, rounded half up: 2.5 at scale 0 gives 3.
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
            // The 手 suffix is added only when market is blank and name and security code match one
            // of the two fixed pairs below.
            if (this.info.getMarket().trim().equals("") &&
                ((nameTrim.equals("6") && codeTrim.equals("大笔买入")) ||
                 (nameTrim.equals("7") && codeTrim.equals("大笔卖出")))) {
                str = str + "手";
            }
        }
        return str;
    }

    @Override
    public int getDataSize() {
        // A push holds one record, so the size is 1 after a successful parse and 0 otherwise.
        return this.record == null ? 0 : 1;
    }
}
