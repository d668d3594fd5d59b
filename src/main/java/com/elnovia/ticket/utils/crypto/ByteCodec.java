package com.elnovia.ticket.utils.crypto;

import android.util.Base64;

/**
 * 字节与文本之间的编码（Base64，不换行）
 */
public class ByteCodec {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
