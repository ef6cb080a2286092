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
        encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec);
    }

    public String encrypt(String input) throws Exception {
        byte[] crypted = encryptCipher.doFinal(input.getBytes("UTF-8"));
        return Base64.encodeToString(crypted,Base64.DEFAULT).replaceAll("\r\n", "");
    }

}
