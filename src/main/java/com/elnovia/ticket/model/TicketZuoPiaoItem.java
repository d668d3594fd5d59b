/*
 * Plain data holder for one order entry; each field is read and written only through its getter
 * and setter, with no checks, so unset strings stay null and unset ints stay 0.
 */
package com.elnovia.ticket.model;

public class TicketZuoPiaoItem {

	private String cinemaName;
	private String filmAddress;
	private String filmImg;
	private String filmName;
	private String filmTime;
	private String orderId;
	private String seatDes;

	/**
	 * showType is an int code that the caller sets; this class stores it as given and checks no
	 * range.
	 */
	private int showType;
	private int ticketNum;
	/**
	 * Unlike TicketGouItem, the price here is an int, so code that handles prices from both item
	 * types needs a conversion.
	 */
	private int ticketsPrice;

	public String getCinemaName() {
		return this.cinemaName;
	}

	public String getFilmAddress() {
		return this.filmAddress;
	}

	public String getFilmImg() {
		return this.filmImg;
	}

	public String getFilmName() {
		return this.filmName;
	}

	public String getFilmTime() {
		return this.filmTime;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public String getSeatDes() {
		return this.seatDes;
	}

	public int getShowType() {
		return this.showType;
	}

	public int getTicketNum() {
		return this.ticketNum;
	}

	public int getTicketsPrice() {
		return this.ticketsPrice;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public void setFilmAddress(String filmAddress) {
		this.filmAddress = filmAddress;
	}

	public void setFilmImg(String filmImg) {
		this.filmImg = filmImg;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public void setFilmTime(String filmTime) {
		this.filmTime = filmTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setSeatDes(String seatDes) {
		this.seatDes = seatDes;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setTicketNum(int ticketNum) {
		this.ticketNum = ticketNum;
	}

	public void setTicketsPrice(int ticketsPrice) {
		this.ticketsPrice = ticketsPrice;
	}
}
