/*
 * Maps one chat message to a row of table t_message through ORMLite and defines the integer codes
 * stored in its direction, content type, status, type, read and attachment fields. An incoming
 * message is filled by buildSingleIMMessageFromChatMessage from a ChatMessage. An outgoing one is
 * completed by buildSingleSendIMMessage after the caller has set the peer and content.
 * copyFromIMMessageToIMMessage carries delivery and file state from one instance to another, and
 * IMChatList reads fields from this class to summarise a conversation.
 */
package com.elnovia.ticket.db.im;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elnovia.ticket.chat.ImUtils;
import com.elnovia.ticket.model.im.IMMessageBody;
import com.gardavik.api.ChatMessage;

/**
 * 消息表
 */
@DatabaseTable(tableName = "t_message")
public class IMMessage extends IMBaseColumn {

    /**
     * Column names for queries; each must equal its field name, which ORMLite uses as the column
     * name by default.
     */
    public static final String COLUMN_ATTACHMENTSTATUS = "attachmentStatus";
    public static final String COLUMN_MSGDATE = "msgDate";
    public static final String COLUMN_MSGPACKETID = "msgPacketId";
    public static final String COLUMN_MSGSTATUS = "msgStatus";
    public static final String COLUMN_SESSIONID = "sessionId";
    /**
     * Codes for msgChannel: 0 for a received message, 1 for a sent one; a new object defaults to
     * 0, received.
     */
    public static final int MSG_CHANNEL_RECEIVE = 0;

    // 消息发送方向
    public static final int MSG_CHANNEL_SEND = 1;

    /**
     * Codes for msgContentType; the field defaults to 0, text, until a builder or setter changes
     * it.
     */
    public static final int MSG_CONTENT_TYPE_AUDIO = 2;
    public static final int MSG_CONTENT_TYPE_GIFT = 4;
    // 图片消息
    public static final int MSG_CONTENT_TYPE_IMAGE = 1;
    public static final int MSG_CONTENT_TYPE_LOCATION = 3;
    public static final int MSG_CONTENT_TYPE_NOTICE = 7;

    // 文字消息
    public static final int MSG_CONTENT_TYPE_TEXT = 0;

    // 已读
    public static final int MSG_READ = 1;

    /**
     * Codes for msgStatus, 0 to 5; buildSingleIMMessageFromChatMessage stores every incoming
     * message as 1, send success.
     */
    public static final int MSG_STATUS_DRAFT = 5;

    // 消息已阅读
    public static final int MSG_STATUS_READED = 4;
    // 发送中
    public static final int MSG_STATUS_SENDING = 0;
    // 消息已到达
    public static final int MSG_STATUS_SEND_ARRIVE = 3;
    // 发送失败
    public static final int MSG_STATUS_SEND_FAIL = 2;

    // 发送成功
    public static final int MSG_STATUS_SEND_SUCCESS = 1;

    /**
     * Codes for msgType; outgoing messages built here always get 0, single, while incoming ones
     * take the type number from the ChatMessage unchanged.
     */
    public static final int MSG_TYPE_ACTIVITY = 3;
    public static final int MSG_TYPE_COMMENT = 4;
    public static final int MSG_TYPE_GROUP = 1;

    public static final int MSG_TYPE_GROUP_NOTICE = 2;
    public static final int MSG_TYPE_NOTICE = 5;
    public static final int MSG_TYPE_ONLINE_SERVICE = 7;

    public static final int MSG_TYPE_SHOP_MESSAGE = 8;

    // 单聊
    public static final int MSG_TYPE_SINGLE = 0;

    // 系统消息
    public static final int MSG_TYPE_SYSTEM = 6;

    // 消息未读
    public static final int MSG_UNREAD = 0;

    /**
     * Holds one of the ATTACHMENT_STATUS codes below; as an int it starts at 0, normal, on a new
     * object.
     */
    @DatabaseField
    // 附件状态
    private int attachmentStatus;

    public static final int ATTACHMENT_STATUS_NORMAL = 0;

    public static final int ATTACHMENT_STATUS_LOADING = 1;
    public static final int ATTACHMENT_STATUS_LOAD_FAIL = 2;
    public static final int ATTACHMENT_STATUS_LOAD_SUCCESS = 3;

    // id 表的id 主键自增
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String userId;

    // 群id
    @DatabaseField
    private String groupId;

    // 消息所在会话
    @DatabaseField
    private String sessionId;

    @DatabaseField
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

    // 消息包id
    @DatabaseField
    private String msgPacketId;

    // 消息发送状态
    @DatabaseField
    private int msgStatus;

    // 消息类型
    @DatabaseField
    private int msgType;

    // 已读未读
    @DatabaseField
    private int read;

    // 会话摘要
    @DatabaseField
    private String showContent;

    // 分隔时间，用作显示
    @DatabaseField
    private String seperatorDate;

    // 本地缩略图路径
    @DatabaseField
    private String thumbnail;

    // 本地路径
    @DatabaseField
    private String localUrl;

    /**
     * Fills this object as a received message. Direction, type, status and read flag are set
     * first, and then the parsed body is applied to this object. msgDate is set afterwards to the
     * local receive time, so any date set while applying the body is replaced.
     */
    public void buildSingleIMMessageFromChatMessage(ChatMessage chatMessage) {
        setMsgChannel(MSG_CHANNEL_RECEIVE);
        setMsgType(chatMessage.getType());
        setMsgStatus(MSG_STATUS_SEND_SUCCESS);
        setRead(MSG_UNREAD);

        IMMessageBody imMessageBody = IMMessageBody.parseJson(chatMessage.getBody());
        imMessageBody.buildIMMessageFromIMMessageBody(this);
        setMsgDate(System.currentTimeMillis());
        // The packet id is the ChatMessage id when it has text. If that id is null or empty, the
        // receive time in milliseconds is used as text, so 123456 becomes "123456".
        if (!TextUtils.isEmpty(chatMessage.getMsgId())) {
            setMsgPacketId(chatMessage.getMsgId());
        }
        else {
            setMsgPacketId("" + getMsgDate());
        }
        // Runs after msgDate is set, so ImUtils.getMinuteKey is given the final date of this
        // message.
        setSeperatorDate(ImUtils.getMinuteKey(this));
        // Incoming messages are filed under a session key built from the sender id, and userId
        // holds the sender.
        setSessionId(ImUtils.buildKeyWithUserId(chatMessage.getFromId()));
        setUserId(chatMessage.getFromId());
    }

    /**
     * Completes an outgoing single chat message. userId must already hold the peer id, because
     * sessionId is built from it. The content fields must also be set first, because the summary
     * and the minute key are computed from this object. msgDate, msgStatus and msgPacketId are not
     * set here, and the message is marked read.
     */
    public void buildSingleSendIMMessage() {
        sessionId = ImUtils.buildKeyWithUserId(this.userId);
        msgType = MSG_TYPE_SINGLE;
        msgChannel = MSG_CHANNEL_SEND;
        showContent = ImUtils.getMessageContentText(this);
        read = MSG_READ;
        seperatorDate = ImUtils.getMinuteKey(this);

    }

    /**
     * Copies the packet id, status, read flag, file paths, msgBody and attachment state from
     * srcMessage; id, sessionId, userId, msgDate, the type fields and showContent stay as they
     * are.
     */
    public void copyFromIMMessageToIMMessage(IMMessage srcMessage) {
        setMsgPacketId(srcMessage.getMsgPacketId());

        setMsgStatus(srcMessage.getMsgStatus());
        setRead(srcMessage.getRead());
        setThumbnail(srcMessage.getThumbnail());
        setLocalUrl(srcMessage.getLocalUrl());
        setMsgBody(srcMessage.getMsgBody());
        setMsgStatus(srcMessage.getMsgStatus());
        setAttachmentStatus(srcMessage.getAttachmentStatus());
    }

    public int getAttachmentStatus() {
        return attachmentStatus;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public String getLocalUrl() {
        return localUrl;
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

    public String getMsgPacketId() {
        return msgPacketId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getRead() {
        return read;
    }

    public String getSeperatorDate() {
        return seperatorDate;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getShowContent() {
        return showContent;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUserId() {
        return userId;
    }

    public void setAttachmentStatus(int attachmentStatus) {
        this.attachmentStatus = attachmentStatus;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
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

    public void setMsgPacketId(String msgPacketId) {
        this.msgPacketId = msgPacketId;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setSeperatorDate(String seperatorDate) {
        this.seperatorDate = seperatorDate;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Lists every stored field as name:value followed by "--", for example "id:3--userId:null--";
     * null fields print as null.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id:").append(id).append("--");
        sb.append("userId:").append(userId).append("--");
        sb.append("groupId:").append(groupId).append("--");
        sb.append("sessionId:").append(sessionId).append("--");
        sb.append("msgBody:").append(msgBody).append("--");
        sb.append("msgChannel:").append(msgChannel).append("--");
        sb.append("msgContentType:").append(msgContentType).append("--");
        sb.append("msgDate:").append(msgDate).append("--");
        sb.append("msgPacketId:").append(msgPacketId).append("--");
        sb.append("msgStatus:").append(msgStatus).append("--");
        sb.append("msgType:").append(msgType).append("--");
        sb.append("read:").append(read).append("--");
        sb.append("showContent:").append(showContent).append("--");
        sb.append("attachmentStatus:").append(attachmentStatus).append("--");
        sb.append("seperatorDate:").append(seperatorDate).append("--");
        sb.append("thumbnail:").append(thumbnail).append("--");
        sb.append("localUrl:").append(localUrl).append("--");
        return sb.toString();
    }
}
