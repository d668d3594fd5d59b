/*
 * Maps one row of table t_chatList through ORMLite, holding the latest message of a conversation
 * together with its unread count. copyFromIMMessageToIMChatList fills the message fields from an
 * IMMessage, while unreadCount, groupId and title are managed separately by callers; only fields
 * marked @DatabaseField are stored.
 */
package com.elnovia.ticket.db.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 历史会话表
 */
@DatabaseTable(tableName = "t_chatList")
public class IMChatList extends IMBaseColumn {

	/**
	 * Column names for queries; they must stay equal to the field names msgDate and sessionId,
	 * because ORMLite names columns after the fields by default.
	 */
	public static final String COLUMN_MSGDATE = "msgDate";
	public static final String COLUMN_SESSIONID = "sessionId";

	// id 表的id 主键自增
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String userId;

	@DatabaseField
	private String groupId;

	@DatabaseField
	// 会话内容
	private String msgBody;
	@DatabaseField
	// 消息发送方向
	private int msgChannel;
	@DatabaseField
	// 消息内容类型
	private int msgContentType;
	@DatabaseField
	// 消息发送的时间
	private long msgDate;
	// 消息发送状态
	@DatabaseField
	private int msgStatus;
	// 消息类型
	@DatabaseField
	private int msgType;

	@DatabaseField
	private String sessionId;

	/**
	 * The copy method never touches this field, so refreshing a row from a new message keeps
	 * whatever count the caller stored.
	 */
	@DatabaseField
	private int unreadCount;

	private String title;

	/**
	 * Takes the summary text showContent as msgBody, not the message's own msgBody. id, groupId,
	 * unreadCount and title are left alone, so a loaded row keeps its primary key after the copy,
	 * and a null imMessage throws NullPointerException.
	 */
	public void copyFromIMMessageToIMChatList(IMMessage imMessage) {
		setMsgBody(imMessage.getShowContent());
		setMsgChannel(imMessage.getMsgChannel());
		setMsgContentType(imMessage.getMsgContentType());
		setMsgDate(imMessage.getMsgDate());
		setMsgStatus(imMessage.getMsgStatus());
		setMsgType(imMessage.getMsgType());
		setSessionId(imMessage.getSessionId());
		setUserId(imMessage.getUserId());
	}

	public String getGroupId() {
		return groupId;
	}

	public int getId() {
		return id;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public int getMsgChannel() {
		return msgChannel;
	}

	public int getMsgContentType() {
		return msgContentType;
	}

	public long getMsgDate() {
		return msgDate;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getTitle() {
		return title;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public void setMsgChannel(int msgChannel) {
		this.msgChannel = msgChannel;
	}

	public void setMsgContentType(int msgContentType) {
		this.msgContentType = msgContentType;
	}

	public void setMsgDate(long msgDate) {
		this.msgDate = msgDate;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
