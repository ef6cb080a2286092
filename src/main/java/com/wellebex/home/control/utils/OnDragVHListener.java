package com.wellebex.home.control.utils;

/**
 * Implemented by a view holder that shows when ItemDragHelperCallback starts and ends dragging it.
 */
public interface OnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
