/*
 * Builds a multipart/form-data request body in memory from text parameters and file paths
 * registered through addParam and addFileParam, and leaves response parsing to subclasses. getBody
 * writes each text parameter as its own part, then one FilePart per file, then the closing
 * delimiter. All of these use one lazily created Boundary, which getBodyContentType also reports,
 * so the header and body agree. Headers added with addHeader replace the parent's headers, and
 * parsed results go to the SuccessListener.
 */
package com.elnovia.ticket.net.volley.toolbox.multipart;

import com.elnovia.ticket.net.volley.AuthFailureError;
import com.elnovia.ticket.net.volley.NetworkResponse;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.net.volley.VolleyRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Multipart表单的Post请求
 * 
 */
public abstract class MultipartRequest<T> extends VolleyRequest<T> {
	/**
	 * Stays null until addHeader runs; getHeaders then returns this map instead of the parent's.
	 */
	private Map<String, String> headers = null;

	/**
	 * Created on first use by getBoundary and kept, so the body and the Content-Type header share
	 * one boundary string.
	 */
	private Boundary boundary;

	private Map<String, FileInfo2> fileParams = null;

	private Map<String, String> params = null;

	private String fileFormName = null;

	private Response.SuccessListener<T> listener;

	public MultipartRequest(int method, String url,
			Response.SuccessListener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		// IdentityHashMap compares keys by reference, so equal names held in different String
		// objects become separate parts, and iteration order is not insertion order.
		this.fileParams = new IdentityHashMap<String, FileInfo2>();
		this.params = new IdentityHashMap<String, String>();
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getParamsEncoding() {
		return "utf-8";
	}

	public String getFileFormName() {
		return fileFormName == null ? "file" : fileFormName;
	}

	@Override
	abstract protected Response<T> parseNetworkResponse(NetworkResponse response);

	public MultipartRequest<T> addParam(String str, String paramValue) {
		params.put(str, paramValue);
		return this;
	}

	public MultipartRequest<T> addFileParam(String str, String path,
			String fileName) {
		// The path is stored in FileInfo2.fileName and the file name in FileInfo2.contentType;
		// getBody reads them back in this same arrangement.
		fileParams.put(str, new FileInfo2(path, fileName));
		return this;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		addDefaultHeaders();
		return headers == null ? super.getHeaders() : headers;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	public void addHeader(String key, String value) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.put(key, value);
	}

	public Boundary getBoundary() {
		if (boundary == null) {
			boundary = new Boundary(null);
		}
		return boundary;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + getBoundary().getBoundary();
	}

	/** Text parameters first, then the files, then the closing delimiter. */
	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// Each text part is written as a delimiter line, a Content-Disposition header with the
			// URL-encoded name, a text/plain type naming utf-8, a blank line, the value bytes,
			// then CRLF. For example, the name "a b" appears as name="a+b".
			for (Map.Entry<String, String> param : params.entrySet()) {
				os.write(getBoundary().getDelimiterBytes());
				os.write(EncodingUtils.getAsciiBytes("Content-Disposition: form-data; name=\""
						+ UrlEncoder.encode(param.getKey(), "US-ASCII") + "\"\r\nContent-Type: text/plain; charset="
						+ getParamsEncoding() + "\r\n\r\n"));
				os.write(param.getValue().getBytes(getParamsEncoding()));
				os.write(MultipartBody.CRLF);
			}
			for (Map.Entry<String, FileInfo2> file : fileParams.entrySet()) {
				// The stored path becomes the File, and the name given to addFileParam becomes the
				// filename in the part header. A null content type makes FilePart use
				// application/octet-stream, and no progress listener is set.
				new FilePart(file.getKey(), new File(file.getValue().fileName),
						file.getValue().contentType, null).writeTo(os, getBoundary());
			}
			os.write(getBoundary().getCloseDelimiterBytes());
		} catch (IOException e) {
			// An IOException, such as FileInputStream failing on a missing file, is reported as an
			// AuthFailureError carrying the exception text.
			throw new AuthFailureError(e.toString());
		}
		return os.toByteArray();
	}

	public Map<String, FileInfo2> getFileParams() {
		return fileParams;
	}

	public static final class FileInfo2 {
		public String fileName;
		public String contentType;

		public FileInfo2(String fileName, String contentType) {
			super();
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}

	/**
	 * Callback interface for delivering progress transfer of file.
	 */
	public interface ProgressListener {
		/**
		 * Callback method thats called on each chunk transfer.
		 */
		public void onProgress(long transferredBytes, long totalSize);
	}
}
