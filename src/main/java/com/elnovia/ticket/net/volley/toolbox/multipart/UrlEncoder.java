/*
 * Wraps URLEncoder.encode so that an unknown charset surfaces as an unchecked
 * IllegalArgumentException, and a null charset falls back to ISO-8859-1. For example, "a b"
 * becomes "a+b".
 */
package com.elnovia.ticket.net.volley.toolbox.multipart;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

	public static String encode(String content, String charset) {
		try {
			return URLEncoder.encode(content,
					charset != null ? charset : "ISO-8859-1");
		} catch (UnsupportedEncodingException problem) {
			throw new IllegalArgumentException(problem);
		}
	}
}
