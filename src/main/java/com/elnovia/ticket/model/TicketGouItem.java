/*
 * Plain data holder for one ticket entry, with a getter and setter per field and no other logic;
 * TicketGouList groups these with a total count.
 */
package com.elnovia.ticket.model;

public class TicketGouItem {

	private String effectDate;
	private String orderId;
	private String ticketName;
	private int ticketNum;
	/**
	 * The price is kept as a String while the count is an int, so any arithmetic on the price
	 * needs parsing by the caller.
	 */
	private String ticketsPrice;

	public String getEffectDate() {
		return this.effectDate;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public String getTicketName() {
		return this.ticketName;
	}

	public int getTicketNum() {
		return this.ticketNum;
	}

	public String getTicketsPrice() {
		return this.ticketsPrice;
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
