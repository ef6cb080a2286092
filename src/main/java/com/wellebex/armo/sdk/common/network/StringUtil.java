package com.wellebex.armo.sdk.common.network;

/**
 * Text helpers of the T2 classes.
 */
public class StringUtil {
    /** Null becomes "", other text is trimmed. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }
}
