package com.elnovia.ticket.model;

/**
 * 通兑券、团购券适用的影院
 */
public class TicketSupportCinema {

	private String cinemaName;
	private String address;
	private String phoneNumber;
	private String lat;//纬度
	private String lng;//经度

	public String getAddress() {
		return address;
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
	public String getPhoneNumber() {
		return phoneNumber;
	}
}
