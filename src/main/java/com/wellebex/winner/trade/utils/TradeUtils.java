/*
 * Static helpers for the trade screens. They format calendars and date strings into compact forms,
 * map exchange, currency, ID-card, order and fund codes to display labels and back, and scale
 * numbers with 万 or 亿 units. They also parse "key=value|key=value" strings read from
 * AppConfigManager's parameter config, and build small UI pieces such as spinner adapters, a
 * notice dialog, a toast, a list height and a decimal input filter. The only shared state is the
 * static percentFormat. Several methods read the selected account or parameters on every call, so
 * their results follow the current configuration. getProductType feeds getQueryMenuId, and both
 * feed hasConfigItem.
 */
package com.wellebex.winner.trade.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.model.UserInfoData;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers use the class directly and supply any Context or views that a
 * method needs.
 */
public class TradeUtils {
    public static String formatScaled(double i,int mode,long scale){
       // Floating-point division, so a scale of 0 gives Infinity or NaN instead of throwing; for
       // example 12340 with scale 1000 and mode 2 formats as "12.34".
       double newI = i / scale;
       // String.format without a Locale uses the default locale, so the decimal separator follows
       // the device setting.
       return String.format("%."+mode+"f",newI);
    }

    /**
     * 将给定的日期格式化成为字符串的形式。
     *
     * @param calendar
     * @return
     */
    public static String formatDate(Calendar calendar) {
        // Produces yyyyMMdd; Calendar.MONTH counts from 0, which is why month + 1 is written and
        // compared, so MONTH 2 with day 5 appends "0305" after the four year digits.
        String dateStr;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        dateStr = String.valueOf(year);
        if (month + 1 < 10) {
            dateStr += "0";
        }
        dateStr += (month + 1);
        if (date < 10) {
            dateStr += "0";
        }
        dateStr += date;
        return dateStr;
    }

    /**
     * 获得明天的时间。
     *
     * @return
     */
    public static String getTomorrowDate() {
        GregorianCalendar calendar = new GregorianCalendar();
        // Adds exactly 24 hours in milliseconds to the current instant rather than one calendar
        // day, then formats the result the same way as formatDate.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + 86400000);
        String dateStr;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        dateStr = String.valueOf(year);
        if (month + 1 < 10) {
            dateStr += "0";
        }
        dateStr += (month + 1);
        if (date < 10) {
            dateStr += "0";
        }
        dateStr += date;

        return dateStr;
    }

    public static String getOneYearLater(Calendar calendar) {
        // Mutates the caller's Calendar, so the caller sees the shifted year after the call.
        calendar.add(Calendar.YEAR, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        String dateStr;

        // MONTH 1 is February because months count from 0; when the shifted date is the 29th of
        // February, the result is March 1 of the year after the shifted one.
        if (month == 1 && date == 29) {
            year = year + 1;
            dateStr = year + "0301";
        } else {
            dateStr = String.valueOf(year);
            if (month + 1 < 10) {
                dateStr += "0";
            }
            dateStr += (month + 1);
            if (date < 10) {
                dateStr += "0";
            }
            dateStr += date;
        }

        return dateStr;
    }

    /**
     * 将钟点转换成字符串的格式
     *
     * @param calendar
     * @return
     */
    public static String formatTime(Calendar calendar) {
        // Builds HHmmss on a 24-hour clock by nesting: minuteStr already holds the hour and
        // secondStr holds both, so 9:05:30 becomes "090530".
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String hourStr = "";
        if (hour < 10) {
            hourStr += "0" + hour;
        } else {
            hourStr += hour;
        }
        String minuteStr = "";
        if (minute < 10) {
            minuteStr += hourStr + "0" + minute;
        } else {
            minuteStr += hourStr + minute;
        }
        String secondStr = "";
        if (second < 10) {
            secondStr += minuteStr + "0" + second;
        } else {
            secondStr += minuteStr + second;
        }
        return secondStr;
    }

    /**
     * 初始化查询输入项。
     *
     * @param startDate
     * @param endDate
     */
    public static void setDateRange(final EditText startDate, final EditText endDate) {

        // A config value of "0" moves the whole window back by one day; any other value, including
        // a missing one, ends the window today.
        String queryTimeSpace = AppConfigManager.getInstance().getParamConfig().getString("trade_history_query_time_type");
        Calendar calendar = Calendar.getInstance();

        String dateStr;
        if (queryTimeSpace != null && queryTimeSpace.equals("0")) {
            // Calendar is lenient by default, so subtracting here, and below, past the start of
            // the month rolls into the previous month; day 3 minus 7 sets day -4, which resolves
            // to a late day of the prior month.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
            dateStr = formatDate(calendar);
            // The end field is written before the calendar is moved back seven days, so the start
            // field always ends up seven days before the end field.
            endDate.setText(dateStr);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
            dateStr = formatDate(calendar);  //开始日期！
            startDate.setText(dateStr);
        } else {
            dateStr = formatDate(calendar);
            endDate.setText(dateStr);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
            dateStr = formatDate(calendar);  //开始日期！
            startDate.setText(dateStr);
        }
    }

    // 根据代码类型的市场位和低位得到市场代码
    public static String toMarketCode(Long code) {
        // Looks at the market byte (bits 8-15) and the low nibble; 0x1102 gives "D", 0x1101 gives
        // "1", 0x1202 gives "H", any 0x1Cxx gives "9", other codes with low nibble 0xD give "8",
        // and everything else gives "0". A null Long throws on unboxing.
        return (code & 0xFF00) == 0x1100 ? ((code & 0xF) == 0x2 ? "D" : "1") : (
                (code & 0xFF00) == 0x1200 ? ((code & 0xF) == 0x2 ? "H" : "2") : (
                        (code & 0xFF00) == 0x1C00 ? "9" : ((code & 0xF) == 0xd ? "8" : "0")));
    }

    /**
     * Resolves market codes, including those returned by toMarketCode, to Chinese exchange labels;
     * "0" and unknown codes give "". String.equals is used, so only String arguments can match;
     * other CharSequence types fall through to "".
     */
    public static CharSequence getExchangeName(CharSequence marketCode) {
        if ("1".equals(marketCode)) {
            return "沪A";
        } else if ("2".equals(marketCode)) {
            return "深A";
        } else if ("D".equals(marketCode)) {
            return "沪B";
        } else if ("H".equals(marketCode)) {
            return "深B";
        } else if ("9".equals(marketCode)) {
            return "股转A";
        } else if ("A".equals(marketCode)) {
            return "股转B";
        } else if ("8".equals(marketCode)) {
            return "创业板";
        } else if ("G".equals(marketCode)) {
            return "港股通";
        } else if ("S".equals(marketCode)) {
            return "深股通";
        } else if ("WJS".equals(marketCode)) {
            return "交易所";
        } else if ("O1".equals(marketCode)) {
            return "大汉交易所";
        }
        return "";
    }

    public static String stripPrefix(String text) {
        String code = null;
        // trim() runs before any null test, so a null argument throws; a blank argument returns
        // null.
        if (TextUtils.isEmpty(text.trim())) {
            return null;
        }
        // The text after the first dash is taken only when the dash is past index 0 and something
        // follows it, so "AB-123" gives "123" while "-123" and "AB-" are returned unchanged.
        if ((text.indexOf("-") > 0) && (text.length() > (text.indexOf("-") + 1))) {
            code = text.substring(text.indexOf("-") + 1);
        } else {
            code = text;
        }
        return code;
    }

    public static String toBoardCode(CharSequence label) {
        // Maps the order-type labels from CommonConstants, the same labels createTradeTypeAdapter
        // lists, to single-letter codes; the limit label maps to "0" and any other label returns
        // null. Equality is decided by the label argument's own equals method.
        if (label.equals(CommonConstants.counterpartyBestPriceLabel)) {
            return "Q";
        } else if (label.equals(CommonConstants.ownBestPriceLabel)) {
            return "R";
        } else if (label.equals(CommonConstants.immediateRemainCancelLabel)) {

            return "S";
        } else if (label.equals(CommonConstants.fiveLevelRemainToCancelLabel)) {
            return "T";
        } else if (label.equals(CommonConstants.allOrCancelLabel)) {
            return "U";
        } else if (label.equals(CommonConstants.fiveLevelRemainToLimitLabel)) {
            return "V";
        } else if (label.equals(CommonConstants.limitEntrustLabel)) {
            return "0";
        } else {
            return null;
        }
    }

    public static ArrayAdapter<CharSequence> createTradeTypeAdapter(
            NewStockItem item, String marketCode, Context context,
            boolean removeSpinner) {
        // Entry order is the display order. With removeSpinner true and market "1", the list is
        // the limit label, then the own-best-price label, then the all-or-cancel label.
        List<CharSequence> boardCodes = new ArrayList<CharSequence>();
        if (removeSpinner) {
            boardCodes.add(CommonConstants.limitEntrustLabel);
        }
        if ("1".equals(marketCode)
                || "D".equals(marketCode)) {

            boardCodes.add(CommonConstants.ownBestPriceLabel);
            boardCodes.add(CommonConstants.allOrCancelLabel);
        } else if ("2".equals(marketCode)
                || "H".equals(marketCode)) {
            boardCodes.add(CommonConstants.counterpartyBestPriceLabel);
            boardCodes.add(CommonConstants.immediateRemainCancelLabel);
            boardCodes.add(CommonConstants.fiveLevelRemainToCancelLabel);
            boardCodes.add(CommonConstants.allOrCancelLabel);
            boardCodes.add(CommonConstants.fiveLevelRemainToLimitLabel);
        }
        // New-stock items of type "e" or "g" append two more labels even when the market branch
        // already added them, so markets "2" and "H" can list those labels twice. getType() must
        // not be null here.
        if (item != null
                && (item.getType().equals("e") || item.getType().equals("g"))) {
            boardCodes.add(CommonConstants.counterpartyBestPriceLabel);
            boardCodes.add(CommonConstants.immediateRemainCancelLabel);
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                context, R.layout.trade_mktbuy_item, boardCodes);
        // ArrayAdapter's default drop-down layout is its item layout; the standard spinner
        // drop-down layout is applied only when there is a choice to make.
        if (boardCodes.size() > 1) {
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return adapter;
    }


    public static String formatAmount(String strNum) {
        // Double.parseDouble throws NumberFormatException for non-numeric text and
        // NullPointerException for null.
        return formatAmountWithUnit(Double.parseDouble(strNum));
    }

    private static String formatAmountWithUnit(double tmpNum) {
        String formatNum;
        // Both thresholds are strict, so exactly 10000 is shown unscaled. 25000 becomes 2.5, which
        // CommonUtils.formatDecimals formats with 3 places before "万" is appended.
        if (tmpNum > 10000) {
            if (tmpNum > 100000000) {// 亿
                tmpNum = tmpNum / 100000000;
                formatNum = CommonUtils.formatDecimals(3, String.valueOf(tmpNum)) + "亿";
            } else {
                tmpNum = tmpNum / 10000;
                formatNum = CommonUtils.formatDecimals(3, String.valueOf(tmpNum)) + "万";
            }
        } else {
            formatNum = CommonUtils.formatDecimals(3, String.valueOf(tmpNum));
        }
        return formatNum;
    }

    /**
     * One DecimalFormat shared by all callers; the % suffix makes it multiply by 100, so 0.1234
     * formats as "12.34%".
     */
    private static DecimalFormat percentFormat = new DecimalFormat("0.00%");

    public static String formatPercent(double rato) {
        return percentFormat.format(rato);
    }

    /**
     * 格式化金额
     *
     * @param strNum
     * @param decimalPlaces
     * @return
     */
    public static String formatAmountWithScale(String strNum, int decimalPlaces) {
        return formatAmountWithUnit(Double.parseDouble(strNum), decimalPlaces);
    }

    /**
     * Same scaling as the three-place overload; only the number of decimal places passed to
     * CommonUtils.formatDecimals varies.
     */
    private static String formatAmountWithUnit(double tmpNum, int decimalPlaces) {
        String formatNum;
        if (tmpNum > 10000) {
            if (tmpNum > 100000000) {// 亿
                tmpNum = tmpNum / 100000000;
                formatNum = CommonUtils.formatDecimals(decimalPlaces, String.valueOf(tmpNum)) + "亿";
            } else {
                tmpNum = tmpNum / 10000;
                formatNum = CommonUtils.formatDecimals(decimalPlaces, String.valueOf(tmpNum)) + "万";
            }
        } else {
            formatNum = CommonUtils.formatDecimals(decimalPlaces, String.valueOf(tmpNum));
        }
        return formatNum;
    }

    public static String getCurrencyName(String currencyCode) {
        String currencyName;
        // Null or blank codes give "" instead of throwing; getCurrencyCode is the inverse for the
        // same three names.
        if (currencyCode == null || currencyCode.trim().length() <= 0) {
            return "";
        }
        if ("0".equals(currencyCode)) {
            currencyName = "人民币";
        } else if ("1".equals(currencyCode)) {
            currencyName = "美元";
        } else if ("2".equals(currencyCode)) {
            currencyName = "港币";
        } else {
            return "";
        }
        return currencyName;
    }

    public static int getCurrencyCode(String currencyName) {
        // -1 signals an unknown or blank name; the three known names return the codes that
        // getCurrencyName accepts.
        int currencyCode = -1;
        if (currencyName == null || currencyName.trim().length() <= 0) {
            return currencyCode;
        }
        if (currencyName.equals("人民币")) {
            currencyCode = 0;
        } else if (currencyName.equals("美元")) {
            currencyCode = 1;
        } else if (currencyName.equals("港币")) {
            currencyCode = 2;
        }
        return currencyCode;
    }

    public static boolean containsLetter(String args) {
        boolean bResult = false;
        for (int i = 0; i < args.length(); i++) {
            // Character.isLetter is Unicode-aware, so Chinese characters count as letters. An
            // empty string returns false and null throws.
            if (Character.isLetter(args.charAt(i))) {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    public static int getAccountTypeCode() {
        int typeCode = 0;
        // getSelectedAccount() is used without a null check, so a selected account must exist
        // before calling.
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        // Checks run in a fixed order: futures, then margin, then HK. An account that reports
        // several kinds gets the first match, and none gives 0.
        if (accountInfo.isFuturesAccount()) {
            typeCode = 111;
        } else if (accountInfo.isMarginAccount()) {
            typeCode = 112;
        } else if (accountInfo.isHkAccount()) {
            typeCode = 103;
        }
        return typeCode;
    }

    public static int daysBetween(Date early, Date late) {
        java.util.Calendar calst = java.util.Calendar.getInstance();
        java.util.Calendar caled = java.util.Calendar.getInstance();
        // Both dates are truncated to local midnight, so the time of day is ignored: 23:00 on one
        // day and 01:00 on the next are 1 day apart. Integer division truncates toward zero, and
        // the result is negative when early is after late.
        calst.setTime(early);
        calst.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calst.set(java.util.Calendar.MINUTE, 0);
        calst.set(java.util.Calendar.SECOND, 0);
        calst.set(java.util.Calendar.MILLISECOND, 0);
        caled.setTime(late);
        caled.set(java.util.Calendar.HOUR_OF_DAY, 0);
        caled.set(java.util.Calendar.MINUTE, 0);
        caled.set(java.util.Calendar.SECOND, 0);
        caled.set(java.util.Calendar.MILLISECOND, 0);
        return (int) ((caled.getTime().getTime() - calst.getTime().getTime())
                / (24 * 60 * 60 * 1000));
    }



    public static boolean isOpenFund(int codeType) {
        // True only when the market mask equals 4096 and the low byte is non-zero.
        if (4096 == CodeTypeMasks
                .getMarketMask(codeType)
                && CodeTypeMasks.getLowByte(codeType) != 0)//Public redemption fund in addition to the code types are not 0
        {
            return true;
        }
        return false;
    }

    public static String formatPrice(CodeInfo codeInfo, double price) {
        // The number of decimal places comes from the per-security DecimalFormat returned by
        // SecurityTypeConfig for that code.
        DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(codeInfo);
        return decimalFormat.format(price);
    }

    public static String convertInvestKind(String kind) {
        if (TextUtils.isEmpty(kind) || TextUtils.isEmpty(kind.trim())) {
            return "";
        }

        kind = kind.trim();
        String[] kindChar;
        // Input is either comma-separated, as in "1,2", or one code per character, as in "12";
        // both split into the codes "1" and "2".
        if (kind.contains(",")) {
            kindChar = kind.split(",");
        } else {
            kindChar = new String[kind.length()];
            for (int i = 0; i < kind.length(); i++) {
                kindChar[i] = kind.substring(i, i + 1);
            }
        }

        String result = "";
        // The "en_invest_kind" parameter is parsed as "code=name" pairs joined by "|". A pair with
        // an empty name, like "3=", splits into one part and is skipped, and a repeated code keeps
        // its last name.
        String[] kinds = AppConfigManager.getInstance().getParamConfig().getString("en_invest_kind").split("\\|");
        Map<String, String> kMap = new HashMap<String, String>();
        String[] tmp;
        for (String strKind : kinds) {
            tmp = strKind.split("=");
            if (tmp.length > 1) {
                kMap.put(tmp[0], tmp[1]);
            }
        }
        // Names are written in input order, so with "1=A|2=B" both "12" and "1,2" give "A,B";
        // codes absent from the map are skipped.
        for (int i = 0; i < kindChar.length; i++) {
            String valueBean = kindChar[i];
            if (kMap.containsKey(valueBean)) {
                result += kMap.get(valueBean);
                if (i != kindChar.length - 1) {
                    result += ",";
                }
            }
        }

        return result;
    }

    public static String convertInvestTerm(String term) {
        String result;
        if (!TextUtils.isEmpty(term)) {
            // Parses "en_invest_term" the same way convertInvestKind parses its parameter, as
            // "code=name" pairs joined by "|".
            String[] terms = AppConfigManager.getInstance().getParamConfig().getString("en_invest_term").split("\\|");
            Map<String, String> tMap = new HashMap<String, String>();
            String[] tmp;
            for (String strKind : terms) {
                tmp = strKind.split("=");
                if (tmp.length > 1) {
                    tMap.put(tmp[0], tmp[1]);
                }
            }

            result = "";
            // Only the whole string is trimmed, so " 2" inside the list does not match code "2".
            String[] termChar = term.trim().split(",");
            for (int i = 0; i < termChar.length; i++) {
                String valueBean = termChar[i];
                if (tMap.containsKey(valueBean)) {
                    // Plain assignment, not concatenation, so when several codes match the name of
                    // the last one wins: "1,2" with both mapped returns the name of "2".
                    result = tMap.get(valueBean);
                }
            }
        } else {
            result = "";
        }

        return result;
    }

    /**
     * 判断字符串是否为空或空白字符串
     * param str
     * return
     */
    public static boolean isNullOrBlank(String str) {
        // trim() strips only characters at or below U+0020, so a string made only of full-width
        // spaces is not considered blank.
        return str == null || str.trim().equals("");
    }

    /**
     * 判断字符串是否为空或空白字符串
     *
     * @param s
     * @return
     */
    public static boolean isNullOrBlankSequence(CharSequence s) {
        return s == null || isNullOrBlank(s.toString().trim());
    }


    public static boolean isMarginPayBackWay(int index) {
        String value = AppConfigManager.getInstance().getParamConfig().getString("margin_money_pay_back_way");
        if (value != null) {
            // The parameter is a comma list of per-option flags; "0,1" gives true for index 1.
            // String.split drops trailing empty items, and an index past the end throws
            // ArrayIndexOutOfBoundsException.
            String[] mmbw = value.split(",");
            if (mmbw[index] != null && "1".equals(mmbw[index])) {
                return true;
            }
        }
        return false;
    }

    public static String getIdCardTypeName(String type) {
        // Only the last character decides, checked in the order listed, so "10" is treated like
        // "0". Unmatched types give "--", and null throws.
        if (type.endsWith("0")) {
            return "身份证";
        } else if (type.endsWith("1")) {
            return "外国护照";
        } else if (type.endsWith("2")) {
            return "营业执照";
        } else if (type.endsWith("3")) {
            return "军官证";
        } else if (type.endsWith("C")) {
            return "社会保障号";
        } else if (type.endsWith("D")) {
            return "解放军文职干部证";
        } else if (type.endsWith("E")) {
            return "警官证";
        } else if (type.endsWith("F")) {
            return "解放军士兵证";
        } else if (type.endsWith("G")) {
            return "户口簿";
        } else if (type.endsWith("H")) {
            return "港澳回乡通行证";
        } else if (type.endsWith("I")) {
            return "台湾通行证及其他有效旅行证";
        } else if (type.endsWith("J")) {
            return "本国护照";
        } else if (type.endsWith("K")) {
            return "武警文职干部证";
        } else if (type.endsWith("L")) {
            return "武警士兵证";
        } else if (type.endsWith("M")) {
            return "社会团体";
        } else if (type.endsWith("N")) {
            return "临时身份证";
        } else if (type.endsWith("P")) {
            return "全国组织机构代码";
        } else if (type.endsWith("Q")) {
            return "海外客户编号";
        } else if (type.endsWith("R")) {
            return "境外身份证";
        } else if (type.endsWith("S")) {
            return "港澳台居民身份证";
        } else if (type.endsWith("X")) {
            return "其他有效证件";
        }

        return "--";
    }


    //获取最后一次扫描时间距离今天的天数
    public static int getDaysSinceLastScan() {
        String lastSignTime = AppConfigManager.getInstance().getDataConfig().getValue("last_sacnner_time");
        if (!TextUtils.isEmpty(lastSignTime)) {
            try {
                // The stored value is read as yyyy-MM-dd, which parses to local midnight of that
                // day.
                java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
                        "yyyy-MM-dd");
                java.util.Date beginDate = formatter.parse(lastSignTime);
                java.util.Date endDate = new java.util.Date();
                // Whole days are truncated from the millisecond gap and then made positive; a
                // stored day two days back read at 10:00 gives 2. A missing or unparseable value
                // returns -1.
                long day = (endDate.getTime() - beginDate.getTime())
                        / (24 * 60 * 60 * 1000);
                return (int) Math.abs(day);
            } catch (ParseException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
        return -1;
    }

    public static String getOrderTypeCode(String orderType) {
        // Accepts either the two-letter code or its Chinese label and always returns the code;
        // anything else gives "", and null throws.
        if (orderType.equals("OB") || orderType.equals("买定价申报")) {
            return "OB";
        } else if (orderType.equals("OS") || orderType.equals("卖定价申报")) {
            return "OS";
        } else if (orderType.equals("HS") || orderType.equals("卖意向申报")) {
            return "HS";
        } else if (orderType.equals("HB") || orderType.equals("买意向申报")) {
            return "HB";
        }
        return "";
    }

    //把输入列表内容添加到spinner adapter
    public static SpinnerAdapter createSpinnerAdapter(Context context, ArrayList<CharSequence> entries) {
        // Returns null, not an empty adapter, when entries is null or empty, so callers must
        // handle a null adapter.
        ArrayAdapter<CharSequence> adapter = null;
        if (entries != null && entries.size() > 0) {
            adapter = new ArrayAdapter<CharSequence>(context,
                    R.layout.spinner_item_mktbuy,
                    entries.toArray(new CharSequence[entries.size()]));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        return adapter;
    }

    public static String joinWithDash(String prefix, String code) {
        // Inverse of getPrefix and stripPrefix: joinWithDash("AB", "123") gives "AB-123", which
        // those methods split back at the first dash.
        return prefix + "-" + code;
    }

    public static String getPrefix(String code) {
        // Cuts at the first dash, so "AB-123" gives "AB"; text without a dash, and null, are
        // returned as they are.
        if (code != null && code.contains("-")) {
            int index = code.indexOf("-");
            return code.substring(0, index);
        } else {
            return code;
        }
    }

    public static float getPriceUnit(CodeInfo codeInfo) {
        // 1000 is the fallback when there is no code or no type information for the code's type.
        float priceUnit = 1000f;
        if (codeInfo != null && SecurityTypeConfig.getInstance() != null) {
            OptionUnitInfo optionUnitInfo = SecurityTypeConfig.getInstance().getTypeInfo(codeInfo.getCodeType());
            if (optionUnitInfo != null) {
                priceUnit = optionUnitInfo.priceUnit;
            }
        }
        return priceUnit;
    }


    public static String getFundTypeName(String prdCode) {
        // Codes "3" to "6" map to fund-type labels; any other code is returned unchanged, so
        // callers may get the raw code back. Null throws.
        if (prdCode.equals("3")) {
            prdCode = "股票型";
        } else if (prdCode.equals("4")) {
            prdCode = "混合型";
        } else if (prdCode.equals("5")) {
            prdCode = "货币型";
        } else if (prdCode.equals("6")) {
            prdCode = "债券型";
        }
        return prdCode;
    }

    public static String formatVolume(String grossVolume) {
        // dashIfZero already turns empty, zero and non-numeric text into "--", so the parseDouble
        // below only runs on text that parsed once already.
        String volume = dashIfZero(grossVolume);
        if (!volume.equals("--")) {
            double tmpNum = Double.parseDouble(grossVolume);
            if (tmpNum > 10000) {
                if (tmpNum > 100000000) {// 亿
                    tmpNum = tmpNum / 100000000;
                    volume = CommonUtils.formatDecimals(2, String.valueOf(tmpNum)) + "亿";
                } else {
                    tmpNum = tmpNum / 10000;
                    volume = CommonUtils.formatDecimals(2, String.valueOf(tmpNum)) + "万";
                }
            } else {
                // Values up to 10000 are shown with no decimals, while scaled values keep 2
                // places; for example, "123456789" becomes 1.23456789 formatted with 2 places plus
                // "亿".
                volume = CommonUtils.formatDecimals(0, String.valueOf(tmpNum));
            }
        }
        return volume;
    }

    private static String dashIfZero(String text) {
        try {
            // NumberFormatException is caught and also mapped to "--", so callers never see a
            // parse error from this check.
            if (CommonUtils.isEmptyText(text) || Double.valueOf(text) == 0) {
                text = "--";
            }
        } catch (NumberFormatException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            text = "--";
        }
        return text;
    }

    public static String formatDateYmd(String strDate) {
        // SimpleDateFormat is lenient by default, so out-of-range fields are normalised rather
        // than rejected; text that fails to parse comes back unchanged.
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat desFormat = new SimpleDateFormat("yyyy-MM-dd");
        String newDate;
        try {
            Date date = srcFormat.parse(strDate);
            if (date != null) {
                newDate = desFormat.format(date);
            } else {
                newDate = strDate;
            }
        } catch (Exception e) {
            newDate = strDate;
        }

        return newDate;
    }

    /**
     * 获取当前日期（年月日直接拼接，不补零）
     *
     * @return
     */
    public static String getTodayDateString() {
        //获取当前日期
        Calendar c = Calendar.getInstance();
        //得到当前年
        int year = c.get(Calendar.YEAR);
        //月(月=月+1，C.MONTH得到的结果会比实际月份小1
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // No zero padding, so different days can collide: month 1 with day 12 and month 11 with
        // day 2 both end in "112".
        return "" + year + month + day;
    }

    /**
     * 将日期字符串从一种格式转换为另一种格式
     *
     * @return
     */
    public static String reformatDate(String strDate, String regexp, String newRegexp) {
        SimpleDateFormat srcFormat = new SimpleDateFormat(regexp);
        SimpleDateFormat desFormat = new SimpleDateFormat(newRegexp);
        try {
            // On a parse or pattern failure the error is logged and the input string is returned
            // unchanged.
            Date date = srcFormat.parse(strDate);
            strDate = desFormat.format(date);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }

        return strDate;
    }

    public static String normalizeCode(String exchangeType) {
        String result = exchangeType;
        // Only "83" and "90" are rewritten, to "1" and "2"; every other value passes through, and
        // null throws.
        if (exchangeType.equals("83")) {
            result = "1";
        }
        if (exchangeType.equals("90")) {
            result = "2";
        }
        return result;
    }

    public static String formatDateString(int year, int month, int day) {
        StringBuffer buf = new StringBuffer();
        buf.append(year);
        buf.append("-");
        // month is zero-based like Calendar.MONTH, so month 0 and day 7 yield "-01-07" after the
        // year.
        if (month + 1 < 10) {
            buf.append("0");
        }
        buf.append(month + 1);
        buf.append("-");
        if (day < 10) {
            buf.append("0");
        }
        buf.append(day);
        return buf.toString();
    }

    /**
     * 格式化字符串日期 yyyyMM为 yyyy-MM
     *
     * @return
     */
    public static String formatYearMonth(String date) {
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyyMM");
        SimpleDateFormat desFormat = new SimpleDateFormat("yyyy-MM");
        String newDate;
        try {
            // Lenient parsing as in formatDateYmd; on failure the input is returned as it is.
            Date tDate = srcFormat.parse(date);
            if (tDate != null) {
                newDate = desFormat.format(tDate);
            } else {
                newDate = date;
            }

        } catch (Exception e) {
            newDate = date;
        }

        return newDate;
    }


    public static String formatWithScale(double number, int scale) {
        // A negative scale is rejected up front; 0 uses pattern "0", and a positive scale n builds
        // "0." followed by n zeros.
        if (scale < 0) {
            throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");
        }
        String newNum;
        if (scale == 0) {
            newNum = new DecimalFormat("0").format(number);
        } else {
            String f = "0.";
            for (int i = 0; i < scale; i++) {
                f += "0";
            }
            // For example, scale 2 uses pattern "0.00", which formats 1.5 as "1.50"; DecimalFormat
            // rounds HALF_EVEN by default.
            newNum = new DecimalFormat(f).format(number);
        }
        return newNum;
    }

    public static String formatPercentString(String percent) {
        if (percent == null || percent.equals("")) {
            return "0.00%";
        }
        // The input is a ratio, so "0.1234" becomes 12.34 and then "12.34%"; non-numeric text
        // throws NumberFormatException.
        return formatWithScale(Double.parseDouble(percent) * 100, 2) + "%";
    }

    /**
     * 格式化百分比@scale 小数点位数
     */
    public static String formatPercentWithScale(String percent, int scale) {
        if (percent == null || percent.equals("")) {
            // Null or empty input always gives "0.00%", whatever scale is requested.
            return "0.00%";
        }
        return formatWithScale(Double.parseDouble(percent) * 100, scale) + "%";
    }

    public static String getBusinessTypeName(String businessName) {
        try {
            // Null or non-numeric input is caught and, like unlisted numbers such as 5, yields the
            // unknown-type label.
            switch (Integer.parseInt(businessName)) {
                case 1:
                    return "普通交易";
                case 2:
                    return "期货交易";
                case 3:
                    return "融资融券";
                case 4:
                    return "股票期权";
                case 6:
                    return "PBOX交易";
            }
        } catch (Exception e) {
            return "未知类型";
        }
        return "未知类型";
    }

    public static String maskPhoneNumber(String phoneNumber) {
        // Keeps the first 3 characters and everything from index 7, replacing indexes 3 to 6, so
        // "abcdefghijk" becomes "abc****hijk"; shorter strings come back unmasked.
        if (phoneNumber.length() >= 11) {
            phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
        }
        return phoneNumber;
    }


    /**
     * 屏幕像素转换
     *
     * @param context
     * @param realValue 参考分辨率的宽度
     * @param shv       参考分辨率下的尺寸
     * @return
     */
    public static int scaleWidth(Context context, int realValue, int shv) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Integer arithmetic: a 1080-pixel screen, realValue 720 and shv 100 give 150. A realValue
        // of 0 throws ArithmeticException.
        return screenWidth * shv / realValue;
    }

    /**
     * 根据主营类型返回和主营业务相关的后台参数
     *
     * @return
     */
    public static String getProductType() {
        // Falls back to "general" when there is no login config or no selected account.
        if (AppConfigManager.getInstance().getTradeLoginConfig() == null) {
            return "general";
        }
        AccountInfo aInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (aInfo == null) {
            return "general";
        }
        boolean isQH = aInfo.isFuturesAccount();
        boolean isXY = aInfo.isMarginAccount();
        boolean isQQ = aInfo.isOptionAccount();

        String pType = "general";
        // Futures takes precedence over margin, and margin over option, for accounts flagged as
        // more than one kind.
        if (isQH) {
            pType = "futures";
        } else if (isXY) {
            pType = "margin";
        } else if (isQQ) {
            pType = "option";
        }
        return pType;
    }

    public static String getQueryMenuId(String itemId) {
        String productType = getProductType();
        String defQueryMenuId = null;
        // Only "general" and "margin" produce menu ids; "futures" and "option", and unmatched
        // general items, return null.
        if (productType.equals("general")) {
            if (itemId.equals("general_stock_query") || itemId.equals("general_stock_other")) {
                defQueryMenuId = "1-21-4";
            } else if (itemId.equals("general_hugangtong_query") || itemId.equals("general_hugangtong_trade")) {
                defQueryMenuId = "1-21-39";
            } else if (itemId.equals("general_shengangtong_query") || itemId.equals("general_shengangtong_trade")) {
                defQueryMenuId = "1-21-58";
            } else if (itemId.equals("general_netvote_query")) {
                defQueryMenuId = "1-21-69";
            } else if (itemId.equals("1-21-80-2")) {
                defQueryMenuId = "1-21-80";
            }
        } else if (productType.equals("margin")) {
            // Under margin, every item except the net-vote query maps to the same default menu id.
            if (itemId.equals("general_netvote_query")) {
                defQueryMenuId = "1-21-69";
            } else {
                defQueryMenuId = "1-21-9-1";
            }
        }
        return defQueryMenuId;
    }

    public static boolean hasConfigItem(String sysItemId) {
        String pType = getProductType();
        String queryMeunId = getQueryMenuId(sysItemId);
        // The menu id may be null here; the result depends on how getConfigItems treats that
        // combination of product type, menu id and item id.
        java.util.List<TradeSysConfig.TradeSysConfigItem> confItems = AppConfigManager.getInstance().getTradeSysConfig().getConfigItems(pType, queryMeunId, sysItemId);
        if (confItems == null || confItems.size() == 0) {
            return false;
        }
        return true;
    }


    public static String getTermRangeLabel(String termDays) {
        String term = "";
        boolean isEmpty = TextUtils.isEmpty(termDays);
        try {
            if (!isEmpty) {
                int days = Integer.parseInt(termDays);
                // Ranges use 365-day years: 0 to 364 days, 365 to 1825 days inclusive, then above
                // 1825. Negative or non-numeric input leaves "".
                if (days >= 0 && days < 365) {
                    term = "0到1年";
                } else if (days >= 365 && days <= 5 * 365) {
                    term = "1到5年";
                } else if (days > 5 * 365) {
                    term = "5年以上";
                }
            }
        } catch (Exception e) {
        }
        return term;
    }

    public static String formatTermDays(String termDays) {
        String term = "";
        boolean isEmpty = TextUtils.isEmpty(termDays);
        try {
            if (!isEmpty) {
                int days = Integer.parseInt(termDays);
                // Above 365 the value splits into years and remaining days, so 400 gives "1年35天"
                // and 730 gives "2年0天". Exactly 365 is written out separately because it is not
                // above 365. Smaller values, including negatives, show days only.
                if (days > 365) {
                    term = days / 365 + "年";
                    term = term + days % 365 + "天";
                } else if (days == 365) {
                    term = "1年0天";
                } else {
                    term = days + "天";
                }
            }
        } catch (Exception e) {
        }
        return term;
    }

    public static String formatTimestamp(long longTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // Converts epoch milliseconds to a yyyyMMdd date in the device's default time zone.
        return simpleDateFormat.format(new Date(longTime));
    }

    /**
     * 格式化3位小数
     *
     * @param newNum
     * @return
     */
    public static String formatThreeDecimals(double newNum) {
        // Inherits the zero rule of formatWithPattern, so 0 shows "--" rather than "0.000".
        return formatWithPattern(newNum, "0.000");
    }

    public static String formatWithPattern(double number, String pattern) {
        // Exact zero short-circuits to "--" before any formatting.
        if (number == 0) {
            return "--";
        }
        String newNum = new DecimalFormat(pattern).format(number);

        return newNum;
    }


    public static String mapValuesByKeys(String levels, String currenValue) {
        String resultValue = "";
        if (TextUtils.isEmpty(currenValue)) {
            resultValue = "";
        } else {
            // currenValue lists the wanted keys as a comma list, and levels holds "key=name" pairs
            // joined by "|".
            String[] queryMktItems = currenValue.split(",");
            if (queryMktItems == null || queryMktItems.length == 0) {
                resultValue = "";
            } else {
                String[] levelItemsAll = levels.split("\\|");
                for (String tmpLevelItem : levelItemsAll) {
                    int indexEqual = tmpLevelItem.indexOf("=");
                    if (indexEqual < 0 || indexEqual >= tmpLevelItem.length()) {
                        continue;
                    }

                    // The outer loop follows levels, so output order is that of levels, not of
                    // currenValue; with "1=A|2=B" and "2,1" the result is "A,B", and a key
                    // repeated in currenValue is emitted twice.
                    for (String tmpMarketID : queryMktItems) {
                        String key = tmpLevelItem.split("=")[0];
                        if (tmpMarketID.equals(key)) {
                            // The -1 limit keeps an empty name, so "3=" contributes an empty item
                            // followed by a comma.
                            resultValue += tmpLevelItem.split("=", -1)[1] + ",";
                        }
                    }
                }

                if (resultValue.endsWith(",")) {
                    resultValue = resultValue.substring(0, resultValue.length() - 1);
                }
            }
        }
        return resultValue;
    }


    public static String getLevelNames(String levels, String levelCodes) {
        String levelNames = "";
        if (TextUtils.isEmpty(levelCodes)) {
            levelNames = "";
        } else if (levelCodes.equals("0")) {
            levelNames = "未评测";
        } else {
            String[] levelItemsAll = levels.split("\\|");
            Map<Integer, String> tmpMap = new HashMap<Integer, String>();
            int indexEqual;
            ArrayList<Integer> values = new ArrayList<Integer>();

            for (String tmpLevelItem : levelItemsAll) {
                indexEqual = tmpLevelItem.indexOf("=");
                if (indexEqual < 0 || indexEqual >= tmpLevelItem.length()) {
                    continue;
                }

                // Keys must parse as integers or Integer.valueOf throws NumberFormatException.
                tmpMap.put(Integer.valueOf(tmpLevelItem.split("=")[0]), tmpLevelItem.split("=")[1]);
                values.add(Integer.valueOf(tmpLevelItem.split("=")[0]));
            }

            // Ascending sort, so the descending loop below tries the largest key first.
            Collections.sort(values);

            int tmpCode = Integer.valueOf(levelCodes);
            for (int i = values.size() - 1; i >= 0; i--) {
                if (i < 1) { //跳过排序后的第一项
                    continue;
                }

                // A key matches only when the remaining code divided by the key is exactly 1, and
                // the remainder carries on. With keys 0, 1, 2 and 4, code 5 matches 4, leaving 1,
                // then matches 1, giving the names of 4 and 1 in that order; code 9 matches
                // nothing at 4, because 9/4 is 2.
                if (tmpCode / values.get(i) == 1) {
                    levelNames += tmpMap.get(values.get(i)) + ",";
                    tmpCode = tmpCode % values.get(i);
                }
            }

            if (levelNames.endsWith(",")) {
                levelNames = levelNames.substring(0, levelNames.length() - 1);
            }
        }
        return levelNames;
    }

    /**
     * 将 yyyyMMdd 格式的日期转换为指定格式
     *
     * @return
     */
    public static String reformatYmdWithPattern(String strDate, String newRegexp) {
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat desFormat = new SimpleDateFormat(newRegexp);
        try {
            // Parse failures are swallowed and the input string is returned unchanged.
            Date date = srcFormat.parse(strDate);
            if (date != null) {
                strDate = desFormat.format(date);
            }
        } catch (Exception e) {
        }

        return strDate;
    }

    public static void limitDecimalInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                // Cuts anything past two decimal places, so typing "1.234" leaves "1.23". setText
                // fires this watcher again on the new text, and the checks then pass without
                // change.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading 0 may only be followed by a dot, so "05" is cut back to "0", while
                // "0." and "0.5" are kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int j, int k) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    public static final String md5Hex(byte bytes[]) {
        // Upper-case hex digits, so the output is 32 upper-case characters for the 16-byte digest.
        char hexMap[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F'
        };
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte md5_ret_bytes[] = digest.digest();
            String ret;
            char ret_ch[] = new char[md5_ret_bytes.length * 2];
            int k = 0;
            for (byte md5_ret_byte : md5_ret_bytes) {
                // The byte is sign-extended to int; masking after the unsigned shift still
                // isolates the high nibble, so byte -1 gives "FF".
                int i = md5_ret_byte;
                int m = k + 1;
                ret_ch[k] = hexMap[i >>> 4 & 0xf];
                // k advances by two per byte, through m, so each byte fills two adjacent
                // characters of ret_ch.
                k = m + 1;
                ret_ch[m] = hexMap[i & 0xf];
            }
            ret = new String(ret_ch);
            return ret;
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
        // Reached only when the digest throws, for example when MD5 is unavailable; callers must
        // handle null.
        return null;
    }


    /**
     * 根据行数设置列表高度
     */
    public static void setListHeight(View viewContent, int rowNum) {
        if (rowNum > 0) {
            int headerDp = 40;
            int rowDp = 60;
            int footerDp = 10;
            int paddingDp = 45;
            ViewGroup.LayoutParams layoutParams = viewContent.getLayoutParams();
            // Each dp part is converted separately and summed; 3 rows total 40 + 180 + 10 + 45 =
            // 275 dp. A rowNum of 0 or less leaves the height alone.
            int newHeight = CommonUtils.dpToPx(headerDp)
                    + rowNum * CommonUtils.dpToPx(rowDp) + CommonUtils.dpToPx(footerDp) + CommonUtils.dpToPx(paddingDp);
            // setLayoutParams requests a new layout pass, so it is skipped when the height already
            // matches.
            if (layoutParams.height != newHeight) {
                layoutParams.height = newHeight;
                viewContent.setLayoutParams(layoutParams);
            }
        }
    }

    public static boolean hasMarketFlagA(long type) {
        // Tests whether the nibble at bits 40 to 43 equals 8.
        return (0xF0000000000L & type) == 0x80000000000L;
    }

    public static boolean hasMarketFlagB(long type) {
        // Tests whether the nibble at bits 12 to 15 equals 8.
        return (0xF000 & type) == 0x8000;
    }

    /**
     * 构造业务办理的提示信息
     *
     * @param bueinessType 1：证件过期，2：未开通基金账户，3：电子签名约定书，4：电子合同，其他：需完善的基本信息
     * @return
     */
    public static String buildTipMessage(String bueinessType, String fundName, String fundType, UserInfoData userInfoData) {
        // The parameter variable is reused to hold the returned message, and userInfoData must not
        // be null. User type "1" selects the institution wording.
        if (bueinessType.equals("1")) {
            if (userInfoData.getUserType().equals("1")) {//判断机构客户
                bueinessType = "尊敬的投资者，由于贵机构证件已过期，请至我公司营业部临柜更新完善证件信息";
            } else {
                bueinessType = "尊敬的投资者，您的身份证已过期，请您至掌厅（APP首页-业务办理）更新身份信息后再继续办理此项业务。";
            }
        } else if (bueinessType.equals("2")) {
            if (userInfoData.getUserType().equals("1")) {
                bueinessType = "尊敬的投资者，由于您是机构投资者，请至我公司营业部临柜办理开放式基金账户开通业务。";
            } else {
                bueinessType = "尊敬的投资者，您尚未开通" + fundName + "基金的基金账户，请您先通过 ‘首页-业务办理-开放式基金’开通账户后再做购买，谢谢！";
            }
        } else if (bueinessType.equals("3")) {
            if (userInfoData.getUserType().equals("1")) {
                bueinessType = "由于您是机构投资者，请到我司营业部临柜办理电子签名约定书";
            } else {
                bueinessType = "尊敬的投资者，请您至掌厅（APP首页-业务办理）签署电子签名约定书";
            }
        } else if (bueinessType.equals("4")) {
            if (userInfoData.getUserType().equals("1")) {
                bueinessType = "由于您是机构投资者，请到我司营业部临柜办理电子合同";
            } else {
                bueinessType = "尊敬的投资者，请您至掌厅（APP首页-业务办理）签署电子合同";
            }
        } else {
            // For an institution with complete info, no branch assigns a message, so the incoming
            // bueinessType string is returned as it was.
            if (userInfoData.getUserType().equals("1")) {
                if (userInfoData.isInfoIncomplete()) {
                    bueinessType = "尊敬的投资者，由于贵机构的基本资料不完善，请至我公司营业部临柜完善以下信息:\n\t" + userInfoData.getIncompleteInfo();
                }
            } else {
                // In the individual case the incoming bueinessType text is embedded in the message
                // as the list of items to complete.
                bueinessType = "尊敬的投资者，由于您的个人信息不完善，请您至掌厅（APP首页-业务办理）完善:\n\t" + bueinessType + "\n基本信息后再继续办理此项业务。";
            }
        }
        return bueinessType;
    }

    public static View showNoticeDialog(final Context context, final AlertDialog dialogNotice, int layoutId, String title, String content, Boolean onlyOk) {
        // Returns the inflated layout so callers can reach its views, such as btn_only_ok, which
        // gets no listener here.
        View layout = View.inflate(context, layoutId, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        if (content != null) {
            final WebView tvContent = (WebView) layout.findViewById(R.id.tv_content);
            tvContent.setVisibility(View.VISIBLE);
            if (content.startsWith("http://") || content.startsWith("https://")) {
                tvContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(200)));
                tvContent.getSettings().setSavePassword(false);
                tvContent.getSettings().setJavaScriptEnabled(true);
                tvContent.getSettings().setDefaultTextEncodingName("utf-8");
                //设置 缓存模式
                tvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                tvContent.loadUrl(content);
            } else {
                // Newlines become <br/> because the text is rendered as HTML, where raw newlines
                // would collapse.
                content = content.replace("\n", "<br/>");
                tvContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(76)));
                tvContent.getSettings().setJavaScriptEnabled(false);
                tvContent.getSettings().setDefaultTextEncodingName("utf-8");
                //设置 缓存模式
                tvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                //HIDDEN  JS
                tvContent.removeJavascriptInterface("searchBoxJavaBridge_");
                tvContent.removeJavascriptInterface("accessibility");
                tvContent.removeJavascriptInterface("accessibilityTraversal");

                tvContent.setWebViewClient(new WebViewClient() {
                    private boolean error;

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        error = true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        //如果页面加载出现错误，则不显示弹窗
                        if (!error && !((Activity) context).isFinishing()) {
                            dialogNotice.show();
                        }
                    }
                });
                tvContent.addJavascriptInterface(context, "myObject");
                tvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }
        //处理按钮事件
        if (onlyOk) {
            layout.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            layout.findViewById(R.id.btn_only_ok).setVisibility(View.VISIBLE);
        } else {
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogNotice.dismiss();
                }
            });
        }
        // The dialog is shown before setContentView, so the inflated layout replaces the content
        // the AlertDialog sets up on first show.
        dialogNotice.show();
        dialogNotice.setContentView(layout);
        return layout;
    }

    /**
     * 读取配置中的现金理财或钱包产品列表
     *
     * @param isReceive
     * @return
     */
    public static String[] getFinancialProducts(boolean isReceive) {
        String tempProducts = AppConfigManager.getInstance().getParamConfig().getString("cash_financial_product");
        String products[] = {};
        // The "cash_financial_product" parameter is split on ";". The "cash" segment is cut after
        // its first five characters and the "wallet" segment after its first seven, then each is
        // split on commas.
        String[] kind = tempProducts.split(";");
        for (String item : kind) {
            if (isReceive) {
                // When several segments contain the keyword, the last one wins; with no match, the
                // empty array is returned.
                if (item.contains("cash")) {
                    String temps = item.substring(5, item.length());
                    products = temps.split(",");
                }
            } else {
                if (item.contains("wallet")) {
                    String temps = item.substring(7, item.length());
                    products = temps.split(",");
                }
            }
        }
        return products;
    }

    //根据类型拼接产品协议地址
    public static String getAgreementUrl(int type, String productCode) {
        String web = AppConfigManager.getInstance().getParamConfig().getString("agreement_product_url");
        // Types 0 to 3 append "/code/code" plus a fixed suffix to the configured base; any other
        // type returns the base unchanged.
        switch (type) {
            case 0:
                web += "/" + productCode + "/" + productCode + ".html";
                break;
            case 1:
                web += "/" + productCode + "/" + productCode + "jjht.pdf";
                break;
            case 2:
                web += "/" + productCode + "/" + productCode + "jjzmsms.pdf";
                break;
            case 3:
                web += "/" + productCode + "/" + productCode + "fuxy.pdf";
                break;
        }
        return web;
    }

    public static void showSuccessToast(Context c, String tipText) {
        View layout = View.inflate(c, R.layout.open_success_toast_show, null);
        TextView tipContentTV = (TextView) layout.findViewById(R.id.content);
        tipContentTV.setText(tipText);
        // Uses a custom view, centred on screen, shown for the short duration.
        Toast toast = new Toast(c);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 获取客户端物理地址
     *
     * @return
     */
    public static String getWlanMacAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nis) {
                // Only the interface named wlan0 is read, matched case-insensitively; if it is
                // absent, the result is "".
                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macText = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X formats a negative byte as its unsigned value, so bytes 0x0A and -1
                        // give "0A:FF" once the trailing colon is removed.
                        macText.append(String.format("%02X", b) + ":");
                    }

                    if (macText.length() > 0) {
                        macText.deleteCharAt(macText.length() - 1);
                    }
                    macAddress = macText.subSequence(0, macText.length()).toString();
                    break;
                }
            }
        } catch (Exception e) {
        }

        return macAddress;
    }


    /** The page's configured description (page config "des"), "" when the id is not configured. */
    public static String getPageTitle(Context context, String pageId) {
        com.wellebex.common.model.PageInfo info = com.wellebex.common.config.PageConfigLoader.getInstance(context).findPage(pageId);
        return info == null || info.getDescription() == null ? "" : info.getDescription();
    }
}
