package com.wellebex.winner.trade.biz.newstock.base;

/** The order a protocol-signing step stands in front of: what it trades, and how to go on. */
public interface Operation {
    String getCode();

    String getStockName();

    String getAccount();

    String getExchangeType();

    /** Sends the order. */
    void submit();

    /** The order is given up. */
    void cancelSubmit();
}
