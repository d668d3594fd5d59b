/*
 * Callbacks a page receives for request results, request errors and an invalid session.
 */
package com.elnovia.ticket.ui.communal;

import android.os.Message;

public interface ResponseHandler {
	/** 处理回调 */
	public void handleResponse(Message msg);
	/** 处理回调错误，返回true需要有默认的提示信息，返回false不支持默认处理，需自己来处理 */
	boolean handleResponseError(Message msg);
	public void handleSessionError();
}
