/*
 * Renders incoming picture messages as view type 2. bindContent loads the message's thumbnail URL
 * into the image view within a 200 by 230 dp bound, using the default picture as placeholder and
 * error image. A tap opens the picture viewer with the message body rather than the thumbnail URL.
 * No send status is bound for these rows.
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

public class PictureFromRenderer extends ChatItemRenderer {

	public PictureFromRenderer() {
		super(2);
	}

	@Override
	public View createView(LayoutInflater inflate, View convertView) {
		// A recycled view is reused without checking its holder type, so only type-2 views may be
		// passed in.
		if (convertView == null) {
			convertView = new ChatItemLayout(inflate, R.layout.chatting_item_from_picture);

			ChatItemHolder holder = new PictureItemHolder(this.viewType).bind(convertView, true);

			convertView.setTag(holder);
		}

		return convertView;
	}

	@Override
	public void bindContent(final Context context, ChatItemHolder holder, final IMMessage msg, int pos) {
		PictureItemHolder cHolder = (PictureItemHolder) holder;

		// dpToPx turns the dp sizes into pixels for the screen density; the loader takes them as
		// the maximum decode width and height.
		int width = (int) ScreenUtils.dpToPx(200f);
		int height = (int) ScreenUtils.dpToPx(230f);
		QBaoApplication.getInstance().getImageLoader()
				.get(msg.getThumbnail(), ImageLoader.getImageListener(cHolder.imageView, R.drawable.ic_im_img_default, R.drawable.ic_im_img_default), width, height);

		cHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer receives the body, not the thumbnail URL used for the list image.
				ThumbnailChatActivity.start(context, msg.getMsgBody());
			}
		});
	}
}
