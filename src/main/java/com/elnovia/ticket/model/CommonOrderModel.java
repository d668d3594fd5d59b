/*
 * Serializable order record that also serves as a container: listData holds further
 * CommonOrderModel orders, exposed through getOrders and setOrders, and totalNum sits beside it.
 * Two conversion methods build fresh OrderDetailsInfo and TransferOrderModel objects from a subset
 * of this order's fields, so code that expects those types can be fed from one order here. Apart
 * from that conversion, the fields are only stored and returned.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonOrderModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized orders readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1047169424672875687L;
	private ArrayList<CommonOrderModel> listData;
	private String orderId;
	private String ticketName;
	private String effectDate;
	private int price;
	private int ticketNum;
	private int orderStatus;
	private int orderType;
	private String lightNumber;
	private int isActive;
	private int isOverdue;
	private int ticketsPrice;
	private String cinemaId;
	private int totalNum;
	/**
	 * isSelected, reimburseTip and payTotalPrice have package visibility, unlike the private
	 * fields above.
	 */
	boolean isSelected;
	String reimburseTip;
	/**
	 * Starts as an empty string rather than null, so getPayTotalPrice returns "" until a value is
	 * set.
	 */
	String payTotalPrice = "";
	
	public String getCinemaId() {
		return cinemaId;
	}
	public String getEffectDate() {
		return effectDate;
	}
	public int getIsActive() {
		return isActive;
	}
	public int getIsOverdue() {
		return isOverdue;
	}
	public String getLightNumber() {
		return lightNumber;
	}
	/**
	 * Builds a new OrderDetailsInfo on every call; effectDate is passed to setEffectTime.
	 * cinemaId, isOverdue, totalNum, reimburseTip and payTotalPrice are not copied, so those
	 * remain unset on the result.
	 */
	public OrderDetailsInfo getOrderDetailsInfo() {
		OrderDetailsInfo orderDetailsInfo = new OrderDetailsInfo();
		orderDetailsInfo.setOrderId(orderId);
		orderDetailsInfo.setTicketName(ticketName);
		orderDetailsInfo.setEffectTime(effectDate);
		orderDetailsInfo.setPrice(price);
		orderDetailsInfo.setTicketNum(ticketNum);
		orderDetailsInfo.setOrderStatus(orderStatus);
		orderDetailsInfo.setIsActive(isActive);
		orderDetailsInfo.setOrderType(orderType);
		orderDetailsInfo.setTicketsPrice(ticketsPrice);
		orderDetailsInfo.setLightNumber(lightNumber);
		
		return orderDetailsInfo;
	}
	public String getOrderId() {
		return orderId;
	}
	
	public int getOrderStatus() {
		return orderStatus;
	}
	public int getOrderType() {
		return orderType;
	}
	/**
	 * Returns the listData field under the name getOrders; setOrders writes the same field.
	 */
	public ArrayList<CommonOrderModel> getOrders() {
		return listData;
	}
	public String getPayTotalPrice() {
		return payTotalPrice;
	}
	public int getPrice() {
		return price;
	}
	
	public String getReimburseTip() {
		return reimburseTip;
	}
	public String getTicketName() {
		return ticketName;
	}
	public int getTicketNum() {
		return ticketNum;
	}
	public int getTicketsPrice() {
		return ticketsPrice;
	}
	public int getTotalNum() {
		return totalNum;
	}
	/**
	 * Copies into a new TransferOrderModel; ticketsPrice is passed to setTransPrice, and
	 * orderStatus and isActive are left out. For example, an order with price 3500 and
	 * ticketsPrice 3000 yields a model with price 3500 and a transfer price of 3000.
	 */
	public TransferOrderModel getTransferOrderModel() {
		
		TransferOrderModel transferOrderModel = new TransferOrderModel();
		
		transferOrderModel.setEffectDate(effectDate);
		transferOrderModel.setPrice(price);
		transferOrderModel.setOrderId(orderId);
		transferOrderModel.setTicketName(ticketName);
		transferOrderModel.setTicketNum(ticketNum);
		transferOrderModel.setOrderType(orderType);
		transferOrderModel.setTransPrice(ticketsPrice);
		transferOrderModel.setLightNumber(lightNumber);
		return transferOrderModel;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public void setEffectDate(String effectDate) {
		this.effectDate = effectDate;
	}
	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}
	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}
	public void setLightNumber(String lightNumber) {
		this.lightNumber = lightNumber;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public void setOrders(ArrayList<CommonOrderModel> listData) {
		this.listData = listData;
	}
	
	public void setPayTotalPrice(String payTotalPrice) {
		this.payTotalPrice = payTotalPrice;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setReimburseTip(String reimburseTip) {
		this.reimburseTip = reimburseTip;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}
	public void setTicketNum(int ticketNum) {
		this.ticketNum = ticketNum;
	}
	public void setTicketsPrice(int ticketsPrice) {
		this.ticketsPrice = ticketsPrice;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	
	
}
