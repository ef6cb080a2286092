package com.wellebex.winner.business.utils;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Touch feedback for buttons: type 1 is a key tap, any other type a long press; force ignores
 * the user's haptic setting.
 */
public class FeedbackUtils {

    public static void performFeedback(View view, int type, boolean force) {
        int feedback = type == 1 ? HapticFeedbackConstants.KEYBOARD_TAP : HapticFeedbackConstants.LONG_PRESS;
        view.performHapticFeedback(feedback, force ? HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING : 0);
    }
}
