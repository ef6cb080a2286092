package com.wellebex.quote.inter;

import android.widget.EditText;

/**
 * Told the accepted text of an indicator parameter box.
 */
public interface AverageTextListener {
    void saveData(EditText editText, String text);
}
