package com.wellebex.winner.business.guideview;

import android.graphics.RectF;
import android.view.View;

/**
 * A view a guide page points at, and the shape of the hole the guide leaves over it.
 */
public class HSGuideHighLight {
    public enum Shape {
        CIRCLE, RECTANGLE, ROUND_RECTANGLE
    }

    final View view;
    Shape shape = Shape.RECTANGLE;
    int round;
    int padding = 10;

    private HSGuideHighLight(View view) {
        this.view = view;
    }

    public static HSGuideHighLight fromView(View view) {
        return new HSGuideHighLight(view);
    }

    public HSGuideHighLight setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * The view's bounds on screen, widened by the padding; empty when the view is missing.
     */
    RectF getRect() {
        RectF rect = new RectF();
        if (view == null) {
            return rect;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0] - padding, location[1] - padding,
                location[0] + view.getWidth() + padding, location[1] + view.getHeight() + padding);
        return rect;
    }
}
