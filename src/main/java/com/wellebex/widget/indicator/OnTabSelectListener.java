package com.wellebex.widget.indicator;

import android.view.View;

/**
 * Tab taps of a SlidingTabLayout.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position, View view);

    void onTabReselect(int position, View view);
}
