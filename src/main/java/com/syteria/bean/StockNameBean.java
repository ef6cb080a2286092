package com.syteria.bean;

/**
 * Posted when a stock of the investment map is tapped; name is the tapped row's key.
 */
public class StockNameBean {
    private String name;
    private String code;

    public StockNameBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
