package com.elnovia.ticket.model;

/**
 * 删除订单后发出，其它订单页签据此移除同一订单
 */
public class OrderDelEvent {

	private int orderType;//发出事件的页签的订单类型
	private String orderId;

	public OrderDelEvent(int orderType, String orderId) {
		this.orderType = orderType;
		this.orderId = orderId;
	}
	public String getOrderId() {
		return orderId;
	}
	public int getOrderType() {
		return orderType;
	}
}
