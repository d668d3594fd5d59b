/*
 * Carries the body of a chat message between an IMMessage and JSON.
 * createIMMessageBodyFromIMMessage copies type, body and thumbnail out of an IMMessage;
 * buildIMMessageFromIMMessageBody copies them back and fills the display text. toJson and
 * parseJson convert through Gson.
 */
package com.elnovia.ticket.model.im;

import com.google.gson.Gson;
import com.elnovia.ticket.chat.ImUtils;
import com.elnovia.ticket.db.im.IMMessage;

public class IMMessageBody {
	private int bodyType;
	private String bodyContent;
	private String imgUrl;
	private String linkParam;

	/**
	 * linkParam is always set to an empty string here, not taken from the message.
	 */
	public static IMMessageBody createIMMessageBodyFromIMMessage(IMMessage msg) {
		IMMessageBody body = new IMMessageBody();
		body.setBodyType(msg.getMsgContentType());
		body.setBodyContent(msg.getMsgBody());
		body.setImgUrl(msg.getThumbnail());
		body.setLinkParam("");
		return body;
	}

	/**
	 * Returns null for null input; missing keys leave fields at null or 0.
	 */
	public static IMMessageBody parseJson(String json) {
		IMMessageBody body = new Gson().fromJson(json, IMMessageBody.class);
		return body;
	}

	/**
	 * linkParam is not copied back. The show-content step runs last so whatever it reads from
	 * message already holds the body, type and thumbnail set above.
	 */
	public void buildIMMessageFromIMMessageBody(IMMessage message) {
		message.setMsgBody(bodyContent);
		message.setMsgContentType(bodyType);
		message.setThumbnail(imgUrl);
		message.setShowContent(ImUtils.getMessageContentText(message));
	}

	public String getBodyContent() {
		return bodyContent;
	}

	public int getBodyType() {
		return bodyType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkParam() {
		return linkParam;
	}

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}

	public void setBodyType(int bodyType) {
		this.bodyType = bodyType;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLinkParam(String linkParam) {
		this.linkParam = linkParam;
	}

	public String toJson() {
		String json = new Gson().toJson(this);
		return json;
	}
}
