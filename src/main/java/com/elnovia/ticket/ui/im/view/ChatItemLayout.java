package com.elnovia.ticket.ui.im.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * One row of the chat list, holding the layout of its message kind.
 */
public class ChatItemLayout extends LinearLayout {

	public ChatItemLayout(LayoutInflater inflater, int layoutId) {
		super(inflater.getContext());
		setOrientation(VERTICAL);
		inflater.inflate(layoutId, this, true);
	}
}
