/*
 * Callback contract for per-user results, failures and integer state changes.
 */
package com.elnovia.ticket.chat;

public interface ImStatusListener {

    void onResult(String userId, String result);

	void onFail(String userId);

	void onStateChanged(String userId, int state);

	
}
