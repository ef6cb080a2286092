package com.obrito.module.anychat;

import android.content.Context;

import com.obrito.module.anychat.model.Size;

/**
 * The video witness's capture size.
 */
public class VideoConstant {
    /** The 4:3 sizes the video service records in, best first. */
    private static final Size[] SIZES = {new Size(640, 480), new Size(320, 240)};

    /** The best capture size no wider than the screen. */
    public static Size getBestSupportSize(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        for (Size size : SIZES) {
            if (size.getWidth() <= screenWidth) {
                return size;
            }
        }
        return SIZES[SIZES.length - 1];
    }
}
