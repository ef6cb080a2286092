/*
 * Provides AES-CBC encryption and decryption with PKCS5 padding, SHA-256 digests and an HMAC-SHA1
 * signature. The String overloads turn text, keys and IVs into bytes and Base64, then delegate to
 * the byte-array overloads. Those build a fresh key spec, IV spec and cipher on each call, so no
 * state is shared between calls. The file-based decryptAES reads a payload whose first four bytes
 * are a big-endian int. It derives the key from the SHA-256 of the app id and the IV from part of
 * the SHA-256 of that int, then calls the byte-array decryptAES.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.util.Base64;

import com.wellebex.gmubase.manager.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils
{
    /**
     * 加密算法采用AES/CBC/PKCS5Padding
     *
     * @param content
     *            加密的字符串
     * @param key
     *            加密密码，长度可以是128比特、192比特和256比特,AES加密密钥key
     * @param initParam
     *            AES 初始化向量
     * @return 加密后的内容
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws UnsupportedEncodingException
     */
    public static String encryptAES(String content, String key, String initParam) throws NoSuchPaddingException,
        BadPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException,
        UnsupportedEncodingException, InvalidKeyException
    {
        // Content is encoded as UTF-8, but key and IV use the platform default charset; the key
        // must yield 16, 24 or 32 bytes and the IV 16 bytes, or cipher initialisation throws.
        byte[] crypted = encryptAES(content.getBytes("utf-8"), key.getBytes(), initParam.getBytes());
        // Base64.DEFAULT wraps the output with line breaks, unlike the NO_WRAP used by hmacSHA1.
        return Base64.encodeToString(crypted, Base64.DEFAULT);
    }

    /**
     * 加密算法采用AES/CBC/PKCS5Padding
     *
     * @param content
     * @param keyByte
     * @param initParamByte
     * @return
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static byte[] encryptAES(byte[] content, byte[] keyByte, byte[] initParamByte) throws InvalidKeyException,
        NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException,
        InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
    {
        Key key = new SecretKeySpec(keyByte, "AES");
        IvParameterSpec initParam = new IvParameterSpec(initParamByte);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, initParam);
        // The output is the input rounded up to the next 16-byte block: 20 bytes give 32, and 16
        // bytes also give 32 because PKCS5 always adds padding.
        byte[] crypted = cipher.doFinal(content);
        return crypted;
    }

    /**
     * 解密AES
     *
     * @param content
     * @param key
     * @param initParam
     * @return
     * @throws NoSuchPaddingException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws IOException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws InvalidKeyException
     */
    public static String decryptAES(String content, String key, String initParam) throws NoSuchPaddingException,
        InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException, BadPaddingException,
        IllegalBlockSizeException, InvalidKeyException
    {
        byte[] keyByte = key.getBytes();
        byte[] initParamByte = initParam.getBytes();
        // The text must come from encryptAES with the same key and IV; a mismatch usually surfaces
        // as BadPaddingException from doFinal.
        byte[] contentByte = Base64.decode(content, Base64.DEFAULT);
        byte[] crypted = decryptAES(contentByte, keyByte, initParamByte);
        // The plaintext is decoded with the platform default charset, not the UTF-8 used when
        // encrypting.
        return new String(crypted);
    }

    @SuppressWarnings("deprecation")
    public static String decryptAES(String content, Context ctx) throws Exception
    {
        InputStream inputStream = null;
        // A content string that names an existing file is read from disk; otherwise it is opened
        // as an asset path, which throws IOException if no such asset exists.
        if (new File(content).exists()) {
            inputStream = new FileInputStream(content);
        }
        else {
            inputStream = ctx.getResources().getAssets().open(content);
        }
        int len;
        byte[] contentArr;
        try {
            // The buffer is sized by available() and filled with one read; the finally block
            // closes the stream even if reading throws.
            len = inputStream.available();
            contentArr = new byte[len];
            inputStream.read(contentArr);
        }
        finally {
            inputStream.close();
        }
        byte[] ivByte = new byte[4];
        // The first four bytes form a header, and a stream shorter than four bytes makes arraycopy
        // throw.
        System.arraycopy(contentArr, 0, ivByte, 0, 4);
        int iv = byteArrayToInt(ivByte);
        LogUtils.d("Aes", "decrypt iv:" + iv);
        // The remaining len - 4 bytes are the ciphertext.
        byte[] realByte = new byte[len - 4];
        System.arraycopy(contentArr, 4, realByte, 0, len - 4);
        // The key is the 32-byte SHA-256 of the app id, so this decrypts with AES-256.
        byte[] keyByte = EncryptUtils.sha256(AppConfig.getAppId());
        byte[] keyByte2 = EncryptUtils.sha256(DataConver.intToByteArray(iv));
        // The IV is bytes 8 to 23 of a second SHA-256, taken over the header int as re-encoded by
        // DataConver.intToByteArray.
        byte[] initParamByte = getIvOfASE(keyByte2);
        byte[] crypted = decryptAES(realByte, keyByte, initParamByte);
        return new String(crypted);
    }

    public static int byteArrayToInt(byte[] b)
    {
        // Big-endian: b[0] is the most significant byte, and masking with 0xFF stops sign
        // extension, so {0x00,0x00,0x01,0x02} gives 258; only the first four bytes are read.
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }

    public static byte[] decryptAES(byte[] content, byte[] keyByte, byte[] initParamByte)
        throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IOException,
        InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
    {
        Key key = new SecretKeySpec(keyByte, "AES");

        IvParameterSpec initParam = new IvParameterSpec(initParamByte);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, initParam);
        // doFinal strips the PKCS5 padding; input whose length is not a multiple of 16 throws
        // IllegalBlockSizeException.
        byte[] crypted = cipher.doFinal(content);
        return crypted;
    }

    /**
     * sha256加密
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static String sha2562HexStr(String data) throws Exception
    {
        // The hex text comes from DataConver.conver2HexStr applied to the 32-byte digest.
        return DataConver.conver2HexStr(sha256(data.getBytes("UTF-8")));
    }

    public static byte[] sha256(String data) throws Exception
    {
        return sha256(data.getBytes("UTF-8"));
    }

    public static byte[] sha256(byte[] data) throws NoSuchAlgorithmException
    {
        return sha(data, "SHA-256");
    }

    private static byte[] sha(byte[] data, String algorithm) throws NoSuchAlgorithmException
    {
        // A new MessageDigest is created per call, so no digest state is shared between threads.
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(data);
        byte[] b = md.digest();
        return b;
    }

    public static String hmacSHA1(String oriString, String publicKey)
    {
        // Any failure, such as an empty or null key, is printed and yields the empty string
        // instead of an exception.
        String result = "";
        try
        {
            SecretKey sk = null;
            Mac mac = Mac.getInstance("HmacSHA1");
            sk = new SecretKeySpec(publicKey.getBytes("UTF-8"), "HmacSHA1");
            mac.init(sk);
            byte[] oriStrByte = oriString.getBytes("UTF-8");
            byte[] oriStrResult = mac.doFinal(oriStrByte);
            // NO_WRAP keeps the 20-byte MAC on one line of 28 Base64 characters.
            result = Base64.encodeToString(oriStrResult, Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 此方法特定适用与ase解密的iv初始化向量
     *
     * @param iv
     * @return
     */
    public static byte[] getIvOfASE(byte[] iv)
    {
        // Bytes 8 through 23 give the 16 bytes an AES IV needs; copyOfRange pads with zeros if the
        // input is shorter than 24 bytes.
        byte[] ivASE = Arrays.copyOfRange(iv, 8, 8 + 16);
        return ivASE;
    }
}
