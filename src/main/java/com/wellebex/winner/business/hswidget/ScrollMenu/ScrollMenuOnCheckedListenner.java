package com.wellebex.winner.business.hswidget.ScrollMenu;

import android.widget.RadioGroup;

/**
 * Told which title of a ScrollMenuBar was checked.
 */
public interface ScrollMenuOnCheckedListenner {
    void onCheckedChanged(RadioGroup group, int checkedId);
}
