/*
 * Result of a seat-lock call, holding a lock number string, an int price and a boolean flag; these
 * default to null, 0 and false.
 */
package com.elnovia.ticket.model.cinema;

public class LockSeatResponse {
	private String lockSeatNo;

	private int cardDisServicePrice;
	private boolean cancelLockSeatFlag;

	public int getCardDisServicePrice() {
		return cardDisServicePrice;
	}

	public String getLockSeatNo() {
		return lockSeatNo;
	}

	/**
	 * The is-prefix follows JavaBean naming for boolean properties, so bean-based mappers see the
	 * property as cancelLockSeatFlag.
	 */
	public boolean isCancelLockSeatFlag() {
		return cancelLockSeatFlag;
	}

	public void setCancelLockSeatFlag(boolean cancelLockSeatFlag) {
		this.cancelLockSeatFlag = cancelLockSeatFlag;
	}

	public void setCardDisServicePrice(int cardDisServicePrice) {
		this.cardDisServicePrice = cardDisServicePrice;
	}

	public void setLockSeatNo(String lockSeatNo) {
		this.lockSeatNo = lockSeatNo;
	}

}
