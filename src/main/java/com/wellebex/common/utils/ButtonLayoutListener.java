/*
 * Makes three buttons split their LinearLayout parent's width equally once layout has run, then
 * stops listening so the change is applied only once. The constructor stores the buttons and the
 * parent, and onGlobalLayout rewrites each button's params in turn.
 */
package com.wellebex.common.utils;

import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

/***
 * 布局完成后将三个按钮等宽排列
 */
final class ButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Button positiveButton;
    final Button neutralButton;
    final Button negativeButton;
    final LinearLayout parent;

    ButtonLayoutListener(Button positiveButton,
                         Button neutralButton,
                         Button negativeButton,
                         LinearLayout parent) {
        this.positiveButton = positiveButton;
        this.neutralButton = neutralButton;
        this.negativeButton = negativeButton;
        this.parent = parent;
    }

    @Override
    public void onGlobalLayout() {
        // Width 0 with weight 1 on all three makes the parent split its width into equal thirds;
        // the cast requires each button to sit directly in a LinearLayout.
        LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        right.gravity = Gravity.LEFT;
        right.width = 0;
        right.weight = 1;
        positiveButton.setLayoutParams(right);

        LinearLayout.LayoutParams center = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();
        center.gravity = Gravity.CENTER_HORIZONTAL;
        center.width = 0;
        center.weight = 1;
        neutralButton.setLayoutParams(center);

        LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        left.gravity = Gravity.RIGHT;
        left.width = 0;
        left.weight = 1;
        negativeButton.setLayoutParams(left);

        // Removing itself keeps later layout passes, including the one these setLayoutParams calls
        // trigger, from redoing the work.
        parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
