package com.syteria.bean;

/**
 * Posted when the chosen conditions of condition stock picking change; count is how many.
 */
public class ChooseStockTableEvent {
    private String count;

    public ChooseStockTableEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
