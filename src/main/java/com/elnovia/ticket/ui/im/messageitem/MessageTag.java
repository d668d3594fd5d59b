/*
 * Value object set as a view tag so click handlers can get back the message, its list position and
 * a content type. fromMessage reads the type from the message and must not get null, while
 * fromMessageWithType takes the type from the caller, as the voice renderer does with 2.
 */
package com.elnovia.ticket.ui.im.messageitem;

import com.elnovia.ticket.db.im.IMMessage;

/**
 * 消息Tag
 */
public class MessageTag {

	public int position;

	public IMMessage message;

	public int contentType;

	public static MessageTag fromMessage(IMMessage msg, int position) {
		MessageTag instance = new MessageTag();
		instance.position = position;
		instance.message = msg;
		instance.contentType = msg.getMsgContentType();
		return instance;
	}

	public static MessageTag fromMessageWithType(IMMessage msg, int type, int position) {
		MessageTag instance = new MessageTag();
		instance.position = position;
		instance.contentType = type;
		instance.message = msg;
		return instance;
	}
}
