/*
 * Builds one DES encrypting cipher from a text key when constructed and reuses it for every
 * encrypt call, turning UTF-8 text into Base64 ciphertext.
 */
package com.wellebex.winner.business.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the given key; encrypt gives Base64 text without line breaks.
 */
public class DesCipher {
    private final Cipher encryptCipher;

    public DesCipher(String strKey) throws Exception {
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws when there are fewer, so
        // construction fails for short keys.
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(strKey.getBytes("UTF-8")));
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
    }

    public String encrypt(String input) throws Exception {
        byte[] crypted = encryptCipher.doFinal(input.getBytes("UTF-8"));
        return Base64.encodeToString(crypted, Base64.NO_WRAP);
    }
}
