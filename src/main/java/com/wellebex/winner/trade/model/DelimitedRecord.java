/*
 * Holds five values (version, market, account, code and flag) and converts them to and from one
 * colon-separated line such as 1:1:A:B:0. parse accepts four or five columns, and toString writes
 * all five through format, so a four-column line read in comes back out with flag 0 appended.
 */
package com.wellebex.winner.trade.model;

import com.wellebex.common.utils.NumberUtils;

public class DelimitedRecord {

    private int version = 1;
    private String market = "1";
    private String account;
    private String code;
    private String flag;

    public DelimitedRecord(int version, String market, String account,
                           String code, String flag) {
        this.version = version;
        this.market = market;
        this.account = account;
        this.code = code;
        this.flag = flag;
    }

    public String getFlag() {
        return this.flag;
    }

    public int getVersion() {
        return version;
    }

    public String getMarket() {
        return market;
    }

    public String getAccount() {
        return account;
    }

    public String getCode() {
        return code;
    }

    public String toString() {
        return format(version, market, account, code, flag);
    }

    /**
     * Compares all five fields with equals, so a null market, account, code or flag on this object
     * throws NullPointerException.
     */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass())
            return false;
        if (this == o)
            return true;

        DelimitedRecord r = (DelimitedRecord) o;
        return version == r.version && market.equals(r.market)
                && account.equals(r.account) && code.equals(r.code)
                && flag.equals(r.flag);
    }

    /**
     * Splits on every colon. Java's split drops trailing empty columns, so 1:1:A:B: reads as four
     * columns and gets flag 0. Five columns keep the fifth, and any other count or null input
     * returns null.
     */
    public static DelimitedRecord parse(String str) {
        if (str == null)
            return null;
        String[] cols = str.split(":");
        return cols.length == 4 ? new DelimitedRecord(
                NumberUtils.parseInt(cols[0], 1), cols[1], cols[2], cols[3], "0") : (cols.length == 5 ? new DelimitedRecord(
                NumberUtils.parseInt(cols[0], 1), cols[1], cols[2], cols[3],
                cols[4]) : null);
    }

    public static String format(int version, String market, String account,
                                String code, String flag) {
        StringBuilder sb = new StringBuilder();
        sb.append(version).append(':');
        sb.append(market).append(':');
        sb.append(account).append(':');
        sb.append(code).append(':');
        sb.append(flag);
        return sb.toString();
    }

}
