/*
 * Serializable pair of two strings, scale and seat, with plain getters and setters and a fixed
 * serialVersionUID.
 */
package com.elnovia.ticket.model.handsel;

import java.io.Serializable;

public class GiveSeatInfo implements Serializable{
	/**
	 * A fixed UID keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 6659206226716009629L;
	String scale;
	String seat;
	public String getScale() {
		return scale;
	}
	public String getSeat() {
		return seat;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
	
	
}
