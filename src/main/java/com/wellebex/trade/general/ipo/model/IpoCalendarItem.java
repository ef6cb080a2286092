package com.wellebex.trade.general.ipo.model;

/** A row of the "listed soon" calendar: the issue, its market, price, date and par value. */
public class IpoCalendarItem {

    private final String name;
    private final String code;
    private final String market;
    private final String price;
    private final String date;
    private final String value;
    /** The last of today's subscriptions: it carries the subscribe-all button. */
    private boolean last;

    public IpoCalendarItem(String name, String code, String market, String price, String date, String value) {
        this.name = name;
        this.code = code;
        this.market = market;
        this.price = price;
        this.date = date;
        this.value = value;
    }

    public String getName() { return name; }
    public String getCode() { return code; }
    public String getMarket() { return market; }
    public String getPrice() { return price; }
    public String getDate() { return date; }
    public String getValue() { return value; }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean hasButton() {
        return last;
    }
}
