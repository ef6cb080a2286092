package com.wellebex.widget.pickerview;

import android.view.View;

/**
 * Called with a picker's custom layout so the caller can wire its buttons.
 */
public interface CustomListener {

    void customLayout(View v);
}
