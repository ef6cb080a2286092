package com.wellebex.quote.utils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;

/**
 * Code-type rules the quote pages use to pick their tabs, menus and lot sizes (the shell's
 * CommonUtils has no member for them). Code types follow the
 * usual layout: market in the top nibble (0x1000 SH/SZ, 0x2000 HK, 0x4000 futures, 0x5000
 * foreign, 0x7000 options), exchange in the second, kind in the low byte (0 = index).
 */
public final class QuoteCodeRules {

    private QuoteCodeRules() {
    }

    /** Index-like codes that switch between the index pages (1-6-1..3). */
    public static boolean isSpecialCodeType(int codeType) {
        return CommonUtils.isSpecialType(codeType);
    }

    /**
     * Codes whose volumes are counted in single units rather than board lots: HK securities
     * (lots differ per stock), futures and options (contracts).
     */
    public static boolean isSingleUnitHand(CodeInfo codeInfo) {
        if (codeInfo == null) {
            return false;
        }
        int type = codeInfo.getCodeType();
        return CommonUtils.isHkCategory(type) || CommonUtils.isCategory16384(type)
                || CommonUtils.isCategory28672(type) || CommonUtils.isOptionCode(codeInfo);
    }

    /** Same rule as isSingleUnitHand (the header's hand ratio). */
    public static boolean isOneShareHand(CodeInfo codeInfo) {
        return isSingleUnitHand(codeInfo);
    }

    /** The price-volume table (分价) exists for SH/SZ securities that are not indices. */
    public static boolean isSupportDevidePrice(Stock stock, boolean unused) {
        if (stock == null || stock.getCodeInfo() == null) {
            return false;
        }
        int type = stock.getCodeInfo().getCodeType();
        return CommonUtils.isCategory4096(type) && !CommonUtils.isSpecialType(type);
    }

    /**
     * One "交易" button instead of buy/sell: only when the param config switch
     * single_trade_entry is on.
     */
    public static boolean isSingleTradeEntry(Stock stock) {
        return AppConfigManager.getInstance().getParamConfig().getBoolean("single_trade_entry");
    }

    /** Sector/block codes: SH/SZ market with no exchange nibble (not traded). */
    public static boolean isSector(int codeType) {
        return CodeTypeMasks.getMarketMask(codeType) == 0x1000 && (codeType & 0x0F00) == 0;
    }

    /** Foreign-market quotes (0x5000) other than the option types (0x53xx, 0x54xx). */
    public static boolean isGlobalMarket(int codeType) {
        int high = codeType & 0xFF00;
        return CodeTypeMasks.getMarketMask(codeType) == 0x5000 && high != 0x5300 && high != 0x5400;
    }

    /** NEEQ (0x1C00) codes: buy and sell only, no withdrawal or margin from the quote menu. */
    public static boolean isBuySellOnly(int codeType) {
        return CommonUtils.isCategory7168(codeType);
    }

    /** Quick trade beyond SH/SZ (which the caller checks itself): none. */
    public static boolean isQuickTradeSupported(CodeInfo codeInfo) {
        return false;
    }
}
