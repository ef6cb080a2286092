package com.wellebex.quote.widget;

/**
 * Actions of the K-line tool bar (KlineAction): move the cursor, zoom in and out, landscape.
 */
public interface KlineActionListener {
    void moveLeft();

    void moveRight();

    void large();

    void reduce();

    void land();
}
