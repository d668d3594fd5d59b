/*
 * Renders outgoing text messages as view type 1 with the same face-span text handling as incoming
 * rows. createView rebuilds a recycled view whose holder type differs. bindContent then binds send
 * status, so failed sends show a resend icon.
 */
package com.elnovia.ticket.ui.im.messageitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.ui.im.holder.ChatItemHolder;
import com.elnovia.ticket.ui.im.holder.TextItemHolder;
import com.elnovia.ticket.ui.im.view.ChatItemLayout;
import com.elnovia.ticket.utils.FaceSpanManager;

public class TextToRenderer extends ChatItemRenderer {

	public TextToRenderer() {
		super(1);
	}

	@Override
	public View createView(LayoutInflater inflate, View convertView) {

		// A recycled view is reused only if its tag holder's type is 1. For example, a type-0 row
		// offered here is replaced by a new outgoing layout. The tag is assumed to be a
		// ChatItemHolder.
		if (convertView == null || ((ChatItemHolder) convertView.getTag()).getViewType() != this.viewType) {
			convertView = new ChatItemLayout(inflate, R.layout.chatting_item_to);

			ChatItemHolder holder = new TextItemHolder(this.viewType).bind(convertView, false);

			convertView.setTag(holder);
		}

		return convertView;
	}

	@Override
	public void bindContent(Context context, ChatItemHolder holder, IMMessage msg, int pos) {
		TextItemHolder textHolder = (TextItemHolder) holder;

		// A null message skips both the text and the send-status binding.
		if (msg != null) {

			// ########## 显示消息文本

			String body = msg.getMsgBody();
			CharSequence text = FaceSpanManager.getInstance().replaceFaces(body, FaceSpanManager.ViewType.CHAT_TEXTVIEW);
			// A Spannable result is used directly; anything else is wrapped in a SpannableString
			// before display.
			if (text instanceof Spannable) {
				Spannable msgContent = (Spannable) text;
				textHolder.getTextView().setText(msgContent);
			} else {
				SpannableString msgContent = new SpannableString(text);
				textHolder.getTextView().setText(msgContent);
			}
			// Enables taps on clickable spans; send status follows so its tag reflects this bind.
			textHolder.getTextView().setMovementMethod(LinkMovementMethod.getInstance());

			// ########## 绑定发送状态

			bindSendStatus(pos, textHolder, msg);
		}

	}
}
