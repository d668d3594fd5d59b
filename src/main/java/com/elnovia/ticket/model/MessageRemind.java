/*
 * Holds unread counts per message category with plain getters and setters; getTotalNumber adds
 * some of them into one total.
 */
package com.elnovia.ticket.model;

/**
 * 消息提醒
 */
public class MessageRemind {
	/**
	 * 票务消息
	 */
	private int ticket;
	/**
	 * 系统消息
	 */
	private int systemMsgAmount;
	/**
	 * 私信
	 */
	private int msg;
	/**
	 * 店铺消息
	 */
	private int shopMsgAmount;
	/**
	 * 评论
	 */
	private int commentMsgAmount;
	/**
	 * 通知
	 */
	private int notificationMsgAmount;
	/**
	 * 活动通知
	 */
	private int activityMsgAmount;

	public void setActivityMsgAmount(int activityMsgAmount) {
		this.activityMsgAmount = activityMsgAmount;
	}

	public void setCommentMsgAmount(int commentMsgAmount) {
		this.commentMsgAmount = commentMsgAmount;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public void setNotificationMsgAmount(int notificationMsgAmount) {
		this.notificationMsgAmount = notificationMsgAmount;
	}

	public void setShopMsgAmount(int shopMsgAmount) {
		this.shopMsgAmount = shopMsgAmount;
	}

	/**
	 * The argument, named attentionMsgAmount, is stored in systemMsgAmount.
	 */
	public void setSystemMsgAmount(int attentionMsgAmount) {
		this.systemMsgAmount = attentionMsgAmount;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public int getTicket() {
		return ticket;
	}

	public int getActivityMsgAmount() {
		return activityMsgAmount;
	}

	public int getCommentMsgAmount() {
		return commentMsgAmount;
	}

	public int getMsg() {
		return msg;
	}

	public int getNotificationMsgAmount() {
		return notificationMsgAmount;
	}
	public int getShopMsgAmount() {
		return shopMsgAmount;
	}

	public int getSystemMsgAmount() {
		return systemMsgAmount;
	}
	/**
	 * Adds the activity, comment, notification, shop and system counts; ticket and msg are left
	 * out. Example: 1 + 2 + 0 + 3 + 4 gives 10 whatever ticket and msg hold, and int addition
	 * wraps on overflow.
	 */
	public int getTotalNumber() {
		return activityMsgAmount + commentMsgAmount + notificationMsgAmount 
		+ getShopMsgAmount() + systemMsgAmount;
	}
}
