/*
 * Renders outgoing picture messages as view type 3. It prefers the local file at getLocalUrl while
 * that file exists, and otherwise uses the message body as the image address. The chosen path
 * drives both the thumbnail load, bounded to 200 by 230 dp, and the tap that opens the viewer.
 * Send status is bound last, so a failed send can be retried from the status icon.
 */
package com.elnovia.ticket.ui.im.messageitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.net.volley.toolbox.ImageLoader;
import com.elnovia.ticket.ui.im.ThumbnailChatActivity;
import com.elnovia.ticket.ui.im.holder.ChatItemHolder;
import com.elnovia.ticket.ui.im.holder.PictureItemHolder;
import com.elnovia.ticket.ui.im.view.ChatItemLayout;
import com.elnovia.ticket.utils.ScreenUtils;

import java.io.File;

public class PictureToRenderer extends ChatItemRenderer {

	public PictureToRenderer() {
		super(3);
	}

	@Override
	public View createView(LayoutInflater inflate, View convertView) {
		// A recycled view is reused without checking its type, so only type-3 views may be passed
		// in.
		if (convertView == null) {
			convertView = new ChatItemLayout(inflate, R.layout.chatting_item_to_picture);

			ChatItemHolder holder = new PictureItemHolder(this.viewType).bind(convertView, false);

			convertView.setTag(holder);
		}

		return convertView;
	}

	@Override
	public void bindContent(final Context context, ChatItemHolder holder, final IMMessage msg, int pos) {
		PictureItemHolder cHolder = (PictureItemHolder) holder;

		int width = (int) ScreenUtils.dpToPx(200f);
		int height = (int) ScreenUtils.dpToPx(230f);

		String url = "";
		String localUrl = msg.getLocalUrl();
		File localFile = new File(localUrl);
		// The local file wins while it exists, so the image shows without a network load; once the
		// file is gone the body address is used instead.
		if (localFile.exists()) {
			url = msg.getLocalUrl();
		} else {
			url = msg.getMsgBody();
		}

		QBaoApplication.getInstance().getImageLoader()
				.get(url, ImageLoader.getImageListener(cHolder.imageView, R.drawable.ic_im_img_default, R.drawable.ic_im_img_default), width, height);

		// Effectively final copy for the listener, so the viewer opens the same source the
		// thumbnail came from.
		final String path = url;

		cHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThumbnailChatActivity.start(context, path);
			}
		});

		// Runs after the image binding so the status icon's tag holds this row's message and
		// position.
		bindSendStatus(pos, cHolder, msg);
	}

	private View.OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};
}
