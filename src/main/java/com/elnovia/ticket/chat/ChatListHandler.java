/*
 * Thin entry point over ChatListManager for listing and removing chat sessions. removeSession
 * deletes the session row and its stored messages, then posts a change event with code 1 that
 * carries only the session id. release drops both this singleton and the manager's, so the next
 * manager instance reruns its default-chat setup.
 */
package com.elnovia.ticket.chat;

import com.elnovia.ticket.db.im.IMChatList;
import com.elnovia.ticket.model.eventbus.IMChatListChangeEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChatListHandler {
	private static ChatListHandler instance;
	private final String tag = "VTC_IMChatListHandler";

	public static ChatListHandler getInstance() {
		if (instance == null) {
			instance = new ChatListHandler();
		}
		return instance;
	}

	private ChatListHandler() {
	}

	public void removeSession(String id) {
		ChatListManager.getInstance().deleteChat(id);
		IMMessageStore.getInstance().removeBySessionId(id);
		IMChatList temp = new IMChatList();
		temp.setSessionId(id);
		EventBus.getDefault().post(new IMChatListChangeEvent(temp, 1));
	}

	public void release() {
		if (null != ChatListHandler.instance) {
			ChatListHandler.instance = null;
		}
		ChatListManager.getInstance().clearInstance();
	}

	public List<IMChatList> getChatList() {
		List<IMChatList> chats = ChatListManager.getInstance().getAllChats();

		return chats;
	}
}
