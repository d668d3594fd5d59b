package com.elnovia.ticket.model;

/**
 * 服务端返回的提示与说明
 */
public class Tips {

	private String tip;
	private String desc;

	public String getDesc() {
		return desc;
	}
	public String getTip() {
		return tip;
	}
}
