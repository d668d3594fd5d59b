package com.elnovia.ticket.ui.im.holder;

import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;

public class TextItemHolder extends ChatItemHolder {
	private TextView textView;

	public TextItemHolder(int viewType) {
		super(viewType);
	}

	@Override
	public ChatItemHolder bind(View convertView, boolean from) {
		super.bind(convertView, from);
		textView = (TextView) convertView.findViewById(R.id.im_chatting_text);
		return this;
	}

	public TextView getTextView() {
		return textView;
	}
}
