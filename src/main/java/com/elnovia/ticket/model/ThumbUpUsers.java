package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 点赞的用户
 */
public class ThumbUpUsers implements Serializable {

	private String username;
	private String nickName;

	public String getNickName() {
		return nickName;
	}
	public String getUsername() {
		return username;
	}
}
