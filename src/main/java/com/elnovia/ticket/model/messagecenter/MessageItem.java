package com.elnovia.ticket.model.messagecenter;

/**
 * 消息中心的一条消息。messageType：1 系统消息，2 活动，3 通知，4 店铺消息。
 */
public class MessageItem {

	private String id;            // 消息id，也是下一页的minId
	private int messageType;      // 消息类型
	private String title;         // 标题
	private String content;       // 内容，店铺消息为html
	private String contentSummary; // 内容摘要
	private String messagePic;    // 图片地址
	private String link;          // 活动、通知的链接，店铺消息的订单id
	private String time;          // 时间，yyyy-MM-dd HH:mm:ss

	public String getId() {
		return id;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getContentSummary() {
		return contentSummary;
	}

	public String getMessagePic() {
		return messagePic;
	}

	public String getLink() {
		return link;
	}

	public String getTime() {
		return time;
	}
}
