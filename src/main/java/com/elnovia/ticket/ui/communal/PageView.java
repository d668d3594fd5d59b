/*
 * Contract for a page: its layout resource and its one-time view setup.
 */
package com.elnovia.ticket.ui.communal;

import android.view.View;

public interface PageView {
	public int getLayoutId();
	public void initView(View contentView);
}
