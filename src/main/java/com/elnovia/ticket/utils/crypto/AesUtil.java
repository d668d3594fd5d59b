/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, using the static iv, and returns the
 * cipher bytes as text produced by ByteCodec.encode.
 */
package com.elnovia.ticket.utils.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	static String iv = "9238513401340235";// 加密向量;

	/**
	 * Encrypt 加密
	 */
	public static String encrypt(final String cleartext, final String seKey) throws Exception {
		String result = null;
		// A null key or one whose length is not 16 characters makes the method return null instead
		// of throwing.
		if (seKey == null || seKey.length() != 16) {
			return result;
		}
		// 对key编码
		final byte[] keyB = seKey.getBytes();
		// 生成实现密钥接口的秘钥对象
		final SecretKeySpec skeySpec = new SecretKeySpec(keyB, "AES");
		// 加密对象
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// 加密算法初始化向量
		final IvParameterSpec IvParameters = new IvParameterSpec(iv.getBytes());
		// 使用加密对象加密
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameters);
		// The plaintext is encoded as UTF-8, while the key and IV use the platform default
		// charset.
		final byte[] encryptedData = cipher.doFinal(cleartext.getBytes("utf-8"));
		result = ByteCodec.encode(encryptedData);
		return result;
	}
}
