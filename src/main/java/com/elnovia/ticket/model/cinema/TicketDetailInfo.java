/*
 * Holds the detail of one ticket offer as a mutable bean. Prices and counts are ints, descriptive
 * text is strings, and the cinemas that accept the ticket are a list of TicketSupportCinema. The
 * getters and setters only read and write fields, with no validation or conversion. toString
 * prints a labelled summary of most fields.
 */
package com.elnovia.ticket.model.cinema;

import com.elnovia.ticket.model.TicketSupportCinema;

import java.util.ArrayList;

public class TicketDetailInfo {

	private String ticketName;
	private String promotionId;
	/**
	 * Prices are whole ints here, while TicketInfo keeps the same values as strings; nothing in
	 * this class converts between the two.
	 */
	private int origPrice;
	private int nowPrice;
	private String score;
	private String cinemaPhone;
	private String effectDate;
	private String infoDes;
	private String ruleDes;
	/**
	 * Starts as an empty list, so getTicketSupport returns a non-null list until setTicketSupport
	 * stores something else, including null. The getter hands out this same list, so a caller that
	 * adds to it changes this object.
	 */
	private ArrayList<TicketSupportCinema> ticketSupport = new ArrayList<TicketSupportCinema>();
	private int saleNum;
	private int leftNum;
	private String transferNum;
	/**
	 * Held as a plain int with no range check; it is not included in toString.
	 */
	private int payInfo;
	
	public String getCinemaPhone() {
		return cinemaPhone;
	}
	
	public String getEffectDate() {
		return effectDate;
	}
	
	public String getInfoDes() {
		return infoDes;
	}
	
	public int getLeftNum() {
		return leftNum;
	}
	
	public int getNowPrice() {
		return nowPrice;
	}
	
	public int getOrigPrice() {
		return origPrice;
	}
	
	public int getPayInfo() {
		return payInfo;
	}
	
	public String getPromotionId() {
		return promotionId;
	}
	
	public String getRuleDes() {
		return ruleDes;
	}
	
	public int getSaleNum() {
		return saleNum;
	}
	
	public String getScore() {
		return score;
	}
	
	public String getTicketName() {
		return ticketName;
	}
	
	public ArrayList<TicketSupportCinema> getTicketSupport() {
		return ticketSupport;
	}
	
	public String getTransferNum() {
		return transferNum;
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
	
	public void setLeftNum(int leftNum) {
		this.leftNum = leftNum;
	}
	
	public void setNowPrice(int nowPrice) {
		this.nowPrice = nowPrice;
	}
	
	public void setOrigPrice(int origPrice) {
		this.origPrice = origPrice;
	}
	
	public void setPayInfo(int payInfo) {
		this.payInfo = payInfo;
	}
	
	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}
	
	public void setRuleDes(String ruleDes) {
		this.ruleDes = ruleDes;
	}
	
	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}
	
	public void setScore(String score) {
		this.score = score;
	}
	
	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}
	
	public void setTicketSupport(ArrayList<TicketSupportCinema> ticketSupport) {
		// Stores the given list reference as is, so later changes the caller makes to that list
		// show up here.
		this.ticketSupport = ticketSupport;
	}
	
	public void setTransferNum(String transferNum) {
		this.transferNum = transferNum;
	}
	
	@Override
	public String toString() {
		// The prefix is a fixed literal rather than the class name, so renaming the class doesn't
		// change it. The output covers ticketName through leftNum but leaves out promotionId,
		// transferNum and payInfo, so those values never appear where this string is logged.
		return "TicketTongduiTuangou [ticketName=" + ticketName
				+ ", origPrice=" + origPrice + ", nowPrice=" + nowPrice
				+ ", score=" + score + ", cinemaPhone=" + cinemaPhone
				+ ", effectDate=" + effectDate + ", infoDes=" + infoDes
				+ ", ruleDes=" + ruleDes + ", ticketSupport=" + ticketSupport
				+ ", saleNum=" + saleNum + ", leftNum=" + leftNum + "]";
	}
}
