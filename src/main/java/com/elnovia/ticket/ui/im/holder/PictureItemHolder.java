package com.elnovia.ticket.ui.im.holder;

import android.view.View;
import android.widget.ImageView;

import com.elnovia.ticket.R;

public class PictureItemHolder extends ChatItemHolder {
	public ImageView imageView;

	public PictureItemHolder(int viewType) {
		super(viewType);
	}

	@Override
	public ChatItemHolder bind(View convertView, boolean from) {
		super.bind(convertView, from);
		imageView = (ImageView) convertView.findViewById(R.id.im_chatting_image);
		return this;
	}
}
