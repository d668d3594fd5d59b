/*
 * Serializable bean holding a cinema's id, name, address, number and coordinates. lat and lng are
 * stored as strings, so any numeric use must parse them first.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;

public class CinemaBasicInfo implements Serializable{
	String 		address;
	String 		cinemaId;
	String 		cinemaName;
	String 		lat;
	String 		lng;
	String 		number;
	/**serialVersionUID*/
	private static final long serialVersionUID = -2736414624168318192L;
	public String getAddress() {
		return address;
	}
	public String getCinemaId() {
		return cinemaId;
	}
	public String getCinemaName() {
		return cinemaName;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getNumber() {
		return number;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setNumber(String number) {
		this.number = number;
	}

}
