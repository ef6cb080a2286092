/*
 * Encrypts and decrypts strings with a key derived from a password plus two static key parts,
 * producing and taking Base64 text without line breaks. Both directions derive the key the same
 * way, so the key parts must hold the same values at decrypt time as at encrypt time.
 */
package com.wellebex.gmubase.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (DESede/ECB/PKCS5) of saved values. The key is the first 24 bytes of
 * SHA-256(sEncryptKey1 + password + sEncryptKey2); the two key parts are set by the app.
 */
public class Encrypt3Des {

    public static String sEncryptKey1 = "";
    public static String sEncryptKey2 = "";

    private static SecretKeySpec key(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((sEncryptKey1 + password + sEncryptKey2).getBytes("UTF-8"));
        // SHA-256 gives 32 bytes; the first 24 form the three 8-byte DES keys.
        return new SecretKeySpec(Arrays.copyOf(digest, 24), "DESede");
    }

    public static String encrypt(String text, String password) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(password));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String password) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(password));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }
}
