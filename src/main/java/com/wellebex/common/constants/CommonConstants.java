/*
 * Shared constants: a placeholder quote code, labels for time frames and price order types,
 * single-character codes, a platform-level check and two string flags.
 */
package com.wellebex.common.constants;

import android.os.Build;

import com.wellebex.armo.quote.CodeInfo;

public class CommonConstants {

    /**
     * Fixed code "000000" with type 302, for use where a CodeInfo is required but no real
     * instrument exists.
     */
    public static final CodeInfo placeholderCodeInfo = new CodeInfo("000000", 302); //占位用CodeInfo

    /**
     * Display labels, ordered from shortest to longest interval.
     */
    public static final String[] minuteOptions = new String[]{"5分钟", "10分钟", "15分钟", "30分钟", "60分钟", "120分钟", "180分钟"};

    public static final CharSequence fiveLevelRemainToLimitLabel = "五档即成剩转限";
    public static final CharSequence fiveLevelRemainToCancelLabel = "五档即成剩转撤";
    public static final CharSequence counterpartyBestPriceLabel = "对手方最优价格";
    public static final CharSequence ownBestPriceLabel = "本方最优价格";
    public static final CharSequence immediateRemainCancelLabel = "即时成交剩余撤销";
    public static final CharSequence allOrCancelLabel = "全额成交或撤销";
    public static final CharSequence limitEntrustLabel = "限价委托";

    public static final CharSequence codeR = "R";
    public static final CharSequence codeU = "U";
    public static final CharSequence codeQ = "Q";
    public static final CharSequence codeS = "S";
    public static final CharSequence codeT = "T";
    public static final CharSequence codeV = "V";
    public static final CharSequence code0 = "0";
    public static final CharSequence code7 = "7";
    public static final CharSequence code8 = "8";
    public static final CharSequence code4 = "4";

    /**
     * Computed once at class load by parsing the Build.VERSION.SDK string: 4 gives false, 5 or
     * higher gives true.
     */
    public static boolean sdkAtLeastFive = Integer.valueOf(Build.VERSION.SDK) < 5 ? false : true;

    /**
     * Not final, unlike the constants above, so any code can reassign these flags.
     */
    public static String defaultZeroFlag = "0";
    public static String defaultOneFlag = "1";
}
