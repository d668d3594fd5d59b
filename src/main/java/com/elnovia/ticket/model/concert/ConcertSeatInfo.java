package com.elnovia.ticket.model.concert;

import java.io.Serializable;

/**
 * Serializable record of one seat's price, scale and seat label, all kept as Strings, so any
 * arithmetic on price needs parsing by the caller.
 */
public class ConcertSeatInfo implements Serializable {

	private static final long serialVersionUID = 6659207423716009647L;
	/**
	 * These fields have package access, so classes in this package can read or change them without
	 * going through the accessors.
	 */
	String price;
	String scale;
	String seat;

	public String getPrice() {
		return price;
	}

	public String getScale() {
		return scale;
	}

	public String getSeat() {
		return seat;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
}
