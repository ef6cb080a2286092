package com.wellebex.common.utils;

import android.util.Base64;

/**
 * Text form of binary data (Base64, one line).
 */
public class ByteEncoder {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
