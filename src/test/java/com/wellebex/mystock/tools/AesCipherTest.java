package com.wellebex.mystock.tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The watchlist's encrypted parameter (APP_ID,101,client,phone,...): AES/CBC with the shared key
 * as IV, so the same text always gives the same one-line Base64 and the receiver can decrypt it.
 */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    private static final String KEY = "0123456789abcdef";

    @Test
    public void sameTextSameCipherTextThatDecryptsWithTheKey() throws Exception {
        String content = "APP_ID,101,C001,13800000000,600570|000001|00700|688981";
        String first = new AesCipher(KEY).encrypt(content);
        String second = new AesCipher(KEY).encrypt(content);
        assertEquals(first, second);
        assertFalse(first.contains("\n"));

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = KEY.getBytes("UTF-8");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        String plain = new String(c.doFinal(java.util.Base64.getDecoder().decode(first)), "UTF-8");
        assertEquals(content, plain);
    }
}
