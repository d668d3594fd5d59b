/*
 * Carries the result fields returned after a payment completes, as Serializable plain fields with
 * getters and setters.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 通联支付完成后返回服务器信息
 */
public class ThirdOrderStatusInfo implements Serializable {

	/**
	 * 交易结果  <br/>
	 */
	public static final int TRADE_STATUS_SUCCESS = 1;
	
	private String biz_order_no;

	/**
	 * Compare this with TRADE_STATUS_SUCCESS: only the value 1 matches, and the default 0 does
	 * not.
	 */
	private int trade_status;

	private String pay_trade_no;// 通联平台平台交易订单号 ，本系统的订单号+交流平台的订单号

	/**
	 * Because the amount is in whole fen, 1250 means 12.50 yuan. Using a long lets large amounts
	 * fit.
	 */
	private long total_fee;// 以整数分算

	private String extra_param;// 额外参数，可以为空，由接入系统约定 ,
	
	private String channel;

	public String getBiz_order_no() {
		return biz_order_no;
	}

	public String getChannel() {
		return channel;
	}

	public String getExtra_param() {
		return extra_param;
	}

	public String getPay_trade_no() {
		return pay_trade_no;
	}

	public long getTotal_fee() {
		return total_fee;
	}

	/**
	 * Returns the raw status with no mapping; any int other than 1 is not the success value.
	 */
	public int getTrade_status() {
		return trade_status;
	}

	public void setBiz_order_no(String biz_order_no) {
		this.biz_order_no = biz_order_no;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setExtra_param(String extra_param) {
		this.extra_param = extra_param;
	}

	public void setPay_trade_no(String pay_trade_no) {
		this.pay_trade_no = pay_trade_no;
	}
	
	public void setTotal_fee(long total_fee) {
		this.total_fee = total_fee;
	}

	public void setTrade_status(int trade_status) {
		this.trade_status = trade_status;
	}
	
}
