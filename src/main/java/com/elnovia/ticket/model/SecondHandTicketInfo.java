/*
 * Holds one resale ticket list item as plain fields with getters and setters and no logic. Every
 * string starts null and the count starts at 0.
 */
package com.elnovia.ticket.model;

/**
 * @description：二手票单个item的实体类
 */
public class SecondHandTicketInfo {
	/** 使用日期 */
	private String effectDate;
	
	/** 订单id */
	private String orderId;
	
	/** 票名称 */
	private String ticketName;
	
	/** 票数量 */
	private int ticketNum;
	
	/** 票价格 */
	private String ticketsPrice;

	public String getEffectDate() {
		return effectDate;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getTicketName() {
		return ticketName;
	}

	public int getTicketNum() {
		return ticketNum;
	}

	/**
	 * The price is kept as a String, unlike the int prices of the seat entries, so callers must
	 * parse it before doing arithmetic.
	 */
	public String getTicketsPrice() {
		return ticketsPrice;
	}

	public void setEffectDate(String effectDate) {
		this.effectDate = effectDate;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public void setTicketNum(int ticketNum) {
		this.ticketNum = ticketNum;
	}

	public void setTicketsPrice(String ticketsPrice) {
		this.ticketsPrice = ticketsPrice;
	}

}
