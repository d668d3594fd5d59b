/*
 * Holds three ticket-type counts, each starting at 0. The fields are public and also have getters
 * and setters, so they can be read or written either way. No total is kept.
 */
package com.elnovia.ticket.model;

/**
 * 票务的不同种类的个数
 */
public class TicketFragmentCount {

	/**
	 * 选座_定时_定场
	 */
	public int seatTicketNum;
	
	/**
	 * 零座_非定时_非定场
	 */
	public int commonTicketNum;
	
	/**
	 * 团购_同对_折扣票
	 */
	public int groupTicketNum;
	
	public int getCommonTicketNum() {
		return commonTicketNum;
	}
	public int getGroupTicketNum() {
		return groupTicketNum;
	}
	public int getSeatTicketNum() {
		return seatTicketNum;
	}
	public void setCommonTicketNum(int commonTicketNum) {
		this.commonTicketNum = commonTicketNum;
	}
	public void setGroupTicketNum(int groupTicketNum) {
		this.groupTicketNum = groupTicketNum;
	}
	public void setSeatTicketNum(int seatTicketNum) {
		this.seatTicketNum = seatTicketNum;
	}
	
	
}
