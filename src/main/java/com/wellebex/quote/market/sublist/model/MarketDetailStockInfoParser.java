/*
 * Turns a quote response message into MarketDetailStockInfo objects, one per data row.
 * parseStockList moves the message's row cursor with setIndex and then calls parseStockInfo, which
 * reads every value from whatever row is current, so the cursor must be set first. parseStockInfo
 * first works out a per-quote lot size (hand). It then reads prices scaled by the holder's price
 * unit, integer counts, and share figures scaled by fixed multipliers, with the market and kind
 * values deciding the scaling. formatNeeqField turns a few coded text fields into display strings.
 */
package com.wellebex.quote.market.sublist.model;

import android.support.annotation.NonNull;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.utils.QuoteValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class MarketDetailStockInfoParser {

    /**
     * Returns an immutable empty list when the message is null or has no rows. Otherwise it
     * returns a new ArrayList with one entry per row, in row order. Entries can be null, because
     * parseStockInfo returns null for a row without a CodeInfo.
     */
    public static List<MarketDetailStockInfo> parseStockList(QuoteRequestMessage responseMessage) {
        if (responseMessage == null || responseMessage.getDataSize() <= 0) {
            return Collections.emptyList();
        }
        List<MarketDetailStockInfo> result = new ArrayList<>();
        for (int i = 0; i < responseMessage.getDataSize(); i++) {
            // parseStockInfo reads from the current row, so the index must be moved before each
            // call.
            responseMessage.setIndex(i);
            result.add(parseStockInfo(responseMessage));
        }
        return result;
    }

    /**
     * Reads the row the message currently points to; the caller chooses that row with setIndex.
     * Returns null when the row has no CodeInfo, otherwise a filled holder.
     */
    public static MarketDetailStockInfo parseStockInfo(@NonNull QuoteRequestMessage responseMessage) {
        CodeInfo codeInfo = responseMessage.getCode();
        if (codeInfo == null) {
            return null;
        }
        MarketDetailStockInfo holder = new MarketDetailStockInfo(codeInfo);


        // Lot size used later to divide the NEEQ share figures. Example: field 72 text "10" with
        // kind 0 parses to 10 and becomes 1000, while the same text for a code whose market mask
        // is 8192 ends as 1.
        int hand;
        // Market 8192 with any code type except 9729, or a missing field 72, forces a lot size of
        // 1 without parsing.
        if ((holder.getCodeInfo().getMarket() == 8192
                && holder.getCodeType() != 9729)
                || responseMessage.getText((byte) 72) == null) {
            hand = 1;
        } else {
            hand = CommonUtils.parseIntSafe(
                    responseMessage.getText
                            ((byte) 72));

            // A zero or negative parsed value falls back to 1, so the lot size is at least 1
            // before any scaling.
            hand = hand > 0 ? hand : 1;

            // Kind 0 scales the lot size by 100. Otherwise the market mask of the code type is
            // checked, and 8192 resets the value to 1.
            if (holder.getCodeInfo().getKind() == 0) {
                hand = hand * 100;
            } else if (CodeTypeMasks.getMarketMask(holder.getCodeType())
                    == 8192) {
                hand = 1;
            }
        }

        // 合约单位
        holder.setHand(hand);

        // The name is picked by chooseName from fields 1 and -48 according to the code type, then
        // converted to half-width characters and trimmed. The price fields that follow each go
        // through parseFloatDivided with the holder's price unit as divisor, while the counts use
        // parseIntSafe without it.
        holder.setStockName(CommonUtils.toHalfWidth(CommonUtils.chooseName
                (codeInfo.getCodeType(),
                        responseMessage
                                .getText((byte) 1),
                        responseMessage
                                .getText((byte) -48
                                )))
                .trim());
        // 最新
        holder.setNewPrice(CommonUtils.parseFloatDivided
                (responseMessage
                        .getText((byte) 49), holder
                        .getPriceUnit()));

        // 昨收
        holder.setPrevClosePrice(CommonUtils.parseFloatDivided
                (responseMessage
                        .getText((byte) 2), holder
                        .getPriceUnit()));

        // 昨结
        holder.setPrevSettlementPrice(CommonUtils.parseFloatDivided
                (responseMessage
                                .getText((byte) 77
                                        ), holder
                        .getPriceUnit()));
        // 今结
        holder.setSettlementPrice(CommonUtils.parseFloatDivided
                (responseMessage
                                .getText((byte) 78),
                        holder
                                .getPriceUnit()));
        // 今开
        holder.setOpenPrice(CommonUtils.parseFloatDivided
                (responseMessage
                        .getText((byte) 46), holder
                        .getPriceUnit()));
        // 最高
        holder.setMaxPrice(CommonUtils.parseFloatDivided
                (responseMessage
                        .getText((byte) 47), holder
                        .getPriceUnit()));
        // 最低
        holder.setMinPrice(CommonUtils.parseFloatDivided
                (responseMessage
                        .getText((byte) 48), holder
                        .getPriceUnit()));

        // 昨日持仓量
        holder.setPreChiCang(CommonUtils.parseIntSafe(responseMessage
                .getText((byte) 84)));

        // 持仓量
        holder.setChiCang(CommonUtils.parseIntSafe(responseMessage
                .getText((byte) 98)));

        // 买一价
        holder.setBuyPrice1(CommonUtils.parseFloatDivided
                (responseMessage
                        .getText((byte) 52),
                        holder
                                .getPriceUnit()));

        // 卖一价
        holder.setSellPrice1(CommonUtils.parseFloatDivided
                (responseMessage
                                .getText((byte) 62),
                        holder
                                .getPriceUnit()));

        // 买一量
        holder.setBuyCount1(CommonUtils.parseIntSafe(responseMessage
                .getText((byte) 53)));
        // The entrust ratio below sums five buy-volume fields (odd ids 53 to 61) against five
        // sell-volume fields (odd ids 63 to 71), passes both sums to buildDiffPercent and stores
        // only the text of the result.
        holder.setSellCount1(CommonUtils.parseIntSafe(responseMessage
                .getText((byte) 63)));

        // 委比
        holder.setEntrustRatio(QuoteValueFormatter.buildDiffPercent(
                CommonUtils.parseIntSafe(responseMessage
                        .getText((byte) 53))
                        + CommonUtils.parseIntSafe(responseMessage.getText((byte) 55))
                        + CommonUtils.parseIntSafe(responseMessage.getText((byte) 57))
                        + CommonUtils.parseIntSafe(responseMessage.getText((byte) 59))
                        + CommonUtils
                        .parseIntSafe(responseMessage.getText((byte) 61)),
                CommonUtils.parseIntSafe(responseMessage.getText((byte) 63))
                        + CommonUtils.parseIntSafe(responseMessage.getText((byte) 65))
                        + CommonUtils.parseIntSafe(responseMessage.getText((byte) 67))
                        + CommonUtils.parseIntSafe(responseMessage.getText((byte) 69))
                        + CommonUtils
                        .parseIntSafe(responseMessage.getText((byte) 71))).text);

        // 成交量
        float volume = CommonUtils.parseFloatSafe(responseMessage
                .getText((byte) 50));
        // Volume is multiplied by 100 only for kind 0 outside market 8192; for example, a parsed
        // 25 becomes 2500 there and stays 25 elsewhere.
        volume = (holder.getCodeInfo().getKind() == 0 && holder
                .getCodeInfo().getMarket() != 8192)
                ? volume * 100 : volume;
        holder.setVolume(volume);

        // 成交额
        float bargainValue = CommonUtils.parseFloatSafe(responseMessage
                .getText((byte) 51));
        // Turnover is multiplied by 100 only for kind 0 in market 4096, a narrower test than the
        // one used for volume.
        bargainValue = (holder.getCodeInfo().getKind() == 0 && holder
                .getCodeInfo().getMarket() == 4096) ? bargainValue * 100
                : bargainValue;
        holder.setBargainValue(bargainValue);

        // 总股本
        float capitalizationTotal = CommonUtils.parseFloatSafe
                (responseMessage
                        .getText((byte) 8)) * 10000;
        // Field 8 is already multiplied by 10000, and market 8192 adds another factor of 100, so a
        // parsed 1.5 becomes 15000 normally and 1500000 there.
        if (holder.getCodeInfo().getMarket() == 8192) {
            capitalizationTotal *= 100;
        }
        holder.setCapitalizationTotal(capitalizationTotal);

        // 流通股本
        float capitalization;
        // Kind 2 reads field 12 and market 8192 reuses the total computed above, including its
        // extra factor. Every other case reads field 14. Both field reads are multiplied by 10000.
        if (holder.getCodeInfo().getKind() == 2) {
            capitalization = CommonUtils.parseFloatSafe(responseMessage
                    .getText((byte) 12)) * 10000;
        } else {
            if (holder.getCodeInfo().getMarket() == 8192) {
                // 沿用总股本
                capitalization = capitalizationTotal;
            } else {
                capitalization = CommonUtils
                        .parseFloatSafe
                                (responseMessage
                                        .getText((byte) 14
                                        )) * 10000;
            }
        }

        holder.setCapitalization(capitalization);

        // 涨速
        holder.setRiseSpeed(CommonUtils.parseFloatSafe(responseMessage
                .getText((byte) 106)));

        // 五日量
        float fiveDayVolume = CommonUtils.parseFloatSafe(responseMessage
                .getText((byte) 3));
        holder.setFiveDayVolume(fiveDayVolume);
        // 每股收益EPS
        holder.setFinancePerIncome(CommonUtils.parseFloatSafe(responseMessage
                .getText((byte) 40)));

        // 当前季
        holder.setCurrentQuarter(CommonUtils.parseFloatSafe(responseMessage
                .getText((byte) 7)));
        // 每股净资产
        float perOfAssets = CommonUtils
                .parseFloatSafe(responseMessage
                        .getText((byte) 41));
        holder.setFinancePerAssets(perOfAssets);

        holder.setTime(CommonUtils.parseIntSafe(responseMessage
                .getText((byte) 93)));

        // ddx
        holder.setDDX1(responseMessage.getText((byte) 102));//一日DDX
        // The DDX setters receive the raw text, which is null when getText finds no value for the
        // field.
        holder.setDDX3(responseMessage.getText((byte) 103));//三日DDX
        holder.setDDX10(responseMessage.getText((byte) 104));//十日DDX
        holder.setDDXFundMain(responseMessage.getText((byte) 105));//今日主力资金

        holder.setBlockName(responseMessage.getText((byte) 113));//板块名称
        holder.setBlockCode(responseMessage.getText((byte) 114));//板块代码

        // Block change values are parsed as plain floats, without the price-unit divisor used for
        // prices.
        holder.setBlockRiseCodeRiseRange(CommonUtils.
                parseFloatSafe((responseMessage.getText((byte) 110))));//板块领涨股涨幅
        holder.setBlockFallCodeFallRange(CommonUtils.
                parseFloatSafe(responseMessage.getText((byte) 111)));//板块领跌股跌幅
        holder.setBlockRiseRange(CommonUtils.parseFloatSafe(responseMessage.getText((byte) 112)));//板块涨跌幅

        holder.setBlockRiseCount(CommonUtils.parseIntSafe(responseMessage.getText((byte) 94)));//板块上涨家数
        holder.setBlockFallCount((CommonUtils.parseIntSafe(responseMessage.getText((byte) 95))));//板块下跌家数

        // getValue returns an object that is cast to CodeInfo; when it is absent, "--" is stored
        // as the code, while the matching name is passed through as raw text.
        CodeInfo riseCodeInfo = (CodeInfo) responseMessage.getValue((byte) 108);

        holder.setBlockRiseCode(riseCodeInfo == null ? "--" : riseCodeInfo.getCode());//板块领涨代码

        holder.setBlockRiseCodeName(responseMessage.getText((byte) 116));//板块领涨名称
        CodeInfo fallCodeInfo = (CodeInfo) responseMessage.getValue((byte) 109);

        holder.setBlockFallCode(fallCodeInfo == null ? "--" : fallCodeInfo.getCode());//板块领跌代码
        holder.setBlockFallCodeName(responseMessage.getText((byte) 119));//板块领跌名称

        // Option fields are set only for code types that isCategory28672 accepts; for other codes
        // these setters are never called.
        if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
            // 设置期权信息
            holder.setOptionInfo((OptionInfo) responseMessage.getValue((byte) 117));
            // Premium rate and leverage are divided by 10000 rather than by the price unit, so
            // text "1250" gives 0.125. Intrinsic and time values use the price unit like the other
            // prices.
            holder.setOptionPremiumRate(CommonUtils.parseFloatDivided
                    (responseMessage
                            .getText((byte) -40), 10000));
            holder.setOptionLeverage(CommonUtils.parseFloatDivided(responseMessage.getText((byte) -42), 10000));
            holder.setOptionIntrinsicValue(CommonUtils.parseFloatDivided(responseMessage.getText((byte) -43),
                    holder.getPriceUnit()));
            holder.setOptionTimeValue(CommonUtils.parseFloatDivided(responseMessage.getText((byte) -44),
                    holder.getPriceUnit()));
        }

        //科创板信息
        holder.setKcbAptAmount(responseMessage.getText((byte) -46));//盘后成交股数
        // The after-hours amount and money are stored as raw text, without parsing.
        holder.setKcbAptMoeny(responseMessage.getText((byte) -47));//盘后成交金额

        //新三板(需要除hand/手数/unit)
        try {
            // NEEQ share figures are divided by the lot size from the top of the method and stored
            // as strings. Float division keeps fractions: "2500" with a lot size of 100 gives
            // "25.0". Any exception skips the setter, so the field is left unset.
            String na = responseMessage.getText((byte) -27);
            if (na != null) {
                holder.setNeeqCapitalizatio("" + CommonUtils.parseFloatSafe(na) / hand);
            }
        } catch (Exception e) {
            // 解析失败时忽略
        }
        // Same handling as the block above, for field -28; a failure in one block does not stop
        // the other.
        try {
            String nc = responseMessage.getText((byte) -28);
            if (nc != null) {
                holder.setNeeqNoRestrictedCapital(CommonUtils.parseFloatSafe(nc) / hand + "");
            }
        } catch (Exception e) {
            // 解析失败时忽略
        }

        // Each remaining NEEQ field goes through formatNeeqField, which maps known codes to labels
        // and passes other text through.
        holder.setNeeqResakeConversionFlag(formatNeeqField(responseMessage, (byte) -30));//重组/股改转让标志
        holder.setNeeqDividendCouponRation(formatNeeqField(responseMessage, (byte) -29));//每股分红派息/股票转增
        holder.setNeeqMarketCount(formatNeeqField(responseMessage, (byte) -25));//市场做市商家数
        holder.setNeeqValueDate(formatNeeqField(responseMessage, (byte) -26));//最近估值日期
        holder.setNeeqTransferStatus(formatNeeqField(responseMessage, (byte) -24));//转让状态

        return holder;
    }

    /**
     * Returns the field's text, translated only for three field ids: -30 and -24 map fixed code
     * strings to labels, and -29 becomes a percentage. Unmatched codes and other field ids return
     * the text unchanged, and a missing field returns null.
     */
    private static String formatNeeqField(QuoteRequestMessage responseMessage, byte field) {
        String s = responseMessage.getText(field);
        if (s != null) {
            if (field == -30) {
//0：不可售，不可转；1： 不可售，可转；2：可售，不可转；3：可售，可转
                if (s.equals("0")) {
                    s = "不可售，不可转";
                } else if (s.equals("1")) {
                    s = "不可售，可转";
                } else if (s.equals("2")) {
                    s = "可售，不可转";
                } else if (s.equals("3")) {
                    s = "可售，可转";
                }
            } else if (field == -29) {
                // Empty text is not parsed. Integer division drops the remainder, so "250" gives
                // "2%" and "99" gives "0%". Text that is not an integer is returned as is.
                if (!s.equals("")) {
                    try {
                        s = (Integer.parseInt(s) / 100) + "%";
                    } catch (NumberFormatException e) {
                        // 非整数时保留原值
                    }
                }
            } else if (field == -24) {
                // Only these three codes are translated; any other code is returned unchanged.
                if (s.equals("78")) {
                    s = "正常状态";
                } else if (s.equals("89")) {
                    s = "昔日挂牌";
                } else if (s.equals("68")) {
                    s = "新增股票挂牌转让";
                }
            }
        }
        return s;
    }
}
