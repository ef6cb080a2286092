/*
 * Encrypts text with a built-in RSA public key using PKCS#1 v1.5 padding and returns upper-case
 * hex. encrypt parses the Base64 X.509 key. rsaEncrypt then splits the text's bytes with
 * splitBytes into blocks that fit the padding limit, encrypts each block on its own, and joins the
 * hex of each ciphertext block from bytesToHex into one string.
 */
package com.wellebex.winner.business.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
	
	public static PublicKey parsePublicKey(String key)throws Exception {
		byte[] publicKeys = Base64.decode(key.getBytes(),Base64.NO_WRAP);
		X509EncodedKeySpec keySpec = new  X509EncodedKeySpec(publicKeys);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		return publicKey;
	}
	public static String encrypt(String content) throws Exception {
		return rsaEncrypt(content, parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCSr64xrHo0VEUgFGGUfhSXzRAckt4bYE7gfVcpY10I1sPMwYJzJT8OdnHgr7eTSdH5CxkAJ38VPPobapdIbVFHbgSk/C/F1h6Ji04q0UlhPe4r0LrKf8K7av0T+a4+hQ81L0Q4slYjFj4K3q6W4JrWuWqXImaDClBiLhWeoOy/iQIDAQAB"));
	}
	private static String rsaEncrypt(String content, PublicKey pubKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		// PKCS#1 v1.5 padding uses 11 bytes of each block, so a 1024-bit modulus allows 128 - 11 =
		// 117 plaintext bytes per block.
		int maxEncryptBlock = ((RSAPublicKey) pubKey).getModulus().bitLength() / 8 - 11;
		// getBytes uses the platform default charset. Empty content gives zero blocks and so an
		// empty result.
		byte[][] dataByteArrays = splitBytes(content.getBytes(), maxEncryptBlock);
		StringBuffer finalResult = new StringBuffer();
		for (byte[] rsadata : dataByteArrays) {
			byte[] enryptBytes = cipher.doFinal(rsadata);
			finalResult.append(bytesToHex(enryptBytes));
		}
		return finalResult.toString();
	}
	/**
	 * @param data byte数组
	 * @param length 拆分长度
	 * @return 拆分后的二维byte[][]数组
	 */
	public static byte[][] splitBytes(byte[] data, int length) {
		// Ceiling division: 250 bytes with length 117 give 3 rows of 117, 117 and 16 bytes. length
		// must be positive.
		int rows = data.length % length != 0 ? data.length / length + 1 : data.length / length;
		byte[][] dataByteArrays = new byte[rows][];
		for (int i = 0; i < rows; i++) {
			byte[] tempByteArray = null;
			if (i == rows - 1 && data.length % length != 0) {
				tempByteArray = new byte[data.length % length];
				System.arraycopy(data, i * length, tempByteArray, 0, data.length % length);
			} else {
				tempByteArray = new byte[length];
				System.arraycopy(data, i * length, tempByteArray, 0, length);
			}
			dataByteArrays[i] = tempByteArray;
		}
		return dataByteArrays;
	}
	public static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer(bytes.length);
		int digital;

		for (int i = 0; i < bytes.length; i++) {
			// Masking maps a signed byte to 0–255. Values below 16 give a single hex digit, so the
			// leading 0 keeps each byte at two characters; for example, 10 becomes 0A.
			digital = bytes[i] & 0xFF;
			String d = Integer.toHexString(digital);
			if(d.length()<2){
				md5str.append(0);
			}
			md5str.append(d.toUpperCase());
		}
		return md5str.toString();
	}
}
