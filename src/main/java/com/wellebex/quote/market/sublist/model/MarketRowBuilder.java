/*
 * Turns MarketDetailStockInfo records into MarketRow objects for the list view: buildRows passes
 * each stock through buildRow, which walks the requested tab orders in turn and builds one
 * MarketCell for each recognised order. Each cell's text comes from a stock field, formatted with
 * the security's DecimalFormat, a decimal helper or CommonUtils.formatNumber. Its colour key is
 * either fixed or chosen through colorPalette. "--" stands in for suspended, near-zero or null
 * values, and a paired security from getOtherStockInfo feeds the two-child cells using its own
 * format.
 */
package com.wellebex.quote.market.sublist.model;

import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.model.ThreeWayValue;
import com.wellebex.winner.business.utils.NumberFormatUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MarketRowBuilder {

    /**
     * Holds three skin colour keys. Cells take one of them directly through getUp, getDown or
     * getFlat, or let pick choose one from a single value or from a pair of prices.
     */
    private ThreeWayValue<String> colorPalette = new ThreeWayValue<>(
            "marketListViewColorRed",
            "marketListViewColorGreen",
            "marketListViewColorNormal");
    /**
     * Widths for name-style and code-style cells, converted once per builder through
     * CommonUtils.pxToDp. Most value cells reuse nameWidth, while cells built with the
     * two-argument constructor keep MarketCell's default width.
     */
    private int nameWidth = CommonUtils.pxToDp(17.0F);
    private int codeWidth = CommonUtils.pxToDp(14.0F);

    /**
     * Reads a percentage string as a float that is used only to pick a colour. Blank or "--" gives
     * 0; otherwise surrounding spaces and one trailing % are removed, so " -3.5% " gives -3.5f.
     * Text that is still not numeric makes Float.parseFloat throw NumberFormatException.
     */
    private static float parsePercent(String s) {
        float f = 0.f;
        if (!CommonUtils.isBlank(s) && !"--".equals(s)) {
            s = s.trim();
            if (s.endsWith("%")) s = s.substring(0, s.length() - 1);
            f = Float.parseFloat(s);
        }
        return f;
    }

    /**
     * Builds one row per stock, in input order, applying the same tab-order list to every row; an
     * empty stock list yields an empty list.
     */
    public List<MarketRow> buildRows(List<MarketDetailStockInfo> stocks, List<Byte> tabOrders) {

        List<MarketRow> rows = new ArrayList<>();
        for (MarketDetailStockInfo stock : stocks) {
            rows.add(buildRow(stock, tabOrders));
        }
        return rows;
    }

    /**
     * Builds a row whose cells are keyed by tab order, handling the orders one by one. Orders with
     * no case below, such as 25 to 28, 43 to 45, 51, 54 to 61, 64 to 69 or anything above 89,
     * leave marketCell null and add no cell, so getCell returns null for them. tabOrders must hold
     * no null element, because the switch unboxes each Byte.
     */
    public MarketRow buildRow(MarketDetailStockInfo stock, List<Byte> tabOrders) {

        MarketRow row = new MarketRow(stock.getCodeInfo());

        // The row's block name falls back to the stock name when the block name is blank.
        if (!CommonUtils.isBlank(stock.getBlockName())) {
            row.setBlockName(stock.getBlockName());
        } else {
            row.setBlockName(stock.getStockName());
        }

        // df formats this security's prices. df2 formats the paired security's prices and equals
        // df when there is no pair, so the two-child cells can show each side with its own
        // precision.
        DecimalFormat df = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());
        DecimalFormat df2;
        MarketDetailStockInfo otherInfo = stock.getOtherStockInfo();
        if (otherInfo != null) {
            df2 = SecurityTypeConfig.getDecimalFormat(otherInfo.getCodeInfo());
        } else {
            df2 = df;
        }

        for (Byte tabOrder : tabOrders) {
            MarketCell marketCell = null;
            switch (tabOrder) {
                case -1:
                    // A non-null empty string replaces MarketCell's default "--", so this cell
                    // shows nothing.
                    marketCell = new MarketCell("");
                    break;
                case 0:
                    // Name and code cells use their own skin keys and height 19; the height step
                    // after the switch leaves that height untouched.
                    marketCell = new MarketCell(stock.getStockName(), nameWidth, "marketListViewStockNameColor");
                    marketCell.setHeight(19);
                    break;
                case 1:
                    marketCell = new MarketCell(stock.getCode(), codeWidth, "marketListViewStockCodeColor");
                    marketCell.setHeight(19);
                    break;
                case 2:
                    String priceText;
                    // A suspended stock shows "--" as its price, but its colour is still picked
                    // from the new and previous prices.
                    if (stock.isSuspended()) {
                        priceText = "--";
                    } else {
                        priceText = df.format(stock.getNewPrice());
                    }
                    marketCell = new MarketCell(priceText, nameWidth, colorPalette.pick(stock.getNewPrice(), stock.getPrePrice()));
                    break;
                case 3:
                    float upDown = stock.getUpDown();
                    // A plus sign is added only for positive changes; negative values get their
                    // minus sign from df. "--" is used only when the stock is suspended and the
                    // change is near zero, so a suspended stock that has a real change still shows
                    // it.
                    String temp = CommonUtils.isPositive(upDown) ? "+" : "";
                    if (stock.isSuspended() && CommonUtils.isNearZero(upDown)) {
                        temp = "--";
                    } else {
                        temp += df.format(upDown);
                    }
                    marketCell = new MarketCell(temp, nameWidth, colorPalette.pick(stock.getNewPrice(), stock.getPrePrice()));
                    break;
                case 4:
                    float upDownPercent = stock.getUpDownPercent();
                    // Follows the same sign and "--" rules as the change cell above, but formats
                    // with the two-decimal helper and appends %.
                    temp = CommonUtils.isPositive(upDownPercent) ? "+" : "";
                    if (stock.isSuspended() && CommonUtils.isNearZero(upDownPercent)) {
                        temp = "--";
                    } else {
                        temp += CommonUtils.getTwoDecimalFormat().format(upDownPercent) + "%";
                    }
                    marketCell = new MarketCell(temp, nameWidth, colorPalette.pick(stock.getNewPrice(), stock.getPrePrice()));
                    break;
                case 5:
                    float prevClosePrice = stock.getPrevClosePrice();
                    // A previous close near zero is shown as "--", and the flat colour key is used
                    // whatever the value.
                    temp = CommonUtils.isNearZero(prevClosePrice) ? "--" : df.format(prevClosePrice);
                    marketCell = new MarketCell(temp, nameWidth, colorPalette.getFlat());
                    break;
                case 6:
                    // toPlainString keeps the BigDecimal volume out of exponent notation before
                    // CommonUtils.formatNumber reads it as a string.
                    marketCell = new MarketCell(CommonUtils.formatNumber(stock.getBargainVolume().toPlainString(), 2), nameWidth, colorPalette.getFlat());
                    break;
                case 7:
                    marketCell = new MarketCell(CommonUtils.formatNumber(String.valueOf(stock.getBargainValue()), 2), nameWidth, colorPalette.getFlat());
                    break;
                // Two tab orders share this high-price cell, and two share the low-price cell
                // below. A near-zero price shows "--", and the colour is picked from that price
                // together with the previous price.
                case 8:
                case 22:
                    float maxPrice = stock.getMaxPrice();
                    temp = CommonUtils.isNearZero(maxPrice) ? "--" : df.format(maxPrice);
                    marketCell = new MarketCell(temp, nameWidth, colorPalette.pick(maxPrice, stock.getPrePrice()));
                    break;
                case 9:
                case 23:
                    float minPrice = stock.getMinPrice();
                    temp = CommonUtils.isNearZero(minPrice) ? "--" : df.format(minPrice);
                    marketCell = new MarketCell(temp, nameWidth, colorPalette.pick(minPrice, stock.getPrePrice()));
                    break;
                case 10:
                    marketCell = new MarketCell(CommonUtils.getTwoDecimalFormat().format(stock.getAmplitude()) + "%", nameWidth, colorPalette.getFlat());
                    break;
                case 11:
                    // Rise speed chooses its colour from its own value alone, through the
                    // one-argument pick.
                    marketCell = new MarketCell(CommonUtils.getTwoDecimalFormat().format(stock.getRiseSpeed()) + "%", nameWidth, colorPalette.pick(stock.getRiseSpeed()));
                    break;
                case 12:
                    marketCell = new MarketCell(CommonUtils.getTwoDecimalFormat().format(stock.getChangeHand()) + "%", nameWidth, colorPalette.getFlat());
                    break;
                case 13:
                    // Volume ratio, earnings ratio and book value are nullable Float fields, and
                    // null shows "--".
                    Float volumeRatio = stock.getVolumeRatio();
                    temp = volumeRatio == null ? "--" : CommonUtils.getTwoDecimalFormat().format(volumeRatio);
                    marketCell = new MarketCell(temp, nameWidth, colorPalette.getFlat());
                    break;
                case 14:
                    // The entrust ratio text is shown as received; parsePercent only turns it into
                    // a number so that pick can choose the colour.
                    marketCell = new MarketCell(stock.getEntrustRatio(), nameWidth, colorPalette.pick(parsePercent(stock.getEntrustRatio())));
                    break;
                case 15:
                    Float earningsRadio = stock.getEarningsRadio();
                    temp = earningsRadio == null ? "--" : CommonUtils.getTwoDecimalFormat().format(earningsRadio);
                    marketCell = new MarketCell(temp, nameWidth, colorPalette.getFlat());
                    break;
                case 16:
                    Float bookValue = stock.getBookValue();
                    if (bookValue != null) {
                        // The (Object) cast selects the Object-parameter overload of
                        // NumberFormatUtils.formatNumber.
                        marketCell = new MarketCell(NumberFormatUtils.formatNumber((Object) bookValue), nameWidth, colorPalette.getFlat());
                    } else {
                        marketCell = new MarketCell("--", nameWidth, colorPalette.getFlat());
                    }
                    break;
                case 17:
                    marketCell = new MarketCell(CommonUtils.formatNumber(String.valueOf(stock.getDayIncreasing()), 2), nameWidth, colorPalette.getFlat());
                    break;
                case 18:
                    marketCell = new MarketCell(CommonUtils.formatNumber(String.valueOf(stock.getVolume()), 2), nameWidth, colorPalette.getFlat());
                    break;
                case 19:
                    marketCell = new MarketCell(CommonUtils.formatNumber(String.valueOf(stock.getChiCang()), 2), nameWidth, colorPalette.getFlat());
                    break;
                case 20:
                    // Settlement price is formatted with df and has no near-zero check, unlike the
                    // other price cells, so zero appears as a number.
                    marketCell = new MarketCell(df.format(stock.getSettlementPrice()), nameWidth, colorPalette.getFlat());
                    break;
                case 21:
                    // The open price goes through String.valueOf rather than df, so its digits
                    // follow Float's own text form; its colour comes from the open and previous
                    // prices.
                    marketCell = new MarketCell(String.valueOf(stock.getOpenPrice()), nameWidth, colorPalette.pick(stock.getOpenPrice(), stock.getPrePrice()));
                    break;
                case 24:
                    float prevSettlementPrice = stock.getPrevSettlementPrice();
                    temp = CommonUtils.isNearZero(prevSettlementPrice) ? "--" : df.format(prevSettlementPrice);
                    // This cell and the four after it use the two-argument constructor, so their
                    // width stays at MarketCell's default 15 instead of nameWidth.
                    marketCell = new MarketCell(temp, colorPalette.getFlat());
                    break;
                case 29:
                    marketCell = new MarketCell(stock.getDDX1(), colorPalette.getFlat());
                    break;
                case 30:
                    marketCell = new MarketCell(stock.getDDX3(), colorPalette.getFlat());
                    break;
                case 31:
                    marketCell = new MarketCell(stock.getDDX10(), colorPalette.getFlat());
                    break;
                case 32:
                    marketCell = new MarketCell(stock.getDDXFundMain(), colorPalette.getFlat());
                    break;
                case 33:
                    // Rise and fall counts use the fixed up and down colour keys whatever their
                    // values.
                    marketCell = new MarketCell(String.valueOf(stock.getBlockRiseCount()), nameWidth, colorPalette.getUp());
                    break;
                case 34:
                    marketCell = new MarketCell(String.valueOf(stock.getBlockFallCount()), nameWidth, colorPalette.getDown());
                    break;
                case 35:
                    float blockRiseRange = stock.getBlockRiseRange();
                    // The value is multiplied by 100 before formatting, so 0.0123 becomes 1.23
                    // and, with a two-decimal helper, reads "+1.23%". The colour is picked from
                    // the unscaled value.
                    marketCell = new MarketCell((CommonUtils.isPositive(blockRiseRange) ? "+" : "") + CommonUtils.getTwoDecimalFormat().format(blockRiseRange * 100) + "%", nameWidth, colorPalette.pick(blockRiseRange));
                    break;
                case 36:
                    marketCell = new MarketCell(stock.getBlockName(), nameWidth, "marketListViewStockNameColor");
                    marketCell.setHeight(19);
                    break;
                case 37:
                    marketCell = new MarketCell(stock.getBlockCode(), codeWidth, "marketListViewStockCodeColor");
                    marketCell.setHeight(19);
                    break;
                case 38:
                    float riseCodeRisePercent = stock.getBlockRiseCodeRiseRange();
                    String riseCodeRisePercentColor = colorPalette.getUp();
                    // The colour follows the value's sign: near zero is flat, positive is up, and
                    // anything else is down.
                    if (CommonUtils.isNearZero(riseCodeRisePercent)) {
                        riseCodeRisePercentColor = colorPalette.getFlat();
                    } else if (CommonUtils.isPositive(riseCodeRisePercent)) {
                        riseCodeRisePercentColor = colorPalette.getUp();
                    } else {
                        riseCodeRisePercentColor = colorPalette.getDown();
                    }
                    // The value is divided by 10 and formatted with the one-decimal helper, so 56
                    // reads "+5.6%".
                    marketCell = new MarketCell((CommonUtils.isPositive(riseCodeRisePercent) ? "+" : "") + CommonUtils.getOneDecimalFormat().format(riseCodeRisePercent / 10) + "%", nameWidth, riseCodeRisePercentColor);
                    break;
                case 39:
                    float fallCodeFallPercent = stock.getBlockFallCodeFallRange();
                    String fallCodeFallPercentColor = colorPalette.getDown();
                    // Makes the same three-way colour choice as the previous case, and the value
                    // is likewise divided by 10 before formatting.
                    if (CommonUtils.isNearZero(fallCodeFallPercent)) {
                        fallCodeFallPercentColor = colorPalette.getFlat();
                    } else if (CommonUtils.isPositive(fallCodeFallPercent)) {
                        fallCodeFallPercentColor = colorPalette.getUp();
                    } else {
                        fallCodeFallPercentColor = colorPalette.getDown();
                    }
                    marketCell = new MarketCell((CommonUtils.isPositive(fallCodeFallPercent) ? "+" : "") + CommonUtils.getOneDecimalFormat().format(fallCodeFallPercent / 10) + "%", nameWidth, fallCodeFallPercentColor);
                    break;
                case 40:
                    marketCell = new MarketCell(stock.getBlockRiseCode(), nameWidth, colorPalette.getFlat());
                    break;
                case 41:
                    marketCell = new MarketCell(stock.getBlockRiseCodeName(), nameWidth, colorPalette.getFlat());
                    break;
                case 42:
                    // A composite cell whose parent keeps the default "--" text and holds the
                    // getBlockRiseCodeName and getBlockRiseCode values as two children. The
                    // children stay at the default height 17, because only the parent's height is
                    // changed after the switch.
                    marketCell = new MarketCell();
                    marketCell.setChildren(new MarketCell[]{new MarketCell(stock.getBlockRiseCodeName(), nameWidth, "marketListViewStockNameColor"), new MarketCell(stock.getBlockRiseCode(), codeWidth, "marketListViewStockCodeColor")});
                    break;
                case 46:
                    Integer exerciseDate = stock.getOptionExerciseDate();
                    // Values from getOptionExerciseDate and, further down, getOptionExpiredDate
                    // are nullable Integers printed as plain digits, with "--" for null.
                    temp = exerciseDate == null ? "--" : String.valueOf(exerciseDate);
                    marketCell = new MarketCell(temp, nameWidth, colorPalette.getFlat());
                    break;
                case 47:
                    Float execisePrice = stock.getOptionExecisePrice();
                    if (execisePrice != null) {
                        marketCell = new MarketCell(df.format(execisePrice), nameWidth, colorPalette.getFlat());
                    } else {
                        // When getOptionExecisePrice is null the cell gets text only, so its width
                        // is the default and its colour key stays null.
                        marketCell = new MarketCell("--");
                    }
                    break;
                case 48:
                    marketCell = new MarketCell();
                    marketCell.setChildren(new MarketCell[]{new MarketCell(stock.getBlockFallCodeName(), nameWidth, "marketListViewStockNameColor"), new MarketCell(stock.getBlockFallCode(), codeWidth, "marketListViewStockCodeColor")});
                    break;
                case 49:
                    marketCell = new MarketCell(stock.getBlockFallCode(), nameWidth, colorPalette.getFlat());
                    break;
                case 50:
                    marketCell = new MarketCell(stock.getBlockFallCodeName(), nameWidth, colorPalette.getFlat());
                    break;
                case 52:
                    // Buy and sell price 1 use df and pick their colour from that price together
                    // with the previous price; their counts are plain String.valueOf text.
                    marketCell = new MarketCell(df.format(stock.getBuyPrice1()), nameWidth, colorPalette.pick(stock.getBuyPrice1(), stock.getPrePrice()));
                    break;
                case 53:
                    marketCell = new MarketCell(String.valueOf(stock.getBuyCount1()), nameWidth, colorPalette.getFlat());
                    break;
                case 62:
                    marketCell = new MarketCell(df.format(stock.getSellPrice1()), nameWidth, colorPalette.pick(stock.getSellPrice1(), stock.getPrePrice()));
                    break;
                case 63:
                    marketCell = new MarketCell(String.valueOf(stock.getSellCount1()), nameWidth, colorPalette.getFlat());
                    break;
                case 70:
                    // This case and the six that follow put string fields straight into the cell;
                    // a null string leaves MarketCell's default "--".
                    marketCell = new MarketCell(stock.getNeeqTransferStatus(), nameWidth, colorPalette.getFlat());
                    break;
                case 71:
                    marketCell = new MarketCell(stock.getNeeqMarketCount(), nameWidth, colorPalette.getFlat());
                    break;
                case 72: // 起息日
                    marketCell = new MarketCell(stock.getNeeqValueDate(), nameWidth, colorPalette.getFlat());
                    break;
                case 73: // 流通市值
                    marketCell = new MarketCell(CommonUtils.formatNumber(String.valueOf(stock.getNeeqCapitalizatio()), 2), nameWidth, colorPalette.getFlat());
                    break;
                case 74: // 流通股本
                    marketCell = new MarketCell(CommonUtils.formatNumber(String.valueOf(stock.getNeeqNoRestrictedCapital()), 2), nameWidth, colorPalette.getFlat());
                    break;
                case 75: // 最近分红
                    marketCell = new MarketCell(stock.getNeeqDividendCouponRation(), nameWidth, colorPalette.getFlat());
                    break;
                case 76: // 回售标识
                    marketCell = new MarketCell(stock.getNeeqResakeConversionFlag(), nameWidth, colorPalette.getFlat());
                    break;
                case 77: // 板块领涨家数领跌家数
                    marketCell = new MarketCell();
                    // Both counts share one cell as two children: the first uses nameWidth and the
                    // up key, the second codeWidth and the down key.
                    MarketCell upMc = new MarketCell(String.valueOf(stock.getBlockRiseCount()), nameWidth, colorPalette.getUp());
                    MarketCell downMc = new MarketCell(String.valueOf(stock.getBlockFallCount()), codeWidth, colorPalette.getDown());
                    marketCell.setChildren(new MarketCell[]{upMc, downMc});
                    break;
                case 78:// AH股溢价率
                    float premiumRateAH = stock.getPremiumRateAH();
                    // Multiplied by 100 like the range cell above, with the colour taken from the
                    // rate's own unscaled value.
                    marketCell = new MarketCell((CommonUtils.isPositive(premiumRateAH) ? "+" : "") + CommonUtils.getTwoDecimalFormat().format(premiumRateAH * 100) + "%", nameWidth, colorPalette.pick(premiumRateAH));
                    break;
                case 79:
                    marketCell = new MarketCell();
                    // This case and the next three read otherInfo directly, so they need
                    // getOtherStockInfo to be non-null. The first child shows this stock, and the
                    // second shows the paired security formatted with df2.
                    MarketCell[] children1 = new MarketCell[2];
                    children1[0] = new MarketCell(stock.isSuspended() ? "--" : df.format(stock.getNewPrice()), nameWidth, colorPalette.pick(stock.getNewPrice(), stock.getPrePrice()));
                    children1[1] = new MarketCell(otherInfo.isSuspended() ? "--" : df2.format(otherInfo.getNewPrice()), nameWidth, colorPalette.pick(otherInfo.getNewPrice(),
                            otherInfo.getPrePrice()));
                    marketCell.setChildren(children1);
                    break;
                case 80:
                    marketCell = new MarketCell();
                    MarketCell[] children2 = new MarketCell[2];
                    float upDown1 = stock.getUpDown();
                    // Each child repeats the change cell's sign and "--" rules for its own
                    // security, with its own format and prices.
                    children2[0] = new MarketCell(stock.isSuspended() && CommonUtils.isNearZero(upDown1) ? "--" : (CommonUtils.isPositive(upDown1) ? "+" : "") + df.format(upDown1),
                            nameWidth, colorPalette.pick(stock.getNewPrice(), stock.getPrePrice()));

                    float upDown2 = otherInfo.getUpDown();
                    children2[1] = new MarketCell(otherInfo.isSuspended() && CommonUtils.isNearZero(upDown2) ? "--" : (CommonUtils.isPositive(upDown2) ? "+" : "") + df2.format(upDown2),
                            nameWidth, colorPalette.pick(otherInfo.getNewPrice(), otherInfo.getPrePrice()));
                    marketCell.setChildren(children2);
                    break;
                case 81:
                    marketCell = new MarketCell();
                    MarketCell[] children3 = new MarketCell[2];
                    // Names here, and codes in the next case, are stacked as two children using
                    // the name or code skin keys.
                    children3[0] = new MarketCell(stock.getStockName(), nameWidth, "marketListViewStockNameColor");
                    children3[1] = new MarketCell(otherInfo.getStockName(), nameWidth, "marketListViewStockNameColor");
                    marketCell.setChildren(children3);
                    break;
                case 82:
                    marketCell = new MarketCell();
                    MarketCell[] children4 = new MarketCell[2];
                    children4[0] = new MarketCell(stock.getCode(), codeWidth, "marketListViewStockCodeColor");
                    children4[1] = new MarketCell(otherInfo.getCode(), codeWidth, "marketListViewStockCodeColor");
                    marketCell.setChildren(children4);
                    break;
                case 83:
                    // Premium rate and leverage use the two-decimal helper, while intrinsic and
                    // time value in the next cases use df, all with the flat colour key.
                    marketCell = new MarketCell(CommonUtils.getTwoDecimalFormat().format(stock.getOptionPremiumRate()), nameWidth, colorPalette.getFlat());
                    break;
                case 84:
                    marketCell = new MarketCell(CommonUtils.getTwoDecimalFormat().format(stock.getOptionLeverage()), nameWidth, colorPalette.getFlat());
                    break;
                case 85:
                    marketCell = new MarketCell(df.format(stock.getOptionIntrinsicValue()), nameWidth, colorPalette.getFlat());
                    break;
                case 86:
                    marketCell = new MarketCell(df.format(stock.getOptionTimeValue()), nameWidth, colorPalette.getFlat());
                    break;
                case 87:
                    Integer expiredDate = stock.getOptionExpiredDate();
                    temp = expiredDate == null ? "--" : String.valueOf(expiredDate);
                    marketCell = new MarketCell(temp, nameWidth, colorPalette.getFlat());
                    break;
                case 88:
                    // These amounts go through CommonUtils.formatNumber with 2, as the other
                    // volume-style cells do.
                    marketCell = new MarketCell(CommonUtils.formatNumber(String.valueOf(stock.getKcbAptAmount()), 2), nameWidth, colorPalette.getFlat());
                    break;
                case 89:
                    marketCell = new MarketCell(CommonUtils.formatNumber(String.valueOf(stock.getKcbAptMoeny()), 2), nameWidth, colorPalette.getFlat());
                    break;
            }
            if (marketCell != null) {
                // Name and code cells keep the height 19 set in their cases. Every other stored
                // cell, including -1 and the composite parents, gets height 21.
                if (tabOrder == 1 || tabOrder == 0 || tabOrder == 37 || tabOrder == 36) {
                    // 这里不用设置
                } else {
                    marketCell.setHeight(21);
                }
                // A tab order listed twice is built twice, and the later cell replaces the earlier
                // one in the row.
                row.putCell(tabOrder, marketCell);
            }
        }
        return row;
    }

}
