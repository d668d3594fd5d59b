/*
 * Holds ticket listing data as a mutable bean in which every value, prices and counts included, is
 * a String. It also holds a list of nested SupportCiname entries giving each cinema's name,
 * coordinates and phone. Every field starts as "" or an empty list, so a fresh instance reads as
 * empty rather than null until a setter is passed null. Nothing here parses or checks the strings.
 */
package com.elnovia.ticket.model.cinema;

import java.util.ArrayList;
import java.util.List;

public class TicketInfo {

	private String ticketName = "";
	/**
	 * Prices stay as text; any numeric use has to parse them, and the "" default would not parse
	 * as a number.
	 */
	private String origPrice = "";
	private String nowPrice = "";
	private String score = "";
	/**
	 * The element type is a non-static inner class, so each entry must be created through an
	 * enclosing instance, as in info.new SupportCiname().
	 */
	private List<SupportCiname> ticketSupport = new ArrayList<TicketInfo.SupportCiname>();
	private String cinemaPhone = "";
	private String saleNum = "";
	private String leftNum = "";
	private String effectDate = "";
	private String infoDes = "";
	private String ruleDes = "";

	public String getCinemaPhone() {
		return cinemaPhone;
	}

	public String getEffectDate() {
		return effectDate;
	}

	public String getInfoDes() {
		return infoDes;
	}

	public String getLeftNum() {
		return leftNum;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public String getOrigPrice() {
		return origPrice;
	}

	public String getRuleDes() {
		return ruleDes;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public String getScore() {
		return score;
	}

	public String getTicketName() {
		return ticketName;
	}

	public List<SupportCiname> getTicketSupport() {
		return ticketSupport;
	}

	public void setCinemaPhone(String cinemaPhone) {
		this.cinemaPhone = cinemaPhone;
	}

	public void setEffectDate(String effectDate) {
		this.effectDate = effectDate;
	}

	public void setInfoDes(String infoDes) {
		this.infoDes = infoDes;
	}

	public void setLeftNum(String leftNum) {
		this.leftNum = leftNum;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public void setOrigPrice(String origPrice) {
		this.origPrice = origPrice;
	}

	public void setRuleDes(String ruleDes) {
		this.ruleDes = ruleDes;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public void setTicketSupport(List<SupportCiname> ticketSupport) {
		// Stores the given list reference directly, replacing the default empty list.
		this.ticketSupport = ticketSupport;
	}

	/**
	 * Non-static, so each instance keeps an implicit reference to the TicketInfo that created it.
	 * Latitude and longitude are plain strings with no range or format check.
	 */
	public class SupportCiname {
		private String cinemaName = "";
		private String latitude = "";
		private String longitude = "";
		private String phoneNumber = "";

		public String getCinemaName() {
			return cinemaName;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setCinemaName(String cinemaName) {
			this.cinemaName = cinemaName;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}
	}
}
