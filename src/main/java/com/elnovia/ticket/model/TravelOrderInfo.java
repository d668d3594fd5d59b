/*
 * Holds one order's details as plain fields that callers fill through setters and read back
 * through getters; apart from the overdue check, no getter computes anything. It extends
 * ConcertCommonInfo and implements Serializable, so Java serialization can write an instance out
 * together with its userDetailList of IdCardInfo entries. Several getters are aliases that read
 * one field under two names, so one write to orderId, name, img, price or orderStatus shows up
 * through both names. The overdue status has two setters and three readers, all sharing one field.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelOrderInfo
	extends ConcertCommonInfo
	implements Serializable
{
 
    private String address;
    private long balance;
    private String contactName;
    private String createTime;
    /**
     * Read by both getImg and getShowImgUrl, so setImg changes what both of them return.
     */
    private String img;
    private String interMethod;
    private int isTradeSet;
    private int lastTime;
    /**
     * Latitude and longitude are kept as text, so any numeric use needs parsing by the caller. The
     * caller must also handle null, which is the value until the setter runs.
     */
    private String latitude;
    private String longitude;
    /**
     * Read by both getName and getTitle, which always return the same string.
     */
    private String name;
    private String number;
    /**
     * Read by both getId and getOrderId; there is no separate id field, so setOrderId is the only
     * way to change either result.
     */
    private String orderId;
    private String orderPhone;
    /**
     * Read by both getOrderStatus and getStatus, which always agree.
     */
    private int orderStatus;
    private String otherIntro;
    /**
     * Written by both setIsOverdue and setOverdueStatus and read by getIsOverdue, getOverdueStatus
     * and isOverdue, so whichever setter runs last decides all three results.
     */
    private int overdueStatus;
    /**
     * Read by both getPrice and getTotalPrice, which always return the same int.
     */
    private int price;
    private long priceDate;
    private String priceinfo;
    private String sendCodeTimeType;
    private int sentTicketCode;
    private String statusMsg;
    private String ticketCode;
    private String ticketDate;
    private String ticketGet;
    private int ticketNum;
    private String ticketTimelimit;
    private String ticketValid;
    private String timeOpen;
    /**
     * Stays null until setUserDetailList runs. The getter hands out this same list object, so
     * edits made through it change this order's data.
     */
    private ArrayList<IdCardInfo> userDetailList;
    private String viewId;
    private String pName;
	
	public String getAddress() {
		return this.address;
	}

	public long getBalance() {
		return this.balance;
	}

	public String getContactName() {
		return this.contactName;
	}

	public String getCreatetime() {
		return this.createTime;
	}


	public String getId() {
		return this.orderId;
	}

	public String getImg() {
		return this.img;
	}

	public String getInterMethod() {
		return this.interMethod;
	}

	public int getIsOverdue() {
		return this.overdueStatus;
	}

	public int getIsTradeSet() {
		return this.isTradeSet;
	}

	public int getLastTime() {
		return this.lastTime;
	}

	public String getLatitude() {
		return this.latitude;
	}

	public String getLongitude() {
		return this.longitude;
	}

	public String getName() {
		return this.name;
	}

	public String getNumber() {
		return this.number;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public String getOrderPhone() {
		return this.orderPhone;
	}

	public int getOrderStatus() {
		return this.orderStatus;
	}

	public String getOtherIntro() {
		return this.otherIntro;
	}

	public int getOverdueStatus() {
		return this.overdueStatus;
	}

	public int getPayTotalPrice() {
		return 0;
	}

	public int getPrice() {
		return this.price;
	}

	public long getPriceDate() {
		return this.priceDate;
	}

	public String getPriceinfo() {
		return this.priceinfo;
	}

	public String getSendCodeTimeType() {
		return this.sendCodeTimeType;
	}

	public int getSentTicketCode() {
		return this.sentTicketCode;
	}

	public String getShowImgUrl() {
		return this.img;
	}

	public int getStatus() {
		return this.orderStatus;
	}

	public String getStatusMsg() {
		return this.statusMsg;
	}

	public String getTicketCode() {
		return this.ticketCode;
	}

	public String getTicketDate() {
		return this.ticketDate;
	}

	public String getTicketGet() {
		return this.ticketGet;
	}

	public int getTicketNum() {
		return this.ticketNum;
	}

	public String getTicketTimelimit() {
		return this.ticketTimelimit;
	}

	public String getTicketValid() {
		return this.ticketValid;
	}

	public String getTimeOpen() {
		return this.timeOpen;
	}

	public String getTitle() {
		return this.name;
	}

	public int getTotalPrice() {
		return this.price;
	}

	public ArrayList<IdCardInfo> getUserDetailList() {
		return this.userDetailList;
	}

	public String getViewId() {
		return this.viewId;
	}

	public String getXHType() {
		return null;
	}

	public String getpName() {
		return this.pName;
	}

	
	
	/**
	 * Unlike the other fields this one is package-private, so classes in this package can read it
	 * without the getter. It is not transient, so serialization carries it along with the order
	 * data.
	 */
	boolean isSelected;
	public boolean isSelected() {
		return this.isSelected;
	}

	/**
	 * True only when overdueStatus is exactly 1; for example 0 or 2 both give false, whichever of
	 * the two overdue setters stored them.
	 */
	public boolean isOverdue() {
		return this.overdueStatus == 1;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setInterMethod(String interMethod) {
		this.interMethod = interMethod;
	}

	public void setIsOverdue(int overdueStatus) {
		this.overdueStatus = overdueStatus;
	}

	public void setIsTradeSet(int isTradeSet) {
		this.isTradeSet = isTradeSet;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOtherIntro(String otherIntro) {
		this.otherIntro = otherIntro;
	}

	public void setOverdueStatus(int overdueStatus) {
		this.overdueStatus = overdueStatus;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPriceDate(long priceDate) {
		this.priceDate = priceDate;
	}

	public void setPriceinfo(String priceinfo) {
		this.priceinfo = priceinfo;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setSendCodeTimeType(String sendCodeTimeType) {
		this.sendCodeTimeType = sendCodeTimeType;
	}

	public void setSentTicketCode(int sentTicketCode) {
		this.sentTicketCode = sentTicketCode;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}

	public void setTicketDate(String ticketDate) {
		this.ticketDate = ticketDate;
	}

	public void setTicketGet(String ticketGet) {
		this.ticketGet = ticketGet;
	}

	public void setTicketNum(int ticketNum) {
		this.ticketNum = ticketNum;
	}

	public void setTicketTimelimit(String ticketTimelimit) {
		this.ticketTimelimit = ticketTimelimit;
	}

	public void setTicketValid(String ticketValid) {
		this.ticketValid = ticketValid;
	}

	public void setTimeOpen(String timeOpen) {
		this.timeOpen = timeOpen;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes the caller makes to
	 * that list are visible through this order.
	 */
	public void setUserDetailList(ArrayList<IdCardInfo> userDetailList) {
		this.userDetailList = userDetailList;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	/**
	 * A static nested type, so it needs no enclosing TravelOrderInfo. It is Serializable because
	 * userDetailList entries are serialized with the order, and a non-serializable element would
	 * make that fail with NotSerializableException.
	 */
	public static class IdCardInfo implements Serializable {
		private String idcard;
		private String username;
		
		/**
		 * Both fields stay null until their setters run.
		 */
		public IdCardInfo() {
		}

		public String getIdcard() {
			return this.idcard;
		}

		public String getUsername() {
			return this.username;
		}

		public void setIdcard(String idcard) {
			this.idcard = idcard;
		}

		public void setUsername(String username) {
			this.username = username;
		}
	}

}
