/*
 * Builds a map from display label to formatted text for a security's quote panel. loadFromFields
 * stores per-security fundamentals such as lot size, share counts, per-share earnings and assets
 * and the five-day volume. The fill methods and loadFromKline then derive volumes, turnover,
 * ratios and valuations from those fields, so loadFromFields should run first. Many entries pack
 * the display text and a trend flag from compareTrend, separated by a semicolon. Subclasses choose
 * which labels are shown through the abstract getters and implement fillQuote.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.utils.QuoteValueFormatter;
import com.wellebex.winner.business.model.StockHeaderKlineModel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractQuoteModel {
    /**
     * Stored by loadFromFields and passed to getTurnoverRate for the 量比 entry.
     */
    private long fiveDayVolume;
    /**
     * Shares as loaded by loadFromFields: already multiplied by 10000, and by a further 100 for
     * market 8192. Used for turnover and market-value figures.
     */
    protected float circulatingShares;
    protected float totalShares;
    protected float earningsPerShare;
    protected float netAssetPerShare;
    protected float currentQuarter;

    /**
     * -1 means not yet resolved. fillQuoteValues uses the packet's price scale only while the
     * field still holds this value, so a value from loadFromFields is kept.
     */
    protected int lotSize = -1;
    /**
     * These keep their "--" defaults until fillQuoteValues overwrites them with the price and its
     * trend flag.
     */
    protected String highText = "--";
    protected String lowText = "--";
    protected final HashMap<String, String> values = new HashMap<>();

    public float getCirculatingShares() {
        return this.circulatingShares;
    }

    public HashMap<String, String> getValues() {
        return this.values;
    }

    public int[] getColumnWidths() {
        return computeWidths(getTradeFieldNames());
    }

    /**
     * The base model has no valuation labels, so getValuationWidths returns null unless a subclass
     * overrides this.
     */
    public String[] getValuationFieldNames() {
        return null;
    }

    public int[] getValuationWidths() {
        return computeWidths(getValuationFieldNames());
    }

    // one entry per row of two labels, rounded up
    public int[] computeWidths(String[] labels) {
        if (labels == null || labels.length < 1) {
            return null;
        }
        // Adding 0.5 before truncating rounds up for odd counts: 14 labels give 7.0 + 0.5, which
        // truncates to 7; 15 labels give 7.5 + 0.5 = 8.0, so 8 rows.
        int count = (int) (labels.length / 2.0D + 0.5D);
        int[] widths = new int[count];
        for (int i = 0; i < count; i++) {
            widths[i] = 2;
        }
        return widths;
    }


    /**
     * Fills the live-price and trading entries from a realtime packet. Volumes are divided by
     * lotSize to get lots, so lotSize must be non-zero by this point.
     */
    protected void fillQuoteValues(Stock stock, RealtimeQuotePacket realtimeQuote) {
        DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
        float openPrice = realtimeQuote.getLastPrice();
        float prevClosePrice = stock.getPrevClosePrice();
        // Only takes effect when loadFromFields has not run, because resolveLotSize never returns
        // -1.
        if (this.lotSize == -1) {
            this.lotSize = realtimeQuote.getPriceScale();
        }
        // Trend flag comparing the packet price with the previous close, reused for both the 今开
        // and 涨幅 entries.
        String trend = compareTrend(prevClosePrice, openPrice);
        this.values.put("昨收", decimalFormat.format(prevClosePrice));
        this.values.put("昨结", decimalFormat.format(prevClosePrice));
        this.values.put("今开", decimalFormat.format(openPrice) + ";" + trend);
        this.values.put("涨幅", stock.getAnyPersent() + ";" + trend);
        this.highText = realtimeQuote.getHighPriceString() + ";" + compareTrend(prevClosePrice, realtimeQuote.getHighPrice());
        this.lowText = realtimeQuote.getLowPriceString() + ";" + compareTrend(prevClosePrice, realtimeQuote.getLowPrice());
        this.values.put("最高", this.highText);
        this.values.put("最低", this.lowText);
        this.values.put("换手率", realtimeQuote.getVolumeRatio(this.circulatingShares));
        this.values.put("成交量", CommonUtils.formatNumber(((float) realtimeQuote.getVolume() / this.lotSize)+"", 2));
        this.values.put("成交额", CommonUtils.formatNumber(String.valueOf(realtimeQuote.getTotalAmount()), 2));
        String parcentText = realtimeQuote.getSpreadRatio(prevClosePrice);
        // The % sign is appended only to a real ratio, so the "--" placeholder stays bare.
        this.values.put("振幅", !parcentText.equals("--") ? parcentText + "%" : parcentText);
        // The two sums are compared with compareTrend to flag both 委比 and 委差. A sum at or below
        // zero gives "0".
        long buySide = realtimeQuote.getVolumeLots() + realtimeQuote.getBid1Volume() + realtimeQuote.getAsk1Volume() + realtimeQuote.getBid2Volume() + realtimeQuote.getAsk2Volume();
        long sellSide = realtimeQuote.getAmountLots() + realtimeQuote.getBid3Volume() + realtimeQuote.getAsk3Volume() + realtimeQuote.getBid4Volume() + realtimeQuote.getAsk4Volume();
        this.values.put("委比", realtimeQuote.getBuySellRatio() + ";" + compareTrend(sellSide, buySide));
        this.values.put("委差", realtimeQuote.getNetVolumeLots() + ";" + compareTrend(sellSide, buySide));
        String volumeText = decimalFormat.format(realtimeQuote.getTickAmount() / this.lotSize);
        this.values.put("现量", CommonUtils.formatNumber(volumeText, 2));
        List<SecuTypeTime> sessions;
        // Configured open/close times for this exact code take priority. Otherwise the generic
        // trade times for the code type are used.
        if (AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stock.getCodeInfo()) == null) {
            sessions = SecurityTypeConfig.getInstance().getTradeTimes(stock.getCodeType());
        } else {
            sessions = AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stock.getCodeInfo());
        }
        this.values.put("量比", realtimeQuote.getTurnoverRate(this.fiveDayVolume, sessions));
        float sellVolume = (float) realtimeQuote.getTickSellAmount() / this.lotSize;
        float buyVolume = (float) realtimeQuote.getTickBuyAmount() / this.lotSize;
        // These two entries carry fixed flags, -1 and 1, rather than a compareTrend result.
        this.values.put("内盘", CommonUtils.formatNumber(sellVolume + "", 2) + ";-1");
        this.values.put("外盘", CommonUtils.formatNumber(buyVolume + "", 2) + ";1");
    }

    /**
     * Runs fillQuoteValues first, then adds the valuation entries. Any ratio whose divisor is zero
     * or near zero is shown as "--".
     */
    protected void fillValuationValues(Stock stock, RealtimeQuotePacket realtimeQuote) {
        fillQuoteValues(stock, realtimeQuote);
        float price = realtimeQuote.getNewPrice();
        if (!CommonUtils.isNearZero(this.earningsPerShare) && price != 0.0F) {
            float pe = price / this.earningsPerShare;
            // For market 4096 the PE is scaled by currentQuarter / 4. For example, price 20,
            // earnings 0.5 and quarter 2 give 40 × 0.5 = 20. Kind 3, or a zero earnings × quarter
            // product, forces -1.
            if (stock.getCodeInfo().getMarket() == 4096) {
                pe *= this.currentQuarter / 4.0F;
                if (stock.getCodeInfo().getKind() == 3 || 0.0F == this.earningsPerShare * this.currentQuarter) {
                    pe = -1.0F;
                }
            }
            this.values.put("市盈(动)", SecurityTypeConfig.TWO_DECIMAL.format(pe));
        } else {
            this.values.put("市盈(动)", "--");
        }
        if (this.netAssetPerShare != 0.0F) {
            this.values.put("市净率", SecurityTypeConfig.TWO_DECIMAL.format(price / this.netAssetPerShare));
        } else {
            this.values.put("市净率", "--");
        }
        // Market value is shares × current price. It is "--" when either factor makes the product
        // near zero, including a zero price.
        if (CommonUtils.isNearZero(this.totalShares * price)) {
            this.values.put("总市值", "--");
        } else {
            this.values.put("总市值", CommonUtils.formatNumber(this.totalShares * price+"", 2));
        }
        if (CommonUtils.isNearZero(this.circulatingShares * price)) {
            this.values.put("流通市值", "--");
        } else {
            this.values.put("流通市值", CommonUtils.formatNumber(this.circulatingShares * price+"", 2));
        }
        if (CommonUtils.isNearZero(this.totalShares)) {
            this.values.put("总股本", "--");
        } else {
            this.values.put("总股本", CommonUtils.formatNumber(SecurityTypeConfig.ZERO_DECIMAL.format(this.totalShares), 2));
        }
        if (CommonUtils.isNearZero(this.circulatingShares)) {
            this.values.put("流通股本", "--");
        } else {
            this.values.put("流通股本", CommonUtils.formatNumber(SecurityTypeConfig.ZERO_DECIMAL.format(this.circulatingShares), 2));
        }
        if (CommonUtils.isNearZero(this.netAssetPerShare)) {
            this.values.put("每股净资产", "--");
        } else {
            this.values.put("每股净资产", SecurityTypeConfig.TWO_DECIMAL.format(this.netAssetPerShare) + "元");
        }
        if (CommonUtils.isNearZero(this.earningsPerShare)) {
            this.values.put("每股收益", "--");
        } else {
            this.values.put("每股收益", SecurityTypeConfig.TWO_DECIMAL.format(this.earningsPerShare));
        }
    }

    /**
     * Clears the map and then stores the fundamentals that later fill calls read. It writes the 涨停
     * and 跌停 entries, and 扩位简称 for codes that CommonUtils flags as special funds.
     */
    public void loadFromFields(Stock stock, QuoteSnapshotPacket fields) {
        this.values.clear();
        this.lotSize = resolveLotSize(stock, fields);
        this.earningsPerShare = fields.getFinancePerIncome();
        this.currentQuarter = fields.getCurrentQuarter();
        this.fiveDayVolume = fields.getFiveDayVol();
        this.netAssetPerShare = fields.getFinancePerAssets();
        // Kind 2 takes its circulating shares from the B-share capitalization; every other kind
        // uses the tradable-A figure. Both are scaled by 10000.
        if (stock.getCodeInfo().getKind() == 2) {
            this.circulatingShares = fields.getCapitalizationB() * 10000.0F;
        } else {
            this.circulatingShares = fields.getCapitalizationPassA() * 10000.0F;
        }
        this.totalShares = fields.getCapitalizationTotal() * 10000.0F;
        // For market 8192, total shares get an extra ×100, and circulating shares are set equal to
        // total shares, overriding the kind-based value.
        if (stock.getCodeInfo().getMarket() == 8192) {
            this.totalShares *= 100.0F;
            this.circulatingShares = this.totalShares;
        }
        
        DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
        float priceUnit = CommonUtils.getPriceUnit(stock.getCodeInfo());
        // A near-zero limit price means no limit is published, so "--" is shown with no trend
        // flag.
        if (CommonUtils.isNearZero(fields.getUpLimit())) {
            this.values.put("涨停", "--");
        } else {
            this.values.put("涨停", decimalFormat.format(fields.getUpLimit() / fields.getPriceUnit()) + ";1");
        }
        if (CommonUtils.isNearZero(fields.getDownLimit())) {
            this.values.put("跌停", "--");
        } else {
            this.values.put("跌停", decimalFormat.format(fields.getDownLimit() / priceUnit) + ";-1");
        }
        if (CommonUtils.isSpecialFundCode(stock.getCodeInfo())) {
            this.values.put("扩位简称", fields.getCategory());
        }
    }
    
    public abstract String[] getPriceFieldNames();
    
    public abstract String[] getTradeFieldNames();
    
    /**
     * Falls back in order: the packet's hand size, then QuoteMath's price scale for the code, then
     * 1. Hong Kong category codes always resolve to 1, and so does a null packet.
     */
    protected int resolveLotSize(Stock stock, QuoteSnapshotPacket fields) {
        if (fields != null) {
            int priceScale = fields.getHand();
            if (priceScale == 0) {
                if (stock.getCodeInfo() != null) {
                    priceScale = QuoteMath.getPriceScale(stock.getCodeInfo());
                } else {
                    priceScale = 1;
                }
            }
            if (CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())) {
                priceScale = 1;
            }
            return priceScale;
        }
        return 1;
    }

    /**
     * Returns "1", "-1" or "0" as target is above, below or equal to base. A non-positive value on
     * either side gives "0", so a missing price never shows a trend. Example: base 10.0 and target
     * 10.5 give "1".
     */
    public String compareTrend(float base, float target) {
        if (target <= 0.0F||base<=0) {
            return "0";
        }
        return target > base ? "1" : target < base ? "-1" : "0";
    }

    /**
     * Overwrites price and volume entries from a K-line header without clearing the map first, so
     * entries from an earlier fill remain. A null argument leaves the map untouched.
     */
    public void loadFromKline(Stock stock, StockHeaderKlineModel klineData) {
        if (stock == null)
            return;
        if (klineData == null)
            return;
        DecimalFormat formatter = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
        float open = klineData.getOpenPrice();
        float preClose = stock.getPrevClosePrice();
        String trend = compareTrend(preClose, open);
        this.values.put("昨收", formatter.format(preClose));
        this.values.put("昨结", formatter.format(preClose));

        // Data type 2 leaves 今开 as it was, so any earlier value remains.
        if (klineData.getDataType() !=2){
            this.values.put("今开", formatter.format(open) + ";" + trend);
        }

        this.values.put("最高", formatter.format(klineData.getMaxDealPrice()) + ";" + compareTrend(preClose, klineData.getMaxDealPrice()));
        this.values.put("最低", formatter.format(klineData.getMinDealPrice()) + ";" + compareTrend(preClose, klineData.getMinDealPrice()));
        long volume = klineData.getTotalDealAmount();
        float ratio;
        // With data type 1 the volume is shown as given, and multiplied by lotSize for turnover.
        // Other types divide it by lotSize for display and use it unscaled for turnover.
        if (klineData.getDataType()==1){
            this.values.put("成交量", CommonUtils.formatNumber(volume + "", 2));
            ratio = QuoteValueFormatter.calcPercent(volume * this.lotSize, this.circulatingShares);
        }else {
            this.values.put("成交量", CommonUtils.formatNumber((float) volume / this.lotSize + "", 2));
            ratio = QuoteValueFormatter.calcPercent(volume, this.circulatingShares);

        }
        // A ratio of exactly zero, such as from zero circulating shares, is shown as "--".
        this.values.put("换手率", ratio == 0.0F ? "--" : CommonUtils.getTwoDecimalFormat().format(ratio) + "%");
        this.values.put("成交额", CommonUtils.formatNumber(klineData.getTotalAmountOfMoneyStr(), 2));
    }

    public abstract void fillQuote(Stock stock, RealtimeQuotePacket quotePacket);
}
