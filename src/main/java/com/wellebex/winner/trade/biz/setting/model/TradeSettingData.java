package com.wellebex.winner.trade.biz.setting.model;

/** One function in the "more" grid: its function id and the caption shown. */
public class TradeSettingData {

    private String id;
    private String name;

    public TradeSettingData(String id) {
        this.id = id;
    }

    public TradeSettingData(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
