package com.wellebex.quote.view;

/**
 * Told by KlineView when a tap on the indicator area asks for the next indicator.
 */
public interface KlineIndexChangeListener {
    void onNextChange();
}
