package com.wellebex.quote.inter;

import com.wellebex.quote.model.NumberSpinner;

/**
 * Told when a NumberSpinner's value changes.
 */
public interface NumberSpinnerValueChangeListener {
    void onChanged(NumberSpinner spinner);
}
