package com.elnovia.ticket.model;

/**
 * 黑名单中的用户
 */
public class BlackListModel {

	private String userId;
	private String nickName;
	private String avatar;

	public String getAvatar() {
		return avatar;
	}
	public String getNickName() {
		return nickName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
