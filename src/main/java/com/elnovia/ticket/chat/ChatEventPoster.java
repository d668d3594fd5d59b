/*
 * Wraps chat changes in event objects and posts them on the default EventBus, so listeners learn
 * of chat-list updates, message changes and login state. A message change may also raise a system
 * notification.
 */
package com.elnovia.ticket.chat;

import com.elnovia.ticket.db.im.IMChatList;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.model.eventbus.IMChatListChangeEvent;
import com.elnovia.ticket.model.eventbus.IMLoginStatusChangeEvent;
import com.elnovia.ticket.model.eventbus.IMMessageChangeEvent;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.gardavik.api.ChatApi;

import de.greenrobot.event.EventBus;

public class ChatEventPoster {

	public static void postChatListChange(IMChatList chat) {
		IMChatListChangeEvent event = new IMChatListChangeEvent(chat);
		EventBus.getDefault().post(event);
	}

	public static void postMessageChange(IMMessage message) {
		IMMessageChangeEvent event = new IMMessageChangeEvent(message);
		EventBus.getDefault().post(event);
		// A notification is shown only when the message passes the incoming-from-service check and
		// the accept-new setting is on. The event is posted either way.
		if(ImUtils.isIncomingFromService(message)){
			if(ViewInitHelper.getMsgConfigAcceptNewStatus()){
				NotificationHelper.getInstance().notifyMessage(message);
			}
		}
	}

	public static void postLoginStatus(ChatApi.LoginStatus status) {

		// Any status other than the two listed keeps 3, so a failed or pending login posts 3,
		// while success posts 1 and a conflict posts 2.
		int newStatus = 3;

		switch (status) {
		case LOGIN_XMPP_OK: {
			newStatus = 1;
			break;
		}
		case LOGIN_XMPP_CONFLICT: {
			newStatus = 2;
			break;
		}
		default:
			break;
		}

		IMLoginStatusChangeEvent event = new IMLoginStatusChangeEvent(newStatus);
		EventBus.getDefault().post(event);

	}

}
