/*
 * Reads screen sizes from the context's display metrics. A navigation bar is detected by comparing
 * the display's real size with the area given to the app. hasNavigationBar stores its answer in a
 * static flag that isNavigationBarVisible returns, so the flag stays false until hasNavigationBar
 * has run once.
 */
package com.wellebex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Screen size and navigation-bar measurements.
 */
public class ScreenUtils {

    private static boolean navigationBarVisible;

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** True when the real screen is taller than the app's area, i.e. a navigation bar shows. */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // Either axis counts, because in landscape the bar can sit at the side. For example, a
        // 1080x2340 real size with a 1080x2210 app area gives true.
        navigationBarVisible = realSize.y > size.y || realSize.x > size.x;
        return navigationBarVisible;
    }

    /** The result of the last hasNavigationBar check. */
    public static boolean isNavigationBarVisible() {
        return navigationBarVisible;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Looks up the platform dimension by name and returns 0 when the resource is absent; the
        // value comes back whether or not the bar is showing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
