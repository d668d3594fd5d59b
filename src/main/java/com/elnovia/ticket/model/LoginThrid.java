package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 第三方登录的绑定信息。User 把整个列表序列化后存进数据库，所以它要保持可序列化
 */
public class LoginThrid implements Serializable {

	private static final long serialVersionUID = 1L;

	private String platform;//第三方平台
	private String openid;

	public String getOpenid() {
		return openid;
	}
	public String getPlatform() {
		return platform;
	}
}
