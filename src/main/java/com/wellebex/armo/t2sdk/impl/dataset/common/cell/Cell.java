/*
 * Holds one dataset value together with its type character and converts it on read. A null value
 * returns the caller's default. Byte arrays, string arrays and numbers are turned into text by
 * getString. The numeric getters read numbers directly and parse everything else from that text,
 * so every conversion passes through getString.
 */
package com.wellebex.armo.t2sdk.impl.dataset.common.cell;

import com.wellebex.armo.t2sdk.interfaces.share.exception.DatasetRuntimeException;

/**
 * One typed dataset value. A null value reads as the caller's default; text converts to numbers
 * and numbers to text.
 */
public class Cell {
    private final char type;
    private final Object value;

    public Cell(char type, Object value) {
        this.type = type;
        this.value = value;
    }

    public char getType() {
        return this.type;
    }

    public Object getValue() {
        return this.value;
    }

    public String getString() {
        return getString(null);
    }

    public String getString(String defValue) {
        if (this.value == null) {
            return defValue;
        }
        // The bytes are decoded with the platform default charset.
        if (this.value instanceof byte[]) {
            return new String((byte[]) this.value);
        }
        // Array elements are joined with commas, for example {"a", "b"} becomes "a,b" and an empty
        // array becomes "".
        if (this.value instanceof String[]) {
            StringBuilder sb = new StringBuilder();
            for (String s : (String[]) this.value) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(s);
            }
            return sb.toString();
        }
        if (this.value instanceof Double) {
            double d = (Double) this.value;
            // Whole doubles print without a fraction, so 3.0 gives "3" while 2.5 stays "2.5".
            // Infinity and NaN fail this test and go to String.valueOf.
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(this.value);
    }

    public int getInt(int defValue) {
        // The long is narrowed by keeping its low 32 bits, so 4294967297 reads as 1.
        return (int) getLong(defValue);
    }

    public long getLong(long defValue) {
        if (this.value == null) {
            return defValue;
        }
        if (this.value instanceof Number) {
            return ((Number) this.value).longValue();
        }
        // Non-numeric values are read through their text. Blank or whitespace-only text gives the
        // default instead of an error.
        String s = getString(null).trim();
        if (s.length() == 0) {
            return defValue;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // Text with a fraction is cut toward zero, so "12.7" gives 12.
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                // Error 67 takes the unreadable text and the target type name as its message
                // arguments.
                throw new DatasetRuntimeException("67", new Object[]{s, "long"});
            }
        }
    }

    public double getDouble(double defValue) {
        if (this.value == null) {
            return defValue;
        }
        if (this.value instanceof Number) {
            return ((Number) this.value).doubleValue();
        }
        String s = getString(null).trim();
        if (s.length() == 0) {
            return defValue;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new DatasetRuntimeException("67", new Object[]{s, "double"});
        }
    }

    public byte[] getByteArray(byte[] defValue) {
        if (this.value == null) {
            return defValue;
        }
        if (this.value instanceof byte[]) {
            return (byte[]) this.value;
        }
        // Non-byte values are encoded from their getString text with the platform default charset.
        return getString(null).getBytes();
    }

    public String[] getStringArray(String[] defValue) {
        if (this.value == null) {
            return defValue;
        }
        if (this.value instanceof String[]) {
            return (String[]) this.value;
        }
        return new String[]{getString(null)};
    }
}
