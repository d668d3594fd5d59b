/*
 * Encrypts and decrypts strings with the DES cipher, using the key string's bytes and the iv
 * field; encrypt outputs ByteCodec text, and decrypt turns that text back into the string.
 */
package com.elnovia.ticket.utils.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
	// 向量
	private byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	// 加密
	public String encrypt(String data, String key) throws Exception {
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
		// This and decrypt's new String both use the platform default charset, so text round-trips
		// only when both sides share that charset.
		byte[] encryptedData = cipher.doFinal(data.getBytes());
		return ByteCodec.encode(encryptedData);
	}

	// 解密
	public String decrypt(String message, String divisorStr) throws Exception {
		byte[] bytesrc = ByteCodec.decode(message);
		IvParameterSpec zeroIv = new IvParameterSpec(iv);
		// divisorStr acts as the key here and has to match the key given to encrypt.
		SecretKeySpec key = new SecretKeySpec(divisorStr.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
		byte[] decryptedData = cipher.doFinal(bytesrc);
		return new String(decryptedData);
	}
}
