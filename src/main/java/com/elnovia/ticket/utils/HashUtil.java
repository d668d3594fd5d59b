package com.elnovia.ticket.utils;

/**
 * 摘要（MD5 十六进制）
 */
public class HashUtil {

	public static String hash(String text) {
		return CommonUtils.md5(text);
	}
}
