/*
 * Converts numbers to and from little-endian byte arrays, and bytes to hex text. Writers take a
 * value and return a new array. Readers take an array and an offset and assemble the value from
 * the bytes there. Readers do no bounds checks, so offset plus the value's width must lie inside
 * the array or an ArrayIndexOutOfBoundsException follows. The bytesTo* and read* methods delegate
 * to the to* readers.
 */
package com.wellebex.armo.t2sdk.common.core.util;

/**
 * Byte helpers of the T2 and quote codecs. Every multi-byte number is little-endian; offsets
 * are byte positions in the array.
 */
public class ByteConverter {

    /**
     * Only the low 16 bits are kept. For example, 0x1234 gives {0x34, 0x12}, and 70000 (0x11170)
     * gives {0x70, 0x11}, dropping the top 0x1.
     */
    public static byte[] shortToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Byte i holds bits 8i to 8i+7, so b[0] is the least significant byte.
     */
    public static byte[] longToBytes(long value) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static byte[] floatToBytes(float value) {
        return intToBytes(Float.floatToIntBits(value));
    }

    public static short toShort(byte[] data, int offset) {
        // The result is signed: {0xFF, 0xFF} gives -1. Callers needing 0..65535 mask it with
        // 0xFFFF.
        return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
    }

    public static short bytesToShort(byte[] data, int offset) {
        return toShort(data, offset);
    }

    public static short readShort(byte[] data, int offset) {
        return toShort(data, offset);
    }

    public static int toInt(byte[] data, int offset) {
        // Each byte is masked to stop sign extension. For example, {0x01, 0x00, 0x00, 0x80} gives
        // 0x80000001, a negative int.
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
    }

    public static int bytesToInt(byte[] data, int offset) {
        return toInt(data, offset);
    }

    public static int readInt(byte[] data, int offset) {
        return toInt(data, offset);
    }

    public static long toUnsignedInt(byte[] data, int offset) {
        // Widening to long yields the unsigned value; {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295.
        return toInt(data, offset) & 0xFFFFFFFFL;
    }

    public static long toLong(byte[] data, int offset) {
        long v = 0;
        // The loop runs from the highest byte down, shifting left each step, so data[offset + 7]
        // ends up most significant.
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (data[offset + i] & 0xFF);
        }
        return v;
    }

    public static long bytesToLong(byte[] data, int offset) {
        return toLong(data, offset);
    }

    public static long readLong(byte[] data, int offset) {
        return toLong(data, offset);
    }

    public static float readFloat(byte[] data, int offset) {
        // Reverses floatToBytes by reinterpreting the 32 bits as a float.
        return Float.intBitsToFloat(toInt(data, offset));
    }

    /** Hex text of the bytes (used where raw cells are shown as text). */
    public static String encode(byte[] data) {
        if (data == null) {
            // Null input yields no digits instead of throwing.
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The high nibble comes first, as a lowercase digit. Masking after the shift handles
            // negative bytes, so 0xAB gives "ab" and -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
