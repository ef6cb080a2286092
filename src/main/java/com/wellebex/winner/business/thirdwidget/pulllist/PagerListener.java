package com.wellebex.winner.business.thirdwidget.pulllist;

/**
 * Told to turn the page of a paged list: up for the previous page, down for the next.
 */
public interface PagerListener {
    void up();

    void down();
}
