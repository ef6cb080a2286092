/*
 * Turns a quote request message, whose values are read by byte field id, into arrays of
 * DataAdapter.CellData for one quote list row, with text, size, color and gravity set per column
 * id. buildCells parses the prices, unit factor and related values once, then walks the requested
 * column ids and builds one cell per id through small factory helpers, dividing prices by
 * volumeUnit and formatting them with numberFormat. fillRequestFields goes the other way: it
 * copies values from a QuoteListResponse into the message fields that buildCells later reads.
 * volumeUnit and numberFormat are static and shared by every call, so each call leaves them set
 * for the next one. The remaining builders make fixed rows from currency, index or code data, or
 * rows of placeholder cells.
 */
package com.wellebex.quote.utils;

import android.view.Gravity;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.info.CurrencyInfo;
import com.wellebex.armo.sdk.common.busi.info.StockInfo2;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.adapter.DataAdapter;
import com.wellebex.quote.model.ColoredText;
import com.wellebex.winner.business.utils.NumberFormatUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds only static members; text sizes and colors are loaded once in the static block and reused
 * by every builder below.
 */
public class QuoteCellBuilder {
    /**
     * volumeUnit starts at 1000 and is replaced by fillRequestFields and by buildCells when the
     * security type has unit info. Prices are divided by it in scaleValue, so a value left over
     * from a previous security changes how the next row is scaled.
     */
    private static int normalColor, riseColor, fallColor, defaultColor, volumeUnit = 1000;
    private static float smallTextSize;
    private static float largeTextSize;
    /**
     * Set at the start of each buildCells call from the security's code info, then read by
     * scaleValue, scaleDoubleValue and formatDiff, so those helpers depend on buildCells having
     * set it first.
     */
    private static DecimalFormat numberFormat;
    public static int decimalDigits = 4;
    public static int columnCount = 16;

    static {
        // Sizes are converted from pixels to dp and colors are resolved once at class load; later
        // resource changes do not reach these cached values.
        largeTextSize = CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_16));
        smallTextSize = CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_14));
        normalColor = ColorUtils2.getColor(R.color._454545);
        riseColor = ColorUtils2.getColor(R.color.title_bg_red);
        fallColor = ColorUtils2.getColor(R.color.title_bg_green);
        defaultColor = ColorUtils2.getColor(R.color.default_color);
    }

    /**
     * Returns null when either argument is null; otherwise returns the cells in the order of ids.
     * Parsing has two layers. A failure in the inner block is logged and keeps the values parsed
     * before it, with the rest at zero. A failure in the column loop ends the loop, and the outer
     * catch pads the row with blank cells.
     */
    public static DataAdapter.CellData[] buildCells(QuoteRequestMessage requestMessage, byte[] ids) {
        // changeBase is the reference value that the rise and fall colors and the change columns
        // compare against. It is chosen below from pre_close_price or pre_price.
        float new_price = 0, pre_price = 0, pre_close_price = 0, changeBase = 0;

        ArrayList<DataAdapter.CellData> cells = new ArrayList<DataAdapter.CellData>();
        if (null == requestMessage || null == ids) {
            return null;
        }
        try {
            CodeInfo codeInfo = requestMessage.getCode();
            float high_price = 0, low_price = 0, totalAmount = 0;
            double stock_value = 0;
            // unitFactor divides totalAmount in the turnover columns. It stays 1 unless field 72
            // is present and the market and code type checks pass.
            int unitFactor = 1;
            OptionInfo info;
            try {
                // The decimal format depends on the security, so it is refreshed here for every
                // row before any helper formats a number.
                numberFormat = SecurityTypeConfig.getDecimalFormat(codeInfo);

                // Each price field is parsed only when present. A missing new price stays zero,
                // which the later epsilon checks turn into -- in most price columns.
                if (null != requestMessage.getText((byte) 49)) {
                    new_price = Float.valueOf(requestMessage.getText((byte) 49));
                }
                if (null != requestMessage.getText((byte) 2)) {
                    pre_price = Float.valueOf(requestMessage.getText((byte) 2));
                }
                if (null != requestMessage.getText((byte) 77)) {
                    pre_close_price = Float.valueOf(requestMessage.getText((byte) 77));
                }
                if (null != requestMessage.getText((byte) 47)) {
                    high_price = Float.valueOf(requestMessage.getText((byte) 47));
                }
                if (null != requestMessage.getText((byte) 48)) {
                    low_price = Float.valueOf(requestMessage.getText((byte) 48));
                }
                // changeRate only serves as a presence check; the same field 50 is parsed again
                // into totalAmount below.
                String changeRate = requestMessage.getText((byte) 50);

                // Example: field 72 = "10" with kind 0 gives unitFactor 10 * 100 = 1000. A value
                // of "0" or less first falls back to 1, which gives 100 for kind 0. Market 8192
                // and code type 9729 keep the factor at 1.
                if (codeInfo.getMarket() != 8192 && codeInfo.getCodeType() != 9729
                        && null != requestMessage.getText((byte) 72)) {
                    unitFactor = Integer.valueOf(requestMessage.getText((byte) 72));
                    if (unitFactor <= 0) {
                        unitFactor = 1;
                    }
                    if (codeInfo.getKind() == 0) {
                        unitFactor *= 100;
                    }
                }

                if (null != changeRate) {
                    // Example: field 50 = "2.5" for a kind 0 code outside market 8192 gives
                    // totalAmount 250. Because of the changeRate check above, nullToZero never
                    // receives null here.
                    totalAmount = Float.valueOf(nullToZero(requestMessage.getText((byte) 50)));
                    if (codeInfo.getKind() == 0
                            && codeInfo.getMarket() != 8192) {
                        totalAmount = totalAmount * 100;
                    }
                }
                //换手率
                if (null != requestMessage.getText((byte) 51)) {
                    // Example: "0.034" for kind 0 in market 4096 becomes 3.4; every other code
                    // keeps the raw value.
                    stock_value = Double.valueOf(nullToZero(requestMessage.getText((byte) 51)));
                    if (codeInfo.getKind() == 0
                            && codeInfo.getMarket() == 4096) {
                        stock_value = stock_value * 100;
                    }
                }

                // Codes in market 16384, option codes and category 28672 code types compare
                // against pre_close_price; all others use pre_price.
                boolean isGeneralStockCode = CommonUtils.hasMarket16384(codeInfo) | CommonUtils.isOptionCode(codeInfo);

                // 涨跌的比较基准：结算价或昨收
                if (CommonUtils.isCategory28672(codeInfo.getCodeType()) | isGeneralStockCode) {
                    changeBase = pre_close_price;

                } else {
                    changeBase = pre_price;
                }

                // When the type table has an entry, its priceUnit overrides the shared volumeUnit
                // for this call and later ones. Otherwise the value left by an earlier call stays
                // in effect.
                OptionUnitInfo optionUnitInfo = SecurityTypeConfig.getInstance().getTypeInfo(codeInfo.getCodeType());
                if (optionUnitInfo != null) {
                    volumeUnit = optionUnitInfo.priceUnit;
                }
                // Only category 28672 codes take option info from field 117. Other codes get null,
                // which skips cell construction in cases 46 and 47.
                if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
                    info = ((OptionInfo) requestMessage.getValue((byte) 117));
                } else {
                    info = null;
                }
            } catch (Exception e) {
                // A parse failure here is logged and does not stop the row. Values parsed before
                // the failure are kept and the rest stay zero.
                LogUtils2.error("HSEXCEPTION", e.getMessage());
                info = null;
            }

            // The option info is read again outside the inner try. A parse failure above sets info
            // to null, and this re-read keeps category 28672 codes from losing their option info
            // because of it.
            if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
                info = ((OptionInfo) requestMessage.getValue((byte) 117));
            }

            // cellData is declared outside the loop and reassigned by each case that builds a
            // cell.
            DataAdapter.CellData cellData = null;
            int len = ids.length;
            String temp;
            for (int i = 0; i < len; i++) {
                switch (ids[i]) {
                    case -1:// 空单元
                        // CellData is an inner class, so each cell is constructed through a fresh
                        // DataAdapter created with the app context; every factory helper below
                        // does the same.
                        cellData = new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData("");
                        break;
                    case 0:// 股票名称
                        // Full-width characters are converted to half-width before trimming; a
                        // missing name stays null.
                        temp = requestMessage.getText((byte) 1);
                        if (temp != null)
                            temp = CommonUtils.toHalfWidth(temp).trim();
                        cellData = new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData(temp, largeTextSize);
                        cellData.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        cellData.setColor(ColorUtils2.getColor(R.color.stock_name_color));
                        break;
                    case 1:// 股票代码
                        cellData = createSizedCell(requestMessage.getCode().getCode(), smallTextSize);
                        cellData.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        cellData.setColor(ColorUtils2.getColor(R.color.stock_code_color));
                        break;
                    case 2:// 现价
                        // Example: new_price 12500 with volumeUnit 1000 is shown as numberFormat
                        // of 12.5, colored by comparing 12500 with changeBase. A price that is not
                        // above epsilon is replaced by -- in a fixed color and is not scaled.
                        cellData = createColoredSizedCell("" + new_price, smallTextSize, ColorUtils2.getPriceColor(new_price, changeBase));
                        if (!CommonUtils.isGreaterThanEpsilon(new_price)) {
                            cellData.setText("--");
                            cellData.setColor(0xFF9B9B9C);
                        } else {
                            scaleValue(cellData, volumeUnit);
                        }
                        break;
                    case 3:// 涨跌
                        // formatDiff already returns -- when either price is near zero, and
                        // scaleValue leaves that text alone. The check below also forces --
                        // whenever new_price is not above epsilon.
                        String change1 = formatDiff(new_price, changeBase);
                        cellData = createColoredSizedCell(change1, smallTextSize, ColorUtils2.getPriceColor(new_price, changeBase));
                        scaleValue(cellData, volumeUnit);
                        if (!CommonUtils.isGreaterThanEpsilon(new_price)) {
                            cellData.setText("--");
                            cellData.setColor(0xFF9B9B9C);
                        }
                        break;
                    case 4:// 涨跌幅
                        // Example: new_price 10.5 against changeBase 10 gives 5.00%. The rate is
                        // not divided by volumeUnit, because it is a ratio of two prices on the
                        // same scale.
                        String rate = formatChangeRate(new_price, changeBase);
                        cellData = createColoredSizedCell(rate, smallTextSize, ColorUtils2.getPriceColor(new_price, changeBase));
                        if (!CommonUtils.isGreaterThanEpsilon(new_price)) {
                            cellData.setText("--");
                            cellData.setColor(0xFF9B9B9C);
                        }
                        break;
                    case 5:
                        // Shows field 2, the same text that was parsed into pre_price, divided by
                        // volumeUnit and in a fixed color.
                        cellData = createTextCell(requestMessage, (byte) 2, smallTextSize);
                        scaleValue(cellData, volumeUnit);
                        cellData.setColor(0xFF454545);
                        break;
                    case 6:
                        // Example: totalAmount 250 with unitFactor 1000 gives 0.25, formatted to
                        // two places. BigDecimal of a float keeps its full binary expansion, so
                        // rounding is left to formatNumber.
                        temp = CommonUtils.formatNumber("" + new BigDecimal(totalAmount / unitFactor), 2);

                        cellData = createColoredSizedCell(temp, smallTextSize, normalColor);
                        break;
                    case 7:// 换手率
                        // stock_value is first formatted with numberFormat. scaleDoubleValue with
                        // unit 1 then parses that text back and formats it again to two places.
                        cellData = createColoredSizedCell(numberFormat.format(stock_value), smallTextSize, normalColor);
                        scaleDoubleValue(cellData, 1);
                        break;
                    case 8:// 最高
                    case 22:// 最高
                        // With no current price the cell is plain --. Otherwise the high price is
                        // colored against changeBase and scaled. The epsilon check below then sets
                        // text and color for both branches.
                        if (CommonUtils.isNearZero(new_price)) {
                            cellData = createPlainCell("--");
                        } else {
                            cellData = createColoredSizedCell(String.valueOf(high_price), smallTextSize, ColorUtils2.getPriceColor(high_price, changeBase));
                            scaleValue(cellData, volumeUnit);
                        }
                        if (!CommonUtils.isGreaterThanEpsilon(new_price)) {
                            cellData.setText("--");
                            cellData.setColor(0xFF9B9B9C);
                        }
                        break;
                    case 9:// 最低
                    case 23:// 最低
                        // Same rule as the high column, using low_price.
                        if (CommonUtils.isNearZero(new_price)) {
                            cellData = createPlainCell("--");
                        } else {
                            cellData = createColoredSizedCell(String.valueOf(low_price), smallTextSize, ColorUtils2.getPriceColor(low_price, changeBase));
                            scaleValue(cellData, volumeUnit);
                        }
                        if (!CommonUtils.isGreaterThanEpsilon(new_price)) {
                            cellData.setText("--");
                            cellData.setColor(0xFF9B9B9C);
                        }
                        break;
                    case 10:// 振幅
                        // The range needs a current price. calcChangeRate receives changeBase, the
                        // high and the low, and its result is shown with two decimals and a
                        // percent sign in the normal color.
                        if (CommonUtils.isNearZero(new_price)) {
                            cellData = createPlainCell("--");
                            break;
                        }
                        float zhenfu = QuoteValueFormatter.calcChangeRate(changeBase, high_price, low_price);
                        cellData = createColoredSizedCell(CommonUtils.getTwoDecimalFormat().format(zhenfu) + "%", smallTextSize, normalColor);
                        break;
                    case 11:
                        // The rise, fall or default color comes from the sign of field 106, and a
                        // percent sign is appended to its raw text.
                        cellData = createSignedCell(requestMessage, (byte) 106, smallTextSize);
                        if (null != cellData)
                            cellData.setText(cellData.getText() + "%");
                        break;
                    case 12:
                        // pe comes from field 12 for kind 2, from field 8 times 100 for code types
                        // matched by isHkCategory, and from field 14 otherwise. The isHkCategory
                        // branch has no presence check, so a missing field 8 throws into the outer
                        // catch. pe is multiplied by 10000 before it is passed with totalAmount to
                        // buildPercent.
                        float pe = 0;
                        if (codeInfo.getKind() == 2) {
                            if (null != requestMessage.getText((byte) 12)) {
                                pe = Float.valueOf(requestMessage.getText((byte) 12));
                            }
                        } else if (CommonUtils.isHkCategory(codeInfo.getCodeType())) {
                            pe = Float.parseFloat(requestMessage.getText((byte) 8)) * 100;
                        } else if (null != requestMessage.getText((byte) 14)) {
                            pe = Float.valueOf(requestMessage.getText((byte) 14));
                        }
                        cellData = createColoredSizedCell(QuoteValueFormatter.buildPercent(totalAmount, pe * 10000).text, smallTextSize, normalColor);
                        break;
                    case 13:
                        // Both fields are optional and default to zero; the volume is parsed as a
                        // long and held in a float.
                        String volumeStr = requestMessage.getText((byte) 3);
                        String pzAttrStr = requestMessage.getText((byte) 93);
                        float stock_volume = 0;
                        int amplitude = 0;
                        if (volumeStr != null) {
                            stock_volume = Long.valueOf(volumeStr);
                        }
                        if (pzAttrStr != null) {
                            amplitude = Integer.valueOf(pzAttrStr);
                        }

                        // unitFactor is a method-wide local, so resetting it here for market mask
                        // 8192 also affects any case 6 or case 13 column that comes later in ids.
                        if (CodeTypeMasks.getMarketMask(codeInfo.getCodeType()) == 8192) {
                            unitFactor = 1;
                        }
                        cellData = createColoredSizedCell(QuoteValueFormatter.buildTurnoverText(stock_volume, totalAmount / unitFactor, amplitude, codeInfo).text, smallTextSize, normalColor);
                        break;
                    case 14:

                        // Field 72 acts as the flag for whether the ten volume fields were filled.
                        // When it is present, all ten must parse as ints, or the loop stops and
                        // the outer catch takes over.
                        if (requestMessage.getText((byte) 72) == null) {
                            cellData = createDashCell();
                        } else {
                            // diff_value sums fields 53 through 61 in steps of two, and sum_value
                            // sums fields 63 through 71; fillRequestFields case 14 writes exactly
                            // these fields. buildDiffPercent supplies both the text and the color.
                            int diff_value = Integer.parseInt(requestMessage
                                    .getText((byte) 53))
                                    + Integer.parseInt(requestMessage
                                    .getText((byte) 55))
                                    + Integer.parseInt(requestMessage
                                    .getText((byte) 57))
                                    + Integer.parseInt(requestMessage
                                    .getText((byte) 59))
                                    + Integer.parseInt(requestMessage
                                    .getText((byte) 61));
                            int sum_value = Integer.parseInt(requestMessage
                                    .getText((byte) 63))
                                    + Integer.parseInt(requestMessage
                                    .getText((byte) 65))
                                    + Integer.parseInt(requestMessage
                                    .getText((byte) 67))
                                    + Integer.parseInt(requestMessage
                                    .getText((byte) 69))
                                    + Integer.parseInt(requestMessage
                                    .getText((byte) 71));
                            ColoredText buildDiffPercent = QuoteValueFormatter
                                    .buildDiffPercent(diff_value, sum_value);
                            cellData = createColoredSizedCell(buildDiffPercent.text,
                                    smallTextSize, buildDiffPercent.color);
                        }
                        break;
                    case 15:
                        // Fields 40 and 7 must both be present. Example: new_price 12000,
                        // volumeUnit 1000 and cur_nav 3 give 4.00. In market 4096 that is
                        // multiplied by T1 / 4, so T1 = 4 keeps 4.00, while kind 3 or a zero
                        // product forces -1.00. A zero cur_nav shows --.
                        String NAV = requestMessage
                                .getText((byte) 40);
                        float cur_nav = Float.parseFloat(NAV);
                        float T1 = Float.parseFloat(requestMessage
                                .getText((byte) 7));

                        if (cur_nav != 0) {
                            float pe_temp = new_price / volumeUnit / cur_nav;
                            if (codeInfo.getMarket() == 4096) {
                                pe_temp = pe_temp * (T1 / 4);
                                if (codeInfo.getKind() == 3
                                        || 0 == (cur_nav * T1)) {
                                    pe_temp = -1;
                                }
                            }
                            cellData = createColoredSizedCell(
                                    new DecimalFormat("0.00").format(pe_temp), smallTextSize,
                                    0xFF454545);
                        } else
                            cellData = createColoredSizedCell("--", smallTextSize, 0xFF454545);
                        break;
                    case 16:
                        // Field 41 must be present. premium is computed before the checks; float
                        // division by a zero iof yields infinity or NaN instead of throwing, and
                        // that case ends in the -- branch. Example: 12000 / 2 / 1000 = 6. Codes
                        // matched by isSpecialStock, isWarrant or isOptionCode always show --.
                        String IOF = requestMessage
                                .getText((byte) 41);
                        float iof = Float.parseFloat(IOF);
                        float premium = new_price / iof / volumeUnit;
                        if (isSpecialStock(codeInfo) || isWarrant(codeInfo) || isOptionCode(codeInfo)) {
                            cellData = createDashCell();
                        } else if (iof != 0) {
                            String premiumStr;
                            // A configuration flag selects plain number formatting. Otherwise the
                            // security's decimal format is fetched again for this one cell.
                            if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("option_premium_plain_number")) {
                                premiumStr = NumberFormatUtils.formatNumber((Object) premium);
                            } else {
                                DecimalFormat format = SecurityTypeConfig.getDecimalFormat(requestMessage.getCode());
                                premiumStr = format.format(premium);
                            }
                            cellData = createColoredSizedCell(
                                    premiumStr,
                                    smallTextSize, 0xFF454545);
                        } else
                            cellData = createDashCell();
                        break;
                    case 17:// 委差
                        // Both fields must be present. Example: 500 against 300 gives 200 in
                        // riseColor; equal counts keep normalColor.
                        int buy_count = Integer.parseInt(requestMessage
                                .getText((byte) 98));
                        int sale_count = Integer.parseInt(requestMessage
                                .getText((byte) 84));
                        String diff = CommonUtils.formatNumber(String.valueOf(buy_count - sale_count), 2);
                        int color = normalColor;
                        if (buy_count - sale_count > 0) {
                            // 委差大于0，显示为红色
                            color = riseColor;
                        } else if (buy_count - sale_count < 0) {
                            // 委差小于0，显示为绿色
                            color = fallColor;
                        }
                        cellData = createColoredSizedCell(diff, smallTextSize, color);
                        break;
                    case 18:
                        // Shows field 50 as text. fillRequestFields case 18 puts -- there when the
                        // field is empty.
                        cellData = createColoredCell(requestMessage, (byte) 50, smallTextSize, normalColor);
                        break;
                    case 19:
                        cellData = createColoredCell(requestMessage, (byte) 98, smallTextSize, normalColor);
                        break;
                    case 20:
                        // Field 78 is divided by volumeUnit; scaleValue skips the -- that
                        // fillRequestFields case 20 writes.
                        cellData = createColoredCell(requestMessage, (byte) 78, smallTextSize, normalColor);
                        scaleValue(cellData, volumeUnit);
                        break;
                    case 21:
                        // The starting color from high_price is replaced by comparing the parsed
                        // cell text with changeBase, before scaleValue divides the text. A text
                        // that does not parse, such as --, makes Float.valueOf throw.
                        cellData = createColoredCell(requestMessage, (byte) 46, smallTextSize, ColorUtils2.getPriceColor(high_price, changeBase));
                        cellData.setColor(ColorUtils2.getPriceColor(Float.valueOf(cellData.getText()), changeBase));
                        scaleValue(cellData, volumeUnit);
                        if (!CommonUtils.isGreaterThanEpsilon(new_price)) {
                            cellData.setText("--");
                            cellData.setColor(0xFF9B9B9C);
                        }
                        break;
                    case 24:
                        // pre_close_price is shown scaled like the other prices and replaced by --
                        // when there is no current price.
                        temp = pre_close_price + "";
                        cellData = createPlainCell(temp);
                        cellData.setColor(0xFF454545);
                        scaleValue(cellData, volumeUnit);
                        if (!CommonUtils.isGreaterThanEpsilon(new_price)) {
                            cellData.setText("--");
                            cellData.setColor(0xFF9B9B9C);
                        }
                        break;
                    case 29:
                        // Fields 102 to 105 must parse as floats; each is colored by its sign
                        // against zero.
                        cellData = createValueCell(requestMessage, (byte) 102);
                        break;
                    case 30:
                        cellData = createValueCell(requestMessage, (byte) 103);
                        break;
                    case 31:
                        cellData = createValueCell(requestMessage, (byte) 104);
                        break;
                    case 32:
                        cellData = createValueCell(requestMessage, (byte) 105);
                        break;
                    case 33:
                        // Fixed rise and fall colors are used regardless of the value.
                        cellData = createColoredCell(requestMessage, (byte) 94, smallTextSize, riseColor);
                        break;
                    case 34:
                        cellData = createColoredCell(requestMessage, (byte) 95, smallTextSize, fallColor);
                        break;
                    case 35:
                        // Example: field 112 = "0.0123" becomes 1.23%; a null text is read as 0.0
                        // and shows 0.00%.
                        cellData = createSignedCell(requestMessage, (byte) 112, smallTextSize);
                        temp = cellData.getText();
                        temp = (temp == null ? "0.0" : temp);
                        DecimalFormat df = new DecimalFormat("#0.00");
                        cellData.setText(df.format(Float.parseFloat(temp) * 100) + "%");
                        break;
                    case 36://正股名称
                        cellData = createTextCell(requestMessage, (byte) 113, largeTextSize);
                        cellData.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        cellData.setColor(ColorUtils2.getColor(R.color.stock_name_color));
                        break;
                    case 37://正股代码
                        cellData = createTextCell(requestMessage, (byte) 114, smallTextSize);
                        cellData.setColor(ColorUtils2.getColor(R.color.stock_code_color));
                        cellData.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        break;
                    case 38://牛证比例
                        // The whole number in field 110 is divided by 10: "125" becomes 12.5%, and
                        // null becomes 0.0%.
                        cellData = createColoredCell(requestMessage, (byte) 110, smallTextSize, riseColor);
                        temp = cellData.getText();
                        temp = (temp == null ? "0" : temp);
                        DecimalFormat dfb = new DecimalFormat("#0.0");
                        cellData.setText(dfb.format(Long.parseLong(temp) / (float) 10) + "%");
                        break;
                    case 39://熊证比例
                        // Same rule as the previous case, for field 111 in fallColor.
                        cellData = createColoredCell(requestMessage, (byte) 111, smallTextSize, fallColor);
                        temp = cellData.getText();
                        temp = (temp == null ? "0" : temp);
                        DecimalFormat dfbb = new DecimalFormat("#0.0");
                        cellData.setText(dfbb.format(Long.parseLong(temp) / (float) 10) + "%");
                        break;
                    case 40:
                        // Field 108 holds a CodeInfo, and its code text is shown in a fixed color.
                        if (requestMessage.getValue((byte) 108) != null) {
                            cellData = createCodeCell(requestMessage, (byte) 108, smallTextSize);
                            cellData.setColor(0xFFAFAFAF);
                        }
                        break;
                    case 49:
                        if (requestMessage.getValue((byte) 109) != null) {
                            cellData = createCodeCell(requestMessage, (byte) 109, smallTextSize);
                            cellData.setColor(0xFFAFAFAF);
                            break;
                        }
                        // without the code object this falls through to case 41
                    case 41:
                        if (requestMessage.getValue((byte) 116) != null) {
                            cellData = createTextCell(requestMessage, (byte) 116, smallTextSize);
                            cellData.setColor(0xFFAFAFAF);
                        }
                        break;
                    case 42:
                        // Both fields must be present. Builds a two-row cell by calling buildCells
                        // recursively with ids 41 and 40, which gives the text of field 116 above
                        // the code of field 108.
                        if (requestMessage.getValue((byte) 116) != null && requestMessage.getValue((byte) 108) != null) {
                            cellData = buildPairCell(requestMessage, (byte) 41, (byte) 40, largeTextSize, smallTextSize);
                            cellData.setColor(0xFF454545);
                        }
                        break;
                    case 46:
                        // Filled only when option info was found for a category 28672 code.
                        if (info != null) {
                            cellData = createSizedCell(info.getContractUnit() + "", smallTextSize);
                            cellData.setColor(0xFF454545);
                        }
                        break;
                    case 47:
                        if (info != null) {
                            // The exercise price is colored against pre_close_price and then
                            // divided by volumeUnit.
                            int ex = info.getExercisePrice();
                            cellData = createColoredSizedCell(String.valueOf(ex), smallTextSize, ColorUtils2.getPriceColor(ex, pre_close_price));
                            scaleValue(cellData, volumeUnit);
                        }
                        break;
                    case 48:
                        if (requestMessage.getValue((byte) 119) != null && requestMessage.getValue((byte) 109) != null) {
                            // Same pairing as case 42, using ids 50 and 49: the text of field 119
                            // over the code of field 109.
                            cellData = buildPairCell(requestMessage, (byte) 50, (byte) 49, largeTextSize, smallTextSize);
                            cellData.setColor(0xFF454545);
                        }
                        break;
                    case 50:
                        if (requestMessage.getValue((byte) 119) != null) {
                            cellData = createTextCell(requestMessage, (byte) 119, smallTextSize);
                            cellData.setColor(0xFFAFAFAF);
                        }
                        break;
                    case 52:
                        // These ids read the field with the same number. Fields 52 and 62 are
                        // divided by volumeUnit, while 53 and 63 are shown as they are.
                        cellData = createColoredCell(requestMessage, (byte) 52, smallTextSize, normalColor);
                        scaleValue(cellData, volumeUnit);
                        break;
                    case 53:
                        cellData = createColoredCell(requestMessage, (byte) 53, smallTextSize, normalColor);
                        break;
                    case 62:
                        cellData = createColoredCell(requestMessage, (byte) 62, smallTextSize, normalColor);
                        scaleValue(cellData, volumeUnit);
                        break;
                    case 63:
                        cellData = createColoredCell(requestMessage, (byte) 63, smallTextSize, normalColor);
                        break;
                    case 70:
                        // Cases 70, 75 and 76 read fields -24, -29 and -30, which createTextCell
                        // maps to labels or percentages before the color is applied. Case 76 uses
                        // a literal text size of 10.
                        cellData = createColoredCell(requestMessage, (byte) -24, smallTextSize, 0xFF454545);
                        break;
                    case 71:
                        cellData = createColoredCell(requestMessage, (byte) -25, smallTextSize, 0xFF454545);
                        break;
                    case 72:
                        cellData = createColoredCell(requestMessage, (byte) -26, smallTextSize, 0xFF454545);
                        break;
                    case 73:
                        // The text at -27, and at -28 in the next case, must be present and
                        // numeric, because new BigDecimal rejects null and non-numbers. The result
                        // goes through formatNumber to two places.
                        cellData = createColoredSizedCell(CommonUtils.formatNumber("" + new BigDecimal(requestMessage.getText((byte) -27)), 2), smallTextSize, 0xFF454545);
                        break;
                    case 74:
                        cellData = createColoredSizedCell(CommonUtils.formatNumber("" + new BigDecimal(requestMessage.getText((byte) -28)), 2), smallTextSize, 0xFF454545);
                        break;
                    case 75:
                        cellData = createColoredCell(requestMessage, (byte) -29, smallTextSize, 0xFF454545);
                        break;
                    case 76:
                        cellData = createColoredCell(requestMessage, (byte) -30, 10, 0xFF454545);
                        break;
                }
                // The name and code columns (ids 0, 1, 36 and 37) keep their left alignment; every
                // other cell added here is right-aligned.
                if (null != cellData) {
                    if (ids[i] != 1 && ids[i] != 0
                            && ids[i] != 37
                            && ids[i] != 36) {
                        cellData.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    }
                    cells.add(cellData);
                }
            }
        } catch (Exception e) {
            // The loop stops at the first exception, and the cells already built are kept. Blank
            // cells are then appended until there are ids.length entries, each taking its
            // alignment from the id at its position.
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            // fill the remaining positions with empty cells
            for (int i = 0; i < ids.length; i++) {
                if (i >= cells.size()) {
                    DataAdapter.CellData blank = new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData("");
                    if (ids[i] != 1 && ids[i] != 0
                            && ids[i] != 37
                            && ids[i] != 36) {
                        blank.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    }
                    cells.add(blank);
                }
            }
        }
        return cells.toArray(new DataAdapter.CellData[0]);
    }

    /**
     * Wraps two cells from a nested buildCells call as sub-items of an empty container cell. The
     * first gets size1 and the second size2, and both are right-aligned. If fewer than two cells
     * come back, they are attached without these settings. The nested call runs the full parsing
     * again on the same message, which resets numberFormat and possibly volumeUnit.
     */
    private static DataAdapter.CellData buildPairCell(QuoteRequestMessage message, byte id1, byte id2, float size1, float size2) {
        DataAdapter.CellData codeName = new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData();
        DataAdapter.CellData[] cellDatas = buildCells(message, new byte[]{id1, id2});
        if (cellDatas.length >= 2) {
            cellDatas[0].setTextSize(size1);
            cellDatas[1].setTextSize(size2);
            cellDatas[0].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            cellDatas[1].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        codeName.setSubItems(cellDatas);
        return codeName;
    }

    /**
     * True for kind 0 in market 8192. Together with isWarrant and isOptionCode, it blanks the
     * premium column.
     */
    private static boolean isSpecialStock(CodeInfo codeInfo) {
        return 8192 == codeInfo.getMarket() && codeInfo.getKind() == 0;
    }

    private static boolean isWarrant(CodeInfo codeInfo) {
        return codeInfo.getMarket() == 4096 && codeInfo.getKind() == 0;
    }

    /**
     * True only for kind 1 or 4 within market 16384.
     */
    private static boolean isOptionCode(CodeInfo codeInfo) {
        if (16384 == codeInfo.getMarket()) {
            int kind = codeInfo.getKind();
            if (1 == kind || 4 == kind)
                return true;
        }
        return false;
    }

    private static DataAdapter.CellData createDashCell() {
        return createColoredSizedCell("--", smallTextSize, 0xFF454545);
    }

    /**
     * Missing numeric text is read as 0.0, so Float.valueOf and Double.valueOf get a string they
     * can parse.
     */
    private static String nullToZero(String str) {
        return str == null ? "0.0" : str;
    }

    /**
     * Divides the numeric text by unit and reformats it with numberFormat. Null text and -- are
     * left as they are; any other non-numeric text makes Float.valueOf throw. Example: "12500.0"
     * with unit 1000 becomes numberFormat of 12.5.
     */
    private static void scaleValue(DataAdapter.CellData cellData, int unit) {
        if (cellData.getText() != null && !cellData.getText().equals("--"))
            cellData.setText(numberFormat.format(Float.valueOf(cellData
                    .getText()) / unit));
    }

    private static void scaleDoubleValue(DataAdapter.CellData cellData, int unit) {
        // Unlike scaleValue, this multiplies, has no guard for null or --, and passes the
        // numberFormat output through formatNumber with two places.
        cellData.setText(CommonUtils.formatNumber(numberFormat.format(Double.valueOf(cellData.getText()) * unit), 2));
    }

    /**
     * Returns -- when either price is near zero. Example: 10.5 against 10 gives 0.5 * 100 / 10 =
     * 5.00%. Dividing by the absolute base keeps the sign of the change when the base is negative.
     */
    public static String formatChangeRate(float new_price, float pre_price) {
        String rate;
        if (CommonUtils.isNearZero(pre_price) || CommonUtils.isNearZero(new_price)) {
            rate = "--";
        } else {
            rate = new DecimalFormat("#0.00").format((new_price - pre_price) * 100 / Math.abs(pre_price)) + "%";
        }
        return rate;
    }

    /**
     * Returns -- when either price is near zero. Otherwise it returns the raw difference in
     * numberFormat, and case 3 then divides that text by volumeUnit.
     */
    private static String formatDiff(float new_price, float pre_price) {

        String change;
        if (CommonUtils.isNearZero(pre_price)
                || CommonUtils.isNearZero(new_price)) {
            change = "--";
        } else {
            float change_float = (new_price - pre_price);
            change = numberFormat.format(change_float);
        }
        return change;
    }

    /**
     * The text must be present and numeric. Its color comes from comparing the value with zero and
     * is passed as the int argument of createScaledCell.
     */
    private static DataAdapter.CellData createValueCell(QuoteRequestMessage message, byte id) {
        String value = message.getText(id);
        return createScaledCell(value, ColorUtils2.getPriceColor(Float.parseFloat(value), 0));
    }

    /**
     * Three field ids get display mapping before trimming. For -30, the codes 0 to 3 map to sale
     * and transfer labels. For -29, a whole number is divided by 100 and % is appended, so "2550"
     * becomes 25% by integer division. For -24, the codes 78, 89 and 68 map to status labels.
     * Values without a mapping pass through unchanged. These branches call methods on the text
     * before the null check, so for these ids the field must be present.
     */
    private static DataAdapter.CellData createTextCell(QuoteRequestMessage message, byte id, float textSize) {
        String s = message.getText(id);
        if (id == -30) {
            if (s.equals("0")) {
                s = "不可售，不可转";
            } else if (s.equals("1")) {
                s = "不可售，可转";
            } else if (s.equals("2")) {
                s = "可售，不可转";
            } else if (s.equals("3")) {
                s = "可售，可转";
            }
        } else if (id == -29) {
            if (!s.equals("")) {
                int intValue = Integer.parseInt(s) / 100;
                s = intValue + "%";
            }
        } else if (id == -24) {
            if (s.equals("78")) {
                s = "正常状态";
            } else if (s.equals("89")) {
                s = "昔日挂牌";
            } else if (s.equals("68")) {
                s = "新增股票挂牌转让";
            }
        }
        if (s != null)
            s = s.trim();
        return new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData(s, textSize);
    }

    private static DataAdapter.CellData createCodeCell(QuoteRequestMessage request, byte id, float textSize) {
        // The field must hold a CodeInfo, and its code string becomes the cell text.
        return new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData(((CodeInfo) request.getValue(id)).getCode(), textSize);
    }

    /**
     * 生成带有颜色标示的Cell 主要有红色标示涨和绿色表示跌，内部已经填充动态数据值
     */
    private static DataAdapter.CellData createSignedCell(QuoteRequestMessage request, byte id, float textSize) {
        // A null text is parsed as 0, which gives defaultColor, while the cell keeps the original
        // text. Values away from zero get riseColor when positive and fallColor when negative.
        String change = request.getText(id);
        int col;
        Float changePercent = Float.parseFloat(change == null ? "0" : change);
        col = defaultColor;
        if (!CommonUtils.isNearZero(changePercent)) {
            col = (changePercent > 0 ? riseColor : fallColor);
        }
        return new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData(request.getText(id), textSize, col);
    }

    private static DataAdapter.CellData createColoredCell(QuoteRequestMessage request, byte id, float size, int color) {
        // Goes through createTextCell, so the mappings for ids -24, -29 and -30 apply before the
        // color is set.
        DataAdapter.CellData datas = createTextCell(request, id, size);
        datas.setColor(color);
        return datas;
    }

    private static DataAdapter.CellData createPlainCell(String text) {
        return new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData(text);
    }

    private static DataAdapter.CellData createSizedCell(String text, float size) {
        return new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData(text, size);
    }

    /**
     * 生成默认Cell，用颜色默认标示
     */
    protected static DataAdapter.CellData createDefaultCell(String text, float textSize) {
        DataAdapter.CellData data = new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData(text, textSize);
        data.setColor(defaultColor);
        return data;
    }

    /**
     * The int is forwarded unchanged as the second CellData argument; createValueCell passes a
     * color through it.
     */
    private static DataAdapter.CellData createScaledCell(String text, int unit) {
        return new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData(text, unit);
    }

    private static DataAdapter.CellData createColoredSizedCell(String text, float size, int color) {
        DataAdapter.CellData cellData = createSizedCell(text, size);
        cellData.setColor(color);
        return cellData;
    }


    /**
     * Copies values from the list response into the message fields that buildCells reads, keyed by
     * the same column ids. It first sets the shared volumeUnit from the code's price unit. Prices
     * are multiplied by it here and divided by volumeUnit again in scaleValue. Only ids 2, 6, 7,
     * 8, 9, 14, 18, 19, 20, 22 and 23 write anything; all other ids leave the message untouched.
     */
    public static void fillRequestFields(QuoteRequestMessage message, QuoteListResponse response, byte[] ids) {
        CodeInfo codeInfo = response.getCurrentCodeInfo();
        volumeUnit = (int) CommonUtils.getPriceUnit(codeInfo);
        for (byte id : ids) {
            byte fieldId = id;
            String value = null;
            switch (id) {
                case 2:// 现价
                    fieldId = 49;
                    // Example: a response price of 12.5 with volumeUnit 1000 stores the text of
                    // 12500 in field 49.
                    value = String.valueOf(response.getPrice2() * volumeUnit);
                    break;
                case 6:
                    value = String.valueOf(response.getTotalAmount());
                    fieldId = 50;
                    break;
                case 7:// 换手率
                    fieldId = 51;
                    value = String.valueOf(response.getChangeRate());
                    break;
                case 8:// 最高
                case 22:// 最高
                    fieldId = 47;
                    value = String.valueOf(response.getHighPrice() * volumeUnit);
                    break;
                case 9:// 最低
                case 23:// 最低
                    fieldId = 48;
                    value = String.valueOf(response.getLowPrice() * volumeUnit);
                    break;
                case 14:
                    // Writes field 72 and the ten volume fields that buildCells case 14 sums. For
                    // kind 0 outside market 8192, the unit factor is stored times 100. The last
                    // field is written by the common setValue at the end of the loop.
                    message.setValue((byte) 72,
                            (codeInfo.getKind() == 0 && codeInfo
                                    .getMarket() != 8192) ? String
                                    .valueOf(response.getUnitFactor() * 100)
                                    : String.valueOf(response.getUnitFactor()));

                    message.setValue((byte) 53,
                            String.valueOf(response.getVolumeLots()));
                    message.setValue((byte) 55,
                            String.valueOf(response.getBid1Volume()));
                    message.setValue((byte) 57,
                            String.valueOf(response.getAsk1Volume()));
                    message.setValue((byte) 59,
                            String.valueOf(response.getBid2Volume()));
                    message.setValue((byte) 61,
                            String.valueOf(response.getAsk2Volume()));
                    message.setValue((byte) 63,
                            String.valueOf(response.getAmountLots()));
                    message.setValue((byte) 65,
                            String.valueOf(response.getBid3Volume()));
                    message.setValue((byte) 67,
                            String.valueOf(response.getAsk3Volume()));
                    message.setValue((byte) 69,
                            String.valueOf(response.getBid4Volume()));
                    fieldId = 71;
                    value = String.valueOf(response.getAsk4Volume());
                    break;
                case 18:
                    // Field 50 is left alone when it already has a value; only an empty field gets
                    // --.
                    if (message.getText((byte) 50) == null) {
                        value = "--"; // the list reply carries no exchange rate
                    }
                    fieldId = 50;
                    break;
                case 19:
                    fieldId = 98;
                    value = String.valueOf(response.getOrderCount());
                    break;
                case 20:
                    fieldId = 78;
                    value = "--"; // the list reply carries no average ask volume
                    break;
            }
            // A null value means there is nothing to write, as in case 18 when field 50 was
            // already set.
            if (value != null) {
                message.setValue(fieldId, value);
            }
        }
    }

    /**
     * Builds four cells. The local currency name and code are left-aligned, and the new price is
     * right-aligned. The fourth is a container whose two sub-items, the base currency name and
     * code, are right-aligned, while the container itself gets no gravity.
     */
    public static DataAdapter.CellData[] buildIndexCells(CurrencyInfo info) {
        ArrayList<DataAdapter.CellData> cells = new ArrayList<DataAdapter.CellData>();
        DataAdapter.CellData cellData = createSizedCell(info.getLocalCurrencyName(), smallTextSize);
        cells.add(cellData);

        cellData = createSizedCell(info.getLocalCurrency(), smallTextSize);
        cells.add(cellData);

        cellData = createSizedCell(info.getNewPrice(), smallTextSize);
        cells.add(cellData);

        cellData = new DataAdapter(AppConfigManager.getInstance().getContext()).new CellData();
        cellData.setSubItems(new DataAdapter.CellData[]{createSizedCell(info.getBaseCurrencyName(), smallTextSize),
                createSizedCell(info.getBaseCurrency(), smallTextSize)});
        cells.add(cellData);

        for (int i = 0; i < 2; i++) {
            cellData = cells.get(i);
            cellData.setGravity(Gravity.LEFT);
        }

        for (int i = 2; i < cells.size(); i++) {
            cellData = cells.get(i);
            DataAdapter.CellData[] subItems = cellData.getSubItems();
            if (subItems != null) {
                for (DataAdapter.CellData cell : subItems) {
                    cell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
            } else {
                cellData.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }

        return cells.toArray(new DataAdapter.CellData[0]);
    }

    /**
     * Builds sixteen cells in the fixed order given by the labels below. The first two are
     * left-aligned and the rest right-aligned.
     */
    public static DataAdapter.CellData[] buildQuoteCells(StockInfo2 indexInfo) {
        ArrayList<DataAdapter.CellData> cells = new ArrayList<DataAdapter.CellData>();
        int yellow = ColorUtils2.getColor(R.color.yellow), current_color = -1;
        DataAdapter.CellData cellData;
        float current_close = 0;
        float current_max = 0;
        float current_min = 0;
        // The four parses share one try. If the close fails, the max, the min and the color stay
        // at 0, 0 and -1. The cells are still built from the raw strings either way.
        try {
            current_close = Float.valueOf(indexInfo.getClose());
            current_max = Float.valueOf(indexInfo.getMax());
            current_min = Float.valueOf(indexInfo.getMin());
            // The color follows the sign of the growth value against zero and is applied to the
            // close, change and change-rate cells.
            current_color = ColorUtils2.getPriceColor(Float.valueOf(indexInfo.getPriceGrowth()), 0);
        } catch (Exception ignored) {
        }

        //名称
        cells.add(createSizedCell(indexInfo.getSimpleName(), smallTextSize));
        //代码
        cells.add(createSizedCell(indexInfo.getCode(), smallTextSize));
        //收盘
        cells.add(createColoredSizedCell(indexInfo.getClose(), smallTextSize, current_color));
        //涨跌
        cells.add(createColoredSizedCell(indexInfo.getPriceUp(), smallTextSize, current_color));
        //涨跌幅
        cells.add(createColoredSizedCell(indexInfo.getPriceGrowth() + "%", smallTextSize, current_color));
        //基准
        cells.add(createColoredSizedCell(indexInfo.getIndexbase(), smallTextSize, yellow));
        //基日
        cells.add(createSizedCell(indexInfo.getIndexbaseDate(), smallTextSize));
        //基数
        cells.add(createColoredSizedCell(indexInfo.getBalance(), smallTextSize, yellow));
        //开盘
        cells.add(createSizedCell(indexInfo.getOpen(), smallTextSize));
        //最高
        cells.add(createColoredSizedCell(indexInfo.getMax(), smallTextSize, ColorUtils2.getPriceColor(current_max, current_close)));
        //最低
        cells.add(createColoredSizedCell(indexInfo.getMin(), smallTextSize, ColorUtils2.getPriceColor(current_min, current_close)));
        //总市值
        cells.add(createColoredSizedCell(indexInfo.getMarketValue(), smallTextSize, yellow));
        //加权平均股价
        cells.add(createColoredSizedCell(indexInfo.getWeightedAverage(), smallTextSize, yellow));
        //编制日期
        cells.add(createSizedCell(indexInfo.getEndDate(), smallTextSize));
        //简拼
        cells.add(createSizedCell(indexInfo.getSimplePinyin(), smallTextSize));
        //市场
        cells.add(createSizedCell(indexInfo.getRegion(), smallTextSize));
        for (int i = 0; i < 2; i++) {
            cellData = cells.get(i);
            cellData.setGravity(Gravity.LEFT);
        }
        for (int i = 2; i < cells.size(); i++) {
            cellData = cells.get(i);
            cellData.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        return cells.toArray(new DataAdapter.CellData[0]);
    }

    /**
     * Always returns two cells: a -- placeholder, then the code at index, or -- when index is past
     * the end of the list.
     */
    public static DataAdapter.CellData[] buildCodeCells(ArrayList<CodeInfo> codeInfos, int index) {
        ArrayList<DataAdapter.CellData> cells = new ArrayList<DataAdapter.CellData>();
        cells.add(createSizedCell("--", smallTextSize));
        //代码
        if (index < codeInfos.size()) {
            cells.add(createSizedCell(codeInfos.get(index).getCode(), smallTextSize));
        } else {
            cells.add(createSizedCell("--", smallTextSize));
        }
        return cells.toArray(new DataAdapter.CellData[0]);
    }

    /**
     * Returns count cells of -- in defaultColor; a count of zero or less gives an empty array.
     */
    public static DataAdapter.CellData[] createBlankCells(int count) {
        ArrayList<DataAdapter.CellData> temp = new ArrayList<DataAdapter.CellData>();
        for (int i = 0; i < count; i++) {
            DataAdapter.CellData cell = createDefaultCell("--", smallTextSize);
            temp.add(cell);
        }

        return temp.toArray(new DataAdapter.CellData[0]);
    }
}
