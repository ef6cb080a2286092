package com.wellebex.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encoding of phone numbers and codes sent in MACS register packets: UTF-8 then Base64 (no
 * wrap). decrypt reverses it; undecodable text comes back unchanged.
 */
public class EncryptUtils2 {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public String encrypt(String text) {
        return Codec.encrypt(text);
    }

    public static class Codec {

        public static String encrypt(String text) {
            if (text == null) {
                return null;
            }
            return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
        }

        public static String decrypt(String text) {
            if (text == null) {
                return null;
            }
            try {
                return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
            } catch (IllegalArgumentException e) {
                return text;
            }
        }
    }
}
