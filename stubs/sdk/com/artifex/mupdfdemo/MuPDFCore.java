/* Stand-in for the customised MuPDF demo viewer (not served by Maven Central): only the members the app calls.
 * It reads no page content: it counts the page objects of the PDF file and refuses data that is not a PDF. */
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private byte[] mData;
    private final int mPageCount;

    public MuPDFCore(Context context, String path) throws Exception {
        this(context, readFile(path), null);
    }

    public MuPDFCore(Context context, byte[] buffer, String magic) throws Exception {
        if (buffer == null || buffer.length < 5
                || !new String(buffer, 0, 5, Charset.forName("ISO-8859-1")).equals("%PDF-")) {
            throw new Exception("Cannot open document");
        }
        mData = buffer;
        Matcher m = PAGE.matcher(new String(buffer, Charset.forName("ISO-8859-1")));
        int count = 0;
        while (m.find()) {
            count++;
        }
        mPageCount = count;
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public int countPages() {
        return mPageCount;
    }

    public void startAlerts() {
    }

    public void onDestroy() {
        mData = null;
    }
}
