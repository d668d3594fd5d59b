package com.elnovia.ticket.ui.im.base;

/**
 * Tells IMPullDownView whether its list shows its first row at the top.
 */
public interface TopCallback {
	boolean isAtTop();
}
