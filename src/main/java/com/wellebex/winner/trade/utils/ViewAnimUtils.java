package com.wellebex.winner.trade.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/** The turn of a refresh button while its page reloads. */
public class ViewAnimUtils {

    /** One full turn of the view about its centre. */
    public static void startRefreshAnimation(View view) {
        if (view == null) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        view.startAnimation(rotate);
    }
}
