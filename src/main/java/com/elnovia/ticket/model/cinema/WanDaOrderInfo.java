/*
 * Holds one order's film, seat, ticket-count and payment details as a serializable mutable bean.
 * Strings default to "" and ints to 0, so an unfilled instance returns empty values rather than
 * null. The getters and setters only read and write fields, with no checks.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;

public class WanDaOrderInfo implements Serializable {

	/**
	 * The fixed id lets data serialized before a compatible change still be read; changing it
	 * makes every earlier stream fail to deserialize.
	 */
	private static final long serialVersionUID = -7091689489280723989L;
	private String filmName = "";
	private String filmAddress = "";
	private String filmTime = "";
	private String filmType = "";
	private String filmTypeName = "";
	private String seatDes = "";
	/**
	 * Count kept as an int with no lower bound, so a setter can store zero or a negative value.
	 */
	private int ticketNum = 0;
	private String orderId = "";
	private int lastTime = 0;
	private String balance = "";
	/**
	 * An int flag rather than a boolean, so values other than 0 and 1 are accepted unchanged.
	 */
	private int isTradeSet = 0;
	/**
	 * Java serialization matches fields by name, so renaming this field loses its value when
	 * reading earlier streams, even with the fixed serialVersionUID.
	 */
	private String disaplyPoundage = "";
	/**
	 * Has no initializer, but as an int it still starts at 0, the same as the explicitly zeroed
	 * fields.
	 */
	private int discountUsable;
	private int payInfo = 0;
	private String businessType = "";

	public String getBalance() {
		return balance;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getDisaplyPoundage() {
		return disaplyPoundage;
	}

	public int getDiscountUsable() {
		return discountUsable;
	}

	public String getFilmAddress() {
		return filmAddress;
	}

	public String getFilmName() {
		return filmName;
	}

	public String getFilmTime() {
		return filmTime;
	}

	public String getFilmType() {
		return filmType;
	}

	public String getFilmTypeName() {
		return filmTypeName;
	}

	public int getIsTradeSet() {
		return isTradeSet;
	}

	public int getLastTime() {
		return lastTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getPayInfo() {
		return payInfo;
	}

	public String getSeatDes() {
		return seatDes;
	}

	public int getTicketNum() {
		return ticketNum;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setDisaplyPoundage(String disaplyPoundage) {
		this.disaplyPoundage = disaplyPoundage;
	}

	public void setDiscountUsable(int discountUsable) {
		this.discountUsable = discountUsable;
	}

	public void setFilmAddress(String filmAddress) {
		this.filmAddress = filmAddress;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public void setFilmTime(String filmTime) {
		this.filmTime = filmTime;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public void setFilmTypeName(String filmTypeName) {
		this.filmTypeName = filmTypeName;
	}

	public void setIsTradeSet(int isTradeSet) {
		this.isTradeSet = isTradeSet;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayInfo(int payInfo) {
		this.payInfo = payInfo;
	}

	public void setSeatDes(String seatDes) {
		this.seatDes = seatDes;
	}

	public void setTicketNum(int ticketNum) {
		this.ticketNum = ticketNum;
	}
}
