/*
 * Encodes a Bitmap as lossless PNG bytes in memory and can recycle the bitmap once it is encoded.
 * A failure while closing the stream is only logged.
 */
package com.wellebex.winner.business.utils;

import android.graphics.Bitmap;

import com.wellebex.common.utils.LogUtils2;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static byte[] bitmapToPng(Bitmap bitmap, boolean isRecycled) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The bitmap is recycled only after compress has read its pixels. The caller must not use
        // a recycled bitmap again.
        if (isRecycled) {
            bitmap.recycle();
        }
        byte[] bitmapdata = baos.toByteArray();

        try {
            baos.close();
        }catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }

        return bitmapdata;
    }
}
