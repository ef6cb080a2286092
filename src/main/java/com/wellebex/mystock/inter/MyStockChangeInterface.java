package com.wellebex.mystock.inter;

/**
 * Told by the watchlist page when it switches between the watchlist and holdings tabs and when
 * its sort header is shown or hidden.
 */
public interface MyStockChangeInterface {
    void changeToMystock();

    void changeToHold();

    void changeToSort(boolean isshow);
}
