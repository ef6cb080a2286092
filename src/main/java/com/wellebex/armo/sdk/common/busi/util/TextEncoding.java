/*
 * A fixed set of text encodings, each pairing a short code with a charset name, with a decode
 * method that turns a byte range into a String. Instances can only be created through the
 * constants below.
 */
package com.wellebex.armo.sdk.common.busi.util;

import java.io.UnsupportedEncodingException;

public final class TextEncoding {

    public static final TextEncoding GBK = new TextEncoding((short)0, "GBK");
    public static final TextEncoding ASCII = new TextEncoding((short)1, "ASCII");
    public static final TextEncoding GB2312 = new TextEncoding((short)2, "GB2312");
    public static final TextEncoding GB18030 = new TextEncoding((short)3, "GB18030");
    public static final TextEncoding BIG5 = new TextEncoding((short)4, "Big5");
    public static final TextEncoding UNICODE = new TextEncoding((short)5, "Unicode");
    public static final TextEncoding UTF8 = new TextEncoding((short)6, "UTF-8");

    private final short code;
    private final String charsetName;

    private TextEncoding(short code, String charsetName) {
        this.code = code;
        this.charsetName = charsetName;
    }


    public final String decode(byte[] bytes, int start, int length) {
        // A null or empty array decodes to "".
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        // length is cut down to the bytes left after start; with 10 bytes, start 4 and length 20,
        // 6 bytes are decoded.
        if (length > bytes.length - start) {
            length = bytes.length - start;
        }
        String result = null;
        try {

            result = new String(bytes, start, length, charsetName);

        } catch (UnsupportedEncodingException e) {

            // An unsupported charset name prints the stack trace, and the method then returns
            // null.
            e.printStackTrace();
        }
        return result;
    }
}
