/*
 * Holds one group-buy ticket offer: name, prices, rating, cinema phone, dates, descriptions,
 * purchase link, sales counts and the list of supporting cinemas. It has getters and setters for
 * each of these, plus a toString summary.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

/**
 * @description : 同对团购票务信息
 */
public class TicketTongduiTuangou {
	/** 票名称 */
	private String ticketName;
	/** 票原价 */
	private int origPrice;
	/** 票现价 */
	private int nowPrice;
	/** 评分 */
	private String score;
	/** 影院电话 */
	private String cinemaPhone;
	/** 开启日期 */
	private String effectDate;
	/** 票信息描述 */
	private String infoDes;
	/** 使用规则描述 */
	private String ruleDes;
	/** 购票跳转链接 */
	private String payInfo;
	/** 已售数量 */
	private int saleNum;
	/** 剩余票数 */
	private int leftNum;
	/** 票支持影院 */
	private ArrayList<TicketSupportCinema> ticketSupport = new ArrayList<TicketSupportCinema>();
	
	

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	/**
	 * Prices are ints with no unit stated here, and nothing checks that nowPrice is at or below
	 * origPrice.
	 */
	public int getOrigPrice() {
		return origPrice;
	}

	public void setOrigPrice(int origPrice) {
		this.origPrice = origPrice;
	}

	public int getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(int nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCinemaPhone() {
		return cinemaPhone;
	}

	public void setCinemaPhone(String cinemaPhone) {
		this.cinemaPhone = cinemaPhone;
	}

	public String getEffectDate() {
		return effectDate;
	}

	public void setEffectDate(String effectDate) {
		this.effectDate = effectDate;
	}

	public String getInfoDes() {
		return infoDes;
	}

	public void setInfoDes(String infoDes) {
		this.infoDes = infoDes;
	}

	public String getRuleDes() {
		return ruleDes;
	}

	public void setRuleDes(String ruleDes) {
		this.ruleDes = ruleDes;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	/**
	 * leftNum and saleNum are stored separately; neither setter updates the other, so selling
	 * tickets does not lower leftNum by itself.
	 */
	public int getLeftNum() {
		return leftNum;
	}

	public void setLeftNum(int leftNum) {
		this.leftNum = leftNum;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}

	/**
	 * Returns an empty list, not null, until the list is replaced, because the field starts as a
	 * new ArrayList; setTicketSupport(null) would make this return null.
	 */
	public ArrayList<TicketSupportCinema> getTicketSupport() {
		return ticketSupport;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through this object.
	 */
	public void setTicketSupport(ArrayList<TicketSupportCinema> ticketSupport) {
		this.ticketSupport = ticketSupport;
	}

	@Override
	public String toString() {
		return "TicketTongduiTuangou [ticketName=" + ticketName + ", origPrice=" + origPrice + ", nowPrice=" + nowPrice + ", score=" + score + ", cinemaPhone=" + cinemaPhone + ", effectDate=" + effectDate + ", infoDes=" + infoDes + ", ruleDes=" + ruleDes + ", ticketSupport=" + ticketSupport + ", saleNum=" + saleNum + ", leftNum=" + leftNum + "]";
	}
	
}
