package com.syteria.bean;

/**
 * Told when a famous investor is followed ("add").
 */
public interface EmendationListener {
    void setEmendation(String action, StockFamous.ResultBean bean);
}
