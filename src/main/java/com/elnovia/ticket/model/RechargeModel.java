package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 充值页面地址及种 cookie 用的域名
 */
public class RechargeModel implements Serializable {

	private String url;
	private String domain;

	public String getDomain() {
		return domain;
	}
	public String getUrl() {
		return url;
	}
}
