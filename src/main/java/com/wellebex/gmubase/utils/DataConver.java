/*
 * Turns an int into its four bytes, most significant first, and turns bytes into two-digit
 * lower-case hex; 255 gives bytes 0,0,0,-1 and then "000000ff".
 */
package com.wellebex.gmubase.utils;

/**
 * Byte conversions.
 */
public class DataConver {

    /** Big-endian four bytes. */
    public static byte[] intToByteArray(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /** Lower-case hex text. */
    public static String conver2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
