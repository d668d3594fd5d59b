package com.elnovia.ticket.ui.im.holder;

import android.view.View;
import android.widget.ImageView;

import com.elnovia.ticket.R;

/**
 * Views of one chat row that every message kind has: the avatar, the bubble (content), the send
 * status icon and the progress view. Subclasses add the views of their kind.
 */
public class ChatItemHolder {
	protected final int viewType;
	protected boolean from;
	private ImageView avatarView;
	private ImageView statusView;
	private View progressView;
	private View contentView;

	public ChatItemHolder(int viewType) {
		this.viewType = viewType;
	}

	/**
	 * Looks the views up in a row made by ChatItemLayout; from is true for received messages.
	 */
	public ChatItemHolder bind(View convertView, boolean from) {
		this.from = from;
		avatarView = (ImageView) convertView.findViewById(R.id.im_chatting_avatar);
		statusView = (ImageView) convertView.findViewById(R.id.im_chatting_status);
		progressView = convertView.findViewById(R.id.im_chatting_progress);
		contentView = convertView.findViewById(R.id.im_chatting_content);
		return this;
	}

	public int getViewType() {
		return viewType;
	}

	public ImageView getAvatarView() {
		return avatarView;
	}

	public ImageView getStatusView() {
		return statusView;
	}

	public View getProgressView() {
		return progressView;
	}

	public View getContentView() {
		return contentView;
	}
}
