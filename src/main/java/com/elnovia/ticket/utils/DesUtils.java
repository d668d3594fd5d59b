/*
 * Encrypts with DES using a key supplied as ByteCodec-encoded text. The key text is decoded to
 * bytes, turned into a DES SecretKey, and used with a Cipher requested as plain "DES", so mode and
 * padding are the provider's defaults. encryptToString encodes the ciphertext back through
 * ByteCodec.
 */
package com.elnovia.ticket.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.elnovia.ticket.utils.crypto.ByteCodec;

/**
 * <p>使用DES加密</p>
 *
 * <p>可对byte[]或者String类型进行加密,使用<code>DES</code>算法</p>
 * 
 */
public class DesUtils {
	/**
	 * 使用DES加密算法进行加密,并返回String类型数据
	 *
	 * @param src 加密的原字符串
	 * @param key 经ByteCodec编码的秘钥
	 * @throws Exception
	 * @return 加密后经ByteCodec编码的字符串
	 */
	public static String encryptToString(String src,String key) throws Exception{		
		// getBytes() uses the platform default charset, so the same text can give different bytes
		// where the default differs.
		byte[] bytes = encryptBytes(src.getBytes(),key);
		return new String(ByteCodec.encode(bytes));
	}
	
	private static Key createDesKey(byte[] keyBytes) throws Exception{
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer than 8
		// are given.
		DESKeySpec keySpec = new DESKeySpec(keyBytes);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		return factory.generateSecret(keySpec);
	}
	
	public static byte[] encryptBytes(byte[] src,String key) throws Exception{
		byte[] keyBytes = ByteCodec.decode(key);
		Key desKey = createDesKey(keyBytes);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, desKey);
		return cipher.doFinal(src);
	}
}
