package com.elnovia.ticket.model;

/**
 * 重新购买的结果：status 为 1 时生成了新订单
 */
public class RebuyResponse {

	private int status;
	private String orderId;//新订单id
	private int lastTime;//剩余支付时间，秒

	public int getLastTime() {
		return lastTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public int getStatus() {
		return status;
	}
}
