package com.elnovia.ticket.ui.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;

public class LocationItemHolder extends ChatItemHolder {
	public ImageView mapView;
	public TextView addressText;

	public LocationItemHolder(int viewType) {
		super(viewType);
	}

	@Override
	public ChatItemHolder bind(View convertView, boolean from) {
		super.bind(convertView, from);
		mapView = (ImageView) convertView.findViewById(R.id.im_chatting_map);
		addressText = (TextView) convertView.findViewById(R.id.im_chatting_address);
		return this;
	}
}
