package com.elnovia.ticket.ui.im.base;

/**
 * Called when the user pulls the list down to load older messages.
 */
public interface RefreshCallback {
	void onRefresh();
}
