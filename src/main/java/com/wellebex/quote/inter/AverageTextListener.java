package com.wellebex.quote.inter;

import android.widget.EditText;

/**
 * Told the accepted text of an indicator parameter box; isRepeat says whether that text repeats
 * another box's value.
 */
public interface AverageTextListener {
    void saveData(EditText editText, String text);

    boolean isRepeat(EditText editText, String text);
}
