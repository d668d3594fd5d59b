/*
 * Carries the data of one committed order, such as its id, status, app id, balance, jump URL and
 * amounts, as a serializable bean with no logic; fields stay null, 0 or false until set.
 */
package com.elnovia.ticket.model.o2o.scanpay;

import java.io.Serializable;

public class CommitOrder implements Serializable {

	/**
	 * activityAmount and qbaoAmount are long while balance is a String, so combining them needs
	 * the balance parsed first.
	 */
	private long activityAmount;
	private String appId;
	private String balance;
	private String bizName;
	/**
	 * Kept as a String rather than a boolean, so callers compare the text themselves.
	 */
	private String isOverdue;
	/**
	 * With the getter isTradeSet() and the setter setTradeSet, the bean property is named
	 * tradeSet.
	 */
	private boolean isTradeSet;
	private String jumpUrl;
	private int lastTime;
	private String orderId;
	private String orderStatus;
	private long qbaoAmount;

	public long getActivityAmount() {
		return activityAmount;
	}

	public void setActivityAmount(long activityAmount) {
		this.activityAmount = activityAmount;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBizName() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public String getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(String isOverdue) {
		this.isOverdue = isOverdue;
	}

	public boolean isTradeSet() {
		return isTradeSet;
	}

	public void setTradeSet(boolean tradeSet) {
		isTradeSet = tradeSet;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public int getLastTime() {
		return lastTime;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public long getQbaoAmount() {
		return qbaoAmount;
	}

	public void setQbaoAmount(long qbaoAmount) {
		this.qbaoAmount = qbaoAmount;
	}
}
