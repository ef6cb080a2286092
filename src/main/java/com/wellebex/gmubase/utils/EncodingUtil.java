/*
 * Percent-encodes UTF-8 text like encodeURIComponent: it takes URLEncoder's form encoding, turns +
 * back into %20, and turns the escapes of ! ' ( ) ~ back into the characters.
 */
package com.wellebex.gmubase.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding as JavaScript's encodeURIComponent does it (spaces as %20; ! ' ( ) ~ kept).
 */
public class EncodingUtil {

    public static String EncodeURIComponentForRPC(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
