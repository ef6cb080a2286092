package com.syteria.views;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Moves CircleDealWView's sweep along with its animator: 0..360 maps to angle -90..270.
 */
class ViewRefreshListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleDealWView view;

    ViewRefreshListener(CircleDealWView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.angle = (Float) animation.getAnimatedValue() - 90;
        view.invalidate();
    }
}
