/*
 * Holds one security's reference and trading figures as display strings, filled by buildData from
 * the first row of a snapshot reply. buildData reads each field code from that row and handles it
 * by kind. Price codes are divided by a fixed scale and formatted with a precision of 3. Counts
 * and amounts are formatted unscaled. yyyyMMdd integers become date text through formatDate. Every
 * field is non-transient, so all of them travel when the object is serialized.
 */
package com.wellebex.quote.model;

import com.wellebex.armo.quote.tabular.DataRow;
import com.wellebex.armo.quote.tabular.QuoteConstants;
import com.wellebex.armo.quote.tabular.SnapshotRequest;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.LogUtils2;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HLTBasicData implements Serializable {
    private String BasicSecurityId;  //基础证券代码
    private String HLTBasic;    //基础证券简称
    /**
     * The only numeric field. buildData never sets it, so on a new object it reads 0.
     */
    private long HTLExchangeRate;    //汇率
    private String HLTPremiumRate;  //升贴水率
    /**
     * The issuer name, listing date, both CDR fields, the liquidity and availability dates, the
     * CDR convert ratio, and the depository code and company are never written by buildData; only
     * their setters fill them.
     */
    private String HLTIssuerName;       //发行人名称
    private String HLTListingDate; //上市日期
    private String HLTCdrSecurityId; //CDR 证券代码
    private String HLTCdrSymbol;    //CDR 证券简称
    private String HLTLiQuidityBenginDate;  //流动性服务起始日期
    private String HLTLiQuidityEndDate;     //流动性服务终止日期
    private String HLTavailabilityDate;     //CDR转托管可用日期
    private String HLTBasicConvert;         //正股转换比例
    private String HLTCdrConvert;           //CDR转换比例
    private String HLTDepositoryCode;       //存托凭证编码
    private String HLTDepositoryCompany;        //托管机构名称



    /**
     * Backed by HTLLandonDate, declared further down and filled by buildData from Code10120.
     */
    public String getHTLLandonDate() {
        return HTLLandonDate;
    }

    public void setHTLLandonDate(String hTLLandonDate) {
        HTLLandonDate = hTLLandonDate;
    }

    private String HTLLandonDate;   //伦敦挂牌日期

    public long getHTLExchangeRate() {
        return HTLExchangeRate;
    }

    public void setHTLExchangeRate(long hTLExchangeRate) {
        HTLExchangeRate = hTLExchangeRate;
    }

    public String getHLTDepositortyName() {
        return HLTDepositortyName;
    }

    public void setHLTDepositortyName(String hLTDepositortyName) {
        HLTDepositortyName = hLTDepositortyName;
    }

    /**
     * Derived rather than read: buildData stores here the formatted sum of the Code10090 and
     * Code10091 values.
     */
    public String getHLTCurrentQuotient() {
        return HLTCurrentQuotient;
    }

    public void setHLTCurrentQuotient(String hLTCurrentQuotient) {
        HLTCurrentQuotient = hLTCurrentQuotient;
    }

    public String getHLTTotalChangeTime() {
        return HLTTotalChangeTime;
    }

    public void setHLTTotalChangeTime(String hLTTotalChangeTime) {
        HLTTotalChangeTime = hLTTotalChangeTime;
    }

    public String getHLTDepositoryCompany() {
        return HLTDepositoryCompany;
    }

    public void setHLTDepositoryCompany(String hLTDepositoryCompany) {
        HLTDepositoryCompany = hLTDepositoryCompany;
    }

    public String getHLTEffectiveDate() {
        return HLTEffectiveDate;
    }

    public void setHLTEffectiveDate(String hLTEffectiveDate) {
        HLTEffectiveDate = hLTEffectiveDate;
    }

    /**
     * buildData fills HLTDepositortyName from Code10118. HLTTotalChangeTime is written only
     * through its setter.
     */
    private String HLTDepositortyName;
    private String HLTTotalChangeTime;

    public String getHLTBasicConvert() {
        return HLTBasicConvert;
    }

    public void setHLTBasicConvert(String hLTBasicConvert) {
        HLTBasicConvert = hLTBasicConvert;
    }

    /**
     * Holds the same text as HLTClosingPrice, because buildData formats one price value into both.
     */
    public String getHLTNewPrice() {
        return HLTNewPrice;
    }

    public void setHLTNewPrice(String hLTNewPrice) {
        HLTNewPrice = hLTNewPrice;
    }

    private String HLTNewPrice;     //最新价格

    public String getHLTCdrConvert() {
        return HLTCdrConvert;
    }

    public void setHLTCdrConvert(String hLTCdrConvert) {
        HLTCdrConvert = hLTCdrConvert;
    }

    private String HLTCurrencyCode;     //币种
    private String HLTEffectiveDate;    //生效日期

    /**
     * Reads HLTBasicConver, a field distinct from HLTBasicConvert. buildData writes only
     * HLTBasicConvert, so this getter returns whatever setHLTBasicConver last stored, or null.
     */
    public String getHLTBasicConver() {
        return HLTBasicConver;
    }

    public void setHLTBasicConver(String hLTBasicConver) {
        HLTBasicConver = hLTBasicConver;
    }

    private String HLTBasicConver;  //正股转换比例

    public String getBasicSecurityId() {
        return BasicSecurityId;
    }

    public void setBasicSecurityId(String value) {
        this.BasicSecurityId = value;
    }

    public String getHLTBasic() {
        return HLTBasic;
    }

    public void setHLTBasic(String value) {
        this.HLTBasic = value;
    }

    public String getHLTDepositoryCode() {
        return HLTDepositoryCode;
    }

    public void setHLTDepositoryCode(String value) {
        this.HLTDepositoryCode = value;
    }

    public String getHLTLiQuidityBenginDate() {
        return HLTLiQuidityBenginDate;
    }

    public void setHLTLiQuidityBenginDate(String value) {
        this.HLTLiQuidityBenginDate = value;
    }

    public String getHLTLiQuidityEndDate() {
        return HLTLiQuidityEndDate;
    }

    public void setHLTLiQuidityEndDate(String value) {
        this.HLTLiQuidityEndDate = value;
    }

    public String getHLTListingDate() {
        return HLTListingDate;
    }

    public void setHLTListingDate(String value) {
        this.HLTListingDate = value;
    }


    /**
     * Total circulation and change count are formatted without scaling; the current quotient is
     * their sum.
     */
    private String HLTTotalCirculation; //总发行份数
    private String HLTChangeCount;  //变动数量
    private String HLTCurrentQuotient;  //当前发行份数

    public String getHLTTotalCirculation() {
        return HLTTotalCirculation;
    }

    public void setHLTTotalCirculation(String value) {
        this.HLTTotalCirculation = value;
    }

    public String getHLTChangeCount() {
        return HLTChangeCount;
    }

    public void setHLTChangeCount(String value) {
        this.HLTChangeCount = value;
    }

    public String getHLTPremiumRate() {
        return HLTPremiumRate;
    }

    public void setHLTPremiumRate(String value) {
        this.HLTPremiumRate = value;
    }

    public String getHLTavailabilityDate() {
        return HLTavailabilityDate;
    }


    public void setHLTavailabilityDate(String value) {
        this.HLTavailabilityDate = value;
    }


    public String getHLTCdrSecurityId() {
        return HLTCdrSecurityId;
    }

    public void setHLTCdrSecurityId(String value) {
        this.HLTCdrSecurityId = value;
    }

    public String getHLTCdrSymbol() {
        return HLTCdrSymbol;
    }

    public void setHLTCdrSymbol(String value) {
        this.HLTCdrSymbol = value;
    }

    public String getHLTIssuerName() {
        return HLTIssuerName;
    }

    public void setHLTIssuerName(String value) {
        this.HLTIssuerName = value;
    }

    public String getHLTCurrencyCode() {
        return HLTCurrencyCode;
    }

    public void setHLTCurrencyCode(String value) {
        this.HLTCurrencyCode = value;
    }

    /**
     * Opening, closing, closing bid and closing offer prices are raw values divided by the 1000
     * scale, then passed to formatAmount with 3.
     */
    private String HLTOpeningPrice;
    private String HLTClosingPrice;
    private String HLTClosingOfferPrice;
    private String HLTClosingBidPrice;

    public String getHLTOpeningPrice() {
        return HLTOpeningPrice;
    }

    public void setHLTOpeningPrice(String value) {
        this.HLTOpeningPrice = value;
    }

    public String getHLTClosingBidPrice() {
        return HLTClosingBidPrice;
    }

    public void setHLTClosingBidPrice(String value) {
        this.HLTClosingBidPrice = value;
    }

    public String getHLTClosingPrice() {
        return HLTClosingPrice;
    }

    public void setHLTClosingPrice(String value) {
        this.HLTClosingPrice = value;
    }

    public String getHLTClosingOfferPrice() {
        return HLTClosingOfferPrice;
    }

    public void setHLTClosingOfferPrice(String value) {
        this.HLTClosingOfferPrice = value;
    }

    /**
     * Volume and value, like the trade number below, are formatted straight from the raw value
     * without the price scale.
     */
    private String HLTTradeVolume;
    private String HLTTradeValue;

    public String getHLTTradeVolume() {
        return HLTTradeVolume;
    }

    public void setHLTTradeVolume(String value) {
        this.HLTTradeVolume = value;
    }

    public String getHLTTradeValue() {
        return HLTTradeValue;
    }

    public void setHLTTradeValue(String value) {
        this.HLTTradeValue = value;
    }

    private String HLTTradeNumber;

    public String getHLTTradeNumber() {
        return HLTTradeNumber;
    }

    public void setHLTTradeNumber(String value) {
        this.HLTTradeNumber = value;
    }

    /**
     * The day highs and lows and the average price are scaled prices like the opening and closing
     * ones.
     */
    private String HLTHighPriceDayAuto;         //竞价交易最高价
    private String HLTLowPriceDayAuto;          //竞价交易最低价
    private String HLTHighPriceDAayNoAuto;      //盘后定价交易最高价
    private String HLTLowPriceDayNonAuto;       //盘后定价交易最低价
    private String HLTAvgPrice;


    /**
     * The 52-week prices are scaled prices. Their date fields are formatted with a two-digit year
     * pattern.
     */
    private String HLTHighPriceYearAuto;            //52周竞价交易最高价
    private String HLTHighPriceYearAutoDate;        //52周竞价交易最高价最近达到日期
    private String HLTLowPriceYearAuto;             //52周竞价交易最低价
    private String HLTLowPriceYearAutoDate;         //52周竞价交易最低价最近达到日期
    private String HLTHighPriceYearNonAuto;         //52周盘后定价交易最高价
    private String HLTHighPriceYearNonAutoDate;     //52周盘后定价交易最高价最近达到日期
    private String HLTLowPriceYearNonAuto;          //52周盘后定价交易最低价
    private String HLTLowPriceYearNonAutoDate;      //52周盘后定价交易最低价最近达到日期

    public String getHLTHighPriceDayAuto() {
        return HLTHighPriceDayAuto;
    }

    public void setHLTHighPriceDayAuto(String value) {
        this.HLTHighPriceDayAuto = value;
    }

    public String getHLTLowPriceDayAuto() {
        return HLTLowPriceDayAuto;
    }

    public void setHLTLowPriceDayAuto(String value) {
        this.HLTLowPriceDayAuto = value;
    }

    public String getHLTHighPriceDAayNoAuto() {
        return HLTHighPriceDAayNoAuto;
    }

    public void setHLTHighPriceDAayNoAuto(String value) {
        this.HLTHighPriceDAayNoAuto = value;
    }

    public String getHLTLowPriceDayNonAuto() {
        return HLTLowPriceDayNonAuto;
    }

    public void setHLTLowPriceDayNonAuto(String value) {
        this.HLTLowPriceDayNonAuto = value;
    }

    public String getHLTHighPriceYearAuto() {
        return HLTHighPriceYearAuto;
    }

    public void setHLTHighPriceYearAuto(String value) {
        this.HLTHighPriceYearAuto = value;
    }

    public String getHLTHighPriceYearAutoDate() {
        return HLTHighPriceYearAutoDate;
    }

    public void setHLTHighPriceYearAutoDate(String value) {
        this.HLTHighPriceYearAutoDate = value;
    }

    public String getHLTLowPriceYearAuto() {
        return HLTLowPriceYearAuto;
    }

    public void setHLTLowPriceYearAuto(String value) {
        this.HLTLowPriceYearAuto = value;
    }

    public String getHLTLowPriceYearAutoDate() {
        return HLTLowPriceYearAutoDate;
    }

    public void setHLTLowPriceYearAutoDate(String value) {
        this.HLTLowPriceYearAutoDate = value;
    }

    public String getHLTHighPriceYearNonAuto() {
        return HLTHighPriceYearNonAuto;
    }

    public void setHLTHighPriceYearNonAuto(String value) {
        this.HLTHighPriceYearNonAuto = value;
    }

    public String getHLTHighPriceYearNonAutoDate() {
        return HLTHighPriceYearNonAutoDate;
    }

    public void setHLTHighPriceYearNonAutoDate(String value) {
        this.HLTHighPriceYearNonAutoDate = value;
    }

    public String getHLTLowPriceYearNonAuto() {
        return HLTLowPriceYearNonAuto;
    }

    public void setHLTLowPriceYearNonAuto(String value) {
        this.HLTLowPriceYearNonAuto = value;
    }

    public String getHLTLowPriceYearNonAutoDate() {
        return HLTLowPriceYearNonAutoDate;
    }

    public void setHLTLowPriceYearNonAutoDate(String value) {
        this.HLTLowPriceYearNonAutoDate = value;
    }

    public String getHLTAvgPrice() {
        return HLTAvgPrice;
    }

    public void setHLTAvgPrice(String hLTAvgPrice) {
        HLTAvgPrice = hLTAvgPrice;
    }

    /**
     * Reads only the first row, so the request must hold at least one. Each setter overwrites the
     * previous value, so a second call keeps only the newer snapshot, and fields this method does
     * not touch keep their old values.
     */
    public void buildData(SnapshotRequest request) {
        DataRow snapShotRow = request.getRows().get(0);
        // scale is a float and the divisions run in double. A scale of 0 turns every price into
        // infinity or NaN text.
        // The snapshot reply carries no scale of its own; these prices use the 1000 price unit
        // of the security type table.
        float scale = 1000f;

        setBasicSecurityId(snapShotRow
                .getStringValue(QuoteConstants.Code10084));
        setHLTBasic(snapShotRow.getStringValue(QuoteConstants.Code10085));

        setHLTCurrencyCode(snapShotRow.getStringValue(QuoteConstants.Code10097));
        // Example: a raw value of 1250 gives 1250 / 10000.0 = 0.125 before formatRate turns it
        // into text.
        setHLTPremiumRate(AmountFormatter.formatRate((double) snapShotRow.getScaledValue(QuoteConstants.Code10092) / 10000.0));

        setHLTTotalCirculation(AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10090)));
        setHLTChangeCount(AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10091)));


        // The two raw values are added in their integer type first and only then widened to
        // double. For example, 1000000 + 25000 gives 1025000 before formatting.
        double currentQuotientValue = snapShotRow
                .getScaledValue(QuoteConstants.Code10090)
                + snapShotRow.getScaledValue(QuoteConstants.Code10091);
        setHLTCurrentQuotient(AmountFormatter.formatAmount(currentQuotientValue));
        // No scale is applied here, so a raw 10 becomes the text 10.
        setHLTBasicConvert(String.valueOf(snapShotRow
                .getScaledValue(QuoteConstants.Code10083)));

        setHLTDepositortyName(new String(snapShotRow
                .getStringValue(QuoteConstants.Code10118)));


        // The effective date keeps a four-digit year, while the 52-week dates below use yy-MM-dd.
        setHLTEffectiveDate(formatDate(
                snapShotRow.getScaledValue(QuoteConstants.Code10093), "yyyy-MM-dd"));

        // Example: a raw 12345 divided by the 1000 scale is 12.345, which formatAmount then
        // receives with 3.
        setHLTOpeningPrice(AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10098) / scale, 3));


        // Computed once and reused, so the closing price and new price texts always match.
        double price = (double) snapShotRow
                .getScaledValue(QuoteConstants.Code10100) / scale;
        setHLTClosingPrice(AmountFormatter.formatAmount(price, 3));
        setHLTNewPrice(AmountFormatter.formatAmount(
                price, 3));
        setHLTClosingBidPrice(AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10099) / scale, 3));
        setHLTClosingOfferPrice(AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10101) / scale, 3));


        // These counts go to formatAmount without a precision argument, unlike the prices.
        setHLTTradeVolume(AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10102)));
        setHLTTradeValue(AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10103)));

        setHLTTradeNumber(AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10104)));
        // The average price is divided by the scale like the other prices, although it sits among
        // the trade counts.
        setHLTAvgPrice(AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10117) / scale, 3));


        // Writing (double) scale changes nothing here: the float is widened to double in the
        // division anyway, so these lines compute the same way as the ones above.
        setHLTHighPriceDayAuto((AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10105) / (double) scale, 3)));
        setHLTLowPriceDayAuto((AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10106) / (double) scale, 3)));
        setHLTHighPriceYearAuto((AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10109) / (double) scale, 3)));
        setHLTHighPriceYearAutoDate(formatDate(
                snapShotRow.getScaledValue(QuoteConstants.Code10110), "yy-MM-dd"));

        setHLTLowPriceYearAuto((AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10111) / (double) scale, 3)));
        setHLTLowPriceYearAutoDate(formatDate(
                snapShotRow.getScaledValue(QuoteConstants.Code10112), "yy-MM-dd"));
        setHLTHighPriceDAayNoAuto((AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10107) / (double) scale, 3)));
        setHLTLowPriceDayNonAuto((AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10108) / (double) scale, 3)));
        setHLTHighPriceYearNonAuto((AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10113) / (double) scale, 3)));
        setHLTHighPriceYearNonAutoDate(formatDate(
                snapShotRow.getScaledValue(QuoteConstants.Code10114), "yy-MM-dd"));

        setHLTLowPriceYearNonAuto((AmountFormatter.formatAmount((double) snapShotRow
                .getScaledValue(QuoteConstants.Code10115) / (double) scale, 3)));
        setHLTLowPriceYearNonAutoDate(formatDate(
                snapShotRow.getScaledValue(QuoteConstants.Code10116), "yy-MM-dd"));

        // In SimpleDateFormat a pattern of three y letters prints the full year, the same as yyyy.
        setHTLLandonDate(formatDate(snapShotRow.getScaledValue(QuoteConstants.Code10120), "yyy-MM-dd"));


    }


    /**
     * Turns an integer whose decimal digits read yyyyMMdd into text in the desDate pattern. The
     * number is made a string and parsed; the parser is lenient by default, so out-of-range parts
     * roll over instead of failing. Both formatters are created per call, so no SimpleDateFormat
     * instance is shared between threads.
     */
    public String formatDate(long srcDate, String desDate) {
        String changeTime = String.valueOf(srcDate);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String resultDate = "";
        try {
            Date date = sdf.parse(changeTime);
            SimpleDateFormat format = new SimpleDateFormat(desDate);
            resultDate = format.format(date);
        } catch (ParseException e) {
            // When parsing fails, the message is logged under the HSEXCEPTION tag and the method
            // returns the empty string.
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        return resultDate;
    }


}
