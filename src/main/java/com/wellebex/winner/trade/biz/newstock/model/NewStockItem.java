package com.wellebex.winner.trade.biz.newstock.model;

/**
 * The stock type of a code as the counter gives it (105): the type ("d" UK depositary receipts,
 * "e" CDR, "g" STAR market ...), its sub type, which names the authority a subscription needs,
 * and its name.
 */
public class NewStockItem {

    private String stockType = "";
    private String subStockType = "";
    private String stockTypeName = "";

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType == null ? "" : stockType;
    }

    public String getType() {
        return stockType;
    }

    public String getSubStockType() {
        return subStockType;
    }

    public void setSubStockType(String subStockType) {
        this.subStockType = subStockType == null ? "" : subStockType;
    }

    /** The authority the code needs: its sub type. */
    public String getAuthType() {
        return subStockType;
    }

    public String getStockTypeName() {
        return stockTypeName;
    }

    public void setStockTypeName(String stockTypeName) {
        this.stockTypeName = stockTypeName == null ? "" : stockTypeName;
    }
}
