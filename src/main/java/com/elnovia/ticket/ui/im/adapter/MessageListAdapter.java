package com.elnovia.ticket.ui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.ui.im.holder.ChatItemHolder;
import com.elnovia.ticket.ui.im.messageitem.ChatItemRenderer;
import com.elnovia.ticket.ui.im.messageitem.LocationFromRenderer;
import com.elnovia.ticket.ui.im.messageitem.LocationToRenderer;
import com.elnovia.ticket.ui.im.messageitem.MessageTypeResolver;
import com.elnovia.ticket.ui.im.messageitem.PictureFromRenderer;
import com.elnovia.ticket.ui.im.messageitem.PictureToRenderer;
import com.elnovia.ticket.ui.im.messageitem.TextFromRenderer;
import com.elnovia.ticket.ui.im.messageitem.TextToRenderer;
import com.elnovia.ticket.ui.im.messageitem.VoiceFromRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat, oldest first; each row is drawn by the renderer of its kind
 * (MessageTypeResolver).
 */
public class MessageListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final List<IMMessage> messages = new ArrayList<IMMessage>();
	private final ChatItemRenderer[] renderers;
	private IMVcard chatUser;
	/** The voice row playing now, or -1. */
	public int selectedPosition = -1;

	public MessageListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		TextFromRenderer textFrom = new TextFromRenderer();
		TextToRenderer textTo = new TextToRenderer();
		VoiceFromRenderer voice = new VoiceFromRenderer();
		// Indexed by MessageTypeResolver's types; voices sent and gifts have no renderer of their own.
		renderers = new ChatItemRenderer[] { textFrom, textTo, new PictureFromRenderer(), new PictureToRenderer(),
				voice, voice, new LocationFromRenderer(), new LocationToRenderer(), textFrom, textTo };
	}

	public List<IMMessage> getMessages() {
		return messages;
	}

	public IMMessage getFirstMessage() {
		return messages.isEmpty() ? null : messages.get(0);
	}

	/** Puts older messages before the ones shown. */
	public void prependMessages(List<IMMessage> older, boolean notify) {
		messages.addAll(0, older);
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the message with the same date, or adds it in date order. Returns true when the
	 * list changed.
	 */
	public boolean addOrUpdateMessage(IMMessage message) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgDate() == message.getMsgDate()) {
				messages.set(i, message);
				notifyDataSetChanged();
				return true;
			}
		}
		int index = messages.size();
		while (index > 0 && messages.get(index - 1).getMsgDate() > message.getMsgDate()) {
			index--;
		}
		messages.add(index, message);
		notifyDataSetChanged();
		return true;
	}

	public void setChatUser(IMVcard chatUser) {
		this.chatUser = chatUser;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return renderers.length;
	}

	@Override
	public int getItemViewType(int position) {
		return MessageTypeResolver.resolveItemType(messages.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatItemRenderer renderer = renderers[getItemViewType(position)];
		View view = renderer.createView(inflater, convertView);
		renderer.bindView(context, (ChatItemHolder) view.getTag(), messages.get(position), position);
		return view;
	}
}
