package com.elnovia.ticket.net.volley.toolbox.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An item that can be written to the Multipart upload multipart stream
 * 
 */
public final class FilePart extends MultipartBody {
	private MultipartRequest.ProgressListener progressListener;
	private final File file;

	public FilePart(final String name, final File file, String fileName,
			String contentType) {
		if (file == null) {
			throw new IllegalArgumentException("File may not be null");
		}
		if (name == null) {
			throw new IllegalArgumentException("Name may not be null");
		}

		this.file = file;

		// Name and file name are URL-encoded as US-ASCII so the header stays ASCII. A space
		// becomes '+'.
		final String encodedName = UrlEncoder.encode(name, "US-ASCII");
		final String encodedFileName = UrlEncoder.encode(
				fileName == null ? file.getName() : fileName, "US-ASCII");
		// Without a content type, the part is sent as application/octet-stream.
		final String partContentType = contentType == null ? "application/octet-stream"
				: contentType;

		partHeaders = new PartHeaders() {
			@Override
			public String getContentDisposition() {
				return "Content-Disposition: form-data; name=\"" + encodedName
						+ "\"; filename=\"" + encodedFileName + "\"";
			}

			@Override
			public String getContentType() {
				return "Content-Type: " + partContentType;
			}

			@Override
			public String getContentTransferEncoding() {
				return "Content-Transfer-Encoding: binary";
			}
		};
	}

	public void setProgressListener(
			MultipartRequest.ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public void writeTo(OutputStream os, Boundary boundary) throws IOException {
		// write out the header and any additional headers to the output stream
		os.write(getHeaderBytes(boundary));

		// Write out the contents of the file
		InputStream is = new FileInputStream(file);
		// Progress is reported about every quarter of the file. A 10,000-byte file gives step
		// 2,500. Under 4 bytes the step is 0, so every chunk reports.
		long totalLength = file.length();
		long step = totalLength / 4;
		try {
			// Use a buffer to allow the file to be sent in multiple chunks
			byte[] bf = new byte[8192];

			// read from the stream into the buffer and write to the output
			int len =0;
			long threshold = step;
			long writeBytes = 0;
			while ((len = is.read(bf)) != -1) {
				os.write(bf, 0, len);
				writeBytes += len;
				if (progressListener != null && writeBytes >= threshold) {
					// The threshold is capped at totalLength so the final chunk still triggers a
					// report.
					threshold = step + threshold;
					if (threshold > totalLength) {
						threshold = totalLength;
					}
					progressListener.onProgress(writeBytes, totalLength);
				}

			}
		} finally {
			is.close();
		}

		// The trailing CRLF ends this part before the next delimiter. It is counted in
		// getContentLength.
		os.write(CRLF);
	}

	/**
	 * @return the content length of the item
	 */
	@Override
	public long getContentLength(Boundary boundary) {
		// This must equal the bytes writeTo emits. The file length is read at call time, so the
		// file must not change between the two calls.
		return getHeaderBytes(boundary).length + file.length() + CRLF.length;
	}
}
