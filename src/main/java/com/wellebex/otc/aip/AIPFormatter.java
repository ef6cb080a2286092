package com.wellebex.otc.aip;

import com.wellebex.common.utils.DateUtils;

import java.text.ParseException;

/**
 *
 * 格式帮助类
 */
public class AIPFormatter {

    /**
     * 定投频率
     * @param time_type 0:月 1:周
     * @param frequency_type 1:每周 2:每两周
     * @param frequency_value 1:第一个 2:第二个...
     */
    public static String formatFrequency(int time_type, int frequency_type, int frequency_value) {
        int type = time_type;
        String str = "";
        //每月
        if (type == 0) {
            // For example, time_type 0 with frequency_value 15 gives "每", the month name and
            // "15号". Unknown type values return an empty string.
            str = "每" + TradeParams.TIME_TYPE_NAMES[type] + frequency_value + "号";
        } else if (type == 1) {
            if (frequency_type == 1) {//每周
                // frequency_value is used directly as an index into WEEK_DAY_NAMES, so it must lie
                // within that array.
                str = "每周" + TradeParams.TIME_TYPE_NAMES[type] + TradeParams.WEEK_DAY_NAMES[frequency_value];
            } else if (frequency_type == 2) {//每两周
                str += "每两周" + TradeParams.TIME_TYPE_NAMES[type] + TradeParams.WEEK_DAY_NAMES[frequency_value];
            }
        }
        return str;
    }

    /**
     * 定投周期
     * @param time_type 0:月 1:周
     * @param frequency_value 1:第一个 2:第二个...
     */
    public static String formatPeriod(int time_type, int frequency_value) {
        int type = time_type;
        String str = "";
        //每月
        if (type == 0) {
            str = DateUtils.getNextMonthDate(frequency_value);
        } else if (type == 1) {
            str = DateUtils.getWeekDate(frequency_value);
        }
        return str;
    }

    /**
     * 定投期限
     * @param time_term 0:日期 2:次数
     * @param frequency_count 次数
     * @param begin_date 开始时间
     * @param end_date 结束时间
     */
    public static String formatDuration(int time_term,int frequency_count,String begin_date,String end_date) {
        String str = "";
        if (time_term == 0) {
            try {
                // If either date cannot be parsed, the exception is swallowed and the result stays
                // empty.
                int dateCount = DateUtils.daysBetween(DateUtils.formatCompactDate(begin_date), DateUtils.formatCompactDate(end_date));
                str = dateCount + "天";
            } catch (ParseException e) {

            }
        } else if (time_term == 2) {
            str = frequency_count + "次";
        }
        return str;
    }
}
