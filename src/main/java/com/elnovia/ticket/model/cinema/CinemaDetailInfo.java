/*
 * Serializable snapshot of one cinema: identity, address and coordinates, score and phone number,
 * ticket labels, service and discount-tag lists, two offer lists, and two int flags. Every string
 * and list starts non-null ("" or an empty ArrayList), so a partly filled object can be displayed
 * without null checks. The int flags pair with the public constants declared here. Setters store
 * references as given and getters hand back live lists.
 */
package com.elnovia.ticket.model.cinema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CinemaDetailInfo implements Serializable {

	/**
	 * A fixed ID keeps serialized copies readable after compatible field changes; if the field
	 * layout changes incompatibly, this number should be changed too.
	 */
	private static final long serialVersionUID = -2219118875865854149L;
	/**
	 * 非常用影院
	 */
	public final static int OFTEN_CINEMA_OFF = 0;
	/**
	 * 常用影院
	 */
	public final static int OFTEN_CINEMA_ON = 1;
	/**
	 * 不支持Q宝WiFi
	 */
	public final static int WIFI_TYPE_OTHER = 0;
	/**
	 * 支持Q宝WiFi
	 */
	public final static int WIFI_TYPE_QB = 1;
	/**
	 * Unlike the other fields this one has no initializer, so it reads 0 until set.
	 */
	private int isSupportTransfer;

	private String cinemaName = "";// 影院名称
	private String cinemaId = "";// 影院id
	private String address = "";// 影院地址
	/**
	 * Latitude and longitude are kept as text; anything that needs numbers must parse them and
	 * handle "" for a cinema that has no coordinates.
	 */
	private String lat = "";// 经纬度
	private String lng = "";// 经纬度
	private String cinemaScore = "";// 评分
	private String phoneNumber = "";// 电话号码
	/**
	 * The list elements are of type CinemaService, and the list must be serializable for the whole
	 * object to serialize.
	 */
	private List<CinemaService> cinemaServices = new ArrayList<CinemaService>();// 服务
	private String groupTicket = "";// 团体票
	private String groupTicketName = "";
	private String commonTicket = "";// 普通票
	private String commonTicketName = "";
	/**
	 * Compare against WIFI_TYPE_OTHER (0) and WIFI_TYPE_QB (1); the 0 default means a cinema whose
	 * value was never set reads as not supported.
	 */
	private int isQbWifi = 0;// 是否支持Q宝WiFi,0为不支持，1为支持
	/**
	 * Holds instances of the inner Discount class; each of them carries a reference back to a
	 * CinemaDetailInfo.
	 */
	private List<Discount> discounts = new ArrayList<Discount>();// 优惠标签

	/**
	 * Holds CinemaBigSaleItem entries, which are told apart by their discountType, while
	 * couponListData below holds CinemaBaoQuanItem entries.
	 */
	private List<CinemaBigSaleItem> discountListData = new ArrayList<CinemaBigSaleItem>();// 大牌特卖
	private List<CinemaBaoQuanItem> couponListData = new ArrayList<CinemaBaoQuanItem>();// 电影抵用券
	private String rebateText = "";
	private String promptInfo = "";

	/**
	 * Compare against OFTEN_CINEMA_OFF (0) and OFTEN_CINEMA_ON (1); a fresh object reads 0,
	 * meaning not frequently used.
	 */
	private int isSetOften = 0;// 常用影院, 0默认，非常用影院，1为常用影院

	public String getAddress() {
		return address;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public String getCinemaScore() {
		return cinemaScore;
	}

	public List<CinemaService> getCinemaServices() {
		return cinemaServices;
	}

	public String getCommonTicket() {
		return commonTicket;
	}

	public String getCommonTicketName() {
		return commonTicketName;
	}

	public List<CinemaBaoQuanItem> getCouponListData() {
		return couponListData;
	}

	public List<CinemaBigSaleItem> getDiscountListData() {
		return discountListData;
	}

	public List<Discount> getDiscounts() {
		return discounts;
	}

	public String getGroupTicket() {
		return groupTicket;
	}

	public String getGroupTicketName() {
		return groupTicketName;
	}

	public int getIsQbWifi() {
		return isQbWifi;
	}

	public int getIsSetOften() {
		return isSetOften;
	}

	public int getIsSupportTransfer() {
		return isSupportTransfer;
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

	public String getPromptInfo() {
		return promptInfo;
	}

	public String getRebateText() {
		return rebateText;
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

	public void setCinemaScore(String cinemaScore) {
		this.cinemaScore = cinemaScore;
	}

	public void setCinemaServices(List<CinemaService> cinemaServices) {
		this.cinemaServices = cinemaServices;
	}

	public void setCommonTicket(String commonTicket) {
		this.commonTicket = commonTicket;
	}

	public void setCommonTicketName(String commonTicketName) {
		this.commonTicketName = commonTicketName;
	}

	public void setCouponListData(List<CinemaBaoQuanItem> couponListData) {
		this.couponListData = couponListData;
	}

	public void setDiscountListData(List<CinemaBigSaleItem> discountListData) {
		this.discountListData = discountListData;
	}

	/**
	 * Passing null here makes getDiscounts return null, which removes the empty-list guarantee the
	 * initializer gives.
	 */
	public void setDiscounts(List<Discount> discounts) {
		this.discounts = discounts;
	}

	public void setGroupTicket(String groupTicket) {
		this.groupTicket = groupTicket;
	}

	public void setGroupTicketName(String groupTicketName) {
		this.groupTicketName = groupTicketName;
	}

	public void setIsQbWifi(int isQbWifi) {
		this.isQbWifi = isQbWifi;
	}

	public void setIsSetOften(int isSetOften) {
		this.isSetOften = isSetOften;
	}

	public void setIsSupportTransfer(int isSupportTransfer) {
		this.isSupportTransfer = isSupportTransfer;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPromptInfo(String promptInfo) {
		this.promptInfo = promptInfo;
	}

	public void setRebateText(String rebateText) {
		this.rebateText = rebateText;
	}

	/**
	 * 优惠标签的信息
	 * 
	 */
	public class Discount implements Serializable {

		/**
		 * Discount is a non-static inner class, so serializing one also writes its enclosing
		 * CinemaDetailInfo through the hidden outer reference; this works only because the outer
		 * class is Serializable too.
		 */
		private static final long serialVersionUID = 4743024946801658908L;
		/**
		 * Both fields lack defaults and stay null until set, unlike the outer class's string
		 * fields.
		 */
		private String description;
		private String discountId;

		public String getDescription() {
			return description;
		}

		public String getDiscountId() {
			return discountId;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setDiscountId(String discountId) {
			this.discountId = discountId;
		}
	}

}
