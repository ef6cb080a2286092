/*
 * Static numeric helpers for quote data: a price scale factor chosen from a code type, range max,
 * min and smallest-positive over lists of mixed objects, a near-zero test for floats, and
 * byte-to-hex formatting. The range helpers share one clamping rule, so an out-of-range i or j
 * never throws.
 */
package com.wellebex.armo.sdk.common.busi.util;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;

import java.util.List;

public class QuoteMath {
    /**
     * 获取精度的比例系数，由代码类型决定
     */
    public static int getPriceScale(CodeInfo codeInfo){

        // Stays 1 for a null codeInfo and for every code type not matched below.
        int scale = 1;

        if(codeInfo != null){
            // Under market mask 0x1000, a zero low byte keeps the scale at 1, a low byte of 3
            // gives 10, and any other low byte gives 100.
            if (0x1000 == CodeTypeMasks
                    .getMarketMask(codeInfo.getCodeType())) {

                if (CodeTypeMasks.getLowByte(codeInfo
                        .getCodeType()) != 0) {

                    if (3==CodeTypeMasks.getLowByte(codeInfo
                            .getCodeType())){
                        scale = 10;
                    } else{
                        scale = 100;
                    }

                }

            } else if (CodeTypeMasks.getHighByte(codeInfo
                    .getCodeType()) == 0x3300 && CodeTypeMasks.getLowByte(codeInfo
                    .getCodeType()) != 0 && CodeTypeMasks.getMarketMask(codeInfo.getCodeType()) != 0x3000){

                scale = 100;

            }
        }

        return scale;

    }
    /**
     * 求数组中最大值
     */
    public static Number max(List<?> list, int i, int j) {
        // A null or empty list gives Integer 0.
        if(list == null || list.size() <= 0) {
            return 0;
        } else {
            // Seeded with 0, so when every value in range is zero or negative the result is 0;
            // non-Number items are skipped.
            Number result = 0;
            if(i < 0) {
                i = 0;
            }
            // A negative or too-large j is moved to the last index, and i is then pulled down to
            // j. For example, i=-5 and j=10 on a list of size 3 scan indices 0 through 2.
            if(j < 0 || j >= list.size()) {
                j = -1 + list.size();
            }
            if(i > j) {
                i = j;
            }
            for(int k = i; k < list.size() && k <= j; k++) {
                Object item = list.get(k);
                if((item instanceof Number) && ((Number)item).doubleValue() > result.doubleValue()) {
                    result = (Number)item;
                }
            }

            return result;
        }
    }

    /**
     * 求数组中最小值
     */
    public static Number min(List<?> list, int i, int j) {
        if(list == null || list.size() <= 0) {
            return 0;
        }
        if(i < 0) {
            i = 0;
        }
        if(j < 0 || j >= list.size()) {
            j = -1 + list.size();
        }
        if(i > j) {
            i = j;
        }
        Number result;
        // The seed is the element at i; if that element is not a Number, the method returns 0
        // without scanning the range.
        if(!(list.get(i) instanceof Number)) {
            result = 0;
        }else{
            result = (Number)list.get(i);

            for(int k = i; k < list.size() && k <= j; k++) {
                Object item = list.get(k);
                if((item instanceof Number) && ((Number)item).doubleValue() < result.doubleValue()) {
                    result = (Number)item;
                }
            }
        }

        return result;
    }

    /**
     * 求数组中的最小正数
     */
    public static Number minPositive(List<?> list, int i, int j) {
        if(list == null || list.size() <= 0) {
            return 0;
        }
        if(i < 0) {
            i = 0;
        }
        if(j < 0 || j >= list.size()) {
            j = -1 + list.size();
        }
        if(i > j) {
            i = j;
        }
        Number result;
        // The seed is the element at i, and the first positive value replaces a non-positive seed.
        // For [-2, 5, 3], 5 replaces -2 and then 3 replaces 5. When nothing is positive, the seed
        // itself comes back, which may be zero or negative.
        if(!(list.get(i) instanceof Number)) {
            result = 0;
        }else{
            result = (Number)list.get(i);

            for(int k = i; k < list.size() && k <= j; k++) {
                Object item = list.get(k);
                if((item instanceof Number) && ((Number)item).doubleValue() > 0) {
                    if(result.doubleValue() <= 0) {
                        result = (Number)item;
                    } else if(((Number)item).doubleValue() < result.doubleValue()) {
                        result = (Number)item;
                    }
                }
            }
        }

        return result;
    }
    /**
     * 判断小数是否为零
     */
    public static boolean isNearZero(float f) {
        // True only inside the open interval (-0.001, 0.001).
        return f < 0.001f && f > -0.001f;
    }

    public static String toHexString(byte[] bytes){
        StringBuilder stringBuilder = new StringBuilder("");
        // A null or empty array gives null, not "".
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so byte -1 becomes "ff"
            // instead of a sign-extended value.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single hex digits are padded with a leading zero, so 10 prints as "0a" and each byte
            // always takes two characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
