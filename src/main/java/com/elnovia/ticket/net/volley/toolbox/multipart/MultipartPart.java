package com.elnovia.ticket.net.volley.toolbox.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for an object that, when writen, contains all MultipartUpload
 * content data.
 * 
 */
public interface MultipartPart {
	/**
	 * Write the data (headers and content) to the output stream
	 */
	public void writeTo(OutputStream out, Boundary boundary)
			throws IOException;

	/**
	 * @return the length of all MultipartUpload data from this item
	 */
	public long getContentLength(Boundary boundary);
}
