/*
 * Holds an interface response code and a bind value as plain fields; the code defaults to 0.
 */
package com.elnovia.ticket.model;

public class ToBindMobileModel {

	/**
	 * 接口请求码
	 */
	private int code;

	/**
	 * 邮箱绑定成功或已绑定 必须是手机
	 */
	private String bind;

	public String getBind() {
		return bind;
	}

	public int getCode() {
		return code;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
}
