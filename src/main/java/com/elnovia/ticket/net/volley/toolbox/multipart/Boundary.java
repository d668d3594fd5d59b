package com.elnovia.ticket.net.volley.toolbox.multipart;

import android.text.TextUtils;

import java.util.Random;

import org.apache.http.util.EncodingUtils;

/**
 * The boundary between items. this helps generate the boundary bytes
 * 
 */
class Boundary {
	/**
	 * < The set of characters that are to be used for the boundary
	 */
	private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	/**
	 * The uploads boundary identification string
	 */
	private final String boundary;

	/**
	 * The bytes that separate the multipart files, and starts a new one.
	 */
	private final byte[] delimiterBytes;

	/**
	 * The bytes that signify the end of the Multipart request
	 */
	private final byte[] closeDelimiterBytes;

	/**
	 * Create a new boundary to use in the Multipart upload. if one is not
	 * specified, then use a generated one
	 * 
	 * @param boundary
	 */
	Boundary(String boundary) {
		// generate a boundary if one isn't specified
		if (TextUtils.isEmpty(boundary))
			boundary = generateBoundary();
		this.boundary = boundary;

		// setup the delimiters
		String delimiterStr = "--" + boundary + "\r\n";
		// Example: boundary "abc" gives "--abc\r\n" between parts and "--abc--\r\n" at the end.
		String closeDelimiterStr = "--" + boundary + "--\r\n";

		delimiterBytes = EncodingUtils.getAsciiBytes(delimiterStr);
		closeDelimiterBytes = EncodingUtils.getAsciiBytes(closeDelimiterStr);
	}

	/**
	 * @return a generated Multipart upload boundary value
	 */
	private static String generateBoundary() {
		Random rndm = new Random();

		// nextInt(11) yields 0..10, so generated boundaries are 30 to 40 characters long.
		int sz = rndm.nextInt(11) + 30;

		StringBuilder newBoundary = new StringBuilder(sz);
		for (int i = 0; i < sz; ++i) {
			// Every character comes from the 64-character set above, all of which are allowed in a
			// multipart boundary.
			newBoundary
					.append(BOUNDARY_CHARS[rndm.nextInt(BOUNDARY_CHARS.length)]);
		}

		return newBoundary.toString();
	}

	/**
	 * @return the boundary text for the uploaded content
	 */
	String getBoundary() {
		return boundary;
	}

	/**
	 * @return the delimiter that separates content (starts new content)
	 */
	byte[] getDelimiterBytes() {
		return delimiterBytes;
	}

	/**
	 * @return the closing delimiter that ends the Multipart upload
	 */
	byte[] getCloseDelimiterBytes() {
		return closeDelimiterBytes;
	}
}
