package com.elnovia.ticket.net.volley.toolbox.multipart;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * 多文件上传时，用于设置部分基本头数据
 * 
 */
abstract class MultipartBody implements MultipartPart {
	/**
	 * Multipart lines end in CRLF, as the MIME multipart format requires.
	 */
	protected static final byte[] CRLF = EncodingUtils.getAsciiBytes("\r\n");

	/**
	 * This field should be populated by the subclass
	 */
	protected PartHeaders partHeaders;

	/**
	 * Built on first use and reused afterwards. Later calls with a different Boundary still get
	 * the first boundary's bytes.
	 */
	private byte[] headerBytes;

	// //////////////////////////////////////////////////////////////////////////
	// Multipart headers
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Supplies the headers written in front of the content of a part.
	 */
	protected interface PartHeaders {
		/**
		 * @return the ContentDisposition header
		 */
		String getContentDisposition();

		/**
		 * @return the ContentType header
		 */
		String getContentType();

		/**
		 * @return the ContentTransferEncoding header
		 */
		String getContentTransferEncoding();
	}

	private static void appendAscii(ByteArrayBuffer buf, String str) {
		appendBytes(buf, EncodingUtils.getAsciiBytes(str));
	}

	private static void appendBytes(ByteArrayBuffer buf, byte[] bytes) {
		buf.append(bytes, 0, bytes.length);
	}

	/**
	 * Layout: delimiter line, three header lines each ending in CRLF, then an empty CRLF line that
	 * separates headers from content.
	 */
	private byte[] buildHeaders(Boundary boundary) {
		// Subclasses must assign partHeaders in their constructor, before any write or length
		// query.
		if (partHeaders == null)
			throw new RuntimeException("Uninitialized headersProvider");

		ByteArrayBuffer headerBuf = new ByteArrayBuffer(256);

		// write the boundary
		appendBytes(headerBuf, boundary.getDelimiterBytes());

		// write the common multipart headers
		appendAscii(headerBuf, partHeaders.getContentDisposition());
		appendBytes(headerBuf, CRLF);
		appendAscii(headerBuf, partHeaders.getContentType());
		appendBytes(headerBuf, CRLF);
		appendAscii(headerBuf, partHeaders.getContentTransferEncoding());
		appendBytes(headerBuf, CRLF);

		// Write out the end of the headers with an extra CRLF
		appendBytes(headerBuf, CRLF);

		return headerBuf.toByteArray();
	}

	/**
	 * @return the bytes that starts that data for this Multipart property. If
	 *         they haven't been built, this will build them
	 */
	protected byte[] getHeaderBytes(Boundary boundary) {
		// writeTo and getContentLength both read through this cache, so the announced length
		// matches the header bytes written.
		if (headerBytes == null)
			headerBytes = buildHeaders(boundary);

		return headerBytes;
	}

}
