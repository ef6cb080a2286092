/*
 * Reads the screen's display metrics from the context's resources and converts between dp, sp and
 * pixels.
 */
package com.syteria.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversions.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dp2px(Context context, double dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
        // 0.5, which gives 5.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dp(Context context, double px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static float spToPx(Context context, double sp) {
        // Uses scaledDensity, which also follows the user's font-size setting, and is not rounded.
        return (float) (sp * metrics(context).scaledDensity);
    }
}
