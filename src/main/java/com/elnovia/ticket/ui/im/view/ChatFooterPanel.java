package com.elnovia.ticket.ui.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A panel the chat footer shows below the input in place of the keyboard.
 */
public abstract class ChatFooterPanel extends LinearLayout {

	public ChatFooterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setOnEmojiItemClickListener(FaceGrid.OnFaceActionListener listener);

	/** Called before the footer switches modes. */
	public abstract void prepare();

	/** Called before the panel is shown. */
	public abstract void refresh();

	/** Called when the footer is cleared after sending. */
	public abstract void reset();
}
