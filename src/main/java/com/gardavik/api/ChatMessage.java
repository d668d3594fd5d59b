/*
 * Holds the data for one chat message: a type code, sender, receiver, two long time values, id,
 * body and properties. The TYPE_ constants are the same codes ChatApi passes to the session when
 * it sends chat, group or pub messages.
 */
package com.gardavik.api;

public class ChatMessage {
	public static final int TYPE_CHAT = 0; /* 单聊 */
	public static final int TYPE_GROUPCHAT = 1; /* 群聊 */
	public static final int TYPE_PUB = 2; /* 订阅公众号 */
	public static final int TYPE_SYSTEM = 3; /* 系统通知 */
	/**
	 * Expected to hold one of the TYPE_ codes, but neither the constructor nor setType checks the
	 * value.
	 */
	private int type;
	private String fromId;
	private String toId;
	private long timestamp;
	private long delay;
	private String msgId;
	private String body;
	/**
	 * Kept as one String, whereas ChatApi's send methods take a Map; no conversion between the two
	 * happens in this class.
	 */
	private String properties;
	
	/**
	 * The only constructor, so all eight values must be supplied up front; the setters can change
	 * them afterwards.
	 */
	public ChatMessage(int type, String fromId,
			String toId, long timestamp, long delay, String msgId,
			String body, String properties) {
		this.type = type;
		this.fromId = fromId;
		this.toId = toId;
		this.timestamp = timestamp;
		this.delay = delay;
		this.msgId = msgId;
		this.body = body;
		this.properties = properties;
	}
	
	public String getBody() {
		return body;
	}
	
	public long getDelay() {
		return delay;
	}
	
	public String getFromId() {
		return fromId;
	}
	
	public String getMsgId() {
		return msgId;
	}
	
	public String getProperties() {
		return properties;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public String getToId() {
		return toId;
	}
	
	public int getType() {
		return type;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public void setDelay(long delay) {
		this.delay = delay;
	}
	
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	public void setProperties(String properties) {
		this.properties = properties;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setToId(String toId) {
		this.toId = toId;
	}
	
	public void setType(int type) {
		this.type = type;
	}
}
