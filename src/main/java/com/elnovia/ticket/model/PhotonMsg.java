package com.elnovia.ticket.model;

/**
 * 光子（轻支付）活动说明
 */
public class PhotonMsg {

	private String msg;
	private String exchangeMsg;//兑换说明

	public String getExchangeMsg() {
		return exchangeMsg;
	}
	public String getMsg() {
		return msg;
	}
}
