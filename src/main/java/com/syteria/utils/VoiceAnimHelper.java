/*
 * Pulses a view's transparency without end, until stop clears it, through one shared instance.
 */
package com.syteria.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Blinks a voice bubble while its message is being sent.
 */
public class VoiceAnimHelper {
    private static final VoiceAnimHelper instance = new VoiceAnimHelper();

    public static VoiceAnimHelper getInstance() {
        return instance;
    }

    public void start(View view) {
        // The view fades from full opacity to 40% over 500 ms, and REVERSE with INFINITE repeats
        // brings it back each cycle.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public void stop(View view) {
        // This clears any animation on the view, not only the one start set.
        view.clearAnimation();
    }
}
