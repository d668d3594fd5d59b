package com.elnovia.ticket.ui.im.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The floating hint shown while a voice message is recorded (recording, cancel, too short).
 */
public class VoiceHintWindow extends PopupWindow {

	public VoiceHintWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		setFocusable(false);
		setTouchable(false);
	}
}
