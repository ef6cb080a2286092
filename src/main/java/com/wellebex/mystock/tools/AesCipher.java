package com.wellebex.mystock.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    public AesCipher(String strKey) throws Exception {
        byte[] key = strKey.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(key);
        encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
    }

    /**
     * AES/CBC/PKCS5 with the key bytes also used as the IV, Base64 without line breaks, so the
     * same text always gives the same cipher text (the receiver decrypts with the shared key).
     */
    public String encrypt(String input) throws Exception {
        byte[] crypted = encryptCipher.doFinal(input.getBytes("UTF-8"));
        return Base64.encodeToString(crypted, Base64.NO_WRAP);
    }

}
