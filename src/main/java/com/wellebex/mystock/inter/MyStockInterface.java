package com.wellebex.mystock.inter;

/**
 * What a container may ask of the watchlist page.
 */
public interface MyStockInterface {
    boolean closeMHorizontalSwipeView();

    boolean cancelSort();

    void refreshMyStockList(boolean needTip);

    void closeEyes(boolean b);
}
