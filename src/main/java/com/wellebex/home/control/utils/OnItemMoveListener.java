package com.wellebex.home.control.utils;

/**
 * Implemented by an adapter whose items ItemDragHelperCallback may reorder by dragging.
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
