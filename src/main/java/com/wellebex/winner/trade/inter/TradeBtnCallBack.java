package com.wellebex.winner.trade.inter;

/** The buttons of a trade result dialog (adequacy check): the action button, and cancel. */
public interface TradeBtnCallBack {
    /** The action button (continue / re-assess) was pressed. */
    void callBack();

    /** Cancel was pressed; most callers do nothing. */
    default void cancleCallBack() {
    }
}
