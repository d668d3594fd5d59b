/*
 * Checked exception raised when logging in to the IM server fails; each constructor only forwards
 * its message and cause to Exception.
 */
package com.galrarel.qianbao.sdk.exception;

/**
 * IM服务器登录异常
 */
public class AuthFailedException extends Exception {

	public AuthFailedException() {
	}

	public AuthFailedException(String message) {
		super(message);
	}

	public AuthFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public AuthFailedException(Throwable cause) {
		super(cause);
	}

}
