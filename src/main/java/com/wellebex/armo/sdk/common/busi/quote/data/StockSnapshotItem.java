/*
 * Decodes one security from a field-snapshot reply buffer and keeps its values for lookup by field
 * id. The constructor reads the CodeInfo and then one typed value for each requested id, in the
 * order the caller's id list gives. Each value goes into a map keyed by the unsigned id, and the
 * constructor records how many bytes it consumed so the caller can step to the next item. Every
 * getter looks its id up through num or text, which fall back to 0 or null, and the int getters
 * narrow the stored long by a cast.
 */
package com.wellebex.armo.sdk.common.busi.quote.data;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * One security of a field-snapshot reply (1039): its CodeInfo and the requested fields. Each
 * field is sent as a type byte, 'N' then an i64 (prices raw, x price unit), or 'S' then an i16
 * byte length and UTF-8 text. Fields not sent read as 0 or null. The field ids are below: the
 * list dictionary the callers ask (1 name, 2 previous close, 3 five-day volume, 4/5 down/up limit,
 * 46 open, 47 high, 48 low, 49 last, 50 volume, 51 amount, 72 lot size, as the quote lists read it).
 */
public class StockSnapshotItem {
    /**
     * Ids are compared with the unsigned value of the id byte (id & 0xFF), so ids above 127 match
     * a byte that Java holds as negative: byte -48 gives -48 & 0xFF = 208, which is CATEGORY.
     */
    public static final int NEW_PRICE = 49;
    public static final int MAX_PRICE = 47;
    public static final int MIN_PRICE = 48;
    public static final int OPEN_PRICE = 46;
    public static final int PRE_CLOSE_PRICE = 2;
    public static final int VOLUME = 50;
    public static final int MONEY = 51;
    public static final int ITEM_COUNT = 8;
    public static final int DOWN_LIMIT = 4;
    public static final int UP_LIMIT = 5;
    public static final int FIVE_DAY_VOL = 3;
    public static final int HAND = 72;
    public static final int BEST_BUY_PRICE = 14;
    public static final int CATEGORY = 208; // -48, the long name
    public static final int BUY_SPREAD = 16;
    public static final int SELL_SPREAD = 17;
    public static final int CURRENT_QUARTER = 18;
    public static final int CAPITALIZATION_B = 19;
    public static final int CAPITALIZATION_CORPORATION = 20;
    public static final int CAPITALIZATION_EMPLOYEE = 21;
    public static final int CAPITALIZATION_NATIONAL = 22;
    public static final int CAPITALIZATION_H = 23;
    public static final int CAPITALIZATION_INITIATOR = 24;
    public static final int CAPITALIZATION_PASS_A = 25;
    public static final int CAPITALIZATION_TOTAL = 26;
    public static final int FINANCE_ADJUPER_ASSETS = 27;
    public static final int FINANCE_ASSETS_YIELD = 28;
    public static final int FINANCE_CAPITAL_ACCFUND = 29;
    public static final int FINANCE_CAPITAL_ASSETS = 30;
    public static final int FINANCE_CURRENT_ASSETS = 31;
    public static final int FINANCE_CURRENT_LIABILITIES = 32;
    public static final int FINANCE_LAPROFIT_LOSS = 33;
    public static final int FINANCE_LONG_INVESTMENT = 34;
    public static final int FINANCE_MAIN_INCOME = 35;
    public static final int FINANCE_MAIN_PROFIT = 36;
    public static final int FINANCE_OTHER_INCOME = 37;
    public static final int FINANCE_OTHER_PROFIT = 38;
    public static final int FINANCE_PARTNER_RIGHT = 39;
    public static final int FINANCE_PARTNER_RIGHT_RATIO = 40;
    public static final int FINANCE_PER_ASSETS = 41;
    public static final int FINANCE_PER_INCOME = 42;
    public static final int FINANCE_PERSTOCK_ACCFUND = 43;
    public static final int FINANCE_PER_UNPAID = 44;
    public static final int FINANCE_RETAINED_PROFITS = 45;
    public static final int FINANCE_SCOT_PROFIT = 130;
    public static final int FINANCE_TAKING_PROFIT = 131;
    public static final int FINANCE_TOTAL_ASSETS = 132;
    public static final int FINANCE_TOTAL_PROFIT = 133;
    public static final int FINANCE_UNBODIED_ASSETS = 134;
    public static final int FINANCE_UNPAID_PROFIT = 135;
    public static final int FINANCE_YIELD = 136;
    public static final int PUBLICATION_DATE = 137;
    public static final int NATIONAL_DEBT_RATIO = 54;
    public static final int PREV_SETTLEMENT_PRICE = 55;
    public static final int HIGH_LIMIT = 56;
    public static final int HIS_HIGH = 57;
    public static final int HIS_LOW = 58;
    public static final int LOW_LIMIT = 59;
    public static final int CURRENT_CLOSE_PRICE = 60;
    public static final int NOMINAL_FLAT = 61;
    public static final int NOMINAL_OPEN = 138;
    public static final int POSITION_OPEN = 139;
    public static final int POSITION_FLAT = 64;
    public static final int PRE_CHI_CANG = 65;
    public static final int BUY_COUNT = 66;
    public static final int SELL_COUNT = 67;
    public static final int STATUS = 68;
    public static final int TOTAL = 247; // the special marker: its callers ask byte -9 (247) and read getTotal()
    public static final int OPTION_INFO = 117; // as the option pages ask it (StockDetailActivity, TradeFenshiChartView, CdrUserHelper)
    public static final int SYMBOL_TEXT = 238; // -18, as the NEEQ pages ask it
    public static final int STOCK_NAME = 1;

    /** Whether a field id carries text. */
    public static boolean isText(int fieldId) {
        // A fresh four-element array is scanned on each call. The constructor never consults this:
        // a field is stored as text or number by the type byte in the buffer, not by this list.
        for (int id : new int[]{CATEGORY, OPTION_INFO, SYMBOL_TEXT, STOCK_NAME}) {
            if (id == fieldId) {
                return true;
            }
        }
        // Numeric ids and ids unknown to this class both land here.
        return false;
    }

    /**
     * One shared charset instance, used by every item to decode 'S' fields.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final CodeInfo codeInfo;
    /**
     * Holds a Long for each 'N' field and a String for each 'S' field. If an id appears twice in
     * fieldIds, both values consume bytes but the later one overwrites the earlier.
     */
    private final Map<Integer, Object> values = new HashMap<Integer, Object>();
    /**
     * The number of bytes read from buf for this item, set once at the end of the constructor.
     */
    private int size;

    /**
     * The caller must pass the reply's field ids in wire order, with pos at this item's CodeInfo;
     * the layout of each item depends entirely on that list. No length check is done here.
     */
    public StockSnapshotItem(byte[] buf, int pos, byte[] fieldIds) throws Exception {
        // Kept so the total bytes consumed can be worked out once the parse is done.
        int start = pos;
        this.codeInfo = new CodeInfo(buf, pos);
        pos += CodeInfo.SIZE;
        for (byte id : fieldIds) {
            // The type byte is consumed before the value, so each field costs one extra byte.
            char type = (char) buf[pos++];
            if (type == 'N') {
                this.values.put(id & 0xFF, ByteConverter.toLong(buf, pos));
                // An 'N' field takes 1 + 8 = 9 bytes.
                pos += 8;
            } else if (type == 'S') {
                // The mask makes the i16 length unsigned, so lengths from 32768 to 65535 do not
                // turn negative. For example, a 6-byte UTF-8 name takes 1 + 2 + 6 = 9 bytes.
                int len = ByteConverter.toShort(buf, pos) & 0xFFFF;
                this.values.put(id & 0xFF, new String(buf, pos + 2, len, UTF8));
                pos += 2 + len;
            } else {
                // Any other type byte leaves the field length unknown, so the item's size, and
                // with it the position of every later item, cannot be found; parsing stops here.
                throw new Exception("bad field type " + type);
            }
        }
        // With one 'N' field and one 6-byte 'S' field, size is CodeInfo.SIZE + 9 + 9.
        this.size = pos - start;
    }

    public int getSize() {
        return this.size;
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    /**
     * Returns 0 both when the field was not requested and when it came as text, so a caller cannot
     * tell a real 0 from a missing value.
     */
    private long num(int id) {
        Object v = this.values.get(id);
        return v instanceof Long ? (Long) v : 0L;
    }

    /**
     * Returns null when the field is absent or was sent as a number.
     */
    private String text(int id) {
        Object v = this.values.get(id);
        return v instanceof String ? (String) v : null;
    }

    public long getNewPrice() {
        return num(NEW_PRICE);
    }

    public long getMaxPrice() {
        return num(MAX_PRICE);
    }

    public long getMinPrice() {
        return num(MIN_PRICE);
    }

    public long getOpenPrice() {
        return num(OPEN_PRICE);
    }

    public long getPreClosePrice() {
        return num(PRE_CLOSE_PRICE);
    }

    public long getVolume() {
        return num(VOLUME);
    }

    public long getMoney() {
        return num(MONEY);
    }

    /**
     * The cast keeps only the low 32 bits of the stored long; the other int getters below do the
     * same.
     */
    public int getItemCount() {
        return (int) num(ITEM_COUNT);
    }

    public long getDownLimit() {
        return num(DOWN_LIMIT);
    }

    public long getUpLimit() {
        return num(UP_LIMIT);
    }

    public long getFiveDayVol() {
        return num(FIVE_DAY_VOL);
    }

    public int getHand() {
        return (int) num(HAND);
    }

    public long getBestBuyPrice() {
        return num(BEST_BUY_PRICE);
    }

    public String getCategory() {
        return text(CATEGORY);
    }

    public long getBuySpread() {
        return num(BUY_SPREAD);
    }

    public long getSellSpread() {
        return num(SELL_SPREAD);
    }

    public long getCurrentQuarter() {
        return num(CURRENT_QUARTER);
    }

    public long getCapitalizationB() {
        return num(CAPITALIZATION_B);
    }

    public long getCapitalizationCorporation() {
        return num(CAPITALIZATION_CORPORATION);
    }

    public long getCapitalizationEmployee() {
        return num(CAPITALIZATION_EMPLOYEE);
    }

    public long getCapitalizationNational() {
        return num(CAPITALIZATION_NATIONAL);
    }

    public long getCapitalizationH() {
        return num(CAPITALIZATION_H);
    }

    public long getCapitalizationInitiator() {
        return num(CAPITALIZATION_INITIATOR);
    }

    public long getCapitalizationPassA() {
        return num(CAPITALIZATION_PASS_A);
    }

    public long getCapitalizationTotal() {
        return num(CAPITALIZATION_TOTAL);
    }

    public long getFinanceAdjuperAssets() {
        return num(FINANCE_ADJUPER_ASSETS);
    }

    public long getFinanceAssetsYield() {
        return num(FINANCE_ASSETS_YIELD);
    }

    public long getFinanceCapitalAccfund() {
        return num(FINANCE_CAPITAL_ACCFUND);
    }

    public long getFinanceCapitalAssets() {
        return num(FINANCE_CAPITAL_ASSETS);
    }

    public long getFinanceCurrentAssets() {
        return num(FINANCE_CURRENT_ASSETS);
    }

    public long getFinanceCurrentLiabilities() {
        return num(FINANCE_CURRENT_LIABILITIES);
    }

    public long getFinanceLaprofitLoss() {
        return num(FINANCE_LAPROFIT_LOSS);
    }

    public long getFinanceLongInvestment() {
        return num(FINANCE_LONG_INVESTMENT);
    }

    public long getFinanceMainIncome() {
        return num(FINANCE_MAIN_INCOME);
    }

    public long getFinanceMainProfit() {
        return num(FINANCE_MAIN_PROFIT);
    }

    public long getFinanceOtherIncome() {
        return num(FINANCE_OTHER_INCOME);
    }

    public long getFinanceOtherProfit() {
        return num(FINANCE_OTHER_PROFIT);
    }

    public long getFinancePartnerRight() {
        return num(FINANCE_PARTNER_RIGHT);
    }

    public long getFinancePartnerRightRatio() {
        return num(FINANCE_PARTNER_RIGHT_RATIO);
    }

    public long getFinancePerAssets() {
        return num(FINANCE_PER_ASSETS);
    }

    public long getFinancePerIncome() {
        return num(FINANCE_PER_INCOME);
    }

    public long getFinancePerstockAccfund() {
        return num(FINANCE_PERSTOCK_ACCFUND);
    }

    public long getFinancePerUnpaid() {
        return num(FINANCE_PER_UNPAID);
    }

    public long getFinanceRetainedProfits() {
        return num(FINANCE_RETAINED_PROFITS);
    }

    public long getFinanceScotProfit() {
        return num(FINANCE_SCOT_PROFIT);
    }

    public long getFinanceTakingProfit() {
        return num(FINANCE_TAKING_PROFIT);
    }

    public long getFinanceTotalAssets() {
        return num(FINANCE_TOTAL_ASSETS);
    }

    public long getFinanceTotalProfit() {
        return num(FINANCE_TOTAL_PROFIT);
    }

    public long getFinanceUnbodiedAssets() {
        return num(FINANCE_UNBODIED_ASSETS);
    }

    public long getFinanceUnpaidProfit() {
        return num(FINANCE_UNPAID_PROFIT);
    }

    public long getFinanceYield() {
        return num(FINANCE_YIELD);
    }

    public long getPublicationDate() {
        return num(PUBLICATION_DATE);
    }

    public long getNationalDebtRatio() {
        return num(NATIONAL_DEBT_RATIO);
    }

    public long getPrevSettlementPrice() {
        return num(PREV_SETTLEMENT_PRICE);
    }

    /**
     * A value outside int range wraps rather than failing.
     */
    public int getHighLimit() {
        return (int) num(HIGH_LIMIT);
    }

    public int getHisHigh() {
        return (int) num(HIS_HIGH);
    }

    public int getHisLow() {
        return (int) num(HIS_LOW);
    }

    public int getLowLimit() {
        return (int) num(LOW_LIMIT);
    }

    public long getCurrentClosePrice() {
        return num(CURRENT_CLOSE_PRICE);
    }

    public int getNominalFlat() {
        return (int) num(NOMINAL_FLAT);
    }

    public int getNominalOpen() {
        return (int) num(NOMINAL_OPEN);
    }

    public int getPositionOpen() {
        return (int) num(POSITION_OPEN);
    }

    public int getPositionFlat() {
        return (int) num(POSITION_FLAT);
    }

    public int getPreChiCang() {
        return (int) num(PRE_CHI_CANG);
    }

    public long getBuyCount() {
        return num(BUY_COUNT);
    }

    public long getSellCount() {
        return num(SELL_COUNT);
    }

    public int getStatus() {
        return (int) num(STATUS);
    }

    public long getTotal() {
        return num(TOTAL);
    }

    /**
     * The text is parsed again on every call and nothing is cached. When field 117 was not sent,
     * parse receives null.
     */
    public OptionInfo getOptionInfo() {
        return OptionInfo.parse(text(OPTION_INFO));
    }

    public String getSymbolText() {
        return text(SYMBOL_TEXT);
    }

    public String getStockName() {
        return text(STOCK_NAME);
    }
}
