/*
 * Builds one chat list row on top of a subclass's layout and content. bindView first calls the
 * subclass's bindContent and then chooses the avatar by channel: channel 0 looks up the sender's
 * vcard, and any other channel uses the logged-in user. It then wires an avatar tap that opens a
 * profile and a long-press action sheet for delete and copy. The static bindSendStatus maps the
 * send status of channel-1 messages onto the status icon and progress view. Deleting casts the
 * Context to ChatActivity and edits that activity's adapter list directly.
 */
package com.elnovia.ticket.ui.im.messageitem;

import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.chat.VcardHandler;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.net.volley.toolbox.ImageLoader;
import com.elnovia.ticket.ui.im.ChatActivity;
import com.elnovia.ticket.ui.im.adapter.MessageListAdapter;
import com.elnovia.ticket.ui.im.holder.ChatItemHolder;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.widget.dialog.ActionSheetDialog;

import java.util.HashMap;

public abstract class ChatItemRenderer implements ItemRendererFactory {

	/**
	 * 菜单项：删除
	 */
	private static final int MENU_DEL = 0;

	/**
	 * 菜单项：复制
	 */
	private static final int MENU_COPY = 1;

	/**
	 * Row type this renderer produces; subclasses pass it to their holder, and TextToRenderer
	 * compares it before reusing a recycled view.
	 */
	int viewType;

	private HashMap<String, String> extras = new HashMap<String, String>();

	public ChatItemRenderer(int viewType) {
		this.viewType = viewType;
	}

	/** 处理消息菜单的点击事件 */
	private Boolean handleMenuAction(Context context, IMMessage msg, int which) {
		// Delete removes the stored message by its date and session id, then removes the first
		// entry equal to msg from the adapter's list and refreshes, so the row goes away without
		// reloading. Copy delegates to copyMessageText, and any other index does nothing.
		switch (which) {
		case MENU_DEL:
			ChatMessageManager.getInstance().deleteMessage(msg.getMsgDate(), msg.getSessionId());
			MessageListAdapter adapter = ((ChatActivity) context).getChatAdapter();
			adapter.getMessages().remove(msg);
			adapter.notifyDataSetChanged();
			break;
		case MENU_COPY:
			copyMessageText(msg);
			break;
		}
		// The result is always null and the sheet listener ignores it.
		return null;
	}

	/**
	 * 适配消息发送中、发送失败状态
	 */
	protected static void bindSendStatus(int pos, final ChatItemHolder holder, final IMMessage msg) {

		// Only channel-1 messages get send-status UI; for a null message or any other channel the
		// status and progress views keep whatever the recycled row last showed.
		if (msg != null && msg.getMsgChannel() == 1) {

			final int status = msg.getMsgStatus();

			if (status == 2) // 发送消息失败
			{
				holder.getStatusView().setImageResource(R.drawable.msg_state_failed_resend);
				holder.getStatusView().setVisibility(View.VISIBLE);
				// Tapping the failed icon resends the same message object; the listener is set
				// again on each bind, so it targets the row's current message.
				holder.getStatusView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatMessageManager.getInstance().send(msg);
					}
				});

				// Some holders have no progress view, so every branch checks getProgressView for
				// null before touching it.
				if (holder.getProgressView() != null) {
					holder.getProgressView().setVisibility(View.GONE);
				}

			} else if (status == 1 || status == 3) // 发送消息成功
			{
				holder.getStatusView().setImageResource(0);
				holder.getStatusView().setVisibility(View.GONE);

				if (holder.getProgressView() != null) {
					holder.getProgressView().setVisibility(View.GONE);
				}

			} else if (status == 0) // 发送消息中
			{
				holder.getStatusView().setImageResource(0);
				holder.getStatusView().setVisibility(View.GONE);

				if (holder.getProgressView() != null) {
					holder.getProgressView().setVisibility(View.VISIBLE);
				}
			} else {
				// Any other status only hides the progress view and leaves the status icon as it
				// was.
				if (holder.getProgressView() != null) {
					holder.getProgressView().setVisibility(View.GONE);
				}
			}

			// The tag carries message and position so handlers on the status view can identify the
			// row; it is set for every status value.
			MessageTag tag = MessageTag.fromMessage(msg, pos);
			holder.getStatusView().setTag(tag);
		}

	}

	/**
	 * Fills the subclass's own content views; bindView calls it before the avatar and menu
	 * binding, and it receives the holder made by that subclass's createView, so casting it to the
	 * subclass's holder type works.
	 */
	protected abstract void bindContent(final Context context, final ChatItemHolder holder, final IMMessage msg, int pos);

	/**
	 * 绑定头像点击事件
	 */
	private void bindAvatarClick(final Context context, final ChatItemHolder holder, final IMMessage msg) {
		// Nothing is bound when the layout has no avatar view or the message is null.
		if (holder.getAvatarView() != null && msg != null) {
			holder.getAvatarView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Channel 0 opens the sender's profile; any other channel opens the logged-in
					// user's own profile, read from a new LoginSuccessInfo.
					String userId = msg.getMsgChannel() == 0 ? msg.getUserId() : new LoginSuccessInfo()
							.getUserId();
					PeopleMainActivity.start(context, userId);
				}
			});
		}
	}

	/**
	 * 加载头像
	 */
	private void loadAvatar(final ChatItemHolder holder, String avatar) {
		if (holder.getAvatarView() != null) {
			// A null or empty URL shows the default avatar at once; otherwise the loader uses the
			// default avatar as both placeholder and error image.
			if (!TextUtils.isEmpty(avatar)) {
				QBaoApplication.getInstance().getImageLoader()
						.get(avatar, ImageLoader.getImageListener(holder.getAvatarView(), R.drawable.default_avatar, R.drawable.default_avatar));
			} else {
				holder.getAvatarView().setImageResource(R.drawable.default_avatar);
			}
		}
	}

	/**
	 * Per-row entry point called with the holder from createView; msg must not be null here
	 * because its channel is read without a check. Content is bound first, then the avatar, the
	 * avatar click and the long-press menu, so the menu always reflects this message.
	 */
	public void bindView(final Context context, final ChatItemHolder holder, final IMMessage msg, final int pos) {
		bindContent(context, holder, msg, pos);
		if (msg.getMsgChannel() == 0) // 来
		{
			IMVcard vc = VcardHandler.getInstance().getVcard(msg.getUserId());

			// Without a cached vcard, a fallback uses the user id as nickname and an empty avatar
			// URL, which loadAvatar turns into the default avatar.
			if (vc == null) {
				vc = new IMVcard();
				vc.setNickName(msg.getUserId());
				vc.setAvatarUrl("");
			}

			loadAvatar(holder, vc.getAvatarUrl());
		} else {
			LoginSuccessInfo userInfo = new LoginSuccessInfo();
			loadAvatar(holder, userInfo.getAvatar());
		}
		bindAvatarClick(context, holder, msg);
		// Returning true consumes the long press, so no click is also delivered to the content
		// view.
		holder.getContentView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String[] menuItems = buildMenuItems(msg);
				ActionSheetDialog sheetDialog = new ActionSheetDialog(context, menuItems);
				sheetDialog.setOnItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onItemClick(Dialog dialog, int which) {
						handleMenuAction(context, msg, which);
					}
				});
				sheetDialog.show();

				return true;
			}
		});
	}

	/**
	 * 创建菜单项
	 */
	private String[] buildMenuItems(final IMMessage msg) {
		Context context = QBaoApplication.getInstance();
		// Only content type 0 offers copy; every other type gets a delete-only sheet.
		if (msg.getMsgContentType() == 0) {
			return new String[] { context.getString(R.string.im_message_delete),
					context.getString(R.string.im_message_copy) };
		}
		else {
			return new String[] { context.getString(R.string.im_message_delete) };
		}
	}

	protected void copyMessageText(final IMMessage msg) {
		// Non-text messages are ignored; the raw stored body is copied, not the span text shown on
		// screen.
		if (msg.getMsgContentType() == 0) {
			String msgBody = msg.getMsgBody();
			ClipboardManager copy = (ClipboardManager) QBaoApplication.getInstance().getSystemService(
					Context.CLIPBOARD_SERVICE);
			copy.setText(msgBody);
		}
	}

}
