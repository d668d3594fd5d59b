package com.elnovia.ticket.ui.im.base;

/**
 * Tells IMPullDownView whether its list shows its last row at the bottom.
 */
public interface BottomCallback {
	boolean isAtBottom();
}
