/*
 * Holds one row of an option trade detail list. It stores display strings for time, price, hands,
 * zengCang and kaiPing, plus the price's text color, next to the raw OptionTickData the row was
 * built from. The strings and color are filled through setters after construction.
 */
package com.wellebex.quote.integration.option.model;

public class OptionMingxiItem {
    private String time;
    private String price;
    private String hands;
    /**
     * The list adapter passes this straight to setTextColor, so it must be a resolved color value,
     * not a resource id.
     */
    private int color;
    private String zengCang;
    private String kaiPing;

    /**
     * A public field keeping the source tick reachable from the formatted row.
     */
    public OptionTickData tickData;

    public OptionMingxiItem(OptionTickData tickData) {
        this.tickData = tickData;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getHands() {
        return hands;
    }

    public void setHands(String hands) {
        this.hands = hands;
    }

    public String getZengCang() {
        return zengCang;
    }

    public void setZengCang(String zengCang) {
        this.zengCang = zengCang;
    }

    public String getKaiPing() {
        return kaiPing;
    }

    public void setKaiPing(String kaiPing) {
        this.kaiPing = kaiPing;
    }
}
