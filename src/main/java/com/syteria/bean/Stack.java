/*
 * Holds one price and its time as strings; both stay null until set, and nothing checks their
 * format.
 */
package com.syteria.bean;

public class Stack {
    private String price;
    private String time;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
